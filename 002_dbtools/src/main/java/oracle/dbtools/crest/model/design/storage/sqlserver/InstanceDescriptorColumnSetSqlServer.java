/*
 * Manages a set of InstanceDescriptorColumnSqlServer objects. Each new column gets a generated
 * name, the set's storage design and its design before it is added to the set.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public class InstanceDescriptorColumnSetSqlServer extends StorageObjectSet {
    /**
     * Empty typed array given through getProtoTypeArray, so the base set can produce arrays of
     * this element type.
     */
    private final static Object[] PROTO_ARRAY = new InstanceDescriptorColumnSqlServer[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }
    
    public InstanceDescriptorColumnSqlServer createDescCol() {
        return this.createDescCol(null);
    }

    public InstanceDescriptorColumnSqlServer createDescCol(String anObjectID) {
        return (InstanceDescriptorColumnSqlServer)this.createElement(anObjectID);
    }
    
    public String getDefaultNamePrefix() {
        return "DescrCol";
    }

    /**
     * A null objectID is passed through as it is; the name comes from createName with the
     * "DescrCol" prefix.
     */
    public ModelIDObject createElement(String anObjectID) {
        InstanceDescriptorColumnSqlServer i = new InstanceDescriptorColumnSqlServer();
        i.setStorageDesign(getStorageDesign());
        i.setObjectID(anObjectID);
        i.setName(this.createName());
        i.setDesign(getDesign());
        this.add(i);
        return i;
    }
    
    public void addInstanceDescriptorColumn( InstanceDescriptorColumnSqlServer aInstanceVar) {
        // Clears the incoming column's object ID and renames it, so an existing column is taken
        // over as a new member of this set.
        aInstanceVar.setObjectID(null);
        aInstanceVar.setName(this.createName());
        aInstanceVar.setStorageDesign(this.getStorageDesign());
        aInstanceVar.setDesign(this.getDesign());
        this.add(aInstanceVar);
    }
    
}
