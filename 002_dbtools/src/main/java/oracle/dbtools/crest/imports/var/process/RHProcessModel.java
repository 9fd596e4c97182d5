/*
 * Creates a hidden data flow design for each PROCESS_MODEL row and registers it under the row's
 * general_id, which is where RHProcess finds the model named by PROCESS_PMID. Rows are kept both
 * as selected lines and in a local list returned by getOwnLines, so other handlers can read them.
 */
package oracle.dbtools.crest.imports.var.process;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.imports.var.Fields;
import oracle.dbtools.crest.imports.var.RowHandler;
import oracle.dbtools.crest.imports.var.VarFileLine;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;

public class RHProcessModel extends RowHandler{

	public static final String OBJECT_TYPE = "PROCESS_MODEL";
	/**
	 * Holds each PROCESS_MODEL row once, because read's contains check stops a row that is read
	 * twice from being listed twice.
	 */
	List lines = new ArrayList();
	
	public RHProcessModel(Design design, Fields replaceFields, List lines, Map codes, List ownLines, List allLines,
			Map createdObjects, List handlers, List valuestores) {
		super(design, replaceFields, lines, codes, ownLines, allLines, createdObjects, handlers, valuestores);
		
	}

	@Override
	public void read(VarFileLine line) {
		if(line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
			addSelectedLine(line);
			if(!lines.contains(line))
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
	
	@Override
	public void handle(VarFileLine line, boolean firstPass) {
		if(line.getType().equalsIgnoreCase(OBJECT_TYPE)) {	
			createDataFlowDesign(line);
		}else {			
			nextHandler(line, firstPass);
		}		
	}	
	
	private void createDataFlowDesign(VarFileLine line) {
		String genId = getField(line, "general_id");
		// A general_id already in the map is skipped, so handling the same row again creates no
		// second design.
		if(getAllCreatedObjects().get(genId) == null) {
			DataFlowDesign process = getDesign().getProcessModel().addDataFlowDesign(null);
			process.setVisible(false);
			getDesign().getProcessModel().setDataFlowDesign(process);
			process.setName(getField(line, "PROCESS_MODEL_NAME"));
			addCreatedObject(genId, process);
		}
		
	}
	
	
	@Override
	public List getOwnLines() {
		return lines;
	}
}
