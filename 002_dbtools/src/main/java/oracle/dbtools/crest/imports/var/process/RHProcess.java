/*
 * Imports PROCESS rows from a var file as process objects of the design. read claims PROCESS rows
 * as selected lines and passes every other type down the handler chain, while handle builds a
 * process from each claimed row. A row whose PROCESS_PARENT_PROCESS_ID is not "0" is placed in its
 * parent process's diagram. A top-level row goes in the data flow design registered under its
 * PROCESS_PMID, so that model must already be in the created-objects map. Missing parents are
 * built on demand by getParent, and every built process is stored in the shared map under its
 * general_id, where later rows and other handlers look it up.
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
import oracle.dbtools.crest.model.design.process.Process;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * RowHandler class. Handles process objects
 */
public class RHProcess extends RowHandler{
	/**
	 * Row type that read and handle both match case-insensitively.
	 */
	public static final String OBJECT_TYPE = "PROCESS";
	private static final Logger LOGGER = new Logger(RHProcess.class);
	
	public RHProcess(Design design, Fields replaceFields, List lines, Map codes, List ownLines, List allLines, 
			Map createdObjects, List handlers, List valuestores) {		
		super(design, replaceFields, lines, codes, ownLines, allLines, createdObjects, handlers, valuestores);
	}
	
	/**
	 * Claims PROCESS rows by adding them to the selected lines, which getParent later scans. Any
	 * other row goes to nextRead.
	 */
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
	
	/**
	 * Builds a process for a PROCESS row. Other rows go to the next handler with the same
	 * firstPass flag, which this handler does not use itself.
	 */
	@Override
	public void handle(VarFileLine line, boolean firstPass) {
		if(line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
			createProcess(line);
		}else {
			nextHandler(line, firstPass);
		}
	}
	
	/**
	 * Finds the selected PROCESS row whose general_id equals genId and creates its process the
	 * same way createProcess does. It recurses up through PROCESS_PARENT_PROCESS_ID until it
	 * reaches a created parent or a top-level row. Only the object is made and registered here;
	 * its name and other fields are filled when createProcess later handles that row and finds it
	 * already in the map. Example: C's parent B is not created but B's parent A is, so
	 * getParent("B") makes B in A's diagram and C goes in B's diagram. Returns null when no row
	 * matches or no diagram or model is found.
	 */
	private Process getParent(String genId) {
		Process process = null;
		List lines = getAllSelectedLines();
		Iterator iter = lines.iterator();
		while(iter.hasNext()) {
			VarFileLine line = (VarFileLine)iter.next();
			if(line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
				String genid = getField(line, "general_id");
				if(genId.equalsIgnoreCase(genid)) {					
					String parentId = getField(line, "PROCESS_PARENT_PROCESS_ID");	
					String name = getField(line, "PROCESS_NAME");
	    			String pmId = getField(line, "PROCESS_PMID");
					// Parent id "0" marks a top-level process, which is placed in the model named
					// by PROCESS_PMID instead.
					if(!"0".equalsIgnoreCase(parentId)) {
						Process parent = (Process)getAllCreatedObjects().get(parentId);
						if(parent == null) {
							parent = getParent(parentId);
						}
						if(parent != null) {
							DataFlowDesign model = parent.getDiagram();
							if(model != null) {
								process = model.createProcess();	
							}
						}					
					}else if(!"".equalsIgnoreCase(pmId)) {
	    				DataFlowDesign model = (DataFlowDesign)getAllCreatedObjects().get(pmId);
	    				if(model != null) {
		    				process = model.createProcess();
	    				}
	    			}
					
					if(process != null) {
						String procType = getField(line, "PROCESS_TYPE");
						if("0".equalsIgnoreCase(procType)) {
							process.setType(1);
							process.getDiagram().setVisible(false);
						}
						addCreatedObject(genId, process);
					}
					// Only the first selected row with this id is used.
					break;
				}
			}
		}
		return process;
	}
	
	/**
	 * Creates the process.
	 * First finds the diagram/parent process, then creates the process if it has not already been created.
	 * Then finds the other information.
	 */
	private void createProcess(VarFileLine line) {
		try {
			String genId = getField(line, "general_id");
			String name = getField(line, "PROCESS_NAME");
			String parentId = getField(line, "PROCESS_PARENT_PROCESS_ID");	
			String pmId = getField(line, "PROCESS_PMID");		
			
			Process process = (Process) getAllCreatedObjects().get(genId);					// see if process was already created
			// A process already made by getParent skips creation, and only its fields are filled
			// below.
			if(process == null) {
				if(!"0".equalsIgnoreCase(parentId)) {			// if parent process, get the parent process model
					Process parent = (Process)getAllCreatedObjects().get(parentId);			// if parent is created, use it
					if(parent == null) {
							parent = getParent(parentId);						// if not, find parent by its parent (recursively)
					}
					if(parent != null) {
						DataFlowDesign model = parent.getDiagram();
						if(model != null) {
							process = model.createProcess();	// use parents diagram
						}
					}					
				}else if(!"".equalsIgnoreCase(pmId)) {				// if diagram, get the diagram
    				DataFlowDesign model = (DataFlowDesign)getAllCreatedObjects().get(pmId);		// use the already created model
    				if(model != null) {
	    				process = model.createProcess();
    				}
    			}
				
				if(process != null) {
					String procType = getField(line, "PROCESS_TYPE");
					if("0".equalsIgnoreCase(procType)) {
						process.setType(1);
						process.getDiagram().setVisible(false);
					}
				}
			}				
				
			// When no parent diagram or model was found, nothing is registered and the row stays
			// in the selected lines.
			if(process != null) {	
				process.setName(name);
				process.setComment(getComment(line));
				process.setSynonym(getSynonym(line));
				process.setNotes(getNotes(line, "NOTE_PROCESS_ID"));
				process.setFootNote(getField(line, "PROCESS_FOOTNOTE"));
				String mode = getField(line, "PROCESS_MODE");
				try {
					// PROCESS_MODE indexes MODES directly; 1 reads the batch fields and 2 the
					// interactive fields. A non-numeric or out-of-range mode skips both silently, and
					// an out-of-range unit leaves that unit as it was.
					int modeInt = Integer.parseInt(mode);
					process.setMode(Process.MODES[modeInt]);
					if(modeInt == 1) {
						String minutes = getField(line, "PROCESS_BATCH_MIN_TRANS");
						try {
							// A non-numeric minimum is ignored without logging.
							process.setBatchMinimumTransactions(Integer.parseInt(minutes));
						}catch(NumberFormatException ne) {}
						String time = getField(line, "PROCESS_BATCH_TIME_UNIT");
						try {
							int timeInt = Integer.parseInt(time);
							// Unit codes are 1-based, so a file value of 1 selects
							// BATCH_TIME_UNITS[0].
							process.setBatchTimeUnit(Process.BATCH_TIME_UNITS[timeInt-1]);
						}catch(NumberFormatException ne) {
							LOGGER.error("Error in RHProcess.createProcess()", ne);
						}
					}else if(modeInt == 2) {
						String res = getField(line, "PROCESS_LONGEST_RESPONSE_TIME");
						try {
							process.setInteractiveLongestResponseTime(Integer.parseInt(res));
						}catch(NumberFormatException ne) {
							LOGGER.error("Error in RHProcess.createProcess()", ne);
						}
						String res1 = getField(line, "PROCESS_RESPONSE_TIME_UNIT");
						try {
							int resInt = Integer.parseInt(res1);
							// Also 1-based, so a value of 2 selects
							// INTERACTIVE_RESPONSE_TIME_UNITS[1].
							process.setInteractiveResponseTimeUnit(Process.INTERACTIVE_RESPONSE_TIME_UNITS[resInt-1]);
						}catch(NumberFormatException ne) {
							LOGGER.error("Error in RHProcess.createProcess()", ne);
						}
					}
				}catch(NumberFormatException | ArrayIndexOutOfBoundsException ne) {}
				// The frequency fields are read for every mode, including rows whose mode failed
				// to parse.
				String freqUnit = getField(line, "PROCESS_FREQ_TIMES");
				try {
					process.setFrequencyTimes(Integer.parseInt(freqUnit));
				}catch(NumberFormatException ne) {
					LOGGER.error("Error in RHProcess.createProcess()", ne);
				}
				
				String freqTime = getField(line, "PROCESS_FREQ_TIME_UNIT");
				try {
					int times = Integer.parseInt(freqTime);
					// Units 1 to 6 map to FREQUENCY_TIME_UNITS[0..5]. Any larger value is taken as
					// index 8. Zero or a negative value is logged and leaves the unit as it was.
					if(times <= 6) {
						process.setFrequencyTimeUnit(Process.FREQUENCY_TIME_UNITS[times-1]);
					}else {
						process.setFrequencyTimeUnit(Process.FREQUENCY_TIME_UNITS[8]);
					}
				}catch(NumberFormatException | ArrayIndexOutOfBoundsException ne) {
					LOGGER.error("Error in RHProcess.createProcess()", ne);
				}
				
				String priority = getField(line, "PROCESS_PRIORITY");
				try {
					int pri = Integer.parseInt(priority);
					// PRIORITY is indexed directly from 0, unlike the 1-based unit codes. A bad
					// value is logged and leaves the priority as it was.
					process.setPriority(Process.PRIORITY[pri]);
				}catch(NumberFormatException | ArrayIndexOutOfBoundsException ne) {
					LOGGER.error("Error in RHProcess.createProcess()", ne);
				}				
				
				// PROCESS_PEAK_PERIODS is a bit mask over 24 hours, where bit i sets entry i of
				// the peak period array. Example: 6 (binary 110) marks hours 1 and 2 and clears
				// the rest. A value of 0 or less leaves the array untouched.
				String peakHours = getField(line, "PROCESS_PEAK_PERIODS");
				try {
					int peaks = Integer.parseInt(peakHours);
					if(peaks > 0) {
						for(int i = 0; i < 24; i++) {
							int bit = 1 << i;
							boolean bis = (peaks & bit) != 0 ? true : false;
							process.getPeakPeriods()[i] = bis;
						}
						
					}
				}catch(NumberFormatException ne) {
					LOGGER.error("Error in RHProcess.createProcess()", ne);
				}
								
				// Registers the process under its general_id, which replaces nothing new if
				// getParent already stored it. The row is then removed so it is not handled again.
				addCreatedObject(genId, process);		
				removeSelectedLine(line);
			}				
		}catch(Exception e) {
			LOGGER.error("Error in RHProcess.createProcess()", e);
		}
	}
	
	/**
	 * Returns TEXT_COMMENT_2 of the ANLTEXT row named by PROCESS_TEXT_ID and removes that row from
	 * the selected lines. An id of "0" gives "", while a non-zero id with no matching row gives
	 * null.
	 */
	private String getComment(VarFileLine line) {
		String comment = null;
		String commentId = getField(line, "PROCESS_TEXT_ID");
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
	 * Joins with commas the SYNONYM_OBJ_NAME of each synonym linked to this process through
	 * PROCESSSYNONYM_OBJ rows in the synonym handler's own lines, in that list's order. Example:
	 * links to synonyms A and B give "A,B", and no links give "". Links with SYNONYM_ID "0" or no
	 * matching SYNONYM_OBJECT row are skipped.
	 */
	private String getSynonym(VarFileLine line) {
    	StringBuffer buf = new StringBuffer("");
    	String genId = getField(line, "general_id");
		Iterator iter = getSpecificRowHandler(RHPOSynonyms.class).getOwnLines().iterator();
		while(iter.hasNext()) {
			VarFileLine l1 = (VarFileLine)iter.next();
			if(l1.getType().equalsIgnoreCase("PROCESSSYNONYM_OBJ")) {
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
	
}
