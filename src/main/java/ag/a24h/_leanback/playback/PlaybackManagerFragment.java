/*
 * Player host fragment. The static current host receives play requests and forwards them to its
 * own PlayerSelector, and each create or resume hands that selector to a new PlaybackManager.
 * Screen events switch between the home view and the full screen player. ScreenState keeps the
 * full screen flag that other screens read.
 */
package ag.a24h._leanback.playback;

import ag.a24h.R;
import ag.a24h._leanback.playback.players.PlayerSelector;
import ag.a24h._leanback.playback.utils.ScreenState;
import ag.a24h.api.models.Stream;
import ag.a24h.common.Base24hFragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The player host: creates the PlaybackManager and the PlayerSelector, and takes the player's
 * events.
 */
public class PlaybackManagerFragment extends Base24hFragment {
    private static final String TAG = "PlaybackManagerFragment";
    public static boolean payAvailable = true;
    /**
     * The last host created or resumed. play() from any screen goes here and is ignored while it
     * is null.
     */
    private static PlaybackManagerFragment current;
    private PlayerSelector playerSelector;

    /** This host has no program guide over the player. */
    public static boolean getEpgIsShow() {
        return false;
    }

    public static void play(Stream stream) {
        if (current != null) current.playerSelector.play(stream);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        playerSelector = new PlayerSelector(this);
        new PlaybackManager().setPlayerSelector(playerSelector);
    }

    /** The shown screen's host plays: the home screen's again once the video screen is closed. */
    @Override
    public void onResume() {
        super.onResume();
        current = this;
        new PlaybackManager().setPlayerSelector(playerSelector);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the host that is still current clears the static and the full screen flag. A
        // closing screen's host therefore cannot undo a host that has already resumed.
        if (current != this) return;
        current = null;
        ScreenState.setFullScreen(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_playback, container, false);
        return mMainView;
    }

    @Override
    protected void onEvent(String key, long id, Intent intent) {
        Log.i(TAG, "onEvent: " + key + " id: " + id);
        switch (key) {
            case "focus_play":
                showHome(false);
                break;
            case "stop_play":
                playerSelector.stop();
                break;
            case "press_back": // leaves the full screen player, as hide_playback_call does
                // Intentional fall-through: in full screen, press_back continues into
                // hide_playback_call; otherwise it does nothing.
                if (!ScreenState.isFullScreen()) break;
            case "hide_playback_call":
                playerSelector.stop();
                showHome(true);
                break;
        }
    }

    /** Full screen player over a hidden home view, or back to the home view. */
    private void showHome(boolean show) {
        ScreenState.setFullScreen(!show);
        View home = requireActivity().findViewById(R.id.home);
        // A layout without a home view only updates the flag.
        if (home != null) home.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
