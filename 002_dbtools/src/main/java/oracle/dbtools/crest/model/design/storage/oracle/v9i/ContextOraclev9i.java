/*
 * Holds the v9i settings of a context storage object, namely how it is initialized and whether it
 * is accessed globally, and copies them into another storage design. Setters silently ignore
 * values outside the allowed choices and fire a data-field change only when a value is accepted.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.ConstantsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ContextOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.ContextPropertyDialogOraclev9i;

/**
 * This class implements the corresponding methods of base class
 * <code>ContextOracle</code> for oraclev9i.
 */
public class ContextOraclev9i extends ContextOracle {

	/**
	 * Starts as NONE, one of initializedChoices, so the default passes checkInitialized; using
	 * NONE before its declaration is legal because it is a static constant.
	 */
	protected String initialized = NONE;
	protected String accessedGlobally = "NO";

	public static final String NONE = "NONE";
	public static final String EXTERNALLY = "EXTERNALLY";
	public static final String GLOBALLY = "GLOBALLY";

	public static final String[] initializedChoices = new String[] { NONE, EXTERNALLY, GLOBALLY };

	/**
	 * Built lazily on the first check and then shared by all instances.
	 */
	private static Set initializedSet = null;

	/**
	 * Matching is exact and case-sensitive, so "none" or null returns false and the setter does
	 * nothing.
	 */
	protected boolean checkInitialized(String initialized) {
		if (initializedSet == null) {
			initializedSet = new HashSet();
			initializedSet.addAll(Arrays.asList(initializedChoices));
		}
		return initializedSet.contains(initialized);
	}


	public String getAccessedGlobally() {
		return accessedGlobally;
	}

	public void setAccessedGlobally(String accessedGlobally) {
		// checkYesNo decides what is accepted; any other value leaves the field unchanged and
		// fires no event.
		if (ConstantsOracle.checkYesNo(accessedGlobally)) {
			this.accessedGlobally = accessedGlobally;
			fireDataFieldChange();

		}
	}

	public String getInitialized() {
		return initialized;
	}

	public void setInitialized(String initialized) {
		if (checkInitialized(initialized)) {
			this.initialized = initialized;
			fireDataFieldChange();
		}
	}


	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			ContextPropertyDialogOraclev9i dialog = new ContextPropertyDialogOraclev9i(getDesign().getAppView(), this.getStorageDesign(), this);
			dialog.show();
		}
	}

	public void copy(StorageDesign storageDesign) {
		ContextOraclev9i contextSrc = null;
		// A context with the same name that already exists is overwritten only when this object is
		// not raw; if none exists, a new one is created in the target design.
		StorageObject contextBus = (StorageObject)((StorageDesignOraclev9i)storageDesign).getContextSet().getByName(getName());
		if (contextBus != null) {
			if (!isRawObject()) {
				contextSrc = (ContextOraclev9i)contextBus;
			}
		}
		else {
			contextSrc = (ContextOraclev9i)((StorageDesignOraclev9i)storageDesign).getContextSet().createContext();
		}
		if (contextSrc != null) {
			contextSrc.setName(getName());
			contextSrc.setNamespace(getNamespace());
			contextSrc.setPackage(getPackage());
			contextSrc.setInitialized(getInitialized());
			contextSrc.setAccessedGlobally(getAccessedGlobally());
			contextSrc.setComment(getComment());
			// Clears the raw flag on the target, so a later copy from it will overwrite an
			// existing context of the same name.
			contextSrc.setRawObject(false);
		}

	}
}
