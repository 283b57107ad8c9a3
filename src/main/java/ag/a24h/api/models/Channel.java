/*
 * Channel record that also carries one process-wide live-playback flag.
 */
package ag.a24h.api.models;

import ag.common.data.DataObject;

public class Channel extends DataObject {
    /** True while a live stream (not an archive position) is playing. */
    public static boolean bPlaybackLive;
}
