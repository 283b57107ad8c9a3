/*
 * Logs in and keeps the session that follows. A successful answer sets the shared token, the
 * current user and a fresh Device before the caller hears of it, so calls made from the caller's
 * onLoad already carry the token. authType is process-wide and goes with each login.
 */
package ag.a24h.api;

/** Login answer: the session token, the start status code and the user. */
public class Auth {
    public enum AuthType { login, guest }

    private static AuthType authType = AuthType.login;
    public String token;
    public int status;
    public Users.User user;

    public static void setAuthType(AuthType type) {
        authType = type;
    }

    public static AuthType getAuthType() {
        return authType;
    }

    public static void login(String login, String password, Api.Loader<Auth> l) {
        // The type is sent as its enum name, "login" or "guest".
        session("auth/login", l, "login", login, "password", password, "type", authType.name());
    }

    /** Asks a login at path; on success the token and the user are kept for the later calls. */
    public static void session(String path, Api.Loader<Auth> l, String... kv) {
        Api.get(path, Auth.class, new Api.Loader<Auth>() {
            @Override
            public void onLoad(Auth a) {
                Api.token = a.token;
                Users.user = a.user;
                Device.device = new Device();
                l.onLoad(a);
            }

            @Override
            public void onError(int code, Message m) {
                l.onError(code, m);
            }
        }, kv);
    }
}
