package ag.counters;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

// Page and event counters, written to the log (no analytics server); the last events stay in events.
public class Metrics {
    private static final String TAG = "Metrics";
    public static final List<String> events = new ArrayList<>();
    private static String currentPage = "main";

    public static void pageIndex(String page) {
        currentPage = page;
        log("page " + page);
    }

    public static String getCurrentPage() {
        return currentPage;
    }

    public static void back(String page) {
        currentPage = page;
        log("back " + page);
    }

    public static void event(String name, long value) {
        log(name + " " + value);
    }

    public static void event(String name, long value, String extra) {
        log(name + " " + value + " " + extra);
    }

    public static void playbackError(int code, String error, int type, String url, long position, String player, long objectId, long channelId) {
        log("playback_error " + code + " " + error + " " + type + " " + url + " " + position + " " + player + " " + objectId + " " + channelId);
    }

    private static synchronized void log(String line) {
        Log.i(TAG, line);
        events.add(line);
        if (events.size() > 100)
            events.remove(0);
    }
}
