/*
 * Static holder of the app context, the current activity and a key-blocking flag, shared by every
 * screen. The first time setCurrentActivity receives an activity while no context is set, it also
 * takes that activity's application context. Until one of the two setters runs, getContext returns
 * null.
 */
package ag.common.tools;

import ag.a24h.common.EventsHandler;

import android.app.Activity;
import android.content.Context;

public class WinTools {
    private static Context context;
    private static Activity current;
    private static boolean blockKeys;

    public static void setContext(Context c) {
        context = c;
    }

    public static Context getContext() {
        return context;
    }

    public static Activity CurrentActivity() {
        return current;
    }

    /** The current activity when it takes events, else null. */
    public static EventsHandler getActivity() {
        return current instanceof EventsHandler ? (EventsHandler) current : null;
    }

    public static void setCurrentActivity(Activity activity) {
        current = activity;
        if (context == null && activity != null)
            context = activity.getApplicationContext();
    }

    public static void blockKeyEvents(boolean block) {
        blockKeys = block;
    }

    public static boolean isBlockKeyEvents() {
        return blockKeys;
    }
}
