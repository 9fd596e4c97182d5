package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;

/**
 * RowHandler to handle USER lines
 */
public class RHUser extends RowHandler {
	public static final String OBJECT_TYPE = "USER";
	
	/**
	 * Constructor
	 * 
	 * @param design design
	 * @param fields owner fields
	 * @param selectedLines selected lines
	 * @param warnings warnings
	 */
	public RHUser(Design design, Fields fields, List selectedLines, Map createdObjects, 
			List lines, List handledLines, Map fieldConstants, List importedObjects, List warnings) {
		
		super(design, fields, selectedLines, createdObjects, lines, handledLines, fieldConstants, importedObjects, warnings);
	}

	/*
	 * Method which handles the lines including this objecttype.
	 * Lines which can be created are stored to be used in next handle.
	 * Lines which cannot be created are forwarded to next rowhandler to handle.
	 * 
	 * @param line the line which need to be handled
	 */
	public void read(VarFileLine line) {
		if (line.getType().equalsIgnoreCase(OBJECT_TYPE))
			addSelectedLine(line);
		else
			nextRead(line);
	}
	
	/*
	 * Returns a list of all the objecttypes which are read/handled by this rowhandler
	 * 
	 * @return list of strings with all the types
	 */
	public List getAllTypes() {
		List allTypes = new ArrayList();
		allTypes.add(OBJECT_TYPE);
		
		return allTypes;
	}
	
	/*
	 * Method which creates Owner objects
	 * 
	 * @param line the current line
	 * @param errorOccurred already an error occurred on this design
	 */
	public void handle(VarFileLine line, boolean errorOccurred) {
		if (line.getType().equalsIgnoreCase(OBJECT_TYPE))
			createUser(line);
		else
			nextHandler(line, errorOccurred);
	}

	/**
	 * Assumes a DB2 v7 storage design exists for the selected site; unlike the partition handler,
	 * there is no null check, so a missing design fails with an exception.
	 */
	private void createUser(VarFileLine line) {
		RDBMSSite selectedRDBMSSite = getDesign().getSelectedRDBMSSite();
		StorageDesignDB2v70 storageDesign = (StorageDesignDB2v70) getDesign().getStorageDesign(selectedRDBMSSite);
		Owner owner = (Owner) storageDesign.getOwnerSet().createElement(null);
		
		owner.setName(getField(line, "OWNER_NAME"));
		
		// Registered under general_id so other handlers can resolve this owner through
		// getCreatedObject.
		addCreatedObject(getField(line, "general_id"), owner);
		// Removing the line marks it as handled; each USER line creates one new Owner, and
		// duplicate names are not merged.
		removeSelectedLine(line);
	}
}
