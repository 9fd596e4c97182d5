package oracle.dbtools.crest.model.design.undo;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.Note;

public class NoteCreateEdit extends CreateDO_Edit {

	Note note;
    String id;
    String text;
    List views = new ArrayList();
    List fonts = new ArrayList();
    
	/**
	 * Text, ID, shaped top views and fonts are captured at construction so the note can be rebuilt
	 * after undo removes it.
	 */
	public NoteCreateEdit(Note note) {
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
		return Messages.getString("NoteCreateEdit.RedoCreateNote"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#getUndoPresentationName()
	 */
	public String getUndoPresentationName()
	{
		return Messages.getString("NoteCreateEdit.UndoCreateNote"); //$NON-NLS-1$
	}

	protected void removeObject() {
		note.remove();
	}

	protected void restoreObject() {
		note.setText(text);
		// The ID is put back before the note is re-registered, so lookups by ID find the same
		// object again.
		note.setObjectID(id);
        // Restore to the mapping in the list of design objects.
        note.getDesign().addDesignObject(note);
        // Restore to the mapping in the list of notes in the global container.
        note.getDesignPart().getNoteSet().add(note);
		// Views and fonts are restored after the note is back in the design and note set.
		restoreShapedTopViews(note, views);
		restoreFonts(note, fonts);
	}
}
