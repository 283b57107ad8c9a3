/*
 * Checks that ContentManger, after init, keeps episode arrays by id and playback history by
 * content id, and returns null for ids never stored.
 */
package ag.a24h.api.v3.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ag.a24h.TestBase;
import ag.a24h.api.models.History;
import ag.a24h.api.models.contents.Content;

import org.junit.Test;

public class ContentMangerTest extends TestBase {

    @Test
    public void episodesAndHistoryAreKept() {
        // init is called first so that entries from earlier tests cannot affect the lookups below.
        ContentManger.init();
        Content[] episodes = {new Content(), new Content()};
        ContentManger.putEpisodes(1, episodes);
        assertArrayEquals(episodes, ContentManger.getEpisodes(1));
        assertNull(ContentManger.getEpisodes(2));

        ContentManger.savePlayBack(11, 90, 600);
        History h = ContentManger.getHistory(11);
        assertEquals(90, h.seconds);
        // 90 of 600 seconds gives 15, so watchPercentage is the watched share of the duration as a
        // whole percent.
        assertEquals(15, h.watchPercentage);
        assertNull(ContentManger.getHistory(12));
    }
}
