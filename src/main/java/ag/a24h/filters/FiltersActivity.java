/*
 * Shows a one-column list of programs or videos, chosen by the filter_type extra, and turns the
 * grid's selection and clicks into events for the screen's frames. onCreate inflates the layout,
 * finds the grid fragment in it and wires both listeners. It then starts the list request, whose
 * loader fills the grid's adapter when the answer arrives.
 */
package ag.a24h.filters;

import ag.a24h.R;
import ag.a24h.api.models.Program;
import ag.a24h.api.models.Video;
import ag.a24h.common.EventsActivity;
import ag.a24h.widgets.VerticalGrid;
import ag.common.data.DataObject;

import android.os.Bundle;

/** Catalogue of programs or videos (extra filter_type) beside InfoFragment. */
public class FiltersActivity extends EventsActivity {
    private VerticalGrid grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filters);
        grid = (VerticalGrid) getSupportFragmentManager().findFragmentById(R.id.filter_list);
        // Posted: leanback selects the first row while laying out the grid, and texts the pane
        // sets during that layout would keep their old (empty) size.
        grid.setOnItemViewSelectedListener((vh, item, rvh, row) -> {
            if (item != null)
                getWindow().getDecorView().post(() ->
                        callMain("select_object", ((DataObject) item).getId(), (DataObject) item));
        });
        // A click sends only the id, with no object attached.
        grid.setOnItemViewClickedListener((vh, item, rvh, row) ->
                callMain("click_object", ((DataObject) item).getId(), null));
        // Any value other than exactly "program" lists videos, and so does a missing extra.
        if ("program".equals(getIntent().getStringExtra("filter_type")))
            Program.list(grid.loader());
        else
            Video.list(grid.loader());
    }
}
