package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;

/**
 * Read DOMAINSSYNONYM definitions in the VAR file
 * 
 */
public class RHDomainSynonym extends RowHandler {

    /**
     * The full type is DOMAINSSYNONYM_OBJ, not DOMAINSSYNONYM.
     */
    public static final String OBJECT_TYPE = "DOMAINSSYNONYM_OBJ";

    public RHDomainSynonym(final Design design, final Fields constants, final List selectedLines, final Map createdObjects, final List ownLines, final List unused, final Map commonMap, final List unused2, final List unused3) {
        super(design, constants, selectedLines, createdObjects, ownLines, unused, commonMap, unused2, unused3); 
    }
    
    /**
     * Accept the current line if it describes a DOMAINSSYNONYM.
     * Else forward to the next object that can read this line.
     */
    public void read(VarFileLine line) {
        if(line.getType().equalsIgnoreCase(OBJECT_TYPE)){
            // Added to the selected lines, but handle never processes or removes them.
            addSelectedLine(line);
        }  else {
              nextRead(line); 
        }
    }

    /**
     * @return List containing the string DOMAINSSYNONYM_OBJ
     */
    public List getAllTypes() {
        List ret = new ArrayList(); 
        ret.add(OBJECT_TYPE); 
        return ret; 
    }
    
    public void handle(VarFileLine line, boolean last) {
        // Every line is forwarded, including lines of this handler's own type.
        nextHandler(line, last); 
    }
    


}
