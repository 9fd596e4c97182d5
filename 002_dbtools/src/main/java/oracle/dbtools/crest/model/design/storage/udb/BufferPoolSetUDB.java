package oracle.dbtools.crest.model.design.storage.udb;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class BufferPoolSetUDB extends StorageObjectSet implements StorageObjectSetUDB
{
    /**
     * The typed empty prototype lets the base set build BufferPoolUDB arrays.
     */
    private final static Object[] PROTO_ARRAY = new BufferPoolUDB[0];

    /**
     * Creates and adds a new anonymous bufferPool to this bufferPool collection.
     */
    public BufferPoolUDB createBufferPool()
    {
        return createBufferPool(null);
    }

    /**
     * Creates and adds a new named bufferPool to this bufferPool collection.
     */
    public BufferPoolUDB createBufferPool(String name) 
    {
        return (BufferPoolUDB)createElement(name);
    }


    @Override
    public String getDefaultNamePrefix()
    {
        return "BP";
    }

    @Override
    public Object[] getProtoTypeArray()
    {
        return PROTO_ARRAY;
    }
    
    
    /**
     * Order matters: the storage design, id, name and design are set before add, so the set never
     * holds a pool that is only half set up; the name comes from createName, not from the id.
     */
    protected BufferPoolUDB initialize(BufferPoolUDB bufferPool, String id)
    {
        bufferPool.setStorageDesign(getStorageDesign());
        bufferPool.setObjectID(id);
        bufferPool.setName(createName());
        bufferPool.setDesign(getDesign());
        add(bufferPool);
        return bufferPool;
    }
    
}
