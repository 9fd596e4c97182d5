/*
 * Collects design-mapping lines of two types. read selects lines of type MAP_EXT_DESIGN or
 * MAPEXTDGN; handle turns them into state, where a MAPEXTDGN line sets the single design name and
 * a MAP_EXT_DESIGN line adds a name to names and its line to logLines. getLineForRelationalDesign
 * then searches logLines, so it can find only lines handled earlier.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;

/**
 * 
 * Read/handle MapExtDesign info.
 * 
 */
public class RHMapExtDesign extends RowHandler {
	
	/**
	 * Design name from the last MAPEXTDGN line handled; null until one is handled.
	 */
	private String name;
    /**
     * One name per MAP_EXT_DESIGN line handled; repeats are kept.
     */
    private List names = new ArrayList();
    /**
     * MAP_EXT_DESIGN lines handled, each held once, in the order handled.
     */
    private List logLines = new ArrayList();


public static final String OBJECT_TYPE = "MAP_EXT_DESIGN";
public static final String OBJECT_TYPE2 = "MAPEXTDGN";

 /**
     * RHMapExtDesign
     * 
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
    public RHMapExtDesign(Design design, Fields fields, List fileLines,
            Map lineMap, List selectedLines, List commentLines,
            Map createdObjectMap, List relatedLines, List nonSelectedLines) {
        super(design, fields, fileLines, lineMap, selectedLines, commentLines, createdObjectMap,
                relatedLines, nonSelectedLines);
    }

     
    
   /**
    * Either type is accepted, compared without regard to case.
    */
   public void read(VarFileLine line) {
        if (line.getType().equalsIgnoreCase(OBJECT_TYPE) ||
            line.getType().equalsIgnoreCase(OBJECT_TYPE2)) {
            addSelectedLine(line);
        } else {
            nextRead(line);
        }
    }


    public List getAllTypes() {
        List l = new ArrayList();
        l.add(OBJECT_TYPE);
        l.add(OBJECT_TYPE2);
        return l;
    }



    public void handle(VarFileLine line, boolean assoc) {
        if (line.getType().equalsIgnoreCase(OBJECT_TYPE) ||
            line.getType().equalsIgnoreCase(OBJECT_TYPE2)) {
            
            createMap(line);
        
        } else {
            nextHandler(line, assoc);
        }
    }


    /**
     * Both line types end up removed from the selected lines after their data is recorded.
     */
    private void createMap(VarFileLine line) {
    	if(line.getType().equalsIgnoreCase(OBJECT_TYPE2)){
    		// A later MAPEXTDGN line overwrites the name stored by an earlier one.
    		name = getField(line, OBJECT_TYPE2).trim(); //design name
    	}else{
    		names.add(getField(line, OBJECT_TYPE).trim());
    		// The contains check keeps a line from being stored twice if it is handled again.
    		if(!logLines.contains(line)){
                logLines.add(line);
    		}
    	}
        removeSelectedLine(line);
    }
    
    
    
    public String getNameDesign() {
        return name;
    }
    
    public List getDesignNames(){
    	return names;
    }
    
    
    public VarFileLine getLineForRelationalDesign(String text){
    	// Compares field 10 of each stored line's raw text, trimmed, with text ignoring case.
    	Integer field = new Integer(10);
		for (Iterator iter = logLines.iterator(); iter.hasNext();) {
			VarFileLine line = (VarFileLine) iter.next();
			String token = getField(line.getLine(), field);
			// The first matching line in handling order is returned.
			if(token.trim().equalsIgnoreCase(text)){
				return line;
			}
		}
		// Null means no handled MAP_EXT_DESIGN line matched.
		return null;
	}
    
    public List getLogicalLines(){
    	return logLines;
    }

}
