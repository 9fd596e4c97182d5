/*
 * Creates the Oracle 10g check-constraint storage elements, either by ID alone or tied to a table
 * proxy for a given table-level constraint.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;

public class TableCheckConstraintSetOraclev10g 
    extends TableCheckConstraintSetOracle 
{

    @Override
    public ModelIDObject createElement(String id)
    {
        TableCheckConstraintOraclev10g tcons = new TableCheckConstraintOraclev10g();
        tcons.setStorageDesign(getStorageDesign());
        tcons.setObjectID(id);
        tcons.setDesign(getDesign());
        add(tcons);

        return tcons;
    }
    
    public void addTableCheckConstraint(TableProxyOraclev10g table, TableLevelConstraint cons)
    {
        // A constraint whose ID already appears among the proxy's check constraints is skipped.
        // Otherwise the new element reuses the constraint's object ID rather than a fresh one, and
        // it gets no name here.
        if (!TableProxyOracle.containsTCCWithID(table.getTableCheckConstraints(), cons.getID())) {

            TableCheckConstraintOraclev10g tccs = new TableCheckConstraintOraclev10g();
            tccs.setObjectID(cons.getObjectID());
            tccs.setStorageDesign(getStorageDesign());
            tccs.setDesign(getDesign());
            tccs.setTable(table);
            add(tccs);
        }
    }
    
}// TableCheckConstraintSetOraclev10g
