/*
 * Tracks repeated playback errors in static state shared across calls. isNewError compares the
 * current playback type and the channel, library or content id with those seen last time, then
 * either resets or increments a shared counter. nextStart turns that counter into a retry delay,
 * and Renew lets other packages reset the count.
 */
package ag.a24h._leanback.playback.players.models;

import ag.a24h._leanback.playback.utils.PlaybackObjectType;
import ag.a24h.api.models.Library;
import ag.a24h.api.models.contents.Content;
import ag.a24h.api.v3.ChannelList;

public class PlaybackErrorCounter {
    static PlaybackObjectType playbackObjectType;
    static long channelId;
    static long libraryId;
    static long contentId;

    static int counterCount = 0;
    protected static void renew(){
        counterCount = 0;
    }
    public static void Renew(){
        renew();
    }
    protected static boolean isNewInc(){
        counterCount++;
        // Returns true for the first four increments after a reset; the fifth gives 5 < 5, which
        // is false.
        return counterCount < 5;
    }
    public static int getCounterCount() {
        return counterCount;
    }

    static public long nextStart(){
        // Delay in milliseconds: 30000 with no counted errors, otherwise 60000 per error, so a
        // count of 3 gives 180000.
        return counterCount==0 ? 30000L : counterCount* 60000L;
    }

    static public boolean isNewError(){
        boolean isNew = true;
        // When the type differs from the last stored one, the counter is reset and the error
        // counts as new.
        if( playbackObjectType == PlaybackObjectType.getPlaybackObjectType() ) {
            switch (playbackObjectType) {
                case live:
                    if (ChannelList.getCurrent() != null) {
                        if (channelId == ChannelList.getCurrent().getId()) {
                            isNew = isNewInc();
                        } else {
                            channelId = ChannelList.getCurrent().getId();
                            renew();
                        }
                    } else renew();
                    break;
                case vod:
                    // Same library and same content increments the count. A new content id in the
                    // same library is stored without a reset. A new library resets the count but
                    // leaves contentId unchanged.
                    if(Library.getCurrentId()==libraryId){
                        if(contentId == Content.getCurrentId()){
                            isNew = isNewInc();
                        } else {
                            contentId = Content.getCurrentId();
                        }
                    } else {
                        libraryId = Library.getCurrentId();
                        renew();
                    }
                    break;
                case trailer:
                    // Trailer errors always report false.
                    isNew = false;
                    break;
            }

        } else {
            renew();
        }

        // Stored after the switch so the next call compares against this call's type.
        playbackObjectType = PlaybackObjectType.getPlaybackObjectType();
        return isNew;
    }


}
