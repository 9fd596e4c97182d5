package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.db2.VCatDB2;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;

/**
 * RowHandler to handle VCATS lines
 */
public class RHVCat extends RowHandler {
	public static final String OBJECT_TYPE = "VCATS";
	
	/**
	 * Constructor
	 * 
	 * @param design design
	 * @param fields vcat fields
	 * @param selectedLines selected lines
	 * @param warnings warnings
	 */
	public RHVCat(Design design, Fields fields, List selectedLines, Map createdObjects, 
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
	 * Method which creates VCat objects
	 * 
	 * @param line the current line
	 * @param errorOccurred already an error occurred on this design
	 */
	public void handle(VarFileLine line, boolean errorOccurred) {
		if (line.getType().equalsIgnoreCase(OBJECT_TYPE))
			createVCat(line);
		else
			nextHandler(line, errorOccurred);
	}

	/**
	 * Assumes a DB2 v7 storage design exists for the selected site; with none, the call fails
	 * because the design is not null-checked here.
	 */
	private void createVCat(VarFileLine line) {
		RDBMSSite selectedRDBMSSite = getDesign().getSelectedRDBMSSite();
		StorageDesignDB2v70 storageDesign = (StorageDesignDB2v70) getDesign().getStorageDesign(selectedRDBMSSite);
		VCatDB2 vCat = storageDesign.getVCatSet().createVCat();

		vCat.setName(getField(line, "VCAT_NAME"));
		
		// Partition lines resolve their TABLESPACE_PART_VCAT_KEY against this general_id, so VCATS
		// lines have to be handled before the partitions that use them.
		addCreatedObject(getField(line, "general_id"), vCat);
		
		// The line leaves the selected set once its VCat exists; each line creates a new VCat,
		// even if the name repeats.
		removeSelectedLine(line);
	}
}
