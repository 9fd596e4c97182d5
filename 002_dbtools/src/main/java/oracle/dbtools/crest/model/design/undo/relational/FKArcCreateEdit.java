/*
 * Undo record for a newly created FK arc. The constructor saves the arc's properties and its
 * table, removeObject deletes the arc held in that backup, and restoreObject rebuilds the arc into
 * the saved table.
 */
package oracle.dbtools.crest.model.design.undo.relational;

import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.undo.CreateDO_Edit;
import oracle.dbtools.crest.model.design.undo.DesignObjectEdit;

/**
 * This is a class which represents a save point for undo/redo for an FKArc
 */
public class FKArcCreateEdit extends CreateDO_Edit {
	private DesignObjectEdit.FKArcProps props;
	private Table table;
	
	public FKArcCreateEdit(FKArc fkarc) {
		super(fkarc);
		// The table is kept because restoreFKArc needs a target once the arc itself is gone.
		table = fkarc.getTable();
		props = backupFKArc(fkarc);
	}
	
	@Override
	protected void removeObject() {
		props.arc.remove();
	}
	
	@Override
	protected void restoreObject() {
		restoreFKArc(props, table);
	}

}
