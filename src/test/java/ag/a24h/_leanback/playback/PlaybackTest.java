/*
 * Exercises channel playback from the home screen through the channel grid, PlaybackManager, the
 * player fragment, the ad overlay and the playback error dialog. Tests either click a channel the
 * way a user would (choose) or call PlaybackManager.playbackChannel directly (playback), which
 * records in flow whether the start or the cancel callback ran. Before each test, resetAccess
 * clears AgeTime's static access time. After each test, close idles briefly, restores the login
 * auth type and tears down the activity. Tests that need failures stop the ContentServer returned
 * by ownServer partway through.
 */
package ag.a24h._leanback.playback;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import ag.a24h.R;
import ag.a24h.TestBase;
import ag.a24h.Managers.AuthManager;
import ag.a24h._leanback.activities.HomeActivity;
import ag.a24h._leanback.dialog.PayDialog;
import ag.a24h._leanback.dialog.PlaybackErrorDialog;
import ag.a24h._leanback.playback.players.PlayerVitrina;
import ag.a24h._leanback.playback.players.ad.AdOverlay;
import ag.a24h._leanback.playback.players.models.PlaybackErrorCounter;
import ag.a24h.api.Api;
import ag.a24h.api.Auth;
import ag.a24h.api.models.Stream;
import ag.a24h.api.models.contents.ScheduleContent;
import ag.a24h.api.models.settings.AgeTime;
import ag.a24h.api.v3.ChannelList;
import ag.a24h.dialog.DialogTools;
import ag.a24h.dialog.NumbersDialog;
import ag.a24h.widgets.VerticalGrid;
import ag.common.data.DataObjectAdapter;
import ag.common.tools.GlobalVar;
import ag.common.tools.WinTools;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import contentserver.ContentServer;

/** Playback from the home screen: channel decisions, the player, its ad and its error path. */
public class PlaybackTest extends TestBase {
    private ActivityController<HomeActivity> home;
    private HomeActivity a;
    /**
     * An array lets the lambdas in playback set these flags. JUnit makes a new instance for each
     * test, so both flags start false.
     */
    private final boolean[] flow = new boolean[2]; // started, cancelled

    @Before
    public void resetAccess() throws Exception {
        // The private static accessTime is reset by reflection, and the null target works because
        // the field is static. Without this, a PIN entered in an earlier test could let a later
        // test skip the PIN prompt.
        java.lang.reflect.Field f = AgeTime.class.getDeclaredField("accessTime");
        f.setAccessible(true);
        f.setLong(null, 0);
    }

    @After
    public void close() {
        // Idling runs before the auth reset and the destroy, so pending main-looper work still
        // finishes against a live activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // e.g. the key unblock after a start
        // The auth type is static and the guest test changes it, so it is set back to login for
        // the tests that follow.
        Auth.setAuthType(Auth.AuthType.login);
        // The null check covers a test that fails before openHome has built the activity.
        if (home != null) home.pause().stop().destroy();
    }

    private void openHome() {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        a = home.get();
        // Channels load asynchronously, and channel() and choose() look items up in this adapter,
        // so they need it to be non-empty.
        idleUntil(() -> adapter().size() > 0);
    }

    private DataObjectAdapter adapter() {
        return (DataObjectAdapter) ((VerticalGrid) a.getSupportFragmentManager().findFragmentById(R.id.channels)).getAdapter();
    }

    private ChannelList channel(long id) {
        // getPosition maps a channel id to its position in the adapter, so tests can refer to
        // channels by id instead of by index.
        return (ChannelList) adapter().get(adapter().getPosition(id));
    }

    /** Chooses a channel on the home screen as a user does. */
    private void choose(long id) {
        ((VerticalGrid) a.getSupportFragmentManager().findFragmentById(R.id.channels))
                .getOnItemViewClickedListener().onItemClicked(null, channel(id), null, null);
    }

    /** The same through PlaybackManager, recording whether start or cancel ran. */
    private void playback(long id) {
        // The start callback records the start and also plays Stream.current, so a successful
        // decision ends with a running player the test can inspect. The cancel callback only sets
        // flow[1].
        PlaybackManager.getPlaybackManager().playbackChannel(channel(id), () -> {
            flow[0] = true;
            PlaybackManagerFragment.play(Stream.current);
        }, () -> flow[1] = true);
    }

    private PlayerVitrina player() {
        // The player is a child fragment of the R.id.playback fragment. A null result is how tests
        // tell that the player was closed.
        return (PlayerVitrina) a.getSupportFragmentManager().findFragmentById(R.id.playback)
                .getChildFragmentManager().findFragmentById(R.id.player_view);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void pin(String code) {
        // The PIN prompt opens asynchronously, and the latest dialog may still be an earlier,
        // dismissed one, so this waits for a NumbersDialog that is actually showing.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NumbersDialog && ShadowDialog.getLatestDialog().isShowing());
        ((NumbersDialog) ShadowDialog.getLatestDialog()).submit(code);
    }

    @Test
    public void freeChannelPlaysWithInfo() {
        // Turning on the playback info preference makes the player fill R.id.videoInfo, which the
        // waits below depend on.
        GlobalVar.GlobalVars().setPrefBoolean("show_playback_info", true);
        login();
        openHome();
        choose(1);
        // Waiting for "720p" in the info text shows that the stream's details have arrived, not
        // only that the fragment exists.
        idleUntil(() -> player() != null && text(player().getView(), R.id.videoInfo).contains("720p"));
        assertTrue(player().isPlaying());
        assertEquals(View.VISIBLE, player().getView().findViewById(R.id.videoInfo).getVisibility());
        assertTrue(text(player().getView(), R.id.videoInfo).contains("127.0.0.1:-1  q: 720p br: 2500 kBit/s 1280x720"));
        // During full-screen playback the home layout is hidden. The play button is hidden only
        // after a delay, which is why it has its own wait.
        assertEquals(View.GONE, a.findViewById(R.id.home).getVisibility());
        idleUntil(() -> a.findViewById(R.id.play_button).getVisibility() == View.GONE);
    }

    @Test
    public void backLeavesFullScreenPlayerThenHome() {
        // Leaving touch mode makes key and focus handling behave as with a remote control.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        login();
        openHome();
        choose(1);
        // Keys stay blocked for a short time after a start. A back press sent before they are
        // unblocked would not be handled.
        idleUntil(() -> player() != null && player().isPlaying() && !WinTools.isBlockKeyEvents());
        // The first back only closes the player and shows home again. Only the second back
        // finishes the activity.
        back(a);
        idleUntil(() -> player() == null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.home).getVisibility());
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void failedStreamRequestReleasesKeys() {
        ContentServer server = ownServer();
        login();
        openHome();
        // The server is stopped after the home screen has loaded, so the channel list exists but
        // the stream request for channel 1 fails.
        server.stop();
        choose(1);
        idleUntil(() -> "Connection refused".equals(toast()));
        // Even after a failed request, key events must be unblocked again, otherwise the home
        // screen would ignore input.
        idleUntil(() -> !WinTools.isBlockKeyEvents());
        assertNull(player());
        assertEquals(View.VISIBLE, a.findViewById(R.id.home).getVisibility());
    }

    @Test
    public void adCountsDownSkipsAndBackCloses() {
        login();
        openHome();
        choose(2); // its program is 18+: the PIN first
        pin("1234");
        // The ad starts only after the PIN is accepted, so this waits for the overlay flag and its
        // visible view.
        idleUntil(() -> AdOverlay.adShow && AdOverlay.getCurrent().getView().getVisibility() == View.VISIBLE);
        View skip = AdOverlay.getCurrent().getView().findViewById(R.id.skip);
        assertFalse(skip.isEnabled());
        // The skip button shows the remaining countdown while it is disabled. It becomes enabled
        // only when the countdown ends.
        idleUntil(() -> ((TextView) skip).getText().toString().equals("0:09"));
        idleUntil(skip::isEnabled);
        assertEquals(View.GONE, a.findViewById(R.id.home).getVisibility());
        // Back first closes only the ad: the overlay hides, AdOverlay.adShow clears and the
        // channel keeps playing.
        back(a);
        assertFalse(AdOverlay.adShow);
        assertEquals(View.GONE, AdOverlay.getCurrent().getView().getVisibility());
        assertTrue(player().isPlaying());
    }

    @Test
    public void unpaidChannelOffersPurchaseThenCancels() {
        login();
        openHome();
        // Channel 3 is one the account has not paid for, so the decision opens a PayDialog instead
        // of starting playback.
        playback(3);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PayDialog);
        PayDialog d = (PayDialog) ShadowDialog.getLatestDialog();
        assertEquals("Movie Pay", text(d.getWindow().getDecorView(), R.id.pay_title));
        // Buying gets the server's "Not paid" answer, which is shown in the same dialog, and the
        // dialog stays open.
        d.findViewById(R.id.pay_buy).performClick();
        idleUntil(() -> text(d.getWindow().getDecorView(), R.id.pay_message).equals("Not paid"));
        // Cancelling the purchase runs only the cancel callback, and no player is created.
        d.findViewById(R.id.pay_cancel).performClick();
        idleUntil(() -> flow[1]);
        assertFalse(flow[0]);
        assertNull(player());
    }

    @Test
    public void adultChannelAsksPin() {
        login();
        openHome();
        // A wrong PIN cancels the attempt with a toast and grants no access, so the second
        // playbackChannel call asks for the PIN again.
        playback(4);
        pin("0000");
        idleUntil(() -> flow[1]);
        assertEquals("Wrong PIN code", toast());
        assertFalse(flow[0]);
        playback(4);
        pin("1234");
        idleUntil(() -> flow[0] && player() != null && player().isPlaying());
    }

    @Test
    public void pastAdultProgramKeepsItsTimeAfterPin() {
        login();
        openHome();
        // The time is in seconds, one hour in the past, for example 1700003600 becomes 1700000000.
        long past = System.currentTimeMillis() / 1000 - 3600;
        List<Long> asked = new ArrayList<>();
        // This anonymous subclass records every time passed to currentSchedule before delegating.
        ChannelList ch = new ChannelList() {
            @Override
            public void currentSchedule(long time, ScheduleContent.LoaderOne l) {
                asked.add(time);
                super.currentSchedule(time, l);
            }
        };
        ch.id = 2; // its program is 18+
        PlaybackManager.getPlaybackManager().playbackChannel(past, ch, () -> flow[0] = true, () -> flow[1] = true);
        pin("1234");
        idleUntil(() -> flow[0]);
        // Two lookups are expected, both at the requested past time: one before the PIN and one
        // after it. This shows the PIN step does not replace the requested time with the current
        // time.
        assertEquals(Arrays.asList(past, past), asked);
    }

    @Test
    public void guestOnAdultProgramGoesToGuestAuth() {
        // Signs in as a guest and waits for the success callback before the home screen is built.
        AuthManager.guestAuth("guest", () -> flow[0] = true, () -> flow[1] = true);
        idleUntil(() -> flow[0]);
        openHome();
        playback(1);
        idleUntil(() -> player() != null);
        // The guest token is saved so the test can show that a new sign-in happens later.
        String token = Api.token;
        playback(2);
        // For a guest, choosing channel 2 with its adult program does not play. Instead the player
        // closes, home is shown and the guest auth runs again, which replaces Api.token.
        idleUntil(() -> player() == null && a.findViewById(R.id.home).getVisibility() == View.VISIBLE);
        assertNotEquals(token, Api.token);
        // flow[1] still false means guestAuth's own cancel callback never ran.
        assertFalse(flow[1]);
    }

    @Test
    public void streamErrorShowsDialogCountsAndCancelReturns() {
        GlobalVar.GlobalVars().setPrefBoolean("show_playback_info", true);
        ContentServer server = ownServer();
        login();
        openHome();
        choose(1);
        idleUntil(() -> player() != null && text(player().getView(), R.id.videoInfo).contains("720p"));
        server.stop(); // the stream's server goes away: the player's next reload fails
        String error = a.getString(R.string.error_playback_video_stream);
        // idleLong is used for waits that cover the player's slower retry cycle.
        idleLong(() -> error.equals(toast()));
        // t marks the moment the first stream-error toast was seen.
        long t = SystemClock.uptimeMillis();
        assertFalse(DialogTools.getAlertDialog() instanceof PlaybackErrorDialog);
        idleLong(() -> DialogTools.getAlertDialog() instanceof PlaybackErrorDialog);
        // The error dialog comes at least 29 seconds after the first failure toast, so the player
        // retries without a dialog for that long.
        assertTrue(SystemClock.uptimeMillis() - t >= 29000);
        PlaybackErrorDialog d = (PlaybackErrorDialog) DialogTools.getAlertDialog();
        assertTrue(d.isShowing());
        assertEquals(error, text(d.getWindow().getDecorView(), R.id.error_message));
        idleLong(() -> PlaybackErrorCounter.getCounterCount() >= 2); // the player keeps retrying
        // Further failures reuse the dialog already shown instead of opening another one.
        assertSame(d, DialogTools.getAlertDialog());
        // Cancel in the error dialog closes the player and returns to the home screen, and the
        // dialog is no longer current.
        d.findViewById(R.id.error_cancel).performClick();
        idleUntil(() -> player() == null && a.findViewById(R.id.home).getVisibility() == View.VISIBLE);
        assertFalse(DialogTools.getAlertDialog() instanceof PlaybackErrorDialog);
    }
}
