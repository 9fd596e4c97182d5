/*
 * Collects VIEWDEPENDENT and VIEW_DEPENDENT rows in the shared selected list, where RHView's
 * addColumnsToView() looks them up by general_id. handle() accepts these rows but creates nothing
 * and does not remove them, so they stay available when views are created; other row types go down
 * the handler chain.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;

public class RHViewDependent extends RowHandler {
	// object type in var file
	public final static String OBJECT_TYPE       = "VIEWDEPENDENT";
	public final static String OBJECT_TYPE_COOL  = "VIEW_DEPENDENT";

public RHViewDependent(Design design, Fields f, List selectedLines,
		Map createdObjects, List ownLines, List deletedLines, 
		Map fieldConstants, List handlers, List allVarLines) {
	super(design, f, selectedLines, createdObjects, ownLines, deletedLines,  fieldConstants,  handlers, allVarLines);
}

public void read(VarFileLine line) {
	if (   line.getType().equalsIgnoreCase(OBJECT_TYPE)
		|| line.getType().equalsIgnoreCase(OBJECT_TYPE_COOL))
		addSelectedLine( line );
	else
		nextRead(line);
}
public List getAllTypes(){
	List list = new ArrayList();
	list.add(OBJECT_TYPE);
	list.add(OBJECT_TYPE_COOL);
	return list;
}
public void handle(VarFileLine line, boolean isNextRound) {
	if (   line.getType().equalsIgnoreCase(OBJECT_TYPE)
		|| line.getType().equalsIgnoreCase(OBJECT_TYPE_COOL))
		createViewDependent(line, isNextRound);
	else
		nextHandler(line, isNextRound);
}

/**
 * Returns at once and leaves the row in the selected list, where RHView reads it.
 */
public void createViewDependent(VarFileLine line, boolean isNextRound){
	// nothing is created for this object type
	return;
}
}
