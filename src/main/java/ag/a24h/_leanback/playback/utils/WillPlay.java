package ag.a24h._leanback.playback.utils;

/**
 * Marks whether a started playback is expected to run (false while a dialog or an ad stands before
 * it).
 */
public class WillPlay {

    /** Nothing in this app reads the mark, so it is not kept. */
    public static void set(boolean b) {
    }
}
