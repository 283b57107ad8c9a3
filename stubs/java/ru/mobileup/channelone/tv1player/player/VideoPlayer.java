// Stand-in for the player SDK's player states and error codes.
package ru.mobileup.channelone.tv1player.player;

public class VideoPlayer {
    public enum State { IDLE, PLAYING, PAUSED, STOPPED }
    public enum ErrorCode { REMOTE_CONFIG, STREAM }
}
