/*
 * Holds the instance objects of a storage design and creates new ones through the inherited
 * element factory, giving them names that start with "INS" by default.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * 
 * This class stores the Instance elements in the storage design document.
 */
public abstract class InstanceSetUDB extends StorageObjectSet implements StorageObjectSetUDB {
    
    /**
     * A shared empty array whose runtime type is InstanceUDB[], handed out as the prototype array.
     */
    private static final Object[] PROTO_ARRAY = new InstanceUDB[]{};
    
    public InstanceUDB createInstance() {
        // A null name passes the naming decision to createElement.
        return createInstance(null);
    }
    
    public InstanceUDB createInstance(String instaName) {
        return (InstanceUDB) createElement(instaName);
    }
    
    public String getDefaultNamePrefix() {
        return "INS";
    }

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }
}
