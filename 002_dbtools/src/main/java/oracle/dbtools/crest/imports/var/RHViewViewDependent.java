/*
 * Collects VIEWSVIEW_DEPENDEN link rows in the shared selected list, where RHView's
 * getViewDependentKey() matches their views key against a view's general_id to find the view's
 * dependency rows. handle() takes these rows without creating or removing anything; other types go
 * down the handler chain.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;

public class RHViewViewDependent extends RowHandler {
	// object type in var file
	public final static String OBJECT_TYPE       = "VIEWSVIEW_DEPENDEN";

public RHViewViewDependent(Design design, Fields f, List selectedLines,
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
		createViewViewDependent(line, isNextRound);
	else
		nextHandler(line, isNextRound);
}

/**
 * Leaves the link row selected so that RHView can still find it.
 */
public void createViewViewDependent(VarFileLine line, boolean isNextRound){
	// nothing is created for this object type
	return;
}
}
