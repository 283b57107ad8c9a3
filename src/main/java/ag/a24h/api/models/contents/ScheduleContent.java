package ag.a24h.api.models.contents;

import ag.a24h.api.Api;
import ag.common.data.DataObject;

/** A channel's program from start to stop (unix seconds) and what it shows. */
public class ScheduleContent extends DataObject {
    private static ScheduleContent current;
    public long id;
    public String name;
    public long start, stop;
    public Content content;

    public interface LoaderOne extends Api.Loader<ScheduleContent> { }

    public static ScheduleContent getScheduleContentCurrent() { return current; }

    public static void setScheduleContentCurrent(ScheduleContent s) { current = s; }

    @Override
    public long getId() { return id; }

    @Override
    public String getName() { return name; }
}
