/*
 * Start sources for playback. getCurrentStatus always gives other, so this code never returns epg,
 * controls or playlist.
 */
package ag.a24h._leanback.playback.utils;

/** Where playback was started from; an error dialog's cancel returns there. */
public enum PlayStartStatus {
    epg, controls, playlist, other;

    /** This app starts playback from no program guide, player controls or playlist. */
    public static PlayStartStatus getCurrentStatus() {
        return other;
    }
}
