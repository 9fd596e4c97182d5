/*
 * Handles the "Relational Model" entries of an import selection. extract loads each selected
 * relational design that is not yet loaded and spreads the extended mappings onto it. It also
 * records the entry's import target when that target is a RelationalDesign, and null otherwise.
 * generate relies on that target: an entry without one gets a new relational design, created in
 * getOldDesign() under a renamed name. The notes of the source are then copied into the target.
 * importNotes copies a note whose name already exists in the target only when canImport allows it,
 * and then under a prefixed name.
 */
package oracle.dbtools.crest.imports.cwddesigner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.xtdmapping.RMExtendedMap;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

public class CWDRelationalDesign extends AbstractObjectHandler {
	public static final String OBJECT_TYPE = "Relational Model";

	public CWDRelationalDesign(CWDExtractionHandler handler, ApplicationView view) {
		super(handler, view);
	}

	public String getType() {
		return OBJECT_TYPE;
	}

	public List extract(List objects) throws Exception {
		final List values = new ArrayList();

		for (Object object : objects) {
			final CWDDesignObj handlerObject = (CWDDesignObj) object;

			if (handlerObject.getType().equalsIgnoreCase(OBJECT_TYPE)) {

				if (handlerObject.isSelected()) {
					RelationalDesign oldDesign = (RelationalDesign) handlerObject.getModel();
					// Only unloaded designs are opened and given a target, so a design that was
					// already loaded keeps whatever import target it had before.
					if (!oldDesign.isLoaded()) {
						oldDesign.setShouldBeOpen(true);
						getDesign().setClosing(true);
						getDesign().setClosing(false);
						if (oldDesign.getDesign().isOldRepositoryType()) {
							oldDesign.load();
						} else {
							oldDesign.getAppView().getXMLTransformationManager().openDesignPart(oldDesign);
							RMExtendedMap rmExtendedMap = oldDesign.getRMExtendedMap();
							// The extended map is rebuilt from the file named by its own storage
							// name, read compressed or not depending on the design's setting.
							File oldRefforXML = new File(rmExtendedMap.getStorageName());
							oldDesign.getAppView().getXMLTransformationManager().transformFromXMLToObject(rmExtendedMap, oldRefforXML, oldDesign.getDesign().isCompressedDesign());
						}
						// Runs for both the old-repository branch and the XML branch, once the
						// design's contents are in memory.
						oldDesign.getDesign().getExtendedMap().distributenMappings(oldDesign);
						if (handlerObject.getImportTo() instanceof RelationalDesign) {

							oldDesign.setImportTo((RelationalDesign) handlerObject.getImportTo());
						} else {
							// A null target makes generate create a fresh relational design for
							// this entry.
							oldDesign.setImportTo(null);
						}
					}
				} else {
					// Unselected entries are only flagged as not to be opened; they are not
					// loaded.
					RelationalDesign oldDesign = (RelationalDesign) handlerObject.getModel();
					oldDesign.setShouldBeOpen(false);
				}
			}

		}
		return values;
	}

	public void generate(List objects, ImportLogger importLog) throws Exception {
		for (Object object : objects) {
			final CWDDesignObj handlerObject = (CWDDesignObj) object;

			// generate does not check isSelected, so every matching entry goes through this block.
			if (handlerObject.getType().equalsIgnoreCase(OBJECT_TYPE)) {
				RelationalDesign oldDesign = (RelationalDesign) handlerObject.getModel();
				if (oldDesign.getImportTo() == null) {
					// For example, a model "HR" in design "Sales" is renamed "HR_Sales" before the
					// new design is created under that name.
					oldDesign.setName(oldDesign.getName() + "_" + oldDesign.getDesign().getName());
					RelationalDesign newDesign = getOldDesign().addRelationalDesign(oldDesign.getName());
					newDesign.setShouldEngineer(oldDesign.getShouldEngineer());
					newDesign.setComment(oldDesign.getComment());

					// Storing the new design as the target means a second generate call reuses it
					// instead of creating another one.
					oldDesign.setImportTo(newDesign);
				}
				// Notes are copied into whichever target is set, whether it was just created or
				// chosen by the user.
				importNotes(oldDesign, oldDesign.getImportTo());

				importLog.incrementImportedStatements();
			}
		}
	}

	private void importNotes(RelationalDesign oldDesign, RelationalDesign newDesign) {
		for (int i = 0; i < oldDesign.getNoteSet().size(); i++) {
			Note oldNote = (Note) oldDesign.getNoteSet().getElement(i);
			// A note with the same name already exists in the target.
			if ((newDesign.getNoteSet().getByName(oldNote.getName())) != null) {
				// When the clash is not allowed, the note is skipped silently.
				if (canImport()) {
					// For example, prefix "Sales_" and note "N1" give the name "Sales_N1".
					String name = getPrefix() + oldNote.getName();
					Note newNote = newDesign.getNoteSet().createNote(null);
					oldNote.copy(newNote);
					newNote.setText(oldNote.getText());
					newNote.setName(name);
					// The source design and object ID are recorded so the copy can be traced back
					// to the note it came from.
					newNote.setImportedDesign(oldDesign.getDesign());
					newNote.setImportedId(oldNote.getObjectID());
				}
			} else {

				// No name clash, so the copy keeps the original note name.
				Note newNote = newDesign.getNoteSet().createNote(null);
				oldNote.copy(newNote);
				newNote.setText(oldNote.getText());
				newNote.setImportedDesign(oldDesign.getDesign());
				newNote.setImportedId(oldNote.getObjectID());
			}
		}
	}

}
