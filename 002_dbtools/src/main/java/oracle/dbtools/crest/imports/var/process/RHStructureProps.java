package oracle.dbtools.crest.imports.var.process;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.imports.var.Fields;
import oracle.dbtools.crest.imports.var.RowHandler;
import oracle.dbtools.crest.imports.var.VarFileLine;
import oracle.dbtools.crest.model.design.Design;

/**
 * Holds structure-to-flow link lines. RHStructure.setFlows consumes them and removes them from
 * this list.
 */
public class RHStructureProps extends RowHandler {

	 	/**
	 	 * This type is declared but never matched by read() or getAllTypes().
	 	 */
	 	public final static String OBJECT_TYPE_1 = "STRUCTUREPROCESS_M";
	 	public final static String OBJECT_TYPE_2 = "STRUCTUREINFO_FLOW";

	 	private List lines = new ArrayList();

	    public RHStructureProps(Design a_design,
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

	        // Note: we only need OBJECT_TYPE2
	        if (a_line.getType().equalsIgnoreCase(OBJECT_TYPE_2)) {
		        // Lines are kept in this handler's own list, not added to the selected lines.
		        lines.add(a_line);
	        } else {
	        	nextRead(a_line);
	        }
	    }

	    public List getAllTypes() {
	    	List l_list = new ArrayList();
	    	// Only the flow type is claimed, to match read().
	    	l_list.add(OBJECT_TYPE_2);
	    	return l_list;
	    }

	    /* ============================================
	     *
	     * Handling methods
	     *
	     * ============================================ */
	    
	    public void handle(VarFileLine a_line, boolean a_selective) {

	        // Nothing is built here; every line is passed on.
	        nextHandler(a_line, a_selective);
	    }	
	    

	    /* ============================================
	     *
	     * Own methods
	     *
	     * ============================================ */

	    public List getOwnLines () {
	    	// Returns the live list. setFlows removes entries from it directly.
	    	return lines;
	    }
}
