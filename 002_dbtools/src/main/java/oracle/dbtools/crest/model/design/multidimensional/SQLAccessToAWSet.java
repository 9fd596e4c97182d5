package oracle.dbtools.crest.model.design.multidimensional;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * Container for SQLAccessToAW objects; unlike the link sets, it does not request sorting.
 */
public class SQLAccessToAWSet extends DesignObjectSet { 

    private static final Object[] PROTO_TYPE = new SQLAccessToAW[0];

    public SQLAccessToAWSet(DesignPart designPart) {super(designPart);
    } 

    /** 
    * Create and return a new SQLAccessToAW object, which is contained 
    * by this SQLAccessToAWSet.  
    * The SQLAccessToAW object will be added to the list of all 
    * objects in this design.
    */ 
    public SQLAccessToAW createSQLAccessToAW(String id) {
        SQLAccessToAW sQLAccessToAW = new SQLAccessToAW(this.getDesignPart());
        sQLAccessToAW.setObjectID(id);
        sQLAccessToAW.setDesign(getDesign());
        sQLAccessToAW.setParent(this);
        getDesign().addDesignObject(sQLAccessToAW);
        add(sQLAccessToAW);
        return sQLAccessToAW;
    } 

    protected String getDefaultNamePrefix() {
        return "SQLAccessToAW";
    } 

    protected Object[] getProtoTypeArray() {
        return PROTO_TYPE;
    } 
}
