/*
 * Compares the text of two notes as a single property entry and copies the left text onto the
 * right note when that entry is selected. Either note may be null; then its side is left unset and
 * no copy happens.
 */
package oracle.dbtools.crest.model.design.compare;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.PropertyNames;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;

public class NoteComparator extends PropertiesComparator {

    private Note leftNote;
    private Note rightNote;

    public NoteComparator(Note leftNote, Note rightNote) {
        super(leftNote, rightNote);
        this.leftNote = leftNote;
        this.rightNote = rightNote;
        initPropertiesList();
    }

    /**
     * Unlike the base left-to-right copy, this does not set the right note dirty.
     */
    public void copySelectedProperties() {
        if (leftNote == null || rightNote == null) {
            return;
        }
        Iterator iterator = propertiesList.iterator();
        while (iterator.hasNext()) {
            EngPropertyHolder property = (EngPropertyHolder) iterator.next();
            if (property.isSelected()) {
                if (property.getName().equals(PropertyNames.NOTE_TEXT)) {
                    rightNote.setText(leftNote.getText());
                }
            }
        }
    }

    /**
     * The entry is preselected only when both notes exist and their texts differ exactly, case
     * included.
     */
    protected void initPropertiesList() {
        EngPropertyHolder property = new PropertyHolder(PropertyNames.NOTE_TEXT);
        if (leftNote != null) {
            property.setLeftValue(leftNote.getText());
        }
        if (rightNote != null) {
            property.setRightValue(rightNote.getText());
        }
        // isDirty check
        if (leftNote != null && rightNote != null
                && !leftNote.getText().equals(rightNote.getText())) {
            property.setModified(true);
            property.setSelected(true);
        }
        propertiesList.add(property);
    }
}
