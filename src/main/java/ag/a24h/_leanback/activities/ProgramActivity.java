/*
 * Program detail screen: loads the program whose id is in the program_id extra and publishes it
 * through callMain as select_object with its id. A load error is only reported.
 */
package ag.a24h._leanback.activities;

import ag.a24h.R;
import ag.a24h.api.Api;
import ag.a24h.api.Message;
import ag.a24h.api.models.Program;
import ag.a24h.common.EventsActivity;
import ag.common.tools.GlobalVar;

import android.os.Bundle;

/** Shows the program of extra program_id in InfoFragment. */
public class ProgramActivity extends EventsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // InfoFragment reads the model type from this intent.
        getIntent().putExtra("filter_type", "program");
        // The extra is put before super.onCreate and setContentView, so fragments created from the
        // layout already find it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program);
        // A missing program_id falls back to 0.
        Program.one(getIntent().getLongExtra("program_id", 0), new Api.Loader<Program>() {
            @Override
            public void onLoad(Program p) {
                callMain("select_object", p.getId(), p);
            }

            @Override
            public void onError(int code, Message m) {
                GlobalVar.GlobalVars().error(m, 2);
            }
        });
    }
}
