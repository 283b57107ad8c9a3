/*
 * Holds one process-wide full-screen flag; it is false until setFullScreen changes it, and every
 * reader sees the last value set.
 */
package ag.a24h._leanback.playback.utils;

/** Whether the player holds the whole screen. */
public class ScreenState {
    private static boolean fullScreen = false;

    public static boolean isFullScreen() {
        return fullScreen;
    }

    public static void setFullScreen(boolean b) {
        fullScreen = b;
    }
}
