/*
 * Holds the relational designs of one Design and creates new ones with generated IDs and unused
 * names. createElement builds a RelationalDesign bound to the stored Design, names it through
 * createName, and adds it to this set. The element descriptor is fixed to the RelationalDesign
 * class at construction.
 */
package oracle.dbtools.crest.model.design.relational;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIDObjectSet;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.util.GUID;

/**
 * Set definition for the relational design
 */
public class RelationalDesignSet extends ModelIDObjectSet {

    private static final ModelIDObject[] PROTO_ARRAY = new RelationalDesign[0];

    private Object elDescriptor;

    private Design designRef;

    public RelationalDesignSet(Design parent) {
        super();
        setDesign(parent);
        setElementDescriptor(RelationalDesign.class);
    }

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }
    
    /**
     * A null or empty objectID is replaced by a fresh GUID. The design's extended map is
     * registered as a listener on the new design before the design is added.
     */
    public ModelIDObject createElement(String objectID) {
        RelationalDesign rdes = new RelationalDesign(getDesign());
        rdes.setDesign(getDesign());
        if ( objectID == null || "".equalsIgnoreCase(objectID) )
            objectID = new GUID().toString();
        rdes.setObjectID(objectID);
        rdes.setName(createName());
        rdes.setParent(this);
        rdes.addDesignPartListener(getDesign().getExtendedMap());
        add(rdes);

        
        return rdes;
    }


    /**
     * Counts up from size()+1 until the name is free. E.g. with two designs and the name ending in
     * 3 already taken, the result is Relational, the separator, then 4.
     */
    protected String createName() {
        StringBuffer r = new StringBuffer();
        r.append(getDefaultNamePrefix()).append(getSeparator());
        int cnt = size() + 1;
        if (getByName(r.toString() + String.valueOf(cnt)) != null) {
            while (getByName(r.toString() + String.valueOf(cnt)) != null)
                cnt++;
        }
        r.append(cnt);
        return r.toString();
    }
    
    public String getDefaultNamePrefix() {
    	return "Relational";
    }

    public boolean canCreateElement() {
        return true;
    }


    public void setElementDescriptor(Object elDescriptor) {
        this.elDescriptor = elDescriptor;
    }

    public Object getElementDescriptor() {
        return elDescriptor;
    }

    public Design getDesign() {
        return designRef;
    }

    public void setDesign(Design parent) {
        designRef = parent;
    }
}
