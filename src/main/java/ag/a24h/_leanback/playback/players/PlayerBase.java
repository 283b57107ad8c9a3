/*
 * Base of the players. playInternal records the stream and the current channel and decides live or
 * vod; the subclass hooks default to doing nothing. A one-second tick started by initVideo saves
 * vod progress while playing. onPause and onResume reach the hooks only while a stream is set, and
 * error() retries the same stream at the current position.
 */
package ag.a24h._leanback.playback.players;

import ag.a24h.R;
import ag.a24h._leanback.playback.utils.PlaybackErrorManager;
import ag.a24h._leanback.playback.utils.PlaybackObjectType;
import ag.a24h.api.models.Channel;
import ag.a24h.api.models.Stream;
import ag.a24h.api.models.contents.Content;
import ag.a24h.api.models.system.Name;
import ag.a24h.api.models.system.Track;
import ag.a24h.api.v3.tools.ContentManger;
import ag.a24h.api.v3.ChannelList;
import ag.a24h.common.Base24hFragment;
import ag.system.OnlineChecker;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Common part of the players: the stream played, a 1 s timer, stop/pause/resume and the error
 * check.
 */
public class PlayerBase extends Base24hFragment {
    private static final String TAG = "PlayerBase";
    protected Stream streamBase;
    protected ChannelList mChannel;
    protected long startPlayback;
    private final Handler timer = new Handler(Looper.getMainLooper());
    /**
     * The tick reposts itself before working, so it keeps running even on seconds it skips. Only
     * removeCallbacks in initVideo or onDestroy ends it.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            timer.postDelayed(this, 1000);
            if (streamBase != null && isPlaying()) updateTimer();
        }
    };

    public boolean isPlaying() {
        return false;
    }

    protected void resumePlay() {
    }

    protected void play_subtitle(Track track) {
    }

    protected void play_language(Track track) {
    }

    protected void seekPlay(long time) {
    }

    protected long getDuration() {
        return 0;
    }

    protected long getCurrentPosition() {
        return 0;
    }

    protected String getPlayHost() {
        return "";
    }

    /** Runs every second while playing; a video's progress goes to the playback history. */
    protected void updateTimer() {
        if (PlaybackObjectType.getPlaybackObjectType() == PlaybackObjectType.vod && getDuration() > 0)
            ContentManger.savePlayBack(getCurrentPosition() / 1000, getDuration() / 1000);
    }

    protected void initVideo() {
        // Removing first keeps a single tick loop when initVideo runs again for a new stream.
        timer.removeCallbacks(tick);
        timer.postDelayed(tick, 1000);
    }

    public void playInternal(Stream stream, long position) {
        Log.i(TAG, "playInternal: " + stream.id + " position: " + position);
        streamBase = stream;
        mChannel = ChannelList.getCurrent();
        boolean live = Content.getCurrent() == null;
        // Live means there is no current Content. bPlaybackLive is also false when the current
        // channel has a nonzero resume: a live channel with resume 0 gives true, and the same
        // channel with resume 5 gives false.
        Channel.bPlaybackLive = live && (mChannel == null || mChannel.resume == 0);
        PlaybackObjectType.setPlaybackObjectType(live ? PlaybackObjectType.live : PlaybackObjectType.vod);
    }

    public void stopVideo() {
        streamBase = null;
    }

    public void pauseVideo() {
        Log.i(TAG, "pauseVideo");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (streamBase != null) pauseVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (streamBase != null) resumePlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.removeCallbacks(tick);
    }

    /**
     * Runs a while after a player error: if playback still fails, asks whether the server answers,
     * shows the error dialog and tries the stream again.
     */
    protected void error() {
        // Returns at once when stopped, detached or playing again, so a stream that has recovered
        // shows no dialog.
        if (streamBase == null || getActivity() == null || isPlaying()) return;
        OnlineChecker.checksOnline(mChannel == null ? 0 : mChannel.getId());
        Name name = new Name();
        name.name = getString(R.string.error_playback_video_stream);
        PlaybackErrorManager.getInstance().show(name);
        playInternal(streamBase, getCurrentPosition());
    }
}
