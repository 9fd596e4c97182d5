package oracle.dbtools.crest.model.design;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.MultiShapedDesignObject;
import oracle.dbtools.crest.swingui.editor.NoteEditor;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;
import oracle.ide.Ide;

@SuppressWarnings("unchecked")
public class Note extends MultiShapedDesignObject implements EditableFonts {
	private static final String DEFAULT_TEXT = Messages.getString("Note.DoubleClickToedit"); //$NON-NLS-1$
	private List/* <FontObject> */editableFonts;

	/**
	 * Public "type" name constant.
	 */
	public static final String TYPE_NAME = "Note"; //$NON-NLS-1$ ;

	/**
	 * @param designPart
	 */
	public Note(DesignPart designPart) {
		super(designPart);
		// The placeholder text is held as the comment, since the note's text is its comment.
		setComment(DEFAULT_TEXT);
		initEditableFonts();
	}

	/**
	 * Returns the object type of this Note.
	 *
	 */
	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	public boolean isDesignLevelAccessibleObject() {
		return true;
	}

	public String getIDPrefix() {
		return TYPE_NAME;
	}

	/**
	 * @return the current "text" value of this Note, held as a part of its
	 *         DesignObject-inherited "comment" property.
	 */
	public String getText() {
		return getComment();
	}

	/**
	 * Sets the current text value of this note.
	 *
	 * @param text
	 *            the new value of this note. This text is copied to the
	 *            DesignObject comment.
	 */
	public void setText(String text) {
		setComment(text);
	}

	public void showPropertyDialog() {
		if (isDialogVisible() == false)
			new NoteEditor(getDesign().getAppView(), this).showDialog();
	}

	/**
	 * This method initializes editableFonts
	 *
	 */
	private void initEditableFonts() {
		editableFonts = new ArrayList/* <FontObject> */();
		if (getDesignPart() != null) {
			DefaultFontAndColor noteFC = getDesignPart().getDesign().getDLSettings().getDefaultFCObject(TYPE_NAME);
			if (noteFC != null) {
                // The list stays empty when the note has no design part or the design has no
                // default style for notes.
                for (FontObject fo: ((List<FontObject>)noteFC.getEditableFonts())) {
                    // Copy, so this note does not edit the shared default FontObject.
                    editableFonts.add(fo.copy());
                }
			}
		}
	}

	/**
	 * @return <FontObject>
	 */
	public List getEditableFonts() {
		return editableFonts;
	}

	/**
	 * Deterimes the font style settings for a particular text style.
	 *
	 * @param style
	 *            the name of the text style (NORMAL, HEADER, SUBHEADER, etc.)
	 * @return the font style settings to associate with the argument style.
	 */
	public FontObject getFontObject(String style) {
		FontObject retVal = null;
		for (FontObject fo: ((List<FontObject>)editableFonts)) {
			// Matching ignores case; if no style matches, null is returned, so callers must check
			// for it.
			if (style.equalsIgnoreCase(fo.getType()))
				return fo;
		}
		return retVal;
	}

	/**
	 * Command for this note to reset it colors to the style defaults.
	 *
	 * @param restoreDefaults
	 *            true if this notes colors should be set to default (null).
	 */
	public void resetFontsAndColors(boolean restoreDefaults) {
		if (restoreDefaults) {
			// The fonts are rebuilt from fresh copies of the default style, and both colors are
			// nulled.
			editableFonts.clear();
			if (getDesignPart() != null) {
				DefaultFontAndColor noteFC = getDesignPart().getDesign().getDLSettings().getDefaultFCObject(TYPE_NAME);
				if (noteFC != null) {
				    for (FontObject fo: ((List<FontObject>)noteFC.getEditableFonts())) {
                        // Copy, so this note does not edit the shared default FontObject.
				        editableFonts.add(fo.copy());
				    }
				}
			}
			setBackgroundColor(null);
			setForegroundColor(null);
		} else {
			// Fill in only the colors that are not set yet from the default style.
			DefaultFontAndColor noteFC = getDesignPart().getDesign().getDLSettings().getDefaultFCObject(TYPE_NAME);
			if (noteFC != null) {
				if (getBackgroundColor() == null)
					setBackgroundColor(noteFC.getBackgroundColor());
				if (getForegroundColor() == null)
					setForegroundColor(noteFC.getForegroundColor());
			}
		}
		// True means the note follows the default colors; false means it keeps its own.
		setUseDefaultColor(restoreDefaults);
	}

	public void remove() {
		this.remove(true);
	}

	/**
	 * Removes this note, asking the user for confirmation first if askFirst is true.
	 */
	public void remove(boolean askFirst) {
		if (askFirst) {
			int selection = JOptionPane.showConfirmDialog(Ide.getMainWindow(), MessageFormat.format(Messages.getString("Note.SureYouWantToDelete"), //$NON-NLS-1$
					new Object[] { getName() }), Messages.getString("Note.ConfirmObjectDelete"), JOptionPane.YES_NO_OPTION); //$NON-NLS-1$
			// Closing the dialog or answering No leaves the note in place.
			if (selection == JOptionPane.YES_OPTION)
				super.remove();
		} else
			super.remove();
	}

	/**
	 * Determine the note's storage filename.
	 */
	public String getStorageName() {
		try {
			// Path is <storage path>/note/<objectID>.xml; for object ID "N1" that gives
			// note/N1.xml.
			return new File(getDesignPart().getStoragePath(), "note/" + getObjectID() //$NON-NLS-1$
					+ ".xml").getCanonicalPath(); //$NON-NLS-1$
		} catch (IOException ex) {
		}
		// Returned when the canonical path cannot be resolved, so callers must handle null.
		return null;
	}
}
