/*
 * Shows a full-screen dialog around the profile-switching fragment from the host activity's
 * layout, sets that fragment up on create and sends key-down events to it first. A
 * "startApplication" event renews the user and reloads profile data through the global loader;
 * when the load finishes it hides the main loader, closes the dialog and posts a data reload 500
 * ms later. Showing fades the content in after a short delay. Dismissing fades it out, sends
 * "show_back", and only after the 300 ms fade removes the fragment and closes the window.
 */
package ag.a24h._leanback.dialog;

import ag.a24h.R;
import ag.a24h._leanback.activities.system.ProfilesFragment;
import ag.a24h.api.Message;
import ag.a24h.api.Users;
import ag.a24h.common.EventsHandler;
import ag.a24h.dialog.EventDialog;
import ag.common.tools.DataLoader;
import ag.common.tools.GlobalDataLoader;
import ag.common.tools.GlobalVar;
import ag.counters.Metrics;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class ProfilesDialog extends EventDialog {
    private static final String TAG = "SettingsDialog";

    protected FrameLayout frameLayout;
    protected ProfilesFragment profileFragment;

    public ProfilesDialog(EventsHandler dialog) {
        super(dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_profilis);
        Metrics.pageIndex("profile_switch");
        Log.i(TAG, "create");

        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setWindowAnimations(R.style.EpgDialogTheme2);
        }
        frameLayout = findViewById(R.id.profiles_view);

        // The fragment is looked up in the host activity's fragment manager by its layout id, not
        // created here, so it is null when no fragment with that id is attached; the setup below
        // is then skipped.
        FragmentActivity activity = getActivity().getActivity();
        profileFragment = (ProfilesFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.profiles);
        if (profileFragment != null) {
            profileFragment.setProfileKey("profile_switch");
            profileFragment.loadMain();

            profileFragment.setPasswordDialog("profile_switch_password_dialog");
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = false;
        // Only key-down events reach the fragment; key-up and other actions go straight to the
        // dialog's default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.i(TAG, "dispatchKeyEvent: " + event.getKeyCode());
            ret = profileFragment.dispatchKeyEvent(event);
        }
        // Because of the short-circuit, the dialog's own handling runs only when the fragment did
        // not consume the event.
        return ret || super.dispatchKeyEvent(event);
    }

    @Override
    public void dismiss() {
        // The manager is taken now so the delayed removal below can still use it after 300 ms.
        FragmentManager fragmentManager = ((FragmentActivity) getActivity()).getSupportFragmentManager();
        if (frameLayout != null)
            frameLayout.animate().alpha(0).setDuration(300).start();
        action("show_back", 0);
        // The 300 ms delay matches the fade-out above, so the fragment is removed and the window
        // closed only once the content is invisible; commitAllowingStateLoss lets the removal go
        // through even if the activity state has been saved during the delay.
        new Handler().postDelayed(() -> {
            if (profileFragment != null)
                fragmentManager.beginTransaction()
                        .remove(profileFragment)
                        .commitAllowingStateLoss();
            super.dismiss();
        }, 300);

    }

    protected void startApplication() {
        Users.renew();

        // Info and error messages are shown through the global handler and leave the dialog open;
        // only a completed load closes it.
        GlobalDataLoader.getInstance().start(DataLoader.TaskType.profile, new DataLoader.Loader() {

            @Override
            public void onLoad() {
                new Handler().postDelayed(() -> {
                    action("reload_data", 0);
                }, 500);
                action("hide_main_loader", 0, null);
                dismiss();
            }

            @Override
            public void onInfo(String message) {
                GlobalVar.GlobalVars().info(new Message(new Message.Error(message)), 2);
            }

            @Override
            public void onError(int code, @NonNull Message message) {
                GlobalVar.GlobalVars().error(message, 2);
            }
        });
    }

    @Override
    protected void onEvent(String event, long page, Intent intent) {
        super.onEvent(event, page, intent);
        switch (event) {
            case "startApplication":
                startApplication();
                break;
            case "start":
                // Dialog.cancel ends in dismiss, so this also runs the overridden fade-out and
                // fragment removal.
                this.cancel();
                break;
        }
    }

    @Override
    public void show() {
        super.show();

        // After 100 ms the view is looked up again if onCreate did not find it, then faded from
        // alpha 0 to 1 over 500 ms.
        new Handler().postDelayed(() -> {
            if (frameLayout == null)
                frameLayout = findViewById(R.id.profiles_view);
            if (frameLayout != null) {
                frameLayout.setAlpha(0);
                frameLayout.animate().alpha(1).setDuration(500).start();
                Log.i(TAG, "Start");
            } else {
                Log.i(TAG, "Empty");
            }
        }, 100);
    }

}
