package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;

/**
 * process the ENTITYSYNONYM_OBJE field
 *  
 *
 */
public class RHEntitySynonym extends RowHandler {

    public static final String OBJECT_TYPE = "ENTITYSYNONYM_OBJE";
    /**
     * RHEntity.getSynonym reads this list to join an entity's synonym names.
     */
    private List lines = new ArrayList(); 

    public RHEntitySynonym(final Design design, final Fields constants, final List selectedLines, final Map createdObjects, final List ownLines, final List unused, final Map commonMap, final List unused2, final List unused3) {
        super(design, constants, selectedLines, createdObjects, ownLines, unused, commonMap, unused2, unused3); 
    }
    
    /**
     * Accept the current line if it describes a ENTITYSYNONYM_OBJE.
     * Else forward to the next object that can read this line.
     */
    public void read(VarFileLine line) {
        if(line.getType().equalsIgnoreCase(OBJECT_TYPE)){
            // Stored, not selected, because RHEntity reads these lines directly while building
            // entities.
            lines.add(line); 
        }  else {
              nextRead(line); 
        }
    }

    /**
     * @return List containing the string ENTITYSYNONYM_OBJE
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
        // Lines of this type are never consumed here; they stay in the list for lookups.
        nextHandler(line, last); 
    }

    /**
     * @return List of only your object's lines. 
     */
    public List getOwnLines() {
        return lines; 
    }
}
