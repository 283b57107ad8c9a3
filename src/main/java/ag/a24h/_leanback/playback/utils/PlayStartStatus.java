package ag.a24h._leanback.playback.utils;

// Where playback was started from; an error dialog's cancel returns there.
public enum PlayStartStatus {
    epg, controls, playlist, other;

    private static PlayStartStatus current = other;

    public static PlayStartStatus getCurrentStatus() {
        return current;
    }

    public static void setCurrentStatus(PlayStartStatus s) {
        current = s;
    }
}
