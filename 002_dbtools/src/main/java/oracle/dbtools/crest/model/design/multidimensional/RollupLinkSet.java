package oracle.dbtools.crest.model.design.multidimensional;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * Sorted container for RollupLink objects.
 */
public class RollupLinkSet extends DesignObjectSet { 

    private static final Object[] PROTO_TYPE = new RollupLink[0];

    public RollupLinkSet(DesignPart designPart) {
        super(designPart);
        this.requireSort = true;
    } 

    /** 
    * Create and return a new RollupLink object, which is contained 
    * by this RollupLinkSet.  
    * The RollupLink object will be added to the list of all 
    * objects in this design.
    */ 
    public RollupLink createRollupLink(String id) {
        RollupLink rollupLink = new RollupLink(this.getDesignPart());
        rollupLink.setObjectID(id);
        rollupLink.setDesign(getDesign());
        rollupLink.setParent(this);
        getDesign().addDesignObject(rollupLink);
        add(rollupLink);
        return rollupLink;
    } 

    protected String getDefaultNamePrefix() {
        return RollupLink.TYPE_NAME;
    } 

    protected Object[] getProtoTypeArray() {
        return PROTO_TYPE;
    } 
}
