/*
 * Process-wide ad counter: show() increments the count and returns it, starting with 1.
 */
package ag.a24h._leanback.playback.players.ad;

/** Counts the ads shown since the start. */
public class AdVitrinaCounter {
    private static int count = 0;

    public static int show() {
        return ++count;
    }
}
