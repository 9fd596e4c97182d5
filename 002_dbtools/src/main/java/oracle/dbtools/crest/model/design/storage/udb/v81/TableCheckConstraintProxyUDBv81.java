package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.TableCheckConstraintProxyUDB;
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
            // Adds a new check constraint, carrying this constraint's name and rule, to the
            // relational table behind the copy's table proxy. That proxy must already have a
            // table, or this throws an exception.
            if (getTableConstraint() != null) {
                Table tb = (Table) tck.getTable().getObject();
                tb.addCheckConstraint(tb.createCheckConstraint(getTableConstraint().getName(), getTableConstraint().getRule()));
            }
            tck.setValidation(getValidation());
            tck.setQueryOptimization(getQueryOptimization());
            tck.setComment(getComment());
            tck.setRawObject(false);
        }
    }

}
