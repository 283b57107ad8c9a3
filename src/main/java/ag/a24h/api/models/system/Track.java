package ag.a24h.api.models.system;

import ag.common.data.DataObject;

/** An audio or subtitle track. */
public class Track extends DataObject {
    public long id;
    public String name;

    @Override
    public long getId() { return id; }

    @Override
    public String getName() { return name; }
}
