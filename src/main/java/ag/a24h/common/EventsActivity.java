/*
 * Base activity that registers itself as WinTools' current activity and routes events and keys
 * through named frames. Frames sit in insertion order. callMain gives an event to every frame and
 * then to onEvent, while dispatchKeyEvent offers a key to frames from newest to oldest before the
 * activity gets it. Dialogs and fragments join and leave through addFrame and deleteFrame.
 */
package ag.a24h.common;

import ag.common.models.JObject;
import ag.common.tools.WinTools;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class EventsActivity extends FragmentActivity implements EventsHandler {
    /**
     * Putting a name that is already there replaces the frame but keeps its old place in the
     * order.
     */
    private final LinkedHashMap<String, EventsFrame> frames = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so fragments restored inside it already find this activity.
        WinTools.setCurrentActivity(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WinTools.setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Cleared only when still current, so a newer activity that has already taken over stays.
        if (WinTools.CurrentActivity() == this)
            WinTools.setCurrentActivity(null);
        super.onDestroy();
    }

    @Override
    public void addFrame(String name, EventsFrame frame) {
        frames.put(name, frame);
    }

    @Override
    public void deleteFrame(String name) {
        frames.remove(name);
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    /** Every frame (a copy: handlers may change them), then the activity. */
    @Override
    public void callMain(String key, long id, JObject value) {
        for (EventsFrame frame : new ArrayList<>(frames.values()))
            frame.call(key, id, value);
        onEvent(key, id, value);
    }

    protected void onEvent(String key, long id, JObject value) {
    }

    /**
     * Frames see keys first, the last added first; a fragment whose view is hidden (the ad overlay
     * while no ad shows) sees none.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Blocked keys are swallowed and reach neither frames nor the activity.
        if (WinTools.isBlockKeyEvents())
            return true;
        List<EventsFrame> list = new ArrayList<>(frames.values());
        for (int i = list.size() - 1; i >= 0; i--) {
            EventsFrame frame = list.get(i);
            View view = frame instanceof Fragment ? ((Fragment) frame).getView() : null;
            if ((view == null || view.isShown()) && frame.dispatchKeyEvent(event))
                return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
