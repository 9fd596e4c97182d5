/*
 * Creates buffer pool elements and the system default buffer pool. createElement initializes a new
 * BufferPoolUDBv71 under the given object ID. initializeSystemObjects builds a system pool named
 * IBMDEFAULTBP with size 250, owned by the system design, and stores it in a static field. Because
 * that field is static, the pool from the latest call is the one every instance returns.
 */
package oracle.dbtools.crest.model.design.storage.udb.v71;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.udb.BufferPoolSetUDB;

public class BufferPoolSetUDBv71 extends BufferPoolSetUDB {
    /**
     * Shared by all instances of this class; it stays null until initializeSystemObjects has run.
     */
    private static BufferPoolUDBv71 defaultBufferPool = null;

	public BufferPoolSetUDBv71() {
		super();
	}

	
	public ModelIDObject createElement(String objectID) {
		BufferPoolUDBv71 bufferPool = new BufferPoolUDBv71();
		initialize(bufferPool, objectID);
		return bufferPool;
	}
	public void initializeSystemObjects() {
		BufferPoolUDBv71 bufferPool = new BufferPoolUDBv71.SystemBufferPoolUDBv71(); 
		initialize(bufferPool,"IBMDEFAULTBP");
		bufferPool.setOwnerDesignName(Design.getSystemDesignName());
        // Writes to the pool's name and size are made while it is temporarily writeable, and the
        // flag is reset right after.
        bufferPool.setTemporaryWriteable(true);
		bufferPool.setName("IBMDEFAULTBP");
		bufferPool.setSize(250);
        bufferPool.setTemporaryWriteable(false);
        // Flags the default pool as a null instance after setup.
        bufferPool.setIsNullInstance(true);
        defaultBufferPool = bufferPool;
	}

    public static BufferPoolUDBv71 getDefaultBufferPool() {
        return defaultBufferPool;
    }
}

//End of file BufferPoolSetUDBv71.java
