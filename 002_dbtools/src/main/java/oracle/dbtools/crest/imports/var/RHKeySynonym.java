/*
 * Row handler for ENT_KEYSYNONYM_OBJ lines. Unlike most handlers here, read keeps matching lines
 * in its own list rather than the shared selected lines, and getOwnLines exposes that list. handle
 * builds nothing and forwards every line to the next handler.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;

/**
 * 
 * Read/handler for KeySynonym
 * 
 */
public class RHKeySynonym extends RowHandler {
	
	 /**
     * KeySynonym type.
     */
    public static final String OBJECT_TYPE = "ENT_KEYSYNONYM_OBJ";
    
    /**
     * Matching lines in read order; a line read twice is stored twice because no contains check is
     * made.
     */
    private List lines = new ArrayList();

    /**
     * RHKeySynonym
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
    public RHKeySynonym(Design design, Fields fields, List fileLines,
            Map lineMap, List selectedLines, List commentLines,
            Map createdObjectMap, List relatedLines, List nonSelectedLines) {
        super(design, fields, fileLines, lineMap, selectedLines, commentLines, createdObjectMap,
                relatedLines, nonSelectedLines);
    }

     
    
    /**
     * Matching lines are not added to the selected lines, so they are reached only through
     * getOwnLines.
     */
    public void read(VarFileLine line) {
        if (line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
            lines.add(line);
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
