/*
 * Row handler for PARTITION_BOUNDARY lines. read marks matching lines as selected and passes other
 * lines along the chain. handle forwards every line without building anything.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;

/**
 * 
 * Partition Boundary
 *
 */
public class RHPartitionBoundary extends RowHandler {
	
	/**
     * PartitionBoundary type.
     */
    public static final String OBJECT_TYPE = "PARTITION_BOUNDARY"; 
	
	 public RHPartitionBoundary(Design design, Fields fields, List fileLines,
	            Map lineMap, List selectedLines, List commentLines,
	            Map createdObjectMap, List relatedLines, List nonSelectedLines) {
	        super(design, fields, fileLines, lineMap, selectedLines, commentLines, createdObjectMap,
	                relatedLines, nonSelectedLines);
	    }
	 
	 /**
	  * Matching is case-insensitive; a non-matching line goes to the next handler.
	  */
	 public void read(VarFileLine line) {
	        if (line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
	            addSelectedLine(line);
	        } else {
	            nextRead(line);
	        }
	    }


	    public List getAllTypes() {
	        List l = new ArrayList();
	        l.add(OBJECT_TYPE);
	        return l;
	    }



	    /**
	     * Matching lines are forwarded as well, so this class never changes the model.
	     */
	    public void handle(VarFileLine line, boolean assoc) {
	    			
	    	nextHandler(line, assoc);
	    }

	
	
	

}
