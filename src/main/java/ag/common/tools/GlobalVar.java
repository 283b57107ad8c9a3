/*
 * A process-wide helper for preferences, event broadcasting and user messages. Preferences live in
 * one private file, reached through the current WinTools context on every call. runAction, info
 * and hideError all route their work through onMain, so calls from any thread touch views and the
 * activity only on the main thread. The last toast shown is kept so that hideError can cancel it.
 */
package ag.common.tools;

import ag.a24h.api.Message;
import ag.a24h.common.EventsHandler;
import ag.common.models.JObject;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

public class GlobalVar {
    private static final String TAG = "GlobalVar";
    private static final GlobalVar instance = new GlobalVar();
    /**
     * Holds only the latest toast; an earlier one that is still showing can no longer be cancelled
     * by hideError.
     */
    private Toast toast;

    public static GlobalVar GlobalVars() {
        return instance;
    }

    /** Read each time: the context may change. */
    private SharedPreferences prefs() {
        return WinTools.getContext().getSharedPreferences("a24h", Context.MODE_PRIVATE);
    }

    public boolean getPrefBoolean(String key) {
        // An absent key reads as false.
        return getPrefBoolean(key, false);
    }

    public boolean getPrefBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void setPrefBoolean(String key, boolean value) {
        // apply() writes to disk in the background, but the in-memory preferences hold the value
        // at once, so an immediate read returns it.
        prefs().edit().putBoolean(key, value).apply();
    }

    public boolean isSetPrefBoolean(String key) {
        // True when the key holds any value, even false, which separates an explicit false from a
        // key that was never set.
        return prefs().contains(key);
    }

    public String getPrefStr(String key) {
        // An absent key reads as an empty string.
        return prefs().getString(key, "");
    }

    public void setPrefStr(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void action(String key, long id) {
        runAction(key, id, null);
    }

    /** Hands the event to every frame of the current activity, on the main thread. */
    public void runAction(String key, long id, JObject value) {
        onMain(() -> {
            // The activity is looked up when the runnable runs, not when it is queued, so an event
            // from a background thread reaches whichever activity is current by then. With no such
            // activity, the event is dropped.
            EventsHandler handler = WinTools.getActivity();
            if (handler != null)
                handler.callMain(key, id, value);
        });
    }

    public void error(Message m, int level) {
        // Errors and infos show the same way; the level only reaches the log line.
        info(m, level);
    }

    public void info(Message m, int level) {
        // m.error must be non-null. The text is read before the thread switch, so the toast shows
        // the message as it was at the time of the call.
        String text = m.error.message;
        Log.i(TAG, "message(" + level + "): " + text);
        onMain(() -> {
            toast = Toast.makeText(WinTools.getContext(), text, Toast.LENGTH_LONG);
            toast.show();
        });
    }

    public void hideError(int level) {
        onMain(() -> {
            if (toast != null)
                toast.cancel();
        });
    }

    private static void onMain(Runnable r) {
        // On the main thread the work runs at once, in the caller's order; on any other thread it
        // is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper())
            r.run();
        else
            new Handler(Looper.getMainLooper()).post(r);
    }

    public static boolean isBack(KeyEvent event) {
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE;
    }

    /** Layout sizes are given for a 1280 px wide screen. */
    public static int scaleVal(long value) {
        // Example: 100 on a screen 1920 px wide gives round(100 * 1920 / 1280.0) = 150. The long
        // product is formed before the division.
        return (int) Math.round(value * WinTools.getContext().getResources().getDisplayMetrics().widthPixels / 1280.0);
    }

    /** Puts the text's characters, in order, in the mask's placeholders; unused ones stay. */
    public static String maskedText(String mask, String text, char placeholder) {
        StringBuilder b = new StringBuilder();
        int j = 0;
        for (char c : mask.toCharArray())
            b.append(c == placeholder && j < text.length() ? text.charAt(j++) : c);
        return b.toString();
    }
}
