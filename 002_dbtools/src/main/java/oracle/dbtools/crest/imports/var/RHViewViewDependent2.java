/*
 * Collects VIEWDEPENDE2 link rows in the shared selected list, where RHView's getView2Key()
 * matches them to a view for COOL var types, each row giving one column id. handle() takes these
 * rows without creating or removing anything; other types go down the handler chain.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;

public class RHViewViewDependent2 extends RowHandler {
	// object type in var file
	public final static String OBJECT_TYPE       = "VIEWDEPENDE2";

public RHViewViewDependent2(Design design, Fields f, List selectedLines,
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
		createViewViewDependent2(line, isNextRound);
	else
		nextHandler(line, isNextRound);
}

/**
 * Leaves the link row selected so that RHView can still find it.
 */
public void createViewViewDependent2(VarFileLine line, boolean isNextRound){
	// nothing is created for this object type
	return;
}
}
