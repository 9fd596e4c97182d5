/*
 * Collects STRUCT_ATTR lines in a private list rather than as selected lines, and lets other
 * handlers look them up grouped by structure entity id. handle creates nothing and only passes
 * lines on. getMap builds its grouping once, on its first call, so it should be called only after
 * all lines have been read.
 */
package oracle.dbtools.crest.imports.var.process;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.imports.var.Fields;
import oracle.dbtools.crest.imports.var.RowHandler;
import oracle.dbtools.crest.imports.var.VarFileLine;
import oracle.dbtools.crest.model.design.Design;

public class RHStructureAttributes extends RowHandler {

	 	public final static String OBJECT_TYPE = "STRUCT_ATTR";

	 	/**
	 	 * Lines in read order. getOwnLines returns this list itself, so changes made by callers
	 	 * change this handler's state.
	 	 */
	 	private List lines = new ArrayList();
	 	/**
	 	 * Stays null until getMap first builds it, and is never rebuilt after that.
	 	 */
	 	private Map lineMap = null;


	    public RHStructureAttributes (Design a_design,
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

	        if (a_line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
		        // Matching lines are kept only here and are not added with addSelectedLine.
		        lines.add(a_line);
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

	        // STRUCT_ATTR lines create no objects, so every line goes on down the chain.
	        nextHandler(a_line, a_selective);
	    }	
	    

	    /* ============================================
	     *
	     * Own methods
	     *
	     * ============================================ */

	    public List getOwnLines () {
	    	return lines;
	    }

	    /**
	     * Maps each STRUCTURE_ATTR_STRUCT_ENTITY_ID value to its lines in read order. For example,
	     * two lines with entity id 7 give 7 -> [first, second]. Lines read after the first call
	     * are not included.
	     */
	    public Map getMap () {
	    	if (lineMap == null) {
	    		lineMap = new HashMap();
	    		int l_size = lines.size();
	    		for (int i=0; i<l_size; i++) {
	    			VarFileLine l_line = (VarFileLine) lines.get(i);
	    			String l_entityId = getField(l_line, "STRUCTURE_ATTR_STRUCT_ENTITY_ID");
	    			List l_list = (List) lineMap.get(l_entityId);
	    			if (l_list == null) {
	    				l_list = new ArrayList();
	    				lineMap.put(l_entityId, l_list);
	    			}
	    			l_list.add(l_line);
	    		}
	    	}
	    	return lineMap;
	    }

}
