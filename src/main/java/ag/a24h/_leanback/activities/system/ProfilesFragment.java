/*
 * Profile chooser. loadMain fetches the profiles and rebuilds a column of buttons, marking and
 * focusing the active one. A click on another profile may first ask the parental PIN, then a
 * password for a locked profile, and then switches on the server. Results go to the host through
 * action: start for the active profile, startApplication after a switch. The two keys only name
 * Metrics events and pages.
 */
package ag.a24h._leanback.activities.system;

import ag.a24h.R;
import ag.a24h.Managers.ParentControl;
import ag.a24h.api.Api;
import ag.a24h.api.Message;
import ag.a24h.api.Users;
import ag.a24h.api.models.settings.ParentalSettings;
import ag.a24h.common.Base24hFragment;
import ag.a24h.common.EventsActivity;
import ag.a24h.dialog.NumbersDialog;
import ag.common.tools.GlobalVar;
import ag.counters.Metrics;

import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The account's profiles as buttons; choosing one switches to it on the server. */
public class ProfilesFragment extends Base24hFragment {

    private LinearLayout list;
    /**
     * Prefix of the Metrics names: a selection is sent as profileKey + "_select", and a closed
     * password dialog as Metrics.back(profileKey).
     */
    private String profileKey = "profiles";
    private String passwordKey = "profile_password";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setGravity(Gravity.CENTER);
        mMainView = list;
        return mMainView;
    }

    public void setProfileKey(String key) {
        profileKey = key;
    }

    /** The Metrics page of the password dialog of a protected profile. */
    public void setPasswordDialog(String key) {
        passwordKey = key;
    }

    public void loadMain() {
        Users.profiles(new Api.Loader<Users.Profile[]>() {
            @Override
            public void onLoad(Users.Profile[] profiles) {
                // The answer can arrive after the fragment has left its activity. This guard keeps
                // new Button(getActivity()) from running without a context.
                if (getActivity() == null) return;
                // Clearing first makes repeated loadMain calls replace the buttons instead of
                // adding them twice.
                list.removeAllViews();
                for (Users.Profile p : profiles) {
                    Button b = new Button(getActivity());
                    b.setBackgroundResource(R.drawable.item_background);
                    boolean current = p.id == Users.user.profile_id;
                    b.setText(current ? "✓ " + p.getName() : p.getName());
                    b.setOnClickListener(v -> choose(p));
                    list.addView(b);
                    // Focus goes to the active profile so the remote starts there. If no profile
                    // matches profile_id, nothing here takes focus.
                    if (current) b.requestFocus();
                }
            }

            @Override
            public void onError(int code, Message message) {
                GlobalVar.GlobalVars().error(message, 2);
            }
        });
    }

    private void choose(Users.Profile p) {
        Metrics.event(profileKey + "_select", p.id);
        // Choosing the active profile needs no switch, PIN or password.
        if (p.id == Users.user.profile_id) {
            action("start", p.id);
            return;
        }
        // With the profile restriction on, switching needs the parental PIN once per session.
        if (ParentalSettings.profileAccess()) ParentControl.access(() -> open(p));
        else open(p);
    }

    private void open(Users.Profile p) {
        if (!p.locked) {
            switchTo(p, "", null);
            return;
        }
        Metrics.pageIndex(passwordKey);
        // One-element holder: the callback needs the dialog that NumbersDialog.run is still
        // returning. It reads dialog[0] only when a code is submitted, and by then the holder is
        // set.
        NumbersDialog[] dialog = {null};
        dialog[0] = NumbersDialog.run((EventsActivity) getActivity(), getString(R.string.profile_password), new NumbersDialog.Result() {
            /**
             * The server checks the password; the dialog stays, with the error, until it is
             * accepted.
             */
            @Override
            public boolean onSubmit(String code) {
                switchTo(p, code, dialog[0]);
                return false;
            }

            @Override
            public void onHide() {
                Metrics.back(profileKey);
            }
        });
        ((TextView) dialog[0].findViewById(R.id.numbers_value))
                .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    /**
     * password is empty and dialog is null for an unlocked profile. On success the dialog, if any,
     * closes before the host is told. On error it stays open for another try.
     */
    private void switchTo(Users.Profile p, String password, NumbersDialog dialog) {
        Users.switchProfile(p.id, password, new Api.Loader<Users.User>() {
            @Override
            public void onLoad(Users.User user) {
                if (dialog != null) dialog.dismiss();
                action("startApplication", p.id);
            }

            @Override
            public void onError(int code, Message message) {
                GlobalVar.GlobalVars().error(message, 2);
            }
        });
    }

    /** Keys from the dialog: when focus is outside the list, the first key brings it there. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returns true (key consumed) only when the key is not Back, focus is outside the list and
        // the list took focus. Back, and every key while the list has focus, go unhandled here.
        return !GlobalVar.isBack(event) && !list.hasFocus() && list.requestFocus();
    }
}
