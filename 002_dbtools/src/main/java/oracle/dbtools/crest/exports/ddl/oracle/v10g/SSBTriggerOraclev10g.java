package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBTriggerOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TriggerOraclev10g;

/**
 * OracleTriggerOraclev10g SSB: generates the DDL creation statement for the Trigger object.
 * The 10g trigger has the 9i statement.
 */
public class SSBTriggerOraclev10g extends SSBTriggerOraclev9i {

    @Override
    public boolean canHandle(Object o) {
        // Limits the 9i handler to 10g triggers; the 9i checks still have to pass.
        return (o instanceof TriggerOraclev10g) && super.canHandle(o);
    }
}
