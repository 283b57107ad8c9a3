/*
 * Parental PIN gates. access skips the prompt when Users.set() is false or access was already
 * granted; otherwise it asks with retries and stores a success in ParentalSettings. askPin shows a
 * NumbersDialog and compares each entry with the user's parental_code. The verdict is held in a
 * one-element array, so onHide, which runs once on close, reports success or cancel from the last
 * entry submitted.
 */
package ag.a24h.Managers;

import ag.a24h.R;
import ag.a24h._leanback.dialog.callback.ParentControlCallback;
import ag.a24h.api.Message;
import ag.a24h.api.Users;
import ag.a24h.api.models.settings.ParentalSettings;
import ag.a24h.common.EventsActivity;
import ag.a24h.dialog.NumbersDialog;
import ag.common.tools.GlobalVar;
import ag.common.tools.WinTools;

public class ParentControl {

    /** Runs ok once the PIN (if one is set) was entered in this session. */
    public static void access(Runnable ok) {
        // Example: with Users.set() returning false no PIN is asked at all; with access already
        // true, ok runs at once.
        if (!Users.set() || ParentalSettings.access()) {
            ok.run();
            return;
        }
        parentControlCheckSettings(new ParentControlCallback() {
            @Override
            public void success() {
                ParentalSettings.setAccess(true);
                ok.run();
            }

            // Closing the dialog without the PIN leaves access unset and does nothing, so ok never
            // runs.
            @Override
            public void cancel() {
            }
        });
    }

    /**
     * Asks the current parental PIN: success() after the right one, cancel() when closed without
     * it; after a wrong one the dialog stays for another try.
     */
    public static void parentControlCheckSettings(ParentControlCallback callback) {
        askPin(true, callback);
    }

    /**
     * Asks the current parental PIN: success() after the right one, cancel() when the dialog closes
     * without it. A wrong one shows the error and, unless retry is set, closes the dialog.
     */
    public static void askPin(boolean retry, ParentControlCallback callback) {
        boolean[] ok = {false};
        String title = WinTools.getContext().getString(R.string.parent_control);
        NumbersDialog.run((EventsActivity) WinTools.getActivity(), title, new NumbersDialog.Result() {
            @Override
            public boolean onSubmit(String code) {
                ok[0] = code.equals(Users.user.parental_code);
                if (!ok[0])
                    GlobalVar.GlobalVars().error(new Message(WinTools.getContext().getString(R.string.settings_password_error)), 4);
                // Returning true lets the dialog close. With retry false, a wrong entry also
                // returns true, so onHide sees ok as false and calls cancel.
                return ok[0] || !retry;
            }

            @Override
            public void onHide() {
                if (ok[0]) callback.success();
                else callback.cancel();
            }
        });
    }
}
