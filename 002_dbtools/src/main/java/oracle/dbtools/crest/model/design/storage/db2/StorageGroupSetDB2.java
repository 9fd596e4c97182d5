/*
 * Holds the DB2 storage groups of a storage design and creates new ones. Each new group is bound
 * to the set's storage design and design, given a generated name, parented to the set and added to
 * it. getOrCreateStorageGroup returns a group by name, or else creates one and gives it the
 * design's null VCat instance.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public class StorageGroupSetDB2 extends StorageObjectSet
{
    /**
     * Empty typed array returned by getProtoTypeArray. Because it is empty, one shared instance
     * serves every call.
     */
    private static final Object PROTO_ARRAY[] = new StorageGroupDB2[0];
    
    public StorageGroupSetDB2()
    {
    }
    
    public Object[] getProtoTypeArray()
    {
        return PROTO_ARRAY;
    }
    
    public String getDefaultNamePrefix()
    {
        return "STGR";
    }
    
    public StorageGroupDB2 createStorageGroup()
    {
        return createStorageGroup(null);
    }
    
    /**
     * The no-argument form passes a null id. The generated name is set after the design, because
     * createName may depend on the set's current contents.
     */
    public StorageGroupDB2 createStorageGroup(String id)
    {
        StorageGroupDB2 result = new StorageGroupDB2(this.getStorageDesign());
        result.setObjectID(id);
        result.setDesign(this.getDesign());
        result.setName(createName());
        result.setParent(this);
        this.add(result);
        return result;
    }
    
    public ModelIDObject createElement(String id)
    {
        return this.createStorageGroup(id);
    }
    
    /**
     * An existing group is returned untouched. Only a new group gets the catalog from
     * getNullInstance, and it gets none if that returns null.
     */
    public StorageGroupDB2 getOrCreateStorageGroup(String groupName)
    {
        StorageGroupDB2 result = (StorageGroupDB2) this.getByName(groupName);
        if (result == null)
        {
            result = this.createStorageGroup();
            result.setName(groupName);
            VCatDB2 sysCat = (VCatDB2) ((AbstractStorageDesignDB2)this.getStorageDesign()).getVCatSet().getNullInstance();
            if (sysCat != null)
            {
                result.setVCat(sysCat);
            }
        }
        return result;
    }
}
