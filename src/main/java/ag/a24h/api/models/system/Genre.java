/*
 * Genre record with a name, filled by Gson inside video answers.
 */
package ag.a24h.api.models.system;

import ag.common.data.DataObject;

public class Genre extends DataObject {
    public String name;
}
