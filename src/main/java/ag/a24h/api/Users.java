/*
 * Holds the current user in a static field and offers the user-related requests. Calls that answer
 * a user (load, saveParentalCode, switchProfile) pass through keep, which stores that user before
 * the caller's loader runs. profiles and the SMS request leave it untouched. isGuest and set read
 * the stored user, so both change once renew clears it.
 */
package ag.a24h.api;

import ag.common.data.DataObject;

/** The logged-in user, its profiles and its parental code. */
public class Users {
    public static User user;
    /**
     * Starts as an empty object, so loginBackgrounds is null until filled.
     */
    public static Network network = new Network();

    public static class Network {
        public String[] loginBackgrounds;
    }

    public static class User extends DataObject {
        public String phone;
        public String parental_code;
        public String timezone;
        public long profile_id;
        public boolean guest;
    }

    public static class Profile extends DataObject {
        public long id;
        public String name;
        public boolean locked;

        @Override
        public String getName() {
            return name;
        }
    }

    public static class SMSResult {
        public String result;

        public interface load extends Api.Loader<SMSResult> { }
    }

    /** Nobody logged in counts as a guest. */
    public static boolean isGuest() {
        return user == null || user.guest;
    }

    /** True when the user has a parental code. */
    public static boolean set() {
        // False when no user is loaded, when the code is null and when it is empty.
        return user != null && user.parental_code != null && !user.parental_code.isEmpty();
    }

    public static void renew() {
        user = null;
    }

    /** Keeps the answered user as the current one, then hands it on. */
    private static Api.Loader<User> keep(Api.Loader<User> l) {
        return new Api.Loader<User>() {
            @Override
            public void onLoad(User u) {
                user = u;
                // A null loader is allowed; the user is still stored.
                if (l != null) l.onLoad(u);
            }

            @Override
            public void onError(int code, Message m) {
                if (l != null) l.onError(code, m);
            }
        };
    }

    public static void load(Api.Loader<User> l) {
        Api.get("users/self", User.class, keep(l));
    }

    public static void parentalCode(SMSResult.load l) {
        Api.get("users/self/parental_code/sms", SMSResult.class, l);
    }

    public static void saveParentalCode(String code, Api.Loader<User> l) {
        // The new code goes as the "code" value, and the user the server answers replaces the
        // stored one.
        Api.get("users/self/parental_code/set", User.class, keep(l), "code", code);
    }

    public static void profiles(Api.Loader<Profile[]> l) {
        Api.get("users/self/profiles", Profile[].class, l);
    }

    public static void switchProfile(long id, String password, Api.Loader<User> l) {
        Api.get("users/self/profiles/switch", User.class, keep(l), "id", String.valueOf(id), "password", password);
    }
}
