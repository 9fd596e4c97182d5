/*
 * Keeps VOL_SG_MAP rows in the shared selected list but never processes any row itself. handle()
 * forwards every line, VOL_SG_MAP rows included, to the next handler, so these rows stay selected.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;

public class RHVolSGMap extends RowHandler {
	// object type in var file
	public final static String OBJECT_TYPE   = "VOL_SG_MAP";

public RHVolSGMap(Design design, Fields f, List selectedLines,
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

/**
 * There is no type check here, so rows of this handler's own type are passed on as well.
 */
public void handle(VarFileLine line, boolean isNextRound) {
	nextHandler(line, isNextRound);
}

}
