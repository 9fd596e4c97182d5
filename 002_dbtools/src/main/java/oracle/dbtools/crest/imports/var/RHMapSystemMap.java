/*
 * Row handler for MAP_SYSTEM_MAP lines. read marks each matching line as selected and also keeps
 * it once in a private list that getOwnLines returns. handle builds nothing and forwards every
 * line to the next handler, so these lines are used only through that list.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;

/**
 * 
 * Read/handle MAP_SYSTEM_MAP info.
 * 
 */
public class RHMapSystemMap extends RowHandler {
	
	 /**
	  * Matching lines in read order; a line already present is not added again.
	  */
	 private List lines = new ArrayList();

	    /**
	     * @param design
	     * @param fields
	     * @param fileLines
	     * @param lineMap
	     * @param selectedLines
	     * @param commentLines
	     * @param createdObjectMap
	     * @param relatedLines
	     * @param nonSelectedLines
	     */
	    public RHMapSystemMap(Design design, Fields fields, List fileLines,
	            Map lineMap, List selectedLines, List commentLines,
	            Map createdObjectMap, List relatedLines, List nonSelectedLines) {
	        super(design, fields, fileLines, lineMap, selectedLines, commentLines, createdObjectMap,
	                relatedLines, nonSelectedLines);
	    }

	    
	   public static final String OBJECT_TYPE = "MAP_SYSTEM_MAP";
	    
	   

	   
	    
	    public void read(VarFileLine line) {
	        if (line.getType().equalsIgnoreCase(OBJECT_TYPE)){
	        	
	            addSelectedLine(line);
	            // Stops a line read more than once from appearing twice in the list.
	            if (!lines.contains(line)) {
	                lines.add(line);
	            }
	        } else {
	            nextRead(line);
	        }
	    }


	    public List getAllTypes() {
	        List l = new ArrayList();
	        l.add(OBJECT_TYPE);	      
	        return l;
	    }



	    public void handle(VarFileLine line, boolean assoc) {
	    	
	        nextHandler(line, assoc);
	    }



	    /**
	     * Returns the live list, not a copy.
	     */
	    public List getOwnLines() {
	        return lines;
	    }

}
