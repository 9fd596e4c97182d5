package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBUndoTablespaceOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UndoTablespaceOraclev10g;

/**
 * OracleUndoTablespaceOraclev10g SSB: generates the DDL creation statement for the undo tablespace.
 * The 10g undo tablespace has the 9i statement.
 */
public class SSBUndoTablespaceOraclev10g extends SSBUndoTablespaceOraclev9i {

    @Override
    public boolean canHandle(Object o) {
        // Limits the 9i handler to 10g undo tablespaces; the 9i checks still have to pass.
        return (o instanceof UndoTablespaceOraclev10g) && super.canHandle(o);
    }
}
