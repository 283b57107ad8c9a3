/*
 * Player switching for one host. play puts a PlayerVitrina into the host's player_view on first
 * use and hands it the stream from position 0. stop removes it, so the next play creates a fresh
 * one. parentControl asks the PIN once, with no retry, and on success records the access time
 * through AgeTime before ok.
 */
package ag.a24h._leanback.playback.players;

import ag.a24h.Managers.ParentControl;
import ag.a24h.R;
import ag.a24h._leanback.dialog.callback.ParentControlCallback;
import ag.a24h.api.models.Stream;
import ag.a24h.api.models.settings.AgeTime;
import ag.counters.Metrics;

import androidx.fragment.app.Fragment;

/** Puts the player for a stream into the host's player_view, and asks the parental code. */
public class PlayerSelector {
    private final Fragment host;
    private PlayerBase player;

    public PlayerSelector(Fragment host) {
        this.host = host;
    }

    public void play(Stream stream) {
        // the same stream handed twice (an ad start, then its start callback) plays once
        if (player != null && player.streamBase == stream) return;
        if (player == null) {
            player = new PlayerVitrina();
            // commitNow attaches the player synchronously, so playInternal on the next line runs
            // on a fragment that is already added.
            host.getChildFragmentManager().beginTransaction().replace(R.id.player_view, player).commitNow();
        }
        player.playInternal(stream, 0);
    }

    public void stop() {
        if (player == null) return;
        player.stopVideo();
        // commitAllowingStateLoss lets stop run even after the host's state was saved. Clearing
        // player makes a later play start over.
        host.getChildFragmentManager().beginTransaction().remove(player).commitAllowingStateLoss();
        player = null;
    }

    public void parentControl(Runnable ok, Runnable cancel) {
        parentControl("password_dialog", ok, cancel);
    }

    /**
     * The user's parental code opens access for the chosen age time, then ok; any other code, or
     * closing the dialog, runs cancel.
     */
    public void parentControl(String dialogKey, Runnable ok, Runnable cancel) {
        Metrics.event(dialogKey, 0);
        ParentControl.askPin(false, new ParentControlCallback() {
            @Override
            public void success() {
                AgeTime.setAccessTime();
                ok.run();
            }

            @Override
            public void cancel() {
                cancel.run();
            }
        });
    }
}
