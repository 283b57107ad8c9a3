/*
 * Covers app start and sign-in. Signing in on TvLoginActivity with the login auth type opens
 * HomeActivity, and the self-check and start code are logged under the FinanceManagers and
 * Login2Activity tags. A wrong password keeps the screen open with the server's message.
 * Application start forces only the access preferences that already exist, and restart schedules
 * an alarm for Login2Activity before exiting. The first log entries are read with ShadowLog, so
 * the tests rely on a fresh log per test.
 */
package ag.a24h.iformula;

import static ag.a24h.settings2.ParentControlTest.find;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import ag.a24h.Login2Activity;
import ag.a24h.R;
import ag.a24h.TestBase;
import ag.a24h._leanback.activities.HomeActivity;
import ag.a24h.api.Auth;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;

public class StartTest extends TestBase {
    private TvLoginActivity activity;

    /** Starts the launcher screen, with the login auth type, and signs in there. */
    private Intent signIn(String login, String password) {
        activity = Robolectric.buildActivity(TvLoginActivity.class).setup().get();
        assertEquals(Auth.AuthType.login, Auth.getAuthType());
        // Passes to the signIn overload that takes the activity, which returns the intent that was
        // started, or null when sign-in fails.
        return signIn(activity, login, password);
    }

    @Test
    public void loginOpensHomeWithChannelsAfterOneSelfCheck() {
        Intent next = signIn(LOGIN, PASSWORD);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        var checks = ShadowLog.getLogsForTag("FinanceManagers");
        // Exactly one FinanceManagers entry means the self-check ran once during sign-in.
        assertEquals(1, checks.size());
        assertEquals("selfCheck:13", checks.get(0).msg);
        // The second Login2Activity log entry carries the start code, here 3 for this account.
        assertEquals("startApp:3", ShadowLog.getLogsForTag("Login2Activity").get(1).msg);
        assertTrue(activity.isFinishing());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        var root = home.getWindow().getDecorView();
        idleUntil(() -> find(root, "Night 18") != null);
        for (String name : new String[]{"News One", "Sport Ad", "Movie Pay"})
            assertNotNull(name, find(root, name));
        // Cartoons belongs to another profile and must not appear in this profile's channel list.
        assertNull(find(root, "Cartoons"));
    }

    @Test
    public void code2StartsWithoutCheck() {
        signIn("bob", "bob-pass");
        // This account starts with code 2, and no FinanceManagers entry is logged, so no
        // self-check runs.
        assertEquals("startApp:2", ShadowLog.getLogsForTag("Login2Activity").get(1).msg);
        assertTrue(ShadowLog.getLogsForTag("FinanceManagers").isEmpty());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        // A failed sign-in starts no activity. The server's message appears both in
        // R.id.login_error and as a toast.
        assertNull(signIn(LOGIN, "nope"));
        String shown = ((TextView) activity.findViewById(R.id.login_error)).getText().toString();
        assertEquals("Wrong login or password", shown);
        assertEquals(shown, toast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void appStartForcesOnlyExistingAccessPrefs() {
        a24hApplication app = (a24hApplication) RuntimeEnvironment.getApplication();
        SharedPreferences p = app.getSharedPreferences("a24h", Context.MODE_PRIVATE);
        // ageAccess is set to false and settingsAccess is removed. After onCreate, the existing
        // key is forced to true and the missing key is still absent.
        p.edit().putBoolean("ageAccess", false).remove("settingsAccess").commit();
        app.onCreate();
        assertTrue(p.getBoolean("ageAccess", false));
        assertFalse(p.contains("settingsAccess"));
    }

    @Test
    public void restartSchedulesLoginAndExits() {
        activity = Robolectric.buildActivity(TvLoginActivity.class).setup().get();
        SecurityManager old = System.getSecurityManager();
        // This security manager allows every permission but turns System.exit into an exception.
        // That keeps the test JVM running and lets the test read the exit status from the message.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            ((a24hApplication) RuntimeEnvironment.getApplication()).restart();
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous security manager is restored even if an assertion fails.
            System.setSecurityManager(old);
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        // The alarm is an RTC alarm due within 100 ms of now, so the login screen starts right
        // after the exit.
        assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() <= 100);
        assertEquals(Login2Activity.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
