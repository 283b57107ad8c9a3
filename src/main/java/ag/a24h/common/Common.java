/*
 * Lets a screen expose its main view to code that holds only this interface.
 */
package ag.a24h.common;

import android.view.View;

public interface Common {
    View getMainView();
}
