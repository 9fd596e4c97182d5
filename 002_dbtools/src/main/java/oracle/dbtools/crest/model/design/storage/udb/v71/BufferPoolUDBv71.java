/*
 * Buffer pool whose copy transfers its settings onto a pool of the same name in a destination
 * storage design, creating one if absent. A nested subclass reports itself as a system buffer
 * pool.
 */
package oracle.dbtools.crest.model.design.storage.udb.v71;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.BufferPoolUDB;

public class BufferPoolUDBv71 extends BufferPoolUDB {
	public BufferPoolUDBv71() {
		super();
	}
	
	public void copy(StorageDesign dest) {
		BufferPoolUDBv71 db = null;
		StorageObject exist = (StorageObject) ((StorageDesignUDBv71) dest).getBufferPoolSet().getByName(getName());
		if (exist != null) {
			// A raw source never overwrites an existing pool; when the name is free, a new pool is
			// created even for a raw source.
			if (!isRawObject()) {
				db = (BufferPoolUDBv71) exist;
			}
		} else {
			db = (BufferPoolUDBv71) ((StorageDesignUDBv71) dest).getBufferPoolSet().createBufferPool();
		}
		if (db != null) {
			db.setName(getName());
            db.setSize(getSize());
            db.setNodesWithDiffSize(getNodesWithDiffSize());
            db.setPageSize(getPageSize());
            db.setExtendedStorage(getExtendedStorage());
            // The scope set is rebuilt in the destination from the source scope set's string form.
            db.recreateScopeSet(getScopeSet().toString());
			db.setComment(getComment());
			// Clearing raw marks the destination pool as a full copy.
			db.setRawObject(false);
		}
	}
	
	/**
	 * Used by BufferPoolSetUDBv71.initializeSystemObjects for the default pool; only
	 * isSystemBufferPool differs from the parent.
	 */
	protected static class SystemBufferPoolUDBv71 extends BufferPoolUDBv71 {
		protected SystemBufferPoolUDBv71() {
			super();
		}
		
		public boolean isSystemBufferPool() {
			return true;
		}
	}
}

//End of file BufferPoolUDBv71.java
