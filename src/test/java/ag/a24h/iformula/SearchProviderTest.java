/*
 * Queries the app's search content provider through a ContentResolver and checks its suggestion
 * rows, the MIME types it reports and the operations it refuses. suggest passes the typed text as
 * the only selection argument to the suggestion URI. It turns each row into its intent data id and
 * card image, joined by a space.
 */
package ag.a24h.iformula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import ag.a24h.TestBase;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class SearchProviderTest extends TestBase {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /** Rows of a suggestion query as "data id image". */
    private List<String> suggest(String text) {
        List<String> rows = new ArrayList<>();
        // try-with-resources closes the cursor even when a column lookup throws.
        try (Cursor c = resolver.query(Uri.parse("content://ag.a24h.iformula/search/search_suggest_query"),
                null, null, new String[]{text}, null)) {
            // String concatenation writes a null image as "null", which is how the expected list
            // marks an item without a picture.
            while (c.moveToNext())
                rows.add(c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID)) + " "
                        + c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE)));
        }
        return rows;
    }

    @Test
    public void suggestionsComeFromTheServerSearch() {
        // Rows are compared in provider order: the program first, then both videos, and the second
        // video has no image.
        assertEquals(List.of("program/1 http://img/p1.jpg", "video/1 http://img/v1.jpg", "video/2 null"),
                suggest("sea"));
    }

    @Test
    public void typesAndRefusals() {
        Uri video = Uri.parse("content://ag.a24h.iformula/video/1");
        assertEquals("vnd.android.cursor.dir/ag.a24h.iformula.video", resolver.getType(video));
        assertEquals(SearchManager.SHORTCUT_MIME_TYPE,
                resolver.getType(Uri.parse("content://ag.a24h.iformula/search/search_suggest_shortcut/7")));
        // Only search URIs can be queried, so a query on a video URI throws.
        assertThrows(UnsupportedOperationException.class, () -> resolver.query(video, null, null, null, null));
        // A delete without a selection throws, while a delete with a selection is accepted and
        // reports 0 rows.
        assertThrows(UnsupportedOperationException.class, () -> resolver.delete(video, null, null));
        assertEquals(0, resolver.delete(video, "id=?", new String[]{"1"}));
    }
}
