/*
 * A leanback adapter over a plain array of DataObjects. setData replaces the array and notifies
 * observers; items changed in place need notifyChangedData before the change shows.
 */
package ag.common.data;

import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;

public class DataObjectAdapter extends ObjectAdapter {
    private DataObject[] data = new DataObject[0];

    public DataObjectAdapter(Presenter presenter) {
        super(presenter);
    }

    public void setData(DataObject[] data) {
        // The array is stored as given, not copied, and must not be null because size() reads its
        // length.
        this.data = data;
        notifyChanged();
    }

    public DataObject[] getData() {
        return data;
    }

    /**
     * Searches in order and returns the first item with that id, or -1 when none matches.
     */
    public int getPosition(long id) {
        for (int i = 0; i < data.length; i++)
            if (data[i].getId() == id)
                return i;
        return -1;
    }

    public void notifyChangedData() {
        notifyChanged();
    }

    @Override
    public int size() {
        return data.length;
    }

    @Override
    public Object get(int position) {
        return data[position];
    }
}
