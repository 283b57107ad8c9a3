/*
 * Offers the choices for how long a parental code stays valid and decides whether that window has
 * run out. getList pairs the age_times resource names with MINUTES by index, so that array needs
 * at least four names. setAgeTime stores the minutes as text and chosen parses them back.
 * notAccess compares the time since setAccessTime with them.
 */
package ag.a24h.api.models.settings;

import ag.a24h.R;
import ag.common.data.DataObject;
import ag.common.tools.GlobalVar;
import ag.common.tools.WinTools;

/**
 * How long an entered parental code stays valid for 18+ content; the chosen minutes are kept in
 * pref "age_time".
 */
public class AgeTime extends DataObject {
    private static final int[] MINUTES = {0, 15, 60, 240};
    /** With 0 (always ask) a code just entered still serves the retry that follows it. */
    private static final long GRACE = 10000;
    /**
     * 0 means no code yet, so the window is over until setAccessTime runs.
     */
    private static long accessTime = 0;

    public long id;
    public String name;
    public int min;

    AgeTime(long id, String name, int min) {
        this.id = id;
        this.name = name;
        this.min = min;
    }

    public static AgeTime[] getList() {
        String[] names = WinTools.getContext().getResources().getStringArray(R.array.age_times);
        AgeTime[] list = new AgeTime[MINUTES.length];
        for (int i = 0; i < list.length; i++)
            list[i] = new AgeTime(i + 1, names[i], MINUTES[i]);
        return list;
    }

    static int chosen() {
        String s = GlobalVar.GlobalVars().getPrefStr("age_time");
        return s == null || s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    public static boolean notAccess() {
        // Example: with 15 chosen the window is 15 × 60000 + 10000 = 910000 ms, so a code still
        // serves 15 min 10 s later.
        return System.currentTimeMillis() - accessTime > chosen() * 60000L + GRACE;
    }

    public static void setAccessTime() {
        accessTime = System.currentTimeMillis();
    }

    public static void setAgeTime(AgeTime ageTime, Runnable done) {
        GlobalVar.GlobalVars().setPrefStr("age_time", String.valueOf(ageTime.min));
        if (done != null) done.run();
    }

    public int getMin() {
        return min;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getName() {
        return (min == chosen() ? "✓ " : "") + name;
    }
}
