package oracle.dbtools.crest.model.design.undo;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.Note;

public class NoteRemoveEdit extends RemoveDO_Edit {
	
	Note note;
	String id;
	String text;
	List views = new ArrayList();
	List fonts = new ArrayList();
	
	/**
	 * The state is captured before removal, while the note still has its views and fonts.
	 */
	public NoteRemoveEdit(Note note) {
		super(note);
		this.note = note;
		id = note.getObjectID();
		text = note.getText();
		saveShapedTopViews(note, views);
		saveFonts(note, fonts);
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#getRedoPresentationName()
	 */
	public String getRedoPresentationName()
	{
		return Messages.getString("NoteRemoveEdit.RedoRemoveNote"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#getUndoPresentationName()
	 */
	public String getUndoPresentationName()
	{
		return Messages.getString("NoteRemoveEdit.UndoRemoveNote"); //$NON-NLS-1$
	}

	protected void removeObject() {
		note.remove();
	}

	protected void restoreObject() {
		note.setText(text);
		// The original ID is reapplied before re-registering, so references by ID stay valid after
		// undo.
		note.setObjectID(id);
        // Restore to the mapping in the list of design objects.
        note.getDesign().addDesignObject(note);
        // Restore to the mapping in the list of notes in the global container.
        note.getDesignPart().getNoteSet().add(note);
		// Top views and fonts are restored once the note is registered again.
		restoreShapedTopViews(note, views);
		restoreFonts(note, fonts);
	}
}
