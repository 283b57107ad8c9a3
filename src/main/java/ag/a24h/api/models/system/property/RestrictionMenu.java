/*
 * Restriction menu item built locally with an id, a name, an optional description and a boolean
 * state.
 */
package ag.a24h.api.models.system.property;

import ag.common.data.DataObject;

public class RestrictionMenu extends DataObject {
    public long id;
    public String name;
    public String description;
    public boolean state;

    public RestrictionMenu(long id, String name, String description, boolean state) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.state = state;
    }

    @Override
    public long getId() {
        return id;
    }

    /** Toggles (the items with a description) show their state after the name. */
    @Override
    public String getName() {
        // Example: with a description and state true it shows name + ": ✓"; with a null
        // description it shows the name alone, whatever the state.
        return description == null ? name : name + (state ? ": ✓" : ": ✗");
    }
}
