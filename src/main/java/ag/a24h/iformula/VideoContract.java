package ag.a24h.iformula;

import android.provider.BaseColumns;

/**
 * Defines paths and MIME types for the search suggestions provider.
 */
final class VideoContract {
    // The "Content authority" is a name for the entire content provider, similar to the
    // relationship between a domain name and its website.  A convenient string to use for the
    // content authority is the package name for the app, which is guaranteed to be unique on the
    // device.
    static final String CONTENT_AUTHORITY = "ag.a24h.iformula";

    // Possible paths (appended to base content URI for possible URI's)
    static final String PATH_VIDEO = "video";
    static final String PATH_PROGRAM = "program";

    /**
     * Definitions for video entries.
     */
    static final class VideoEntry implements BaseColumns {

        /** Definition of the mime type. Will be used for search suggestions */
        static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + CONTENT_AUTHORITY + "." + PATH_VIDEO;

    }
}
