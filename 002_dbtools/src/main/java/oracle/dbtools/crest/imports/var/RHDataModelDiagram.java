package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;

/**
 * Read DATA_MODELDIAGRAM_ definitions in the VAR file
 * 
 */
public class RHDataModelDiagram extends RowHandler {

    /**
     * The trailing underscore is part of the type as it appears in the file.
     */
    public static final String OBJECT_TYPE = "DATA_MODELDIAGRAM_";
    /**
     * Collected lines stay here for other handlers to query through getOwnLines.
     */
    List lines = new ArrayList(); 

    public RHDataModelDiagram(final Design design, final Fields constants, final List selectedLines, final Map createdObjects, final List ownLines, final List unused, final Map commonMap, final List unused2, final List unused3) {
        super(design, constants, selectedLines, createdObjects, ownLines, unused, commonMap, unused2, unused3); 
    }
    
    /**
     * Accept the current line if it describes a DATA_MODELDIAGRAM_.
     * Else forward to the next object that can read this line.
     */
    public void read(VarFileLine line) {
        // Matching ignores case, so "data_modeldiagram_" is accepted too.
        if(line.getType().equalsIgnoreCase(OBJECT_TYPE)){
            lines.add(line); 
        }  else {
              // Lines of other types are passed along the chain, not dropped.
              nextRead(line); 
        }
    }

    /**
     * @return List containing the string DATA_MODELDIAGRAM_
     */
    public List getAllTypes() {
        List ret = new ArrayList(); 
        ret.add(OBJECT_TYPE); 
        return ret; 
    }
    
    /**
     * Pass the line on to the next handler.
     */
    public void handle(VarFileLine line, boolean last) {
        // Stored lines are not turned into objects here; every line is forwarded.
        nextHandler(line, last); 
    }

    /**
     * @return List of only your object's lines. 
     */
    public List getOwnLines() {
        return lines; 
    }
}
