package oracle.dbtools.crest.model.design.undo;

import java.text.MessageFormat;

import javax.swing.undo.CannotRedoException;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Defines an edit for representing Updates to a DesignObject in the model.
 */
public abstract class UpdateDO_Edit extends DesignObjectEdit {
	
	private static final Logger LOGGER = new Logger(UpdateDO_Edit.class);
	
	private DesignObject designObject;
	
	/**
	 * @param designObject the updated design object, used for the presentation names
	 */
	public UpdateDO_Edit(DesignObject designObject) {
		this.designObject = designObject;
	}

	/**
	 * Implementing this method allows to put the object in the same state 
	 * as it was before applying the update.
	 */
	protected abstract void restoreObject();
	
	/**
	 * Implementing this method allows to {@code redo} the update (apply the edit).
	 */
	public abstract void applyUpdates();
	
	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#getRedoPresentationName()
	 */
	public String getRedoPresentationName()
	{
		// Without a design object the message pattern is returned unformatted.
		if (designObject != null) {
			return MessageFormat.format(Messages.getString("UpdateDO_Edit.RedoUpdate"), //$NON-NLS-1$
				new Object[] { designObject.getLongName()});
		} else {
			return Messages.getString("UpdateDO_Edit.RedoUpdate"); //$NON-NLS-1$
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#getUndoPresentationName()
	 */
	public String getUndoPresentationName()
	{
		if (designObject != null) {
			return MessageFormat.format(Messages.getString("UpdateDO_Edit.UndoUpdate"), //$NON-NLS-1$
				new Object[]{designObject.getLongName()});
		} else {
			return Messages.getString("UpdateDO_Edit.UndoUpdate"); //$NON-NLS-1$
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#redo()
	 */
	public void redo() throws CannotRedoException {
		try {
			// The base redo runs before applying updates; exceptions are only logged, so a failed
			// redo looks successful to the caller.
			super.redo();
			applyUpdates();
		} catch (Exception e) {
			LOGGER.error("Error in UpdateDO_Edit.redo \n" + getUndoPresentationName() +"\n"+e.getMessage());
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#undo()
	 */
	public void undo() {
		try {
			// UNDOABLE_ADD is true only while restoreObject runs and is reset in finally whatever
			// the outcome.
			DesignObjectEdit.UNDOABLE_ADD = true;
			super.undo();
			restoreObject();
		} catch (Exception e) {
			LOGGER.error("Error in UpdateDO_Edit.undo \n" + getUndoPresentationName() +"\n"+e.getMessage());
		} finally {
			DesignObjectEdit.UNDOABLE_ADD = false;
		}
	}
}
