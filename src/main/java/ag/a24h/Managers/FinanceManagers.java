/*
 * Account check before start: a GET of users/self/check whose answer body is ignored. Only its
 * success matters, and on success the caller's code is passed unchanged to StartApp.startApp.
 */
package ag.a24h.Managers;

import ag.a24h.api.Api;
import ag.a24h.api.Message;
import ag.common.models.JObject;
import ag.common.tools.GlobalVar;

import android.util.Log;

public class FinanceManagers {
    private static final String TAG = "FinanceManagers";

    public interface StartApp {
        void startApp(int code);
    }

    /** Asks the server about the account, then hands the code back; an error is shown instead. */
    public static void selfCheck(int code, StartApp app) {
        Log.i(TAG, "selfCheck:" + code);
        Api.get("users/self/check", JObject.class, new Api.Loader<JObject>() {
            @Override
            public void onLoad(JObject r) {
                app.startApp(code);
            }

            @Override
            public void onError(int status, Message m) {
                // On failure startApp is never called, so the caller's flow stops here with only
                // the reported error.
                GlobalVar.GlobalVars().error(m, 2);
            }
        });
    }
}
