/*
 * Keeps the current page name in a static field and writes every page change, back step, event and
 * playback error as one info line under the Metrics tag. Both pageIndex and back set the current
 * page, so getCurrentPage reports whichever ran last. The page starts as main.
 */
package ag.counters;

import android.util.Log;

/** Page and event counters, written to the log (no analytics server). */
public class Metrics {
    private static final String TAG = "Metrics";
    private static String currentPage = "main";

    public static void pageIndex(String page) {
        currentPage = page;
        Log.i(TAG, "page " + page);
    }

    public static String getCurrentPage() {
        return currentPage;
    }

    public static void back(String page) {
        currentPage = page;
        Log.i(TAG, "back " + page);
    }

    public static void event(String name, long value) {
        Log.i(TAG, name + " " + value);
    }

    public static void event(String name, long value, String extra) {
        Log.i(TAG, name + " " + value + " " + extra);
    }

    public static void playbackError(int code, String error, int type, String url, long position, String player, long objectId, long channelId) {
        Log.i(TAG, "playback_error " + code + " " + error + " " + type + " " + url + " " + position + " " + player + " " + objectId + " " + channelId);
    }
}
