/*
 * Receiver contract for EventsActivity: event calls, key offers that answer true when consumed,
 * and a focus query.
 */
package ag.a24h.common;

import ag.common.models.JObject;

import android.view.KeyEvent;

/** A receiver of the activity's events and keys (fragments, dialogs). */
public interface EventsFrame {
    void call(String key, long id, JObject value);

    boolean dispatchKeyEvent(KeyEvent event);

    boolean focus();
}
