// Stand-in for the player SDK's listener of the player fragment.
package ru.mobileup.channelone.tv1player.player;

import ru.mobileup.channelone.tv1player.player.model.OrbitInfo;

public interface VitrinaTVPlayerListener {
    void onInitVitrinaTVPlayer(VitrinaTvPlayerApi api);
    void onAdvertVitrinaTVPlayer(boolean show);
    void onPausedAdvertVitrinaTVPlayer();
    void onErrorVitrinaTVPlayer(String message, VideoPlayer.ErrorCode code);
    void onPlaylistNext();
    void onSkipNext();
    void onSkipPrevious();
    void onTimelineChanged(long positionMs);
    void onMute(boolean mute);
    void onPlayClick();
    void onPauseClick();
    void onStopClick();
    void onNextClick();
    void onPreviousClick();
    void onSeek(int progress);
    void onQualityClick();
    void onSubtitlesButtonClick();
    void onOrbitChanged(OrbitInfo orbitInfo);
    void onVideoResolutionChanged(int width, int height);
}
