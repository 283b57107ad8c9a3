// Stand-in for the Toasty library (not served by the registries): an error toast is a plain Toast.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {
    /**
     * A plain toast here, unlike Toasty, whose error toast is tinted red with an error icon.
     */
    public static Toast error(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }
}
