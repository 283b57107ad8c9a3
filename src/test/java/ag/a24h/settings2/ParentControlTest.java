/*
 * Drives the parental-control screen opened from the home screen: sending the PIN by SMS, changing
 * the PIN, the access time and the restriction toggles. It also provides the static helpers find
 * and click that other test classes import. reset clears ParentalSettings access after each test,
 * and tests that change the server-side PIN set it back to 1234 in a finally block.
 */
package ag.a24h.settings2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import ag.a24h.R;
import ag.a24h.TestBase;
import ag.a24h._leanback.activities.HomeActivity;
import ag.a24h._leanback.dialog.PasswordDialog;
import ag.a24h.api.Api;
import ag.a24h.api.Message;
import ag.a24h.api.Users;
import ag.a24h.api.models.Video;
import ag.a24h.api.models.settings.ParentalSettings;
import ag.a24h.dialog.AlertImageDialog;
import ag.a24h.dialog.NumbersDialog;
import ag.common.tools.GlobalVar;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ParentControlTest extends TestBase {
    private HomeActivity home;

    /**
     * This depth-first search returns the first shown TextView whose text matches exactly, or
     * null. Hidden views are skipped, so a matching text that is not on screen is never returned.
     */
    public static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** Clicks the shown view with that text (or its clickable parent) once it appears. */
    public static void click(View root, String text) {
        idleUntil(() -> find(root, text) != null);
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private View open(String login, String item) {
        // Test accounts sign in with the login name followed by "-pass".
        login(login, login + "-pass");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_parent).performClick();
        View root = home.getWindow().getDecorView();
        click(root, item);
        return root;
    }

    /** DPAD_DOWN as the window handles it: the activity first, then focus navigation. */
    private void down() {
        // The activity gets the key first. If it does not consume it, focus moves down by focus
        // search, as the window would do.
        if (!home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)))
            home.getWindow().getDecorView().findFocus().focusSearch(View.FOCUS_DOWN).requestFocus(View.FOCUS_DOWN);
    }

    private static <T extends Dialog> T dialog(Class<T> type) {
        // Dialogs open asynchronously, so this waits until the latest dialog has the wanted type
        // and is showing.
        idleUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private static void savePin(String pin) {
        boolean[] done = {false};
        // The loader marks completion on both load and error, so savePin never blocks the finally
        // blocks that call it.
        Users.saveParentalCode(pin, new Api.Loader<Users.User>() {
            @Override public void onLoad(Users.User u) { done[0] = true; }
            @Override public void onError(int code, Message m) { done[0] = true; }
        });
        idleUntil(() -> done[0]);
    }

    @After
    public void reset() {
        // Access granted by a correct PIN is static, so it is cleared so that it cannot leak into
        // later tests.
        ParentalSettings.setAccess(false);
    }

    @Test
    public void sendCodeShowsMaskedPhoneAndServerAnswer() {
        View root = open("anna", "Send the PIN by SMS");
        // The screen shows the phone number masked, with the digits grouped.
        assertEquals("The code goes to +7 (900) 123-45-67", ((TextView) root.findViewById(R.id.exit_question)).getText().toString());
        root.findViewById(R.id.send_button).performClick();
        AlertImageDialog alert = dialog(AlertImageDialog.class);
        // The alert shows the server's answer, which contains the full, unmasked number.
        assertTrue(((TextView) alert.findViewById(R.id.alert_text)).getText().toString().contains("79001234567"));
    }

    @Test
    public void failedSendShowsTheServerError() {
        View root = open("bob", "Send the PIN by SMS");
        root.findViewById(R.id.send_button).performClick();
        AlertImageDialog alert = dialog(AlertImageDialog.class);
        // bob has no phone on file, so the alert shows the server's error text instead.
        assertEquals("No phone number to send the code to", ((TextView) alert.findViewById(R.id.alert_text)).getText().toString());
    }

    @Test
    public void changedPinOpensAdultVideoAndOldOneIsRefused() {
        View root = open("anna", "Change PIN");
        // On the Change PIN screen the same button first asks for the current PIN, 1234.
        root.findViewById(R.id.send_button).performClick();
        dialog(NumbersDialog.class).submit("1234");
        PasswordDialog pin = dialog(PasswordDialog.class);
        // KEYCODE_0 + k gives the key code for digit k. The new PIN 5678 is typed twice, once to
        // enter it and once to confirm it.
        for (int k : new int[]{5, 6, 7, 8, 5, 6, 7, 8}) {
            pin.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + k));
        }
        pin.findViewById(R.id.btnNext).performClick();
        idleUntil(() -> !pin.isShowing());
        // The new PIN is stored on the server, so the finally block sets it back to 1234 for the
        // other tests.
        try {
            assertEquals("5678", Users.user.parental_code);
            Video[] video = {null};
            Video.one(2, new Video.LoaderOne() {
                @Override public void onError(int code, Message m) { }
                @Override public void onLoad(Video v) { video[0] = v; }
            });
            idleUntil(() -> video[0] != null);
            ParentControlFragment fragment = (ParentControlFragment) home.getSupportFragmentManager().findFragmentById(R.id.overlay);
            // Playing video 2 from the overlay fragment asks for the PIN. The old PIN is refused,
            // and only the new one starts VideoActivity.
            fragment.playVideo(video[0]);
            NumbersDialog ask = dialog(NumbersDialog.class);
            ask.submit("1234");
            assertTrue(ask.isShowing());
            assertNull(shadowOf(home).getNextStartedActivity());
            ask.submit("5678");
            // peek is used so the intent stays queued for the getNextStartedActivity call on the
            // next line.
            idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
            assertEquals(2, ((Video) shadowOf(home).getNextStartedActivity().getSerializableExtra("video")).id);
        } finally {
            savePin("1234");
        }
    }

    @Test
    public void ageTimeIsStoredAfterTheRightPin() {
        View root = open("anna", "Access time");
        click(root, "15 minutes");
        NumbersDialog ask = dialog(NumbersDialog.class);
        ask.submit("0000");
        // A wrong PIN shows a toast and keeps the dialog open, and the choice is saved only after
        // the right PIN.
        assertEquals("Wrong PIN code", toast());
        assertTrue(ask.isShowing());
        ask.submit("1234");
        idleUntil(() -> find(root, "✓ 15 minutes") != null);
        // The chosen access time is stored as the string preference age_time, here "15".
        assertEquals("15", GlobalVar.GlobalVars().getPrefStr("age_time"));
    }

    @Test
    public void advancedTogglesFlipAndPersist() {
        View root = open("anna", "Restrictions");
        click(root, "TV programs 18+: ✓");
        idleUntil(() -> find(root, "TV programs 18+: ✗") != null);
        click(root, "Profile switch: ✗");
        idleUntil(() -> find(root, "Profile switch: ✓") != null);
        // Focus is moved down twice before the Cinema 18+ toggle is clicked, because find and
        // click only match views that are shown.
        down();
        down();
        click(root, "Cinema 18+: ✓");
        idleUntil(() -> find(root, "Cinema 18+: ✗") != null);
        // Each toggle is stored as a boolean preference. The defaults are set opposite to the
        // expected values, so a missing key would fail the check.
        assertFalse(GlobalVar.GlobalVars().getPrefBoolean("ageAccess", true));
        assertTrue(GlobalVar.GlobalVars().getPrefBoolean("profileAccess", false));
        assertFalse(GlobalVar.GlobalVars().getPrefBoolean("ageAccessCinema", true));
        // With TV programs 18+ turned off, ParentalSettings.checkProgramAccess reports no access.
        assertFalse(ParentalSettings.checkProgramAccess());
    }
}
