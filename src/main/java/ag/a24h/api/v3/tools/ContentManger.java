/*
 * Keeps two in-memory caches, keyed by id and shared by the whole process through static maps:
 * episode lists, which go stale after saveTime, and playback history per episode, which never
 * expires. putEpisodes stores or refreshes a list, and getEpisodes returns it only while it is
 * fresh. savePlayBack overwrites the single history record for an episode, and getHistory reads
 * that record back. init replaces both maps, which drops everything cached so far.
 */
package ag.a24h.api.v3.tools;

import ag.a24h.api.models.History;
import ag.a24h.api.models.contents.Content;

import java.util.Date;
import java.util.HashMap;

public class ContentManger {
    private final static String TAG = "ContentManger";
    /**
     * Freshness window in milliseconds: 1000*5*60*60 = 18,000,000 ms, which is 5 hours.
     */
    final static long saveTime = 1000*5*60*60;
    protected static HashMap<Long, Episodes> episodesHashMap = new HashMap<>();
    protected static HashMap<Long, HistoryCache> historyCacheHashMap = new HashMap<>();


    public static void init(){
        episodesHashMap = new HashMap<>();
        historyCacheHashMap = new HashMap<>();
    }

    public static Content[] getEpisodes(long id ){
        Episodes episodes = episodesHashMap.get(id);
        // An entry saved 4 hours ago returns its contents; at 5 hours or later this returns null,
        // but the stale entry stays in the map until the next put or init.
        if ( episodes != null && (System.currentTimeMillis() - episodes.saveData) < saveTime ){
            return episodes.contents;
        } else {
            return null;
        }
    }


    public static void putEpisodes(long id, Content[] contents ){

        Episodes episodes = episodesHashMap.get(id);
        if ( episodes == null ){
            episodes = new Episodes();
            episodesHashMap.put( id , episodes );
        } else {
            // Calling update restarts the 5-hour window on every put, even when the contents are
            // unchanged.
            episodes.update();
        }

        episodes.contents = contents;
    }


    public static void savePlayBack( long seconds, long maxTime ){

        // Does nothing when there is no current content, so the position is silently not recorded.
        if ( Content.getCurrent() != null) {
            savePlayBack(Content.getCurrent().getId(), seconds, maxTime);
        }
    }


    public static void savePlayBack( long episodeId, long seconds, long maxTime ){

        // Each episode has one History object that is created lazily and then mutated in place, so
        // a reference returned earlier by getHistory sees later updates.
        HistoryCache historyCache = historyCacheHashMap.get(episodeId);
        if ( historyCache== null ){
            historyCache = new HistoryCache();
            historyCache.history = new History();
            historyCacheHashMap.put(episodeId,historyCache);
        }

        historyCache.history.viewedAt = new Date();
        historyCache.history.seconds = seconds;
        // Float division rounded, e.g. seconds=90 and maxTime=600 gives 15. A maxTime of 0 yields
        // Infinity, which rounds to Integer.MAX_VALUE, or NaN when seconds is also 0, which rounds
        // to 0.
        historyCache.history.watchPercentage = Math.round( ( seconds * 100f / maxTime ) );

        historyCache.update();
    }

    /**
     * Unlike getEpisodes, there is no age check: the record lives until init replaces the map.
     */
    public static History getHistory( long episodeId ){
        HistoryCache historyCache = historyCacheHashMap.get(episodeId);
        if ( historyCache!= null ){
            return historyCache.history;
        } else {
            return null;
        }
    }

    /**
     * saveData holds the epoch millis of the last put and is compared against saveTime in
     * getEpisodes.
     */
    protected static class Episodes {
        public Content[] contents;
        public long saveData = 0;
        public Episodes(){
            update();
        }
        public void update(){
            saveData = System.currentTimeMillis();
        }
    }

    /**
     * The timestamp here is refreshed on every savePlayBack, but nothing in this class reads it.
     */
    protected static class HistoryCache {
        public History history;
        public long saveData = 0;
        public HistoryCache(){
            update();
        }
        public void update(){
            saveData = System.currentTimeMillis();
        }
    }

}
