/*
 * Search hit record with a program field and a video field for Gson to fill.
 */
package ag.a24h.api.models;

import ag.common.data.DataObject;

/** One search hit: a program or a video. */
public class SearchResult extends DataObject {
    public Program program;
    public Video video;
}
