// Stand-in for the player SDK's player interface: state, position and stream facts of one player.
package ru.mobileup.channelone.tv1player.player;

import android.content.Context;
import android.media.AudioManager;

import ru.mobileup.channelone.tv1player.entities.PlayerError;

public class VitrinaTvPlayerApi {
    public interface ResolutionListener {
        void onChanged(int width, int height);
    }

    public interface ErrorListener {
        void onError(PlayerError e);
    }

    public enum VolumeState { NORMAL, MUTED }

    /**
     * The remote config: {"url","quality","bitrate","duration" (ms, recordings only),
     * "ad":{"duration","skip_after"}}.
     */
    static class Config {
        String url;
        String quality;
        long bitrate;
        long duration;
        Ad ad;
    }

    static class Ad {
        int duration;
        int skip_after;
    }

    private final Context context;
    VideoPlayer.State state = VideoPlayer.State.IDLE;
    long position;
    Config config;
    ResolutionListener resolutionListener;
    ErrorListener errorListener;
    AdEventsListener adEventsListener;

    VitrinaTvPlayerApi(Context context) {
        this.context = context;
    }

    public VideoPlayer.State getState() {
        return state;
    }

    public void pause() {
        if (state == VideoPlayer.State.PLAYING) state = VideoPlayer.State.PAUSED;
    }

    public void resume() {
        if (state == VideoPlayer.State.PAUSED) state = VideoPlayer.State.PLAYING;
    }

    public void stop() {
        state = VideoPlayer.State.STOPPED;
    }

    /** A recording has its length; live: the length is what has been played. */
    public long getDuration() {
        return config != null && config.duration > 0 ? config.duration : position;
    }

    public long getCurrentPlaybackPosition() {
        return position;
    }

    public String getSteamUrl() {
        return config == null ? null : config.url;
    }

    public String getQuality() {
        return config == null ? null : config.quality;
    }

    public long getBitrate() {
        return config == null ? 0 : config.bitrate;
    }

    public void onVideoResolutionChangedListener(ResolutionListener l) {
        resolutionListener = l;
    }

    public void setAdEventsListener(AdEventsListener l) {
        adEventsListener = l;
    }

    public void setOnErrorListener(ErrorListener l) {
        errorListener = l;
    }

    public VolumeState getVolumeState() {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am.isStreamMute(AudioManager.STREAM_MUSIC) ? VolumeState.MUTED : VolumeState.NORMAL;
    }
}
