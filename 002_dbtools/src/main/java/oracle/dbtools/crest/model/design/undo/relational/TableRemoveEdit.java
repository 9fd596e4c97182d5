/*
 * Undoable record of removing a table: backupTable captures the table's properties at
 * construction, removeObject removes the captured table, and restoreObject passes those properties
 * to restoreTable.
 */
package oracle.dbtools.crest.model.design.undo.relational;

import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.undo.DesignObjectEdit;
import oracle.dbtools.crest.model.design.undo.RemoveDO_Edit;

public class TableRemoveEdit extends RemoveDO_Edit {

    private DesignObjectEdit.TableProps tableProps;

    public TableRemoveEdit(Table table) {
        super(table);

        this.tableProps = this.backupTable(table);
    }

    @Override
    protected void removeObject() {
        tableProps.created.remove();
    }

    @Override
    protected void restoreObject() {
        this.restoreTable(tableProps);
    }

}
