package ag.a24h._leanback.playback.utils;

// Whether a started playback is expected to run (false while a dialog or an ad stands before it).
public class WillPlay {
    private static boolean willPlay = false;

    public static void set(boolean b) {
        willPlay = b;
    }

    public static boolean get() {
        return willPlay;
    }
}
