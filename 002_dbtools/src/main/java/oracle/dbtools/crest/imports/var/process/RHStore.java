/*
 * Turns INFO_STORE lines of the var file into InfoStore objects inside a process diagram that was
 * already created. read keeps lines of that type as selected lines and passes every other line
 * down the handler chain. handle builds the store in the diagram of a parent Process or in a
 * parent DataFlowDesign, each found by id in the shared created-objects map. It then fills the
 * store's texts and synonyms from other lines and registers the store under its general_id.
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
import oracle.dbtools.crest.model.design.process.InfoStore;
import oracle.dbtools.crest.swingui.process.DPVProcess;
import oracle.dbtools.crest.util.logging.Logger;

public class RHStore extends RowHandler {
	
	 	/**
	 	 * Compared case-insensitively with each line's type in read and handle, and the only type
	 	 * getAllTypes reports.
	 	 */
	 	public final static String OBJECT_TYPE = "INFO_STORE";

	    private static final Logger LOGGER = new Logger(RHStore.class);

	    public RHStore(Design a_design,
	    	   	Fields a_fields,
	            List a_selectedLines, 	// the lines not read yet
	            Map a_createdObjects, 	// the map with the created objects (key = generalId, object = the object)
	            List a_rowLines,
	            List a_allLines,       	// list of all lines (or null)
	            Map a_lineMap,			// a map of the lines with some type key
	            List a_handlers,       	// the handlers
	            List a_rowHandlers) {   // the handlers that read the data

	    	super(a_design, a_fields, a_selectedLines, a_createdObjects, a_rowLines, a_allLines, a_lineMap, a_handlers, a_rowHandlers);
	    }

	    /* ============================================
	     *
	     * Read methods
	     *
	     * ============================================ */
	    
	    public void read(VarFileLine a_line) {

	        // Matching lines are only queued as selected lines here, and the store is built later
	        // in handle; all other lines go to the next handler in the chain.
	        if (a_line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
	        	addSelectedLine(a_line);
	        } else {
	        	nextRead(a_line);
	        }
	    }

	    public List getAllTypes() {
	    	List l_list = new ArrayList();
	    	l_list.add(OBJECT_TYPE);
	    	return l_list;
	    }

	    /* ============================================
	     *
	     * Handling methods
	     *
	     * ============================================ */
	    
	    public void handle(VarFileLine a_line, boolean a_selective) {

	        if (a_line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
	        	createStore(a_line);
	        } else {
	        	nextHandler(a_line, a_selective);
	        }
	    }	
	    
	    /**
	     * Needs the parent Process or DataFlowDesign to be in the created-objects map already. If
	     * neither lookup finds one, nothing is created, no error is logged and the line stays
	     * selected.
	     */
	    private void createStore (VarFileLine a_line) {
	    	try {
                // get fields, create and initialize object
	    		String l_generalId = getField(a_line, "general_id");
	    		String l_name = getField(a_line, "INFO_STORE_NAME");
	    		String l_parentId = getField(a_line, "INFO_STORE_PROCESS_ID");
	    		String l_parentDiagId = getField(a_line, "INFO_STORE_PMID");
	    		        
	    		InfoStore l_store = null;
	    		// A parent process id of "0" means there is no parent process, so the diagram id
	    		// is tried instead; when both ids are set, the process id wins.
	    		if ("0".equalsIgnoreCase(l_parentId) == false) {
	    		 	//check if created
	    		 	oracle.dbtools.crest.model.design.process.Process l_process = (oracle.dbtools.crest.model.design.process.Process) getAllCreatedObjects().get(l_parentId);
	    		 	// The new store also gets a view in the diagram's main view, which is cast to
	    		 	// DPVProcess; an object of another class ends in an exception that the catch
	    		 	// below only logs.
	    		 	if (l_process != null) {
	    		 		DataFlowDesign l_processModel = l_process.getDiagram();
	    		 		if (l_processModel != null) {
	    		 			l_store = l_processModel.createInfoStore();
	    		 			DPVProcess l_dpv = (DPVProcess) l_processModel.getMainView();
	    		 			l_dpv.createViewSynonim(l_store);	
	    		 		}
	    		 	}
	    		} else if (("".equalsIgnoreCase(l_parentDiagId) == false)) {
	    		 	//check if created
	    		 	DataFlowDesign l_processModel = (DataFlowDesign) getAllCreatedObjects().get(l_parentDiagId);
	    		 	if (l_processModel != null) {
	    		 		l_store = l_processModel.createInfoStore();
	    		 		DPVProcess l_dpv = (DPVProcess) l_processModel.getMainView();
	    		 		l_dpv.createViewSynonim(l_store);	        				
	    		 	}
	    		}

                // Only a store that was actually created is filled in, registered under its
                // general_id and removed from the selected lines.
                if (l_store != null) {
                	l_store.setName(l_name);
                	l_store.setComment(getComment(a_line));
                	l_store.setSystemObjective(getSystemObjective(a_line));
                	l_store.setSynonym(getSynonym(a_line));
            		l_store.setNotes(getNotes(a_line, "NOTE_STORE_ID"));

                	addCreatedObject(l_generalId, l_store);
                    removeSelectedLine(a_line);
                }
               	
	        } catch (Exception e) {
	            // Errors such as a failed cast are logged and not rethrown.
	            LOGGER.error("Error in RHStore.createStore()", e);
	        }
	    }
	    
	    /**
	     * Returns "" when the text id is "0". Otherwise it returns TEXT_COMMENT_2 of the matching
	     * ANLTEXT line, or null when no such line is found. A text line that is used is removed
	     * from the selected lines.
	     */
	    private String getComment(VarFileLine a_line) {
	    	String l_comment = null;
	    	
	    	// comment
	    	String l_commentId = getField(a_line, "INFO_STORE_TEXT_ID"); 
	    	if ("0".equalsIgnoreCase(l_commentId) == false) {
	    		// get the comment line
	    		VarFileLine l_commentLine = getCommentLine(l_commentId, "ANLTEXT");
	    		if (l_commentLine != null) {
	    			l_comment = getField(l_commentLine, "TEXT_COMMENT_2");
	    			removeSelectedLine(l_commentLine);
	    		}
	    	} else {
	    		l_comment = "";
	    	}
	    	
	    	return l_comment;
	    }	    

	    /**
	     * Same lookup as getComment, driven by INFO_STORE_SYSTEM_OBJECTIVE, with the same "", text
	     * or null results.
	     */
	    private String getSystemObjective(VarFileLine a_line) {
	    	String l_systemObjective = null;
	    	
	    	// system objective
	    	String l_systemObjectiveId = getField(a_line, "INFO_STORE_SYSTEM_OBJECTIVE"); 
	    	if ("0".equalsIgnoreCase(l_systemObjectiveId) == false) {
	    		// get the comment line
	    		VarFileLine l_commentLine = getCommentLine(l_systemObjectiveId, "ANLTEXT");
	    		if (l_commentLine != null) {
	    			l_systemObjective = getField(l_commentLine, "TEXT_COMMENT_2");
	    			removeSelectedLine(l_commentLine);
	    		}
	    	} else {
	    		l_systemObjective = "";
	    	}

	    	return l_systemObjective;
	    }	    	    
	    
	    /**
	     * Joins, with commas, the names of all synonyms linked to this store by INFO_STORESYNONYM_
	     * lines from the RHPOSynonyms handler whose general_id equals the store's. Two linked
	     * names A and B give "A,B", and no links give "".
	     */
	    private String getSynonym (VarFileLine a_line) {
	    	StringBuffer l_buffer = new StringBuffer("");
	    	String l_generalId = getField(a_line, "general_id");
			List l_synonymLines = getSpecificRowHandler(RHPOSynonyms.class).getOwnLines();
	    	for (VarFileLine l_line : (List<VarFileLine>) l_synonymLines) {
				String l_type = l_line.getType();
				if (l_type.equalsIgnoreCase("INFO_STORESYNONYM_")) {
					String l_anltabId = getField(l_line, "general_id");
					if (l_generalId.equalsIgnoreCase(l_anltabId)) {
			    		String l_synonymId = getField(l_line, "SYNONYM_ID");
			    		// A synonym id of "0" and links whose SYNONYM_OBJECT line is missing are
			    		// skipped and leave no empty entry between commas.
			    		if ("0".equalsIgnoreCase(l_synonymId) == false) {
			    			// get the synonyms comment line
			    			VarFileLine l_commentLine = getCommentLine(l_synonymId, "SYNONYM_OBJECT");
			    			if (l_commentLine != null) {
			    				if (l_buffer.length() > 0) {
			    					l_buffer.append(',');
			    				}
			    				l_buffer.append(getField(l_commentLine, "SYNONYM_OBJ_NAME"));
			    			}
			    		}
					}
				}
	    	}
	    	
	    	return l_buffer.toString();
	    }	    	    	
}
