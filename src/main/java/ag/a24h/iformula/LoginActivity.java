/*
 * Login screen that selects the login auth type, clears cached login backgrounds before each
 * authentication, and routes start codes through a finance self check. Code 2 starts the app
 * directly. Other codes below 10 go to the check. A code of 10 or more is passed on minus 10, so
 * 13 starts the app as 3.
 */
package ag.a24h.iformula;

import ag.a24h.Login2Activity;
import ag.a24h.Managers.FinanceManagers;
import ag.a24h.api.Auth;
import ag.a24h.api.Users;

import android.os.Bundle;

public class LoginActivity extends Login2Activity implements FinanceManagers.StartApp {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Auth.setAuthType(Auth.AuthType.login);
    }

    @Override
    protected void auth() {
        Users.network.loginBackgrounds = null;
        super.auth();
    }

    @Override
    public void startApp(int statusCode) {

        switch( statusCode ){

            case 2:
                super.startApp(statusCode);
                break;

            default:
                // codes below 10 get one self check, reported back offset by 10
                if (statusCode < 10)
                    FinanceManagers.selfCheck(statusCode + 10, this);
                else
                    super.startApp(statusCode-10);
                break;
        }
    }
}
