/*
 * Video record with one static current video; getCurrentId answers 0 when none is set.
 */
package ag.a24h.api.models;

import ag.a24h.api.models.contents.Content;
import ag.a24h.api.models.system.Start;
import ag.common.data.DataObject;

/** A video being played. */
public class Library extends DataObject {
    private static Library current;
    public long id;

    public static Library getCurrent() {
        return current;
    }

    public static void setCurrent(Library l) {
        current = l;
    }

    public static long getCurrentId() {
        return current == null ? 0 : current.id;
    }

    @Override
    public long getId() {
        return id;
    }

    /** Asks the episode's stream; status "ok" or "access" (unpaid) reaches s. */
    public void startPlayBack(Content c, boolean check, long time, Start s) {
        // This video and the episode become current only on a server answer, and before s hears
        // the status; on failure s gets error and both stay as they were.
        Stream.start("videos/" + id + "/stream", () -> {
            setCurrent(this);
            Content.setCurrent(c);
        }, s, "episode", String.valueOf(c.id), "time", String.valueOf(time));
    }
}
