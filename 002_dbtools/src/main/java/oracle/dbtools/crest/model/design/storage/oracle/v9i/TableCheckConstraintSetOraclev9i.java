/*
 * Check constraint set for Oracle 9i designs. createElement builds a named constraint for a given
 * object ID. addTableCheckConstraint registers a storage object for a table-level constraint under
 * a table proxy, unless that proxy already holds one with the constraint's ID.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;

public class TableCheckConstraintSetOraclev9i extends TableCheckConstraintSetOracle {
    public TableCheckConstraintSetOraclev9i() {
        super();
    }

    @Override
    public ModelIDObject createElement(String objectID) {
        TableCheckConstraintOraclev9i tableCheckConsOracle = new TableCheckConstraintOraclev9i();
        tableCheckConsOracle.setStorageDesign(getStorageDesign());
        tableCheckConsOracle.setObjectID(objectID);
        tableCheckConsOracle.setName(createName());
        tableCheckConsOracle.setDesign(getDesign());
        add(tableCheckConsOracle);
        return tableCheckConsOracle;
    }

    public void addTableCheckConstraint(TableProxyOraclev9i tableProxyObj9i, TableLevelConstraint tlc) {
        // Calling this twice with the same proxy and constraint adds one object only. Unlike
        // createElement, no name is generated here, and the object is tied to the proxy through
        // setTable.
        if (!TableProxyOracle.containsTCCWithID(tableProxyObj9i.getTableCheckConstraints(), (tlc.getID()))) {
            TableCheckConstraintOraclev9i tableCheckConsOracle = new TableCheckConstraintOraclev9i();
            tableCheckConsOracle.setObjectID(tlc.getObjectID());
            tableCheckConsOracle.setStorageDesign(getStorageDesign());
            tableCheckConsOracle.setDesign(getDesign());
            tableCheckConsOracle.setTable(tableProxyObj9i);
            add(tableCheckConsOracle);
        }
    }
}
