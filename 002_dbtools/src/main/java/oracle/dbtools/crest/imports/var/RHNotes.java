package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;

/**
 * RowHandler that collects the NOTES lines.
 * 
 */
public class RHNotes extends RowHandler {
    private List lines = new ArrayList();
    
    /**
     * RHNotes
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
    public RHNotes(Design design, Fields fields, List fileLines,
            Map lineMap, List selectedLines, List commentLines,
            Map createdObjectMap, List relatedLines, List nonSelectedLines) {
        super(design, fields, fileLines, lineMap, selectedLines, commentLines, createdObjectMap,
                relatedLines, nonSelectedLines);
    }

    /**
     * The type of object in the import file that this handler is called for.
     */
    public static final String OBJECT_TYPE = "NOTES";
    
    

   
    
    /**
     * NOTES lines are only collected, not marked selected, and a line read twice is stored twice.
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



    /**
     * No object is created; other code reads the collected notes through getOwnLines.
     */
    public void handle(VarFileLine line, boolean assoc) {
    	
        nextHandler(line, assoc);
    }



    public List getOwnLines() {
        return lines;
    }

}
