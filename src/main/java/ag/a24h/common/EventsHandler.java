/*
 * Contract between frames and the activity they register with; it also hands back that activity so
 * dialogs can be built on it.
 */
package ag.a24h.common;

import ag.common.models.JObject;

import androidx.fragment.app.FragmentActivity;

/** Keeps named frames and hands events to all of them. */
public interface EventsHandler {
    void addFrame(String name, EventsFrame frame);

    void deleteFrame(String name);

    void callMain(String key, long id, JObject value);

    FragmentActivity getActivity();
}
