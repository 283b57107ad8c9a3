/*
 * Supplies 0 as the id and null as the name, which subclasses override with their own fields.
 */
package ag.common.data;

import ag.common.models.JObject;

/** Base of the JSON models; subclasses declare their own id field (Gson rejects duplicates). */
public class DataObject extends JObject {

    public long getId() {
        return 0;
    }

    public String getName() {
        return null;
    }
}
