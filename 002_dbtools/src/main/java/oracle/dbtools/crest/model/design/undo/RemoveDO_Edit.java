package oracle.dbtools.crest.model.design.undo;

import java.text.MessageFormat;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CompoundEdit;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.undo.relational.ColumnRemoveEdit;
import oracle.dbtools.crest.model.design.undo.relational.FKArcRemoveEdit;
import oracle.dbtools.crest.model.design.undo.relational.FKRemoveEdit;
import oracle.dbtools.crest.model.design.undo.relational.IndexRemoveEdit;
import oracle.dbtools.crest.model.design.undo.relational.TableRemoveEdit;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Defines an edit for removing a Design Object.
 * Redo removes the object again, undo restores it.
 * 
 * <p>Use the static factory method addUndoableRemoveEditForObject
 * to add an edit adequate for the Design Object to a compound edit.</p>
 */

public abstract class RemoveDO_Edit extends DesignObjectEdit {
	
	private static final Logger LOGGER = new Logger(RemoveDO_Edit.class);
	
	private DesignObject designObject;
	
	/**
	 * Constructor 
	 * @param designObject the design object to be removed later
	 */
	public RemoveDO_Edit(DesignObject designObject) {
		this.designObject = designObject;
	}

	protected abstract void restoreObject();
		
	protected abstract void removeObject();
	
	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#getRedoPresentationName()
	 */
	public String getRedoPresentationName(){
		return MessageFormat.format(
		Messages.getString("RemoveDO_Edit.RedoRemove"), //$NON-NLS-1$
		new Object[]{designObject.getLongName()});
	}

	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#getUndoPresentationName()
	 */
	public String getUndoPresentationName(){
		return MessageFormat.format(
		Messages.getString("RemoveDO_Edit.UndoRemove"), //$NON-NLS-1$
		new Object[]{designObject.getLongName()});
	}

	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#redo()
	 */
	public void redo() throws CannotRedoException {
		try {
			super.redo();
			// The base redo runs first so its state checks can refuse the call before the object
			// is removed. Any exception is logged and swallowed, so the caller sees no failure.
			removeObject();
		} catch (Exception e) {
			LOGGER.error("Error in RemoveDO_Edit.redo \n" + getUndoPresentationName() +"\n"+e.getMessage());
		
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#undo()
	 */
	public void undo() {
		try {
			// The flag is raised for the whole restore and always cleared in finally, even when
			// the restore throws.
			DesignObjectEdit.UNDOABLE_ADD = true;
			super.undo();
			restoreObject();
		} catch (Exception e) {
			LOGGER.error("Error in RemoveDO_Edit.undo \n" + getUndoPresentationName() +"\n"+e.getMessage());
		} finally {
			DesignObjectEdit.UNDOABLE_ADD = false;
		}
	}
	
	/**
	 * helper method adding the necessary RemoveDO_Edit to an undoable edit.
	 * @param undoableEdit the Undoable edit the remove edit is added to
	 * @param object the DesignObject to be removed
	 */
	public static void addUndoableRemoveEditForObject(CompoundEdit undoableEdit, DesignObject object) {
		// Only the listed types get an edit; any other object is silently skipped and nothing is
		// added.
		RemoveDO_Edit removeEdit = null;
		if(object instanceof Note){ 
			removeEdit = new NoteRemoveEdit((Note)object);
		} else if(object instanceof Table){
			removeEdit = new TableRemoveEdit((Table)object);
		} else if (object instanceof FKIndexAssociation) {
			removeEdit = new FKRemoveEdit((FKIndexAssociation)object);
		} else if (object instanceof Column) {
			removeEdit = new ColumnRemoveEdit((Column)object);
		} else if (object instanceof Index) {
			removeEdit = new IndexRemoveEdit((Index)object);
		} else if (object instanceof FKArc) {
			removeEdit = new FKArcRemoveEdit((FKArc)object);
		}
		if(removeEdit!=null){
			// A remove edit that is also a compound edit is closed before it is added, so later
			// edits are not merged into it.
			if (removeEdit instanceof CompoundEdit) {
				((CompoundEdit)removeEdit).end();
			}
			undoableEdit.addEdit(removeEdit);
		}
	}
}
