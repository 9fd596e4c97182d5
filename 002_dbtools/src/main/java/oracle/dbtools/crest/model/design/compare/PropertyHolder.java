/*
 * Property entry that starts flagged as a DDL holder; callers clear the flag where needed.
 */
package oracle.dbtools.crest.model.design.compare;

import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;

public class PropertyHolder extends EngPropertyHolder {

    public PropertyHolder(String name) {
        super(name);
        this.ddlHolder = true;
    }
}
