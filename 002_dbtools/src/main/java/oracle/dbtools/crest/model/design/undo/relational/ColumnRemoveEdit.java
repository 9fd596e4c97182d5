/*
 * Takes the ColumnPreserver snapshot in the constructor, before removeObject deletes the column,
 * and on undo restores it through that preserver.
 */
package oracle.dbtools.crest.model.design.undo.relational;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.undo.RemoveDO_Edit;

/**
 * Undoable removal of a column
 */
public class ColumnRemoveEdit extends RemoveDO_Edit {
	Column column;
    ColumnPreserver preserver;

	public ColumnRemoveEdit(Column column) {
		super(column);
		this.column = column;
		// The snapshot must be taken here, while the column still sits in its table, keys and FKs.
		this.preserver = new ColumnPreserver(column);
	}

	@Override
	protected void removeObject() {
		column.remove();
	}
    @Override
    protected void restoreObject() {
        // PK change propagation is switched off for the restore, and the finally block switches it
        // back on even when restore throws.
        column.getDesign().setPropagatePKChahges(false);
        try {
            preserver.restore();
        } finally {
            column.getDesign().setPropagatePKChahges(true);
        }
    }
}
