package ag.a24h.api.models.system;

import ag.common.data.DataObject;

/** An audio or subtitle track. */
public class Track extends DataObject {
}
