/*
 * Holds check-constraint proxies for tables. New proxies are created empty, or for a given
 * table-level constraint, in which case a proxy found by ID is reused and pointed at the table
 * before it is added. Removal scans from the end so that deleting an element does not shift the
 * ones still to visit. Each match is removed from both this set and its table.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.storage.udb.TableCheckConstraintProxySetUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableCheckConstraintProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;

public class TableCheckConstraintProxySetUDBv81 extends TableCheckConstraintProxySetUDB {
    public TableCheckConstraintProxySetUDBv81() {
        super();
    }

    public ModelIDObject createElement(String objectID) {
        TableCheckConstraintProxyUDBv81 elem = new TableCheckConstraintProxyUDBv81();
        elem.setStorageDesign(getStorageDesign());
        elem.setObjectID(objectID);
        elem.setDesign(getDesign());
        add(elem);
        return elem;
    }

    public void addTableCheckConstraint(TableProxyUDBv81 table, TableLevelConstraint constraint) {
        // The proxy is looked up by the constraint's ID. When none is found, a new one takes the
        // constraint's object ID plus this set's designs.
        TableCheckConstraintProxyUDBv81 tcc = (TableCheckConstraintProxyUDBv81)getObjectByID(constraint.getID());
        if (tcc == null) {
            tcc = new TableCheckConstraintProxyUDBv81();
            tcc.setObjectID(constraint.getObjectID());
            tcc.setStorageDesign(getStorageDesign());
            tcc.setDesign(getDesign());
        }
        tcc.setTable(table);
        add(tcc);
    }

    public void removeTableCheckConstraint(TableProxyUDB table, TableLevelConstraint constraint) {
        // Walks indexes from size minus one down to zero. Removing index 3 of 5, for example,
        // leaves indexes 0 to 2 unchanged for the rest of the loop.
        for (int elementNo = super.size() - 1; elementNo >= 0; elementNo--) {
            TableCheckConstraintProxyUDB tableChkConst = (TableCheckConstraintProxyUDB)super.getElement(elementNo);
            if (tableChkConst.getTable() != null) {
                if (tableChkConst.getTable().equals(table)) {
                    // A match needs the same table and the same object ID. Proxies with no table
                    // are skipped.
                    if (constraint.getObjectID().equals(tableChkConst.getObjectID()) ) {
                        remove(tableChkConst);
                        tableChkConst.getTable().removeObject(tableChkConst);
                    }
                }
            }
        }
    }

}
