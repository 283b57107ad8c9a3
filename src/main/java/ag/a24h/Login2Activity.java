/*
 * Login screen: the button reads both fields and sends them through Auth.login. Success passes the
 * answer's status to startApp, which opens HomeActivity and closes this screen. A failure shows
 * the server's message under the fields and also reports it to the app-wide error handler.
 */
package ag.a24h;

import ag.a24h._leanback.activities.HomeActivity;
import ag.a24h.api.Api;
import ag.a24h.api.Auth;
import ag.a24h.api.Message;
import ag.a24h.common.EventsActivity;
import ag.common.tools.GlobalVar;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

public class Login2Activity extends EventsActivity {
    private static final String TAG = "Login2Activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.btn_login).setOnClickListener(v -> auth());
    }

    /** Logs in with the typed login and password; the auth type that was set goes with them. */
    protected void auth() {
        String login = ((EditText) findViewById(R.id.login)).getText().toString();
        String password = ((EditText) findViewById(R.id.password)).getText().toString();
        TextView error = findViewById(R.id.login_error);
        // The previous attempt's error is cleared first, so an old message is not left up while
        // the new request runs.
        error.setText("");
        Log.i(TAG, "auth:" + login + " type:" + Auth.getAuthType());
        Auth.login(login, password, new Api.Loader<Auth>() {
            @Override
            public void onLoad(Auth auth) {
                startApp(auth.status);
            }

            @Override
            public void onError(int code, Message m) {
                error.setText(m.error.message);
                // The same message goes to the app-wide handler as well as the inline text, with 2
                // as the level, as the other screens pass.
                GlobalVar.GlobalVars().error(m, 2);
            }
        });
    }

    /** Opens the home screen; the start code is logged. */
    public void startApp(int code) {
        Log.i(TAG, "startApp:" + code);
        startActivity(new Intent(this, HomeActivity.class));
        // finish() takes the login screen off the back stack, so Back from the home screen does
        // not come back here.
        finish();
    }
}
