/*
 * Application object that hands its context to WinTools at start and can rebuild the screen in
 * front on demand.
 */
package ag.a24h;

import ag.common.tools.WinTools;

import android.app.Activity;
import android.app.Application;

public class a24hApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // GlobalVar reads its preferences through this context.
        WinTools.setContext(this);
    }

    /** Base restart: recreate the current screen; iformula.a24hApplication restarts the process. */
    public void restart() {
        // With no current activity, restart does nothing.
        Activity a = WinTools.CurrentActivity();
        if (a != null)
            a.recreate();
    }
}
