package oracle.dbtools.crest.model.design.undo.relational;

import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.undo.DesignObjectEdit;
import oracle.dbtools.crest.model.design.undo.RemoveDO_Edit;

/**
 * This is a class which represents a save point for undo/redo for an FK
 * @see RemoveDO_Edit
 *
 */
public class FKRemoveEdit extends RemoveDO_Edit {
	private FKIndexAssociation removed;	
	private DesignObjectEdit.FKProperties fk_backup;
	
	public FKRemoveEdit(FKIndexAssociation fk) {
		super(fk);
		this.removed = fk;
		fk_backup = backupFK(fk, true);
	}
	
	@Override
	protected void removeObject() {
		removed.remove();
	}

	@Override
	protected void restoreObject() {
		// Replaces the reference so the next redo removes the recreated FK, not the stale one.
		removed = restoreFK(fk_backup);
	}
}
