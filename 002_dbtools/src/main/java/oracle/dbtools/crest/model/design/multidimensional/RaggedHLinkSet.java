package oracle.dbtools.crest.model.design.multidimensional;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * Container for RaggedHLink objects; requireSort asks the base set to keep its members sorted.
 */
public class RaggedHLinkSet extends DesignObjectSet { 

    private static final Object[] PROTO_TYPE = new RaggedHLink[0];

    public RaggedHLinkSet(DesignPart designPart) {
        super(designPart);
        this.requireSort = true;
    } 

    /** 
    * Create and return a new RaggedHLink object, which is contained 
    * by this RaggedHLinkSet.  
    * The RaggedHLink object will be added to the list of all 
    * objects in this design.
    */ 
    public RaggedHLink createRaggedHLink(String id, Level child,
    Level parent) {
        RaggedHLink raggedHLink = new
        RaggedHLink(this.getDesignPart(), child, parent);
        raggedHLink.setObjectID(id);
        raggedHLink.setDesign(getDesign());
        raggedHLink.setParent(this);
        getDesign().addDesignObject(raggedHLink);
        add(raggedHLink);
        return raggedHLink;
    } 

    /** 
    * Create and return a new RaggedHLink object, which is contained 
    * by this RaggedHLinkSet.  
    * The RaggedHLink object will be added to the list of all 
    * objects in this design.
    */ 
    public RaggedHLink createRaggedHLink(String id) {
        RaggedHLink raggedHLink = new RaggedHLink(this.getDesignPart());
        raggedHLink.setObjectID(id);
        raggedHLink.setDesign(getDesign());
        raggedHLink.setParent(this);
        getDesign().addDesignObject(raggedHLink);
        add(raggedHLink);
        return raggedHLink;
    } 

    protected String getDefaultNamePrefix() {
        return RaggedHLink.TYPE_NAME;
    } 

    protected Object[] getProtoTypeArray() {
        return PROTO_TYPE;
    } 
}
