/*
 * Turns each VOLUMES row into a VolumesDB2 object in the DB2 v7.0 storage design of the design's
 * selected RDBMS site. read() claims the rows, and handle() creates the object, names it from
 * VOLUMES_NAME and registers it under the row's general_id. It then removes the row from the
 * selected list.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.db2.VolumesDB2;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;

public class RHVolumes extends RowHandler {
	// object type in var file
	public final static String OBJECT_TYPE   = "VOLUMES";

public RHVolumes(Design design, Fields f, List selectedLines,
		Map createdObjects, List ownLines, List deletedLines, 
		Map fieldConstants, List handlers, List allVarLines) {
	super(design, f, selectedLines, createdObjects, ownLines, deletedLines,  fieldConstants,  handlers, allVarLines);
}

public void read(VarFileLine line) {
	if (   line.getType().equalsIgnoreCase(OBJECT_TYPE))
		addSelectedLine( line );
	else
		nextRead(line);
}

public List getAllTypes(){
	List list = new ArrayList();
	list.add(OBJECT_TYPE);
	return list;
}

public void handle(VarFileLine line, boolean isNextRound) {
	if (line.getType().equalsIgnoreCase(OBJECT_TYPE))
		createVolumes(line);
	else
		nextHandler(line, isNextRound);
}

/**
 * The storage design is cast to StorageDesignDB2v70, and a new object is created on every call
 * with no check for an existing name.
 */
private void createVolumes(VarFileLine line) {
	RDBMSSite site = getDesign().getSelectedRDBMSSite();
	StorageDesignDB2v70 sd = (StorageDesignDB2v70) getDesign().getStorageDesign(site);
	
	VolumesDB2 vol = sd.getVolumesSet().createVolumes();
	
	vol.setName(getField(line, "VOLUMES_NAME"));
	addCreatedObject( getField(line, "general_id"), vol );
	removeSelectedLine(line);
}

}
