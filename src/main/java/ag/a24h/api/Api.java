/*
 * Builds request addresses from a configured base, a path, key-value pairs and the shared token,
 * and runs GET requests. fetch alone opens connections and counts them in HTTPStat. getSync blocks
 * and returns text, while get runs on a new thread, parses with Gson and posts the outcome to the
 * main thread.
 */
package ag.a24h.api;

import ag.a24h.R;
import ag.common.data.HTTPStat;
import ag.common.tools.GlobalVar;
import ag.common.tools.WinTools;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

/**
 * HTTP client of the content server: GET with the token, JSON answers read by Gson.
 */
public class Api {
    private static final String TAG = "Api";
    private static final Gson gson = new Gson();
    /**
     * Empty until a login stores one; every address built afterwards carries it.
     */
    public static String token = "";

    public interface Loader<T> {
        void onLoad(T t);
        void onError(int code, Message m);
    }

    /** Base address from the "api_url" preference, else the api_url resource. */
    public static String url(String path, String... kv) {
        String base = GlobalVar.GlobalVars().getPrefStr("api_url");
        if (base == null || base.isEmpty())
            base = WinTools.getContext().getString(R.string.api_url);
        // The path joins the base with no separator added. Example: url("search", "q", "a b")
        // gives base + "search?q=a+b&token=...", since URLEncoder writes a space as '+'.
        StringBuilder u = new StringBuilder(base).append(path).append('?');
        // A trailing key without a value is dropped; a null value is sent empty.
        for (int i = 0; i + 1 < kv.length; i += 2)
            u.append(kv[i]).append('=').append(URLEncoder.encode(Objects.toString(kv[i + 1], ""), StandardCharsets.UTF_8)).append('&');
        return u.append("token=").append(URLEncoder.encode(Objects.toString(token, ""), StandardCharsets.UTF_8)).toString();
    }

    /** Answers {code, body}; failures are counted by HTTPStat. */
    private static Object[] fetch(String url) {
        HTTPStat.request();
        Log.i(TAG, "GET " + url);
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            int code = c.getResponseCode();
            // From 400 up the error stream is read, so the server's error body reaches the caller.
            try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                if (code >= 400) HTTPStat.error();
                return new Object[]{code, new String(in.readAllBytes(), StandardCharsets.UTF_8)};
            }
        } catch (Exception e) {
            HTTPStat.error();
            // When there is no answer at all, the result is code -1 with Message JSON, the same
            // shape as a server error.
            return new Object[]{-1, gson.toJson(new Message(String.valueOf(e.getMessage())))};
        }
    }

    /** Synchronous GET: the JSON text, or null when the server refused or could not be reached. */
    public static String getSync(String path, String... kv) {
        Object[] r = fetch(url(path, kv));
        return (int) r[0] >= 200 && (int) r[0] < 400 ? (String) r[1] : null;
    }

    public static String searchDirect(String q) {
        String r = getSync("search", "q", q);
        return r == null ? "[]" : r;
    }

    /** GET on a thread; the answer or the error reaches l on the main thread. */
    public static <T> void get(String path, Class<T> type, Loader<T> l, String... kv) {
        // Built on the calling thread, so the token and preferences of that moment are used.
        String u = url(path, kv);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Object[] r = fetch(u);
            int code = (int) r[0];
            Runnable cb;
            try {
                if (code >= 200 && code < 400) {
                    T t = gson.fromJson((String) r[1], type);
                    cb = () -> l.onLoad(t);
                } else {
                    Message m = gson.fromJson((String) r[1], Message.class);
                    cb = () -> l.onError(code, m);
                }
            } catch (RuntimeException e) {
                // An unparsable body becomes onError with the HTTP code instead of a crash on the
                // worker thread.
                cb = () -> l.onError(code, new Message(String.valueOf(e.getMessage())));
            }
            main.post(cb);
        }).start();
    }
}
