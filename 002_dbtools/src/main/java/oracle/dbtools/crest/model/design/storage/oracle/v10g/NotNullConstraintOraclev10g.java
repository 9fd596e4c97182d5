package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.oracle.v9i.NotNullConstraintOraclev9i;

/**
 * NOT NULL constraint of an Oracle 10g design; it adds nothing to the 9i one.
 */
public class NotNullConstraintOraclev10g extends NotNullConstraintOraclev9i {

    /**
     * Everything, defaults included, comes from the 9i constraint unchanged.
     */
    public NotNullConstraintOraclev10g() {
        super();
    }
}
