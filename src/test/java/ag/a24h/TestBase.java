/*
 * Shared set-up for tests that talk to a local ContentServer over HTTP. Before each test, the
 * stored api_url is pointed at that server and the cached token and user are cleared, so every
 * test starts logged out. Helpers drive the main looper until a condition holds, sign in through
 * the login screen, send remote keys and read the latest toast. Tests that need to stop a server
 * start one of their own.
 */
package ag.a24h;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ag.a24h.api.Api;
import ag.a24h.api.Auth;
import ag.a24h.api.Message;
import ag.a24h.api.Users;
import ag.common.tools.GlobalVar;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

/** Runs each test on a TV screen against the content-server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public abstract class TestBase {
    public static final String LOGIN = "anna";
    public static final String PASSWORD = "anna-pass";
    /**
     * Created on first use and kept in a static field, so later tests reuse it.
     */
    private static ContentServer server;

    @Before
    public void pointAtServer() {
        // Port 0 lets the system pick a free port; port() gives the one chosen.
        if (server == null) server = ContentServer.start(0);
        GlobalVar.GlobalVars().setPrefStr("api_url", "http://127.0.0.1:" + server.port() + "/");
        // Cleared so that no login carries over from an earlier test.
        Api.token = null;
        Users.user = null;
    }

    /** Idles the main looper, its clock keeping pace with real time, until the condition holds; fails after 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        // Real time bounds the wait while the looper clock advances 10 ms per round. Delayed posts
        // therefore fire close to their real-time schedule, and callbacks from network threads get
        // time to arrive.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Idles a second of the main looper at a time (for the player's long delays) until the condition holds. */
    public static void idleLong(BooleanSupplier condition) {
        // Up to 2000 rounds, or 2000 simulated seconds, but only about 10 real seconds of sleep
        // plus the work itself.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // The condition is checked once more after the loop, so a final round that made it true
        // still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Types login and password on the launcher screen and presses the button; answers the next
     * activity, or null when the screen shows a login error.
     */
    public static Intent signIn(Activity launcher, String login, String password) {
        ((EditText) launcher.findViewById(R.id.login)).setText(login);
        ((EditText) launcher.findViewById(R.id.password)).setText(password);
        // The click starts the login request. Its answer arrives later, hence the wait below.
        launcher.findViewById(R.id.btn_login).performClick();
        // An array, so the lambda can store the started intent.
        Intent[] next = {null};
        TextView error = launcher.findViewById(R.id.login_error);
        // Stops as soon as another activity has been started or the error view shows text.
        // getNextStartedActivity removes the intent it returns, so it is kept on the round it
        // appears.
        idleUntil(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null || error.length() > 0);
        return next[0];
    }

    /** Back as a remote sends it: down, then up. */
    public static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** A server of its own, which a test may stop. */
    public static ContentServer ownServer() {
        ContentServer own = ContentServer.start(0);
        // Points api_url at the new server, where it stays until the next test's set-up resets it.
        GlobalVar.GlobalVars().setPrefStr("api_url", "http://127.0.0.1:" + own.port() + "/");
        return own;
    }

    /** The text of the latest toast: the message the user saw last. */
    public static String toast() {
        // Null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    public static void login(String login, String password) {
        // The flag is set on success and on failure alike, so the wait ends either way and the
        // caller checks the outcome itself.
        boolean[] done = {false};
        Auth.login(login, password, new Api.Loader<Auth>() {
            @Override public void onLoad(Auth auth) { done[0] = true; }
            @Override public void onError(int code, Message message) { done[0] = true; }
        });
        idleUntil(() -> done[0]);
    }

    public static void login() {
        // Uses the default account constants.
        login(LOGIN, PASSWORD);
    }
}
