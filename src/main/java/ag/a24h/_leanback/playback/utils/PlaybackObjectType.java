/*
 * Keeps, in one static field shared by the whole process, which kind of object the player is on;
 * it is live until set.
 */
package ag.a24h._leanback.playback.utils;

/** What is being played: a channel, a video or a trailer. */
public enum PlaybackObjectType {
    live, vod, trailer;

    private static PlaybackObjectType current = live;

    public static PlaybackObjectType getPlaybackObjectType() {
        return current;
    }

    public static void setPlaybackObjectType(PlaybackObjectType t) {
        current = t;
    }
}
