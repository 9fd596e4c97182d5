/*
 * Copies a DB2 v7 index proxy's storage settings onto the proxy of the same-named index in another
 * storage design. The target proxy is reached through the target's global index set and then its
 * index proxy set, using the index's object ID. Each referenced object (partitions, owner, storage
 * template and buffer pool) is resolved by name in the target design. When it is absent there, it
 * is created as a raw object, so the target proxy is given objects of the target design rather
 * than those of the source.
 */
package oracle.dbtools.crest.model.design.storage.db2.v70;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.BufferPoolDB2;
import oracle.dbtools.crest.model.design.storage.db2.IndexPartitionDB2;
import oracle.dbtools.crest.model.design.storage.db2.IndexProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateDB2;

public class IndexProxyDB2v70 extends IndexProxyDB2 {

	public IndexProxyDB2v70(Index relationalObject,	StorageDesign storageDesign) {
		super(relationalObject, storageDesign);
	}

	public IndexProxyDB2v70(Design design, String aID, String aName, StorageDesign storageDesign) {
		super(design, aID, aName, storageDesign);
	}

	@Override
	public void copy(StorageDesign targetStorageDesign) {
		// Index proxies are matched through the global index set by the underlying index name; a
		// missing index leaves global null and nothing is copied.
		Index global = (Index) ((StorageDesignDB2v70) targetStorageDesign).getPhysicalDesign().getTableSet().getGlobalIndexSet().getByName(this.getObject().getName());
		IndexProxyDB2v70 proxy = null;
		RelationalObjectProxy alias = global == null ? null : ((StorageDesignDB2v70) targetStorageDesign).getIndexProxySet().getProxy(global.getObjectID());
		// Nothing is copied when the source is raw or when the index has no proxy in the target.
		if (alias!=null && !this.isRawObject()) {
			proxy = (IndexProxyDB2v70) alias;
		}
		if (proxy!=null) {
			proxy.setName(this.getName());
			// Each source partition is matched by name. A missing partition is created, named,
			// marked raw and attached. A found partition is re-attached to this proxy. The
			// partition set's add is called in both branches.
			for (int i=0;i<this.getPartitions().length;i++) {
				IndexPartitionDB2 child = getPartitions()[i];
				IndexPartitionDB2 targetChild = (IndexPartitionDB2) ((StorageDesignDB2v70) targetStorageDesign).getIndexPartitionSet().getByName(child.getName());
				if (targetChild==null) {
					targetChild = ((StorageDesignDB2v70) targetStorageDesign).getIndexPartitionSet().createIndexPartition();
					targetChild.setName(child.getName());
					targetChild.setRawObject(true);
					targetChild.setIndex(proxy);
					 ((StorageDesignDB2v70) targetStorageDesign).getIndexPartitionSet().add(targetChild);
				} else {
					targetChild.setIndex(proxy);
					((StorageDesignDB2v70) targetStorageDesign).getIndexPartitionSet().add(targetChild);
				}
			}
			// Owner, storage template and buffer pool follow one pattern. Each is skipped when the
			// source has none; otherwise it is looked up by name and, when missing, created
			// holding only that name and marked raw.
			if (this.getOwner()!=null) {
				Owner targetOwner = (Owner) ((StorageDesignDB2v70) targetStorageDesign).getOwnerSet().getByName(this.getOwner().getName());
				if (targetOwner==null) {
					targetOwner = (Owner) ((StorageDesignDB2v70) targetStorageDesign).getOwnerSet().createElement(null);
					targetOwner.setName(this.getOwner().getName());
					targetOwner.setRawObject(true);
					proxy.setOwner(targetOwner);
				} else {
					proxy.setOwner(targetOwner);
				}
			}
			proxy.setWhereNotNull(this.isWhereNotNull());
			if (this.getStorageTemplate()!=null) {
				StorageTemplateDB2 targetstorageTemplate = (StorageTemplateDB2) ((StorageDesignDB2v70) targetStorageDesign).getStorageTemplateSet().getByName(this.getStorageTemplate().getName());
				if (targetstorageTemplate==null) {
					targetstorageTemplate = (StorageTemplateDB2) ((StorageDesignDB2v70) targetStorageDesign).getStorageTemplateSet().createStorageTemplate();
					targetstorageTemplate.setName(this.getStorageTemplate().getName());
					targetstorageTemplate.setRawObject(true);
					proxy.setStorageTemplate(targetstorageTemplate);
				} else {
					proxy.setStorageTemplate(targetstorageTemplate);
				}
			}
			proxy.setClusterType(this.getClusterType());
			proxy.setPieceSize(this.getPieceSize());
			if (this.getBufferPool()!=null) {
				BufferPoolDB2 targetBufferPool = (BufferPoolDB2) ((StorageDesignDB2v70) targetStorageDesign).getBufferPoolSet().getByName(this.getBufferPool().getName());
				if ( targetBufferPool == null ) {
					targetBufferPool = (BufferPoolDB2) ((StorageDesignDB2v70) targetStorageDesign).getBufferPoolSet().createElement(null);
					targetBufferPool.setName(this.getBufferPool().getName());
					targetBufferPool.setRawObject(true);
					proxy.setBufferPool(targetBufferPool);
				} else {
					proxy.setBufferPool(targetBufferPool);
				}
			}
			proxy.setClose(this.isClose());
			proxy.setDefer(this.isDefer());
			proxy.setCopy(this.isCopy());
			proxy.setComment(this.getComment());
			proxy.setCommentInRDBMS(this.getCommentInRDBMS());
			// The raw flag is cleared last so the target proxy counts as non-raw and can pass the
			// source check in a later copy.
			proxy.setRawObject(false);
		}
	}
}
