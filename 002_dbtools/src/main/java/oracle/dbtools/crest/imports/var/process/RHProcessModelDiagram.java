/*
 * Keeps PROCESS_MODELDIAGR rows in its own list, which getOwnLines exposes to other handlers, and
 * does not add them to the selected lines.
 */
package oracle.dbtools.crest.imports.var.process;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.imports.var.Fields;
import oracle.dbtools.crest.imports.var.RowHandler;
import oracle.dbtools.crest.imports.var.VarFileLine;
import oracle.dbtools.crest.model.design.Design;

/**
 * Collects the data flow diagram lines without creating anything from them.
 */
public class RHProcessModelDiagram  extends RowHandler{

	public static final String OBJECT_TYPE = "PROCESS_MODELDIAGR";
	/**
	 * Filled only by read, in file order; duplicates are kept, unlike in RHProcessModel's list.
	 */
	List lines = new ArrayList();
	
	public RHProcessModelDiagram(Design design, Fields replaceFields, List lines, Map codes, List ownLines, List allLines,
			Map createdObjects, List handlers, List valuestores) {
		super(design, replaceFields, lines, codes, ownLines, allLines, createdObjects, handlers, valuestores);
		
	}

	@Override
	public void read(VarFileLine line) {
		if(line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
			lines.add(line);
		}else {
			nextRead(line);
		}		
	}

	@Override
	public List getAllTypes() {
		List types = new ArrayList();
		types.add(OBJECT_TYPE);
		return types;
	}
	
	/**
	 * Rows of this type stop here with no action, and every other row is forwarded unchanged.
	 */
	@Override
	public void handle(VarFileLine line, boolean firstPass) {
		if(!line.getType().equalsIgnoreCase(OBJECT_TYPE)) {			
			nextHandler(line, firstPass);
		}		
	}	
	
	@Override
	public List getOwnLines() {
		return lines;
	}
}
