/*
 * Walks the filters catalogue (FiltersActivity) opened from home-screen buttons. It covers the
 * info panel for the selected item, opening VideoActivity or ProgramActivity from the grid, the
 * PIN prompt before 18+ videos, and the error dialog when a video's stream server stops.
 * resetAccess clears AgeTime's static access time and signs in before every test. Robolectric only
 * records started activities instead of launching them, so each next screen is built by hand from
 * the recorded intent.
 */
package ag.a24h.filters;

import static ag.a24h.settings2.ParentControlTest.click;
import static ag.a24h.settings2.ParentControlTest.find;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import ag.a24h.R;
import ag.a24h.TestBase;
import ag.a24h._leanback.activities.HomeActivity;
import ag.a24h._leanback.activities.ProgramActivity;
import ag.a24h._leanback.activities.VideoActivity;
import ag.a24h._leanback.dialog.PlaybackErrorDialog;
import ag.a24h._leanback.playback.players.PlayerBase;
import ag.a24h._leanback.playback.players.models.PlaybackErrorCounter;
import ag.a24h.api.models.Library;
import ag.a24h.api.models.Video;
import ag.a24h.api.models.contents.Content;
import ag.a24h.api.v3.tools.ContentManger;
import ag.a24h.api.models.settings.AgeTime;
import ag.a24h.dialog.DialogTools;
import ag.a24h.dialog.NumbersDialog;
import ag.a24h.widgets.VerticalGrid;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import contentserver.ContentServer;

public class CatalogueTest extends TestBase {
    private FiltersActivity a;

    @Before
    public void resetAccess() throws Exception {
        // The private static accessTime is reset by reflection, so PIN access granted in one test
        // never carries into the next.
        Field f = AgeTime.class.getDeclaredField("accessTime");
        f.setAccessible(true);
        f.setLong(null, 0);
        login();
    }

    /** Opens the catalogue from the home screen, as a user does. */
    private void open(int button, String first) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(button).performClick();
        // Builds FiltersActivity from the intent the home button recorded, which keeps the extras
        // the button set.
        a = Robolectric.buildActivity(FiltersActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The first item's name appearing in the info panel shows that both the grid and the panel
        // have loaded.
        idleUntil(() -> first.equals(text(a, R.id.prodName)));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private VerticalGrid grid() {
        return (VerticalGrid) a.getSupportFragmentManager().findFragmentById(R.id.filter_list);
    }

    private Intent clickItem(String name) {
        click(grid().getView(), name);
        Intent[] next = {null};
        // The assignment inside the condition keeps the intent, because getNextStartedActivity
        // consumes it. If a PIN dialog opens instead, the loop ends and null is returned.
        idleUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null
                || ShadowDialog.getLatestDialog() instanceof NumbersDialog && ShadowDialog.getLatestDialog().isShowing());
        return next[0];
    }

    @Test
    public void videoCatalogueShowsSelectedVideo() {
        open(R.id.btn_videos, "Winter Sea");
        idleUntil(() -> a.findViewById(R.id.prodName).getWidth() > 0); // shown, not only set
        assertNotNull(find(grid().getView(), "Summer Story"));
        assertEquals("12+", text(a, R.id.prodAge));
        assertEquals("7.5", text(a, R.id.imdbVal));
        assertEquals("7.9", text(a, R.id.kpVal));
        assertEquals("A ship in ice", text(a, R.id.prodDescription));
        assertEquals("Drama, France, 1999 y.", text(a, R.id.prodInfo));
        // Selecting position 1 must replace every field of the info panel, including hiding
        // ratings the second item does not have.
        grid().setSelectedPosition(1);
        idleUntil(() -> "Night Sea".equals(text(a, R.id.prodName)));
        assertEquals("18+", text(a, R.id.prodAge));
        assertEquals(View.GONE, a.findViewById(R.id.imdbView).getVisibility());
        assertEquals("", text(a, R.id.prodInfo));
        Video bare = new Video(); // neither description
        bare.name = "Bare";
        // select_object is sent straight to the activity with a Video that has no descriptions.
        // This checks that the empty fields are cleared rather than left showing the previous
        // item's text.
        a.callMain("select_object", 9, bare);
        assertEquals("Bare", text(a, R.id.prodName));
        assertEquals("", text(a, R.id.prodDescription));
    }

    @Test
    public void videoUnder18OpensPlayer() {
        open(R.id.btn_videos, "Winter Sea");
        // Winter Sea is not 18+, so the click opens VideoActivity at once with the video as the
        // "video" extra.
        Intent next = clickItem("Winter Sea");
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, ((Video) next.getSerializableExtra("video")).id);
        VideoActivity v = Robolectric.buildActivity(VideoActivity.class, next).setup().get();
        idleUntil(() -> player(v) != null && player(v).isPlaying());
        // Starting playback sets the current library id and content id that other code reads.
        assertEquals(1, Library.getCurrentId());
        assertEquals(11, Content.getCurrentId());
        // History is written while the video plays. Fewer than 600 seconds shows it records the
        // position, not the full length.
        idleUntil(() -> ContentManger.getHistory(11) != null);
        assertTrue(ContentManger.getHistory(11).seconds < 600);
        back(v);
        assertTrue(v.isFinishing());
    }

    @Test
    public void brokenVideoStreamShowsErrorDialogAndCancelCloses() {
        ContentServer server = ownServer();
        login();
        open(R.id.btn_videos, "Winter Sea");
        VideoActivity v = Robolectric.buildActivity(VideoActivity.class, clickItem("Winter Sea")).setup().get();
        idleUntil(() -> player(v) != null && player(v).isPlaying());
        // Stopping the server after playback has started makes the player's next stream request
        // fail.
        server.stop();
        String error = v.getString(R.string.error_playback_video_stream);
        idleLong(() -> error.equals(toast()));
        idleLong(() -> DialogTools.getAlertDialog() instanceof PlaybackErrorDialog);
        idleLong(() -> PlaybackErrorCounter.getCounterCount() >= 1); // the player keeps retrying
        // Cancel in the error dialog finishes the VideoActivity itself.
        DialogTools.getAlertDialog().findViewById(R.id.error_cancel).performClick();
        idleUntil(v::isFinishing);
    }

    private static PlayerBase player(VideoActivity v) {
        // The player lives as a child fragment of the R.id.playback fragment, as on the home
        // screen.
        return (PlayerBase) v.getSupportFragmentManager().findFragmentById(R.id.playback)
                .getChildFragmentManager().findFragmentById(R.id.player_view);
    }

    @Test
    public void video18AsksPinFirst() {
        open(R.id.btn_videos, "Winter Sea");
        // An 18+ video opens a PIN dialog instead of an activity, so clickItem returns null.
        assertNull(clickItem("Night Sea"));
        NumbersDialog pin = (NumbersDialog) ShadowDialog.getLatestDialog();
        pin.submit("0000");
        // A wrong PIN shows the settings password error, keeps the dialog open and starts nothing.
        assertEquals(a.getString(R.string.settings_password_error), toast());
        assertTrue(pin.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        pin.submit("1234");
        // peek is used so the intent stays queued for the getNextStartedActivity call on the next
        // line.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(2, ((Video) shadowOf(a).getNextStartedActivity().getSerializableExtra("video")).id);
    }

    @Test
    public void video18KeepsChosenEpisodeAfterPin() {
        open(R.id.btn_videos, "Winter Sea");
        InfoFragment info = (InfoFragment) a.getSupportFragmentManager().findFragmentById(R.id.info);
        // playVideo is called with episode 21 on the 18+ item. After the PIN, the started intent
        // must still carry that episode rather than a default.
        info.playVideo((Video) grid().getAdapter().get(1), 21);
        ((NumbersDialog) ShadowDialog.getLatestDialog()).submit("1234");
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(21, shadowOf(a).getNextStartedActivity().getLongExtra("episode_id", 0));
    }

    @Test
    public void programClickOpensProgramScreen() {
        open(R.id.btn_programs, "Sea Life");
        Intent next = clickItem("Winter Games");
        assertEquals(ProgramActivity.class.getName(), next.getComponent().getClassName());
        ProgramActivity p = Robolectric.buildActivity(ProgramActivity.class, next).setup().get();
        idleUntil(() -> "Winter Games".equals(text(p, R.id.prodName)));
        // A program's info line lists the year and then the countries, and a program without an
        // age rating hides R.id.prodAge.
        assertEquals("2010 y., NO, SE", text(p, R.id.prodInfo));
        assertEquals("7.1", text(p, R.id.imdbVal));
        assertEquals(View.GONE, p.findViewById(R.id.prodAge).getVisibility());
    }
}
