/*
 * Record whose display name is its name field.
 */
package ag.a24h.api.models.system;

import ag.common.data.DataObject;

public class Name extends DataObject {
    public String name;

    @Override
    public String getName() {
        return name;
    }
}
