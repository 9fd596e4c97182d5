/*
 * Builds BufferPoolUDBv81 elements for the set and seeds it with one system buffer pool,
 * IBMDEFAULTBP. That pool is also kept in a static field so getDefaultBufferPool can return it.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.udb.BufferPoolSetUDB;

public class BufferPoolSetUDBv81 extends BufferPoolSetUDB {
	/**
	 * Static, so shared by every set instance. It is null until initializeSystemObjects runs, and
	 * afterwards holds the pool from the most recent call.
	 */
	private static BufferPoolUDBv81 defaultBufferPool = null;

	public BufferPoolSetUDBv81() {
		super();
	}

	public ModelIDObject createElement(String id) {
		BufferPoolUDBv81 bp = new BufferPoolUDBv81();
		initialize(bp, id);
		return bp;
	}

	public void initializeSystemObjects() {
		BufferPoolUDBv81 bp = new BufferPoolUDBv81.SystemBufferPoolUDBv81();
		initialize(bp, "IBMDEFAULTBP");
		bp.setOwnerDesignName(Design.getSystemDesignName());
		// The name and size are set while the pool is marked temporarily writeable. The flag is
		// turned off again before the pool is marked as a null instance.
		bp.setTemporaryWriteable(true);
		bp.setName("IBMDEFAULTBP");
		bp.setSize(250);
		bp.setTemporaryWriteable(false);
		bp.setIsNullInstance(true);
		defaultBufferPool = bp;
	}

	public static BufferPoolUDBv81 getDefaultBufferPool() {
		return defaultBufferPool;
	}
}
