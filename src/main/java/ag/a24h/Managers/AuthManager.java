/*
 * Guest login: sends the login to the server's auth/guest session endpoint. On success it marks
 * the auth type as guest and runs either ok or cancel. A failure is reported and always ends in
 * cancel.
 */
package ag.a24h.Managers;

import ag.a24h.api.Api;
import ag.a24h.api.Auth;
import ag.a24h.api.Message;
import ag.a24h.api.Users;
import ag.common.tools.GlobalVar;

import android.util.Log;

public class AuthManager extends Manager {
    private static final String TAG = "AuthManager";

    /**
     * Logs in through the server's guest login, then ok. A session that already was a guest gains
     * nothing by it (the retry would be refused again), so it ends in cancel, as a failure does.
     */
    public static void guestAuth(String login, Runnable ok, Runnable cancel) {
        // This is read before the request is sent, so it describes the session as it was before
        // the answer. Example: a guest with a loaded user gets cancel even when the server
        // accepts.
        boolean wasGuest = Users.isGuest() && Users.user != null;
        Auth.session("auth/guest", new Api.Loader<Auth>() {
            @Override
            public void onLoad(Auth a) {
                Log.i(TAG, "guestAuth: " + login + " wasGuest: " + wasGuest);
                Auth.setAuthType(Auth.AuthType.guest);
                (wasGuest ? cancel : ok).run();
            }

            @Override
            public void onError(int code, Message m) {
                GlobalVar.GlobalVars().error(m, 2);
                cancel.run();
            }
        }, "login", login);
    }
}
