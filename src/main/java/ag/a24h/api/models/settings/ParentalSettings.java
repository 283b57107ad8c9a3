/*
 * Reads and writes the parental toggles as boolean preferences with their own defaults, and keeps
 * a session-only access flag in memory. Setters store the value first and then run done, so done
 * reads the new value.
 */
package ag.a24h.api.models.settings;

import ag.common.tools.GlobalVar;

/** Parental toggles kept as preferences, and the access granted by the PIN for this session. */
public class ParentalSettings {
    /**
     * Not stored, so it is false again in each new process.
     */
    private static boolean access = false;

    public static boolean access() {
        return access;
    }

    public static void setAccess(boolean value) {
        access = value;
    }

    public static boolean ageAgeAccess() {
        return get("ageAccess", true);
    }

    public static void ageAgeAccess(boolean value, Runnable done) {
        set("ageAccess", value, done);
    }

    public static boolean profileAccess() {
        return get("profileAccess", false);
    }

    public static void profileAccess(boolean value, Runnable done) {
        set("profileAccess", value, done);
    }

    public static boolean ageAccessCinema() {
        return get("ageAccessCinema", true);
    }

    public static void ageAccessCinema(boolean value, Runnable done) {
        set("ageAccessCinema", value, done);
    }

    /** An 18+ program asks the PIN when the age toggle is on and no recent access is granted. */
    public static boolean checkProgramAccess() {
        // Example: with the toggle on and no code within the window this gives true, so the PIN is
        // asked; with the toggle off it never asks.
        return ageAgeAccess() && AgeTime.notAccess();
    }

    private static boolean get(String key, boolean def) {
        return GlobalVar.GlobalVars().getPrefBoolean(key, def);
    }

    private static void set(String key, boolean value, Runnable done) {
        GlobalVar.GlobalVars().setPrefBoolean(key, value);
        if (done != null) done.run();
    }
}
