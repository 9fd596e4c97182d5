package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;

/**
 * 
 * Read/handle MapNameTable info.
 * 
 */
public class RHMapNameTable extends RowHandler {
    private List lines = new ArrayList();
    
    /**
     * RHMapNameTable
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
    public RHMapNameTable(Design design, Fields fields, List fileLines,
            Map lineMap, List selectedLines, List commentLines,
            Map createdObjectMap, List relatedLines, List nonSelectedLines) {
        super(design, fields, fileLines, lineMap, selectedLines, commentLines, createdObjectMap,
                relatedLines, nonSelectedLines);
    }

    
    /**
     * The type of object in the import file that this handler is called for.
     */
    public static final String OBJECT_TYPE = "MAP_NAME_TABLE";
    
    

   
    
    /**
     * A matching line is both marked selected and kept once in lines for later lookup through
     * getOwnLines.
     */
    public void read(VarFileLine line) {
        if (line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
            addSelectedLine(line);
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



    /**
     * No object is created here; the collected lines are used through getOwnLines.
     */
    public void handle(VarFileLine line, boolean assoc) {
    	
        nextHandler(line, assoc);
    }



    public List getOwnLines() {
        return lines;
    }

}
