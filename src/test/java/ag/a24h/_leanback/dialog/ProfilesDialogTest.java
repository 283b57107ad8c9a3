/*
 * Drives the profile picker opened from the home screen's profiles button and checks three
 * outcomes. Picking another profile closes the dialog, changes Users.user.profile_id and reloads
 * the channel list. A locked profile with a wrong password leaves both dialogs open and the
 * profile unchanged. Picking the current profile only closes the dialog. openDialog runs before
 * each test and waits for a known channel and the "Locked" entry, so every test starts from a
 * loaded home screen and a filled list.
 */
package ag.a24h._leanback.dialog;

import static ag.a24h.settings2.ParentControlTest.click;
import static ag.a24h.settings2.ParentControlTest.find;
import static org.junit.Assert.*;

import ag.a24h.R;
import ag.a24h.TestBase;
import ag.a24h._leanback.activities.HomeActivity;
import ag.a24h.api.Api;
import ag.a24h.api.Message;
import ag.a24h.api.Users;
import ag.a24h.dialog.NumbersDialog;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ProfilesDialogTest extends TestBase {
    private HomeActivity home;
    private ProfilesDialog dialog;
    private View root;

    @Before
    public void openDialog() {
        login();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waiting for a known channel makes sure the home screen has its channels before the
        // button is pressed.
        idleUntil(() -> find(home.getWindow().getDecorView(), "Night 18") != null);
        home.findViewById(R.id.btn_profiles).performClick();
        dialog = (ProfilesDialog) ShadowDialog.getLatestDialog();
        root = dialog.getWindow().getDecorView();
        // The dialog fills its items asynchronously, so "Locked" being shown is the sign that the
        // list is complete.
        idleUntil(() -> find(root, "Locked") != null);
    }

    @Test
    public void anotherProfileSwitchesAndReloadsChannels() {
        assertNotNull(find(root, "Kids"));
        click(root, "Kids");
        try {
            // Both conditions are needed because the dialog closes before the new profile's
            // channel list, with "Cartoons", is shown.
            idleUntil(() -> !dialog.isShowing() && find(home.getWindow().getDecorView(), "Cartoons") != null);
            assertEquals(2, Users.user.profile_id);
            assertNull(find(home.getWindow().getDecorView(), "Night 18"));
        } finally {
            // Users.user is shared static state, so profile 1 is restored even when an assertion
            // fails. The one-element array lets the anonymous loader mark completion on either
            // load or error, and idleUntil waits for it.
            boolean[] done = {false};
            Users.switchProfile(1, "", new Api.Loader<Users.User>() {
                @Override public void onLoad(Users.User u) { done[0] = true; }
                @Override public void onError(int code, Message m) { done[0] = true; }
            });
            idleUntil(() -> done[0]);
        }
    }

    @Test
    public void lockedProfileWithWrongPasswordStays() {
        click(root, "Locked");
        NumbersDialog ask = (NumbersDialog) ShadowDialog.getLatestDialog();
        ask.submit("wrong");
        idleUntil(() -> "Wrong profile password".equals(toast()));
        assertTrue(ask.isShowing());
        assertTrue(dialog.isShowing());
        assertEquals(1, Users.user.profile_id);
    }

    @Test
    public void currentProfileClosesTheDialog() {
        // The check mark prefixes the entry of the profile that is already active.
        click(root, "✓ Anna");
        idleUntil(() -> !dialog.isShowing());
        assertEquals(1, Users.user.profile_id);
    }
}
