/*
 * Viewing position record: when the episode was watched, the seconds reached and the watched
 * percentage.
 */
package ag.a24h.api.models;

import ag.common.data.DataObject;

import java.util.Date;

/** Where the viewer stopped in an episode. */
public class History extends DataObject {
    public Date viewedAt;
    public long seconds;
    public int watchPercentage;
}
