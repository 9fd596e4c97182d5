package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.oracle.v9i.PermissionsOraclev9i;

/**
 * Oracle 10g grant definition; the privilege lists and hierarchy option are those of 9i.
 */
public class PermissionsOraclev10g extends PermissionsOraclev9i {

    /**
     * Adds nothing to the 9i grant; the constructor only chains to it.
     */
    public PermissionsOraclev10g() {
        super();
    }
}
