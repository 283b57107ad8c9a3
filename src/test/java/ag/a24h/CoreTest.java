/*
 * Robolectric tests, on a TV-sized screen, of the core plumbing: Gson parsing of a Button, event
 * delivery between the fragments of an EventsActivity, key dispatch under WinTools' block flag,
 * and the generated binding of the settings property layout. The tests build a bare EventsActivity
 * and attach First and Second, which record every event and count keys instead of acting on them.
 */
package ag.a24h;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ag.a24h.api.widget.Button;
import ag.a24h.common.Base24hFragment;
import ag.a24h.common.EventsActivity;
import ag.a24h.databinding.FragmentSettingsPropertyBinding;
import ag.a24h.widgets.VerticalGrid;
import ag.common.models.JObject;
import ag.common.tools.GlobalVar;
import ag.common.tools.WinTools;
import ag.common.widget.FrameBaseLayout;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A button from JSON, the events and keys of a screen's fragments, the settings panel's binding. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class CoreTest {
    /**
     * Records each event as key:id, keeps the obj extra of the latest one, and counts every key it
     * is given.
     */
    public static class First extends Base24hFragment {
        final List<String> got = new ArrayList<>();
        Object obj;
        int keys;

        @Override
        protected void onEvent(String key, long id, Intent intent) {
            got.add(key + ":" + id);
            obj = intent.getSerializableExtra("obj");
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            keys++;
            // Returning true marks the key as handled.
            return true;
        }
    }

    /**
     * A recording fragment of a second class, so two frames of different types are attached
     * together.
     */
    public static class Second extends First {
    }

    private static EventsActivity activity() {
        return Robolectric.buildActivity(EventsActivity.class).setup().get();
    }

    @Test
    public void buttonFromJson() {
        // The JSON key set_code is expected to land in the setCode field.
        Button b = new Gson().fromJson("{\"id\":7,\"label\":\"OK\",\"action\":\"play\",\"set_code\":true}", Button.class);
        assertEquals(7, b.getId());
        assertTrue(b.setCode);
        assertEquals("OK", b.label);
        assertEquals("play", b.action);
        // A missing set_code leaves the boolean at its default of false.
        assertFalse(new Gson().fromJson("{\"id\":8}", Button.class).setCode);
    }

    @Test
    public void fragmentsShareEventsWhileAttached() {
        EventsActivity a = activity();
        First one = new First();
        Second two = new Second();
        a.getSupportFragmentManager().beginTransaction().add(one, "one").add(two, "two").commitNow();

        // The sender receives its own action too, as the later check on one.got shows.
        one.action("x", 5);
        assertEquals(List.of("x:5"), two.got);
        JObject value = new JObject();
        // The test thread is the main looper thread here, so runAction runs at once and no idling
        // is needed.
        GlobalVar.GlobalVars().runAction("y", 3, value);
        assertEquals(List.of("x:5", "y:3"), one.got);
        // assertSame shows the receiver gets the very instance that was sent.
        assertSame(value, two.obj);

        a.getSupportFragmentManager().beginTransaction().remove(two).commitNow();
        GlobalVar.GlobalVars().action("z", 1);
        assertEquals(List.of("x:5", "y:3", "z:1"), one.got);
        // A removed fragment stops receiving events, so two still holds only its first two.
        assertEquals(2, two.got.size());
    }

    @Test
    public void keysGoToFramesUnlessBlocked() {
        EventsActivity a = activity();
        First one = new First();
        a.getSupportFragmentManager().beginTransaction().add(one, "one").commitNow();
        KeyEvent right = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(a.dispatchKeyEvent(right));
        assertEquals(1, one.keys);
        WinTools.blockKeyEvents(true);
        try {
            // Even while keys are blocked, the activity reports the key as handled, but it does
            // not reach the fragment.
            assertTrue(a.dispatchKeyEvent(right));
            assertEquals(1, one.keys);
        } finally {
            // The flag is static in WinTools, so it is reset in finally to keep it from leaking
            // into later tests.
            WinTools.blockKeyEvents(false);
        }
    }

    @Test
    public void settingsPropertyBinding() {
        EventsActivity a = activity();
        FrameLayout host = new FrameLayout(a);
        FragmentSettingsPropertyBinding b = FragmentSettingsPropertyBinding.inflate(a.getLayoutInflater(), host, true);
        // The binding's root is its main view, attached to host because inflate was called with
        // attachToParent set to true.
        assertSame(b.getRoot(), b.main);
        assertSame(host, b.main.getParent());
        // After the layout is inflated, the grid fragment is found through the activity's fragment
        // manager.
        VerticalGrid grid = (VerticalGrid) a.getSupportFragmentManager().findFragmentById(R.id.propertyList);
        assertNotNull(grid.getVerticalGridView());
        assertSame(b.propertyContent, grid.getView().getParent());

        try {
            // Binding an empty layout must fail with a NullPointerException whose message ends
            // with id/description.
            FragmentSettingsPropertyBinding.bind(new FrameBaseLayout(a));
            throw new AssertionError("bound an empty layout");
        } catch (NullPointerException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("id/description"));
        }
    }
}
