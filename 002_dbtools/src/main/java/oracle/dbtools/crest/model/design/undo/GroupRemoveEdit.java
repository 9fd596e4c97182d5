package oracle.dbtools.crest.model.design.undo;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.DesignObject;

public class GroupRemoveEdit extends RemoveDO_Edit {
	private String redoPresentation;
	private String undoPresentation;
	
	/**
	 * The body of removeObject and restoreObject is empty, so all removal and restore work comes
	 * from the edits this compound edit holds.
	 */
	public GroupRemoveEdit(DesignObject designObject) {
		super(designObject);
	}
	
	public GroupRemoveEdit(DesignObject designObject, String redoPresentation, String undoPresentation) 
	{
		this(designObject);
		this.redoPresentation = redoPresentation;
		this.undoPresentation = undoPresentation;
	}

	/** Use the remove edits added with the compound edit */
	protected void removeObject() {
	}

	/** Use the remove edits added with the compound edit */
	protected void restoreObject() {
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#getRedoPresentationName()
	 */
	public String getRedoPresentationName()
	{
		// A caller-supplied name takes precedence; otherwise the generic group-removal message is
		// used.
		if (redoPresentation != null) 
			return redoPresentation;
		
		return Messages.getString("GroupRemoveEdit.RedoRemoveGroupOfObjects"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#getUndoPresentationName()
	 */
	public String getUndoPresentationName()
	{
		if (undoPresentation != null)
			return undoPresentation;

		return Messages.getString("GroupRemoveEdit.UndoRemoveGroupOfObjects"); //$NON-NLS-1$
	}

	/** Returns the number of contained edits */
	public int getNumberOfEdits() {
		// Counts the child edits held by the compound edit, for example removals added through
		// addUndoableRemoveEditForObject.
		return edits.size();
	}
}
