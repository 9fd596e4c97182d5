/*
 * Links processes to events. It claims process clock, person and storage event rows. For each row
 * it looks up the process by general_id and the event by DESTINATION_OBJECT_ID in the shared
 * created-objects map, then records the link on both objects. Both must already have been created
 * by their own handlers when handle runs, or the link is not made.
 */
package oracle.dbtools.crest.imports.var.process;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.imports.var.Fields;
import oracle.dbtools.crest.imports.var.RowHandler;
import oracle.dbtools.crest.imports.var.VarFileLine;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.process.Event;
import oracle.dbtools.crest.model.design.process.Process;

public class RHProcessEvents extends RowHandler{
	/**
	 * read and handle test the same three row types, compared case-insensitively.
	 */
	public static final String OBJECT_TYPE_1 = "PROCESSCLOCK_EVENT";
	public static final String OBJECT_TYPE_2 = "PROCESSPERSON_EVEN";
	public static final String OBJECT_TYPE_3 = "PROCESSSTORAGE_EVE";
	
	public RHProcessEvents(Design design, Fields replaceFields, List lines, Map codes, List ownLines, List allLines,
			Map createdObjects, List handlers, List valuestores) {
		super(design, replaceFields, lines, codes, ownLines, allLines, createdObjects, handlers, valuestores);
		
	}
	@Override
	public void read(VarFileLine line) {
		if(line.getType().equalsIgnoreCase(OBJECT_TYPE_1) || line.getType().equalsIgnoreCase(OBJECT_TYPE_2) 
				|| line.getType().equalsIgnoreCase(OBJECT_TYPE_3)) {
			addSelectedLine(line);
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
		return types;
	}
	@Override
	public void handle(VarFileLine line, boolean firstPass) {
		if(line.getType().equalsIgnoreCase(OBJECT_TYPE_1) || line.getType().equalsIgnoreCase(OBJECT_TYPE_2) 
				|| line.getType().equalsIgnoreCase(OBJECT_TYPE_3)) {
			mapEvents(line);
		}else {
			nextHandler(line, firstPass);
		}
	}
	/**
	 * The row is removed whether or not a link was made, so a row whose process or event is
	 * missing is not tried again.
	 */
	private void mapEvents(VarFileLine line) {
		String genId = getField(line, "general_id");
		String destId = getField(line, "DESTINATION_OBJECT_ID");
		Process process = (Process)getAllCreatedObjects().get(genId);
		Event event = (Event)getAllCreatedObjects().get(destId);
		if(process != null && event != null) {
			process.addEvent(event);
			event.addProcess(process);
		}
		removeSelectedLine(line);
	}
}
