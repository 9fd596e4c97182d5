/*
 * Holds the selection criteria of a design part. createSC builds a new entry, sets its ID, design
 * and parent, registers it with the design and then adds it to this set, so the returned object is
 * already wired in.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

public class SelectionCriteriaSet extends DesignObjectSet {
    private final static Object[] PROTO_TYPE = new SelectionCriteria[0];
    
    public SelectionCriteriaSet(DesignPart designPart) {
        super(designPart);
    }
    
    public SelectionCriteria createSC(String id) {
        SelectionCriteria scd = new SelectionCriteria(getDesignPart());
        scd.setObjectID(id);
        scd.setDesign(getDesign());
        scd.setParent(this);      
        getDesign().addDesignObject(scd);
        add(scd);
        return scd;
        
    }
    
    protected Object[] getProtoTypeArray() {
        return PROTO_TYPE;
    }

    protected String getDefaultNamePrefix() {
        return "SC";
    }
}
