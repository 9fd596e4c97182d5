package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;

/**
 * Read DATA_MODEL definitions in the VAR file
 * 
 */
public class RHDataModel extends RowHandler {

    /**
     * Lines of this type are matched case-insensitively against each line's type.
     */
    public static final String OBJECT_TYPE = "DATA_MODEL";
    /**
     * Lines kept here are only collected, never added to the selected lines, so nothing is created
     * from them.
     */
    List lines = new ArrayList(); 

    public RHDataModel(final Design design, final Fields constants, final List selectedLines, final Map createdObjects, final List ownLines, final List unused, final Map commonMap, final List unused2, final List unused3) {
        super(design, constants, selectedLines, createdObjects, ownLines, unused, commonMap, unused2, unused3); 
    }
    
    /**
     * Accept the current line if it describes a DATA_MODEL.
     * Else forward to the next object that can read this line.
     */
    public void read(VarFileLine line) {
        if(line.getType().equalsIgnoreCase(OBJECT_TYPE)){
            // Only stored; handle never acts on DATA_MODEL lines.
            lines.add(line); 
        }  else {
              // Any other type goes on to the next handler in the chain.
              nextRead(line); 
        }
    }

    /**
     * @return List containing the string DATA_MODEL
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
        nextHandler(line, last); 
    }

    /**
     * @return List of only your object's lines. 
     */
    public List getOwnLines() {
        return lines; 
    }
}
