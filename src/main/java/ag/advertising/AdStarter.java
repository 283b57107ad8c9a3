/*
 * Logs an ad_start event with the channel id and time, then hands the stream straight to the
 * player. One shared instance serves every caller, and the handler passed to instance() is not
 * kept.
 */
package ag.advertising;

import ag.a24h._leanback.playback.PlaybackManagerFragment;
import ag.a24h.api.models.Stream;
import ag.a24h.api.v3.ChannelList;
import ag.a24h.common.EventsHandler;
import ag.counters.Metrics;

/**
 * Starts a channel whose stream comes with an ad: the player's remote config holds the ad, which the
 * player plays before the channel (no ad network is asked).
 */
public class AdStarter {
    private static final AdStarter instance = new AdStarter();

    public static AdStarter instance(EventsHandler h) {
        return instance;
    }

    public void play(ChannelList channel, Stream stream, long time) {
        Metrics.event("ad_start", channel.getId(), String.valueOf(time));
        PlaybackManagerFragment.play(stream);
    }
}
