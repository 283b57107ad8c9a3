/*
 * Sends one ping request and only logs a success. An error with a negative code is treated as no
 * answer at all and shown as a level 3 message. Non-negative codes mean the server replied, so
 * they are only logged. The id appears only in the log lines.
 */
package ag.system;

import ag.a24h.api.Api;
import ag.a24h.api.Message;
import ag.common.models.JObject;
import ag.common.tools.GlobalVar;

import android.util.Log;

/**
 * Asks the server whether it answers (any HTTP answer, even a refusal, means online); an unreachable
 * server is reported as an error message.
 */
public class OnlineChecker {
    private static final String TAG = "OnlineChecker";

    public static void checksOnline(long id) {
        Api.get("ping", JObject.class, new Api.Loader<JObject>() {
            @Override
            public void onLoad(JObject o) {
                Log.i(TAG, "online: " + id);
            }

            @Override
            public void onError(int code, Message m) {
                Log.i(TAG, "ping: " + id + " code: " + code);
                if (code < 0) GlobalVar.GlobalVars().error(m, 3);
            }
        });
    }
}
