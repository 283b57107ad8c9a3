/*
 * One static slot for the alert dialog the screens share; setting it replaces the previous one
 * without closing it.
 */
package ag.a24h.dialog;

import android.app.Dialog;

/** The one alert dialog slot shared by the screens. */
public class DialogTools {
    private static Dialog alertDialog;

    public static Dialog getAlertDialog() {
        return alertDialog;
    }

    public static void setAlertDialog(Dialog dialog) {
        alertDialog = dialog;
    }
}
