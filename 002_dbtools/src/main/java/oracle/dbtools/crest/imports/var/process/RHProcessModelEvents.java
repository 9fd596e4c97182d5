/*
 * Collects process model clock, person, storage and flow rows into a private list that other
 * handlers read through getOwnLines. RHStorageEvent scans the PROCESS_MODELSTORA rows in this list
 * to find which data flow design holds a storage event. The rows are not added to the selected
 * lines, and handle ends these four types without action while forwarding the rest.
 */
package oracle.dbtools.crest.imports.var.process;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.imports.var.Fields;
import oracle.dbtools.crest.imports.var.RowHandler;
import oracle.dbtools.crest.imports.var.VarFileLine;
import oracle.dbtools.crest.model.design.Design;

public class RHProcessModelEvents extends RowHandler{ //collects the process model event and flow lines
	public static final String OBJECT_TYPE_1 = "PROCESS_MODELCLOCK";
	public static final String OBJECT_TYPE_2 = "PROCESS_MODELPERSO";
	public static final String OBJECT_TYPE_3 = "PROCESS_MODELSTORA";
	public static final String OBJECT_TYPE_4 = "PROCESS_MODELFLOW_";
	
	/**
	 * Filled by read in file order with duplicates kept. getOwnLines returns this list itself, so
	 * callers see later additions.
	 */
	private List lines = new ArrayList();
	
	public RHProcessModelEvents(Design design, Fields replaceFields, List lines, Map codes, List ownLines, List allLines,
			Map createdObjects, List handlers, List valuestores) {
		super(design, replaceFields, lines, codes, ownLines, allLines, createdObjects, handlers, valuestores);
		
	}
	@Override
	public void read(VarFileLine line) {
		if(line.getType().equalsIgnoreCase(OBJECT_TYPE_1) || line.getType().equalsIgnoreCase(OBJECT_TYPE_2) ||
				line.getType().equalsIgnoreCase(OBJECT_TYPE_3) || line.getType().equalsIgnoreCase(OBJECT_TYPE_4)) {
			lines.add(line);
		}else {
			nextRead(line);
		}		
	}
	@Override
	public List getAllTypes() {
		List types = new ArrayList();
		types.add(OBJECT_TYPE_1);
		types.add(OBJECT_TYPE_2);
		types.add(OBJECT_TYPE_3);
		types.add(OBJECT_TYPE_4);
		return types;
	}
	@Override
	public void handle(VarFileLine line, boolean firstPass) {
		// Forwards only rows outside the four collected types.
		if(!line.getType().equalsIgnoreCase(OBJECT_TYPE_1) && !line.getType().equalsIgnoreCase(OBJECT_TYPE_2) &&
				!line.getType().equalsIgnoreCase(OBJECT_TYPE_3) && !line.getType().equalsIgnoreCase(OBJECT_TYPE_4)) {
			nextHandler(line, firstPass);
		}
	}
	
	@Override
	public List getOwnLines() {
		return lines;
	}
}
