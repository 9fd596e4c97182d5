/*
 * Defines the BufferPoolUDBv81 storage object: its YES/NO createImmediate option, its property
 * dialog and its copy into another storage design by name. ColumnProxyUDBv81 also uses the YES and
 * NO constants as defaults. The nested subclass marks the system pool that BufferPoolSetUDBv81
 * creates.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import java.util.Arrays;
import java.util.List;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.BufferPoolUDB;
import oracle.dbtools.crest.swingui.editor.storage.udb.v81.BufferPoolPropertyDialogUDBv81;

public class BufferPoolUDBv81 extends BufferPoolUDB {
	public BufferPoolUDBv81() {
		super();
	}

	public static final String YES = "YES";

	public static final String NO = "NO";

	/**
	 * Starts at YES, and setCreateImmediate only ever replaces it with YES or NO.
	 */
	private String createImmediate = YES;

	private static final String[] YES_NO_CHOICES = { YES, NO };

	private static final List YES_NO_LIST = Arrays.asList(YES_NO_CHOICES);

	private static final boolean checkYesNo(String value) {
		return YES_NO_LIST.contains(value);
	}

	public String getCreateImmediate() {
		return createImmediate;
	}

	/**
	 * A value outside the list, such as "yes" in lower case or null, is ignored and fires no
	 * change event.
	 */
	public void setCreateImmediate(String newCreateImmediate) {
		if (checkYesNo(newCreateImmediate)) {
			createImmediate = newCreateImmediate;
			fireDataFieldChange();
		}
	}

	/**
	 * A new dialog opens only when isDialogVisible reports false for this pool.
	 */
	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			new BufferPoolPropertyDialogUDBv81(getDesign().getAppView(), getStorageDesign(), this).show();
		}
	}

	public void copy(StorageDesign storageDesign) {
		BufferPoolUDBv81 destinationBufferPool = null;
		StorageObject existing = (StorageObject) ((StorageDesignUDBv81) storageDesign).getBufferPoolSet().getByName(getName());
		// An existing target pool with the same name is overwritten only when this pool is not
		// raw. A missing one is created, and the raw flag is cleared last.
		if (existing != null) {
			if (!isRawObject()) {
				destinationBufferPool = (BufferPoolUDBv81) existing;
			}
		} else {
			destinationBufferPool = (BufferPoolUDBv81) ((StorageDesignUDBv81) storageDesign).getBufferPoolSet()
					.createBufferPool();
		}
		if (destinationBufferPool != null) {
			destinationBufferPool.setName(getName());
			destinationBufferPool.setCreateImmediate(getCreateImmediate());
			destinationBufferPool.setSize(getSize());
			destinationBufferPool.setNodesWithDiffSize(getNodesWithDiffSize());
			destinationBufferPool.setPageSize(getPageSize());
			destinationBufferPool.setExtendedStorage(getExtendedStorage());
			// The scope set is passed to recreateScopeSet as its toString() text, not as the set
			// object.
			destinationBufferPool.recreateScopeSet(getScopeSet().toString());
			destinationBufferPool.setComment(getComment());
			destinationBufferPool.setRawObject(false);
		}
	}

	protected static class SystemBufferPoolUDBv81 extends BufferPoolUDBv81 {
		public boolean isSystemBufferPool() {
			return true;
		}
	}
}
