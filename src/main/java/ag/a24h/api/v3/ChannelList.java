/*
 * Channel record of the current profile with one static current channel, its age gate and two
 * server calls: the schedule at a time and the stream start. startPlayBack goes through
 * Stream.start, so the channel becomes current only after the server answers and before the status
 * reaches s.
 */
package ag.a24h.api.v3;

import ag.a24h.api.Api;
import ag.a24h.api.models.Stream;
import ag.a24h.api.models.contents.Content;
import ag.a24h.api.models.contents.ScheduleContent;
import ag.a24h.api.models.settings.AgeTime;
import ag.a24h.api.models.system.Start;
import ag.common.data.DataObject;

/** A channel of the current profile; resume is the archive position in ms (0 = live). */
public class ChannelList extends DataObject {
    private static ChannelList current;
    public long id;
    public String name;
    public int age;
    public long resume;

    public static ChannelList getCurrent() {
        return current;
    }

    public static void setCurrent(ChannelList c) {
        current = c;
    }

    public static void list(Api.Loader<ChannelList[]> l) {
        Api.get("channels", ChannelList[].class, l);
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public boolean ageAccess() {
        // Same rule as Content.ageAccess: under 18 always passes, otherwise only within the code's
        // window.
        return age < 18 || !AgeTime.notAccess();
    }

    /** Nothing in this app reads whether the stream is loaded, so it is not kept. */
    public void setIsLoad(boolean load) {
    }

    /** The program on air at time (unix seconds, 0 = now); null when there is none. */
    public void currentSchedule(long time, ScheduleContent.LoaderOne l) {
        Api.get("channels/" + id + "/schedule", ScheduleContent.class, l, "time", String.valueOf(time));
    }

    /**
     * Asks the stream; the server's status (ok, ad, access) reaches s, this channel becomes
     * current.
     */
    public void startPlayBack(long time, boolean check, Content c, Object unused, Start s) {
        // Only the time reaches the server; on error the current channel stays as it was.
        Stream.start("channels/" + id + "/stream", () -> setCurrent(this), s,
                "time", String.valueOf(time));
    }
}
