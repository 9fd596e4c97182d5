package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;

/**
 * process the ENTITYDIAGRAM_OBJE field
 *  
 *
 */
public class RHEntityDiagramObj extends RowHandler{

    /**
     * The trailing OBJE is the type as written in the file.
     */
    public static final String OBJECT_TYPE = "ENTITYDIAGRAM_OBJE";
    List lines = new ArrayList(); 

    public RHEntityDiagramObj(final Design design, final Fields constants, final List selectedLines, final Map createdObjects, final List ownLines, final List unused, final Map commonMap, final List unused2, final List unused3) {
        super(design, constants, selectedLines, createdObjects, ownLines, unused, commonMap, unused2, unused3); 
    }
    
    /**
     * Accept the current line if it describes a ENTITYDIAGRAM_OBJE.
     * Else forward to the next object that can read this line.
     */
    public void read(VarFileLine line) {
        if(line.getType().equalsIgnoreCase(OBJECT_TYPE)){
            // Only stored for lookups by other handlers; no object is created from these lines.
            lines.add(line); 
        }  else {
              nextRead(line); 
        }
    }

    /**
     * @return List containing the string ENTITYDIAGRAM_OBJE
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
        // Every line is forwarded, including lines of this type.
        nextHandler(line, last); 
    }

    /**
     * @return List of only your object's lines. 
     */
    public List getOwnLines() {
        return lines; 
    }

}
