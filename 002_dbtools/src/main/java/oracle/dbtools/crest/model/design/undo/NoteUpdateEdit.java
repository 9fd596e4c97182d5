/*
 * Undoable note text change: undo restores the text held before the edit, and redo sets the new
 * text and marks the note dirty.
 */
package oracle.dbtools.crest.model.design.undo;

import oracle.dbtools.crest.model.design.Note;

public class NoteUpdateEdit extends UpdateDO_Edit {

	String oldtext;
	String newtext;
	Note note;

	public NoteUpdateEdit(Note note, String text) {
		super(note);
		this.note = note;
		this.oldtext = note.getText();
		this.newtext = text;
	}

	public void applyUpdates() {
		note.setText(newtext);
		note.setDirty(true);
	}

	protected void restoreObject() {
		note.setText(oldtext);
	}
}
