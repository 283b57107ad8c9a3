package ag.a24h.api.models.contents;

import ag.a24h.api.Api;
import ag.common.data.DataObject;

/** A channel's program on air and what it shows. */
public class ScheduleContent extends DataObject {
    public Content content;

    public interface LoaderOne extends Api.Loader<ScheduleContent> { }

    /** Nothing in this app reads the current program, so it is not kept. */
    public static void setScheduleContentCurrent(ScheduleContent s) {
    }
}
