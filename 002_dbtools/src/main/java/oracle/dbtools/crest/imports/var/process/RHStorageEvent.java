/*
 * Builds storage events from STORAGE_EVENT rows through createEvent(3) on the process model of the
 * event's data flow design. That design is found indirectly: the PROCESS_MODELSTORA row whose
 * DESTINATION_OBJECT_ID is the event's general_id gives the design's id, and the design must
 * already be registered by RHProcessModel. The event gets its name, comment, synonyms, notes and
 * event text, and is stored in the shared created-objects map under its general_id, where
 * RHProcessEvents links it to processes. Its row is then removed from the selected lines.
 */
package oracle.dbtools.crest.imports.var.process;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.imports.var.Fields;
import oracle.dbtools.crest.imports.var.RowHandler;
import oracle.dbtools.crest.imports.var.VarFileLine;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.Event;
import oracle.dbtools.crest.util.logging.Logger;

public class RHStorageEvent extends RowHandler{

	public static final String OBJECT_TYPE = "STORAGE_EVENT";
	private static final Logger LOGGER = new Logger(RHStorageEvent.class);
	
	public RHStorageEvent(Design design, Fields replaceFields, List lines, Map codes, List ownLines, List allLines,
			Map createdObjects, List handlers, List valuestores) {
		super(design, replaceFields, lines, codes, ownLines, allLines, createdObjects, handlers, valuestores);
		
	}

	@Override
	public void read(VarFileLine line) {
		if(line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
			addSelectedLine(line);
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
			createEvent(line);
		}else {			
			nextHandler(line, firstPass);
		}		
	}	
	
	/**
	 * find the diagram via the Events and PROCESS_MODELSTORA tables
	 */
	private void createEvent(VarFileLine line) {
		try {
			String genId = getField(line, "general_id");				
			String name = getField(line, "EVENT_NAME");
			String diagramId = getDiagramID(genId);
			
			Event event = null;
			// An empty id means no PROCESS_MODELSTORA row points at this event. The event is then
			// not created, and the row stays selected.
			if(!"".equalsIgnoreCase(diagramId)){
				DataFlowDesign model = (DataFlowDesign)getAllCreatedObjects().get(diagramId);
				if(model != null) {
					event = model.getProcessModel().createEvent(3);
				}
			}

			// When the design was found but is not yet registered, event stays null and the row is
			// likewise left selected.
			if(event != null) {
				event.setName(name);		
				event.setComment(getComment(line));
				event.setSynonym(getSynonym(line));
				event.setNotes(getNotes(line, "NOTE_STORAGE_EVENT_ID"));
				event.setText(getEventText(line));					
				addCreatedObject(genId, event);		
				removeSelectedLine(line);
			}
		}catch(Exception e) {
			LOGGER.error("Error in RHStorageEvent.createEvent()", e);
		}
	}

	/**
	 * Reads EVENT_TEXT_ID: "0" yields "", a missing ANLTEXT row yields null, and a found row is
	 * removed from the selected lines after its TEXT_COMMENT_2 is read.
	 */
	private String getComment(VarFileLine line) {
		String comment = null;
		String commentId = getField(line, "EVENT_TEXT_ID");
		if(!"0".equalsIgnoreCase(commentId)) {
			VarFileLine commentLine = getCommentLine(commentId, "ANLTEXT");
			if(commentLine != null) {
				comment = getField(commentLine, "TEXT_COMMENT_2");
				removeSelectedLine(commentLine);
			}
		}else {
			comment = "";	//set to empty
		}
		return comment;
	}	
	
	/**
	 * Returns the general_id of the first PROCESS_MODELSTORA row whose DESTINATION_OBJECT_ID
	 * matches genId case-insensitively, or "" when none does. It reads RHProcessModelEvents' own
	 * list, so that handler must have read its rows before this runs.
	 */
	private String getDiagramID(String genId) {
		Iterator iter = getSpecificRowHandler(RHProcessModelEvents.class).getOwnLines().iterator();
		while(iter.hasNext()){
			VarFileLine line = (VarFileLine)iter.next();
			if(line.getType().equalsIgnoreCase("PROCESS_MODELSTORA")) {		
				String destId = getField(line, "DESTINATION_OBJECT_ID");
				if(genId.equalsIgnoreCase(destId)) {
					return getField(line, "general_id");
				}
			}
		}
		return "";
	}
	
	/**
	 * Works like the process synonym lookup but follows STORAGE_EVENTSYNON link rows. Names are
	 * joined by commas, and "" means there are no usable links.
	 */
	private String getSynonym(VarFileLine line) {
    	StringBuffer buf = new StringBuffer("");
    	String genId = getField(line, "general_id");
		Iterator iter = getSpecificRowHandler(RHPOSynonyms.class).getOwnLines().iterator();
		while(iter.hasNext()) {
			VarFileLine l1 = (VarFileLine)iter.next();
			if(l1.getType().equalsIgnoreCase("STORAGE_EVENTSYNON")) {
				String genId_1 = getField(l1, "general_id");
				if(genId.equalsIgnoreCase(genId_1)) {
					String synId = getField(l1, "SYNONYM_ID");
		    		if(!"0".equalsIgnoreCase(synId)) {
			    		VarFileLine syn = getCommentLine(synId, "SYNONYM_OBJECT");
		    			if(syn != null) {
			    			if(buf.length() > 0) {
			    				buf.append(',');
			    			}	    				
			    			buf.append(getField(syn, "SYNONYM_OBJ_NAME"));
		    			}
		    		}
				}
			}
		}
    	return buf.toString();
    }
	
	/**
	 * Reads the separate event text named by EVENT_EVENT_TEXT_ID, with the same "0", null and
	 * row-removal rules as getComment.
	 */
	private String getEventText(VarFileLine line) {
		String comment = null;
		String commentId = getField(line, "EVENT_EVENT_TEXT_ID");
		if(!"0".equalsIgnoreCase(commentId)) {
			VarFileLine commentLine = getCommentLine(commentId, "ANLTEXT");
			if(commentLine != null) {
				comment = getField(commentLine, "TEXT_COMMENT_2");
				removeSelectedLine(commentLine);
			}
		}else {
			comment = "";	//set to empty
		}
		return comment;
	}	
	
}
