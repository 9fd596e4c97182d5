package oracle.dbtools.crest.model.design.undo.relational;

import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.undo.DesignObjectEdit;
import oracle.dbtools.crest.model.design.undo.RemoveDO_Edit;

/**
 * This is a class which represents a save point for undo/redo for an FKArc
 * @see RemoveDO_Edit
 *
 */
public class FKArcRemoveEdit extends RemoveDO_Edit {
	private DesignObjectEdit.FKArcProps props;
	private Table table;
	
	/**
	 * Backup is taken before removal, while the arc and its table are still intact.
	 */
	public FKArcRemoveEdit(FKArc fkarc) {
		super(fkarc);
		table = fkarc.getTable();
		props = backupFKArc(fkarc);
	}
	
	@Override
	protected void removeObject() {
		props.arc.remove();
	}
	
	@Override
	protected void restoreObject() {
		// Rebuilds the arc in the table captured at construction.
		restoreFKArc(props, table);
	}

}
