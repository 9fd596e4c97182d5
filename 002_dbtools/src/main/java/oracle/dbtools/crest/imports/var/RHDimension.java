/*
 * Claims DIMENSION lines by adding them to the shared selected lines during read and forwards
 * other lines down the chain.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;

/**
 * Read DIMENSION definitions in the VAR file
 * 
 */
public class RHDimension extends RowHandler {

    public static final String OBJECT_TYPE = "DIMENSION";

    public RHDimension(final Design design, final Fields constants, final List selectedLines, final Map createdObjects, final List ownLines, final List unused, final Map commonMap, final List unused2, final List unused3) {
        super(design, constants, selectedLines, createdObjects, ownLines, unused, commonMap, unused2, unused3); 
    }
    
    public void read(VarFileLine line) {
        if(line.getType().equalsIgnoreCase(OBJECT_TYPE)){
            addSelectedLine(line);
        }  else {
              nextRead(line); 
        }
    }

    public List getAllTypes() {
        List ret = new ArrayList(); 
        ret.add(OBJECT_TYPE); 
        return ret; 
    }
    
    /**
     * Every line, DIMENSION ones included, goes to the next handler, so nothing here removes
     * dimension lines from the selected lines.
     */
    public void handle(VarFileLine line, boolean last) {
        nextHandler(line, last); 
    }
}
