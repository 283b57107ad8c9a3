package ag.a24h.widgets;

import ag.common.data.DataObject;
import ag.common.data.DataObjectAdapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.VerticalGridView;

// One-column leanback grid of DataObjects, each shown by its name.
public class VerticalGrid extends VerticalGridSupportFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VerticalGridPresenter presenter = new VerticalGridPresenter(FocusHighlight.ZOOM_FACTOR_NONE, false);
        presenter.setNumberOfColumns(1);
        presenter.setShadowEnabled(false);
        setGridPresenter(presenter);
        setAdapter(new DataObjectAdapter(new NamePresenter()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showTitle(false);
    }

    public VerticalGridView getVerticalGridView() {
        return getView() == null ? null : getView().findViewById(androidx.leanback.R.id.browse_grid);
    }

    static class NamePresenter extends Presenter {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setFocusable(true);
            view.setPadding(16, 12, 16, 12);
            view.setTextSize(20);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, Object item) {
            ((TextView) holder.view).setText(((DataObject) item).getName());
        }

        @Override
        public void onUnbindViewHolder(ViewHolder holder) {
        }
    }
}
