package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.TableCheckConstraintProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.swingui.editor.storage.udb.v81.TableCheckConstraintPropertyDialogUDBv81;

/**
 * v8.1 check-constraint proxy with validation and query-optimization settings.
 */
public class TableCheckConstraintProxyUDBv81 extends TableCheckConstraintProxyUDB {

    public void showPropertyDialog() {
        if (isDialogVisible() == false) {
            new TableCheckConstraintPropertyDialogUDBv81(getDesign().getAppView(), getStorageDesign(), this).show();
        }
    }

    /**
     * An existing proxy is overwritten only when this one is not raw. A missing one is created.
     */
    public void copy(StorageDesign design) {
        TableCheckConstraintProxyUDBv81 tck = null;
        StorageObject existingTableCheckConstraint = (StorageObject) ((StorageDesignUDBv81)design).getTableCheckConstraintSet().getByName(getName());
        if (existingTableCheckConstraint != null) {
            if (isRawObject() == false) {
                tck = (TableCheckConstraintProxyUDBv81)existingTableCheckConstraint;
            }
        } else {
            tck = (TableCheckConstraintProxyUDBv81)((StorageDesignUDBv81)design).getTableCheckConstraintSet().createTableCheckConstraintProxy();
        }
        if (tck != null) {
            tck.setName(getName());
            // A new copy takes the target's table proxy of the same name. With none there, adding
            // the constraint below throws an exception.
            if (tck.getTable() == null && getTable() != null) {
                tck.setTable((TableProxyUDB) ((StorageDesignUDBv81)design).getTableProxySet().getByName(getTable().getName()));
            }
            // When the copy has no check constraint yet, one carrying this constraint's name and
            // rule is added to the relational table behind the copy's table proxy, and the copy
            // switches to the proxy that the table proxy makes for it.
            if (getTableConstraint() != null && tck.getTableConstraint() == null) {
                Table tb = (Table) tck.getTable().getObject();
                TableLevelConstraint tlc = tb.createCheckConstraint(getTableConstraint().getName(), getTableConstraint().getRule());
                tb.addCheckConstraint(tlc);
                tck = (TableCheckConstraintProxyUDBv81) ((StorageDesignUDBv81)design).getTableCheckConstraintSet().getObjectByID(tlc.getObjectID());
            }
            tck.setValidation(getValidation());
            tck.setQueryOptimization(getQueryOptimization());
            tck.setComment(getComment());
            tck.setRawObject(false);
        }
    }

}
