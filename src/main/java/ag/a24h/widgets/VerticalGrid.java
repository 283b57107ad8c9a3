/*
 * Wraps the leanback vertical grid fragment as a single-column list whose adapter is a
 * DataObjectAdapter and whose rows are TextViews showing each object's name. onCreate installs the
 * presenter and adapter before any view exists, so a caller can fill the adapter as soon as it
 * finds the fragment. loader() returns a callback that swaps the adapter's data when the server
 * answers. Row height is decided at bind time from the grid view's own layout height, so a grid
 * with a fixed height splits it evenly among its rows.
 */
package ag.a24h.widgets;

import ag.a24h.R;
import ag.a24h.api.Api;
import ag.a24h.api.Message;
import ag.common.data.DataObject;
import ag.common.data.DataObjectAdapter;
import ag.common.tools.GlobalVar;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.VerticalGridView;

/** One-column leanback grid of DataObjects, each shown by its name. */
public class VerticalGrid extends VerticalGridSupportFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No zoom on focus and no dimming, so the focused row is marked only by its background
        // drawable.
        VerticalGridPresenter presenter = new VerticalGridPresenter(FocusHighlight.ZOOM_FACTOR_NONE, false);
        presenter.setNumberOfColumns(1);
        presenter.setShadowEnabled(false);
        setGridPresenter(presenter);
        // A new, empty adapter is installed on every onCreate.
        setAdapter(new DataObjectAdapter(new NamePresenter()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the leanback title bar so the rows start at the top of the fragment.
        showTitle(false);
    }

    /** Fills the grid with a list from the server; a failure shows its message. */
    public <T extends DataObject> Api.Loader<T[]> loader() {
        return new Api.Loader<T[]>() {
            @Override
            public void onLoad(T[] list) {
                ((DataObjectAdapter) getAdapter()).setData(list);
            }

            @Override
            public void onError(int code, Message m) {
                // The level only reaches GlobalVar's log line; the user sees the message text as a
                // long toast.
                GlobalVar.GlobalVars().error(m, 2);
            }
        };
    }

    public VerticalGridView getVerticalGridView() {
        // Returns null before the view is created and after it is destroyed. browse_grid is the id
        // leanback gives the grid inside its own layout.
        return getView() == null ? null : getView().findViewById(androidx.leanback.R.id.browse_grid);
    }

    /**
     * A row a name, blue while focused. In a grid given a fixed height (the settings panel's list)
     * each row is an equal share of that height.
     */
    class NamePresenter extends Presenter {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            // Rows take focus themselves so that the background drawable can show the focused
            // state.
            view.setFocusable(true);
            view.setBackgroundResource(R.drawable.item_background);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setTextSize(20);
            int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
            // WRAP_CONTENT is only a starting value; onBindViewHolder sets the height of each
            // bound row.
            view.setLayoutParams(new ViewGroup.LayoutParams(wrap, wrap));
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, Object item) {
            ((TextView) holder.view).setText(((DataObject) item).getName());
            // Reads the layout height, not the measured one. A positive value is a fixed size,
            // while MATCH_PARENT (-1) and WRAP_CONTENT (-2) fall through to the padded, wrapping
            // case.
            int height = getVerticalGridView().getLayoutParams().height;
            boolean share = height > 0;
            holder.view.setPadding(16, share ? 0 : 12, 16, share ? 0 : 12);
            // Example: a 300 px grid with 4 rows gives each row 75 px and no vertical padding.
            // Integer division drops the remainder, so a 302 px grid also gives 75 px rows.
            holder.view.getLayoutParams().height = share ? height / getAdapter().size() : ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        @Override
        public void onUnbindViewHolder(ViewHolder holder) {
        }
    }
}
