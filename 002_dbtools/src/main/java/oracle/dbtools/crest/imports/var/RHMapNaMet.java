/*
 * Row handler for MAPNAMET lines. read marks matching lines as selected and hands others to the
 * next handler. handle builds nothing and forwards every line, so these lines are only collected
 * here.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;

/**
 * 
 * Read/handle NaMet
 * 
 */
public class RHMapNaMet extends RowHandler {
	
 /**
     * NaMet type.
     */
    public static final String OBJECT_TYPE = "MAPNAMET";


    
    /**
     * RHMapNaMet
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
    public RHMapNaMet(Design design, Fields fields, List fileLines,
            Map lineMap, List selectedLines, List commentLines,
            Map createdObjectMap, List relatedLines, List nonSelectedLines) {
        super(design, fields, fileLines, lineMap, selectedLines, commentLines, createdObjectMap,
                relatedLines, nonSelectedLines);
    }

   
    
    /**
     * Matching is case-insensitive; other lines move on down the chain.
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
     * Matching lines are forwarded too; nothing is created from them in this class.
     */
    public void handle(VarFileLine line, boolean assoc) {
    	
        nextHandler(line, assoc);
    }


}
