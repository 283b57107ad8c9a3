package ag.a24h.filters;

import ag.a24h.R;
import ag.a24h.api.Api;
import ag.a24h.api.Message;
import ag.a24h.api.models.Program;
import ag.a24h.api.models.Video;
import ag.a24h.common.EventsActivity;
import ag.a24h.widgets.VerticalGrid;
import ag.common.data.DataObject;
import ag.common.data.DataObjectAdapter;
import ag.common.tools.GlobalVar;

import android.os.Bundle;

// Catalogue of programs or videos (extra filter_type) beside InfoFragment.
public class FiltersActivity extends EventsActivity {
    private VerticalGrid grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filters);
        grid = (VerticalGrid) getSupportFragmentManager().findFragmentById(R.id.filter_list);
        grid.setOnItemViewSelectedListener((vh, item, rvh, row) -> {
            if (item != null)
                callMain("select_object", ((DataObject) item).getId(), (DataObject) item);
        });
        grid.setOnItemViewClickedListener((vh, item, rvh, row) ->
                callMain("click_object", ((DataObject) item).getId(), null));
        if ("program".equals(getIntent().getStringExtra("filter_type")))
            Program.list(loader());
        else
            Video.list(loader());
    }

    private <T extends DataObject> Api.Loader<T[]> loader() {
        return new Api.Loader<T[]>() {
            @Override
            public void onLoad(T[] list) {
                DataObjectAdapter adapter = (DataObjectAdapter) grid.getAdapter();
                adapter.setData(list);
                adapter.notifyChangedData();
            }

            @Override
            public void onError(int code, Message m) {
                GlobalVar.GlobalVars().error(m, 2);
            }
        };
    }
}
