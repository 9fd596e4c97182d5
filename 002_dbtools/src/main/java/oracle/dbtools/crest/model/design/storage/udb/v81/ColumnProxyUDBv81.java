/*
 * Holds the ColumnProxyUDBv81 storage settings for one column: YES/NO options, min and max values,
 * and validation and query optimization modes. The option-like fields are checked against fixed
 * lists of allowed strings. A setter whose value passes its check stores it and fires a data field
 * change; a rejected value is dropped without any event. The write permission, validation and
 * query optimization lookup sets are static and are built on their first check. copy writes this
 * proxy's settings onto the matching proxy in another storage design.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.ColumnProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageObjectConstantsUDB;
import oracle.dbtools.crest.swingui.editor.storage.udb.v81.ColumnPropertyDialogUDBv81;

public class ColumnProxyUDBv81 extends ColumnProxyUDB {

	/**
	 * The three YES/NO fields start at NO, and their setters accept only values that
	 * StorageObjectConstantsUDB.checkYesNo passes.
	 */
	protected String compressSystemDefault = BufferPoolUDBv81.NO;

	/**
	 * Both bounds start as empty strings and are stored without any check.
	 */
	protected String maxValue = "";

	protected String minValue = "";

	protected String cycle = BufferPoolUDBv81.NO;

	protected String order = BufferPoolUDBv81.NO;

	/**
	 * These are the allowed write permission strings, and checkWritePermission compares against
	 * them exactly, so case and spacing must match.
	 */
	protected static final String[] WRITE_PERMISSION = { "FS", "BLOCKED", "ADMIN REQUIRING TOKEN FOR UPDATE",
			"ADMIN NOT REQUIRING TOKEN FOR UPDATE" };

	protected static List writePermissionList = Arrays.asList(WRITE_PERMISSION);

	/**
	 * Static cache shared by every instance. It is built from getWritePermissionChoices on the
	 * first checkWritePermission call and reused after that.
	 */
	protected static Set writePermissionSet = null;

	/**
	 * validation starts at ENFORCED and queryOptimization at ENABLE. Their setters only accept
	 * members of validationChoices and queryOptimizationChoices.
	 */
	private String validation = ENFORCED;

	private String queryOptimization = ENABLE;

	final static public String ENFORCED = "ENFORCED";

	final static public String NOT_ENFORCED = "NOT ENFORCED";

	final static public String ENABLE = "ENABLE";

	final static public String DISABLE = "DISABLE";

	public static String[] validationChoices = { ENFORCED, NOT_ENFORCED };

	private static Set validationSet = null;

	public static String[] queryOptimizationChoices = { ENABLE, DISABLE };

	private static Set queryOptimizationSet = null;

	/**
	 * setOrder does not change this flag; only setOrderChanged does.
	 */
	private boolean orderChanged;

	public ColumnProxyUDBv81(Column column, StorageDesign storageDesign) {
		super(column, storageDesign);
	}

	public ColumnProxyUDBv81(Design design, String tableName, String columnName, StorageDesign storageDesign) {
		super(design, tableName, columnName, storageDesign);
	}

	public String getCompressSystemDefault() {
		return compressSystemDefault;
	}

	/**
	 * A value that checkYesNo rejects leaves the field unchanged and fires nothing.
	 */
	public void setCompressSystemDefault(String compressSystemDefault) {
		if (StorageObjectConstantsUDB.checkYesNo(compressSystemDefault)) {
			this.compressSystemDefault = compressSystemDefault;
			fireDataFieldChange();
		}
	}

	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			new ColumnPropertyDialogUDBv81(getDesign().getAppView(), getStorageDesign(), this).show();
		}
	}

	public String getCycle() {
		return cycle;
	}

	public void setCycle(String cycle) {
		if (StorageObjectConstantsUDB.checkYesNo(cycle)) {
			this.cycle = cycle;
			fireDataFieldChange();
		}
	}

	public String getMaxValue() {
		return maxValue;
	}

	/**
	 * There is no check here: null or any text is stored, and a change event always fires.
	 */
	public void setMaxValue(String maxValue) {
		this.maxValue = maxValue;
		fireDataFieldChange();
	}

	public String getMinValue() {
		return minValue;
	}

	public void setMinValue(String minValue) {
		this.minValue = minValue;
		fireDataFieldChange();
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		if (StorageObjectConstantsUDB.checkYesNo(order)) {
			this.order = order;
			fireDataFieldChange();
		}
	}

	public static String[] getWritePermissionChoices() {
		return WRITE_PERMISSION;
	}

	/**
	 * For example, "BLOCKED" returns true, while "blocked" returns false, because HashSet matching
	 * uses case-sensitive String equality.
	 */
	protected boolean checkWritePermission(String permission) {
		if (writePermissionSet == null) {
			writePermissionSet = new HashSet();
			writePermissionSet.addAll(Arrays.asList(getWritePermissionChoices()));
		}
		return writePermissionSet.contains(permission);
	}

	/**
	 * Fills the static validationSet from validationChoices only on the first call, so later
	 * changes to that public array are not seen once the set exists.
	 */
	protected boolean checkValidation(String value) {
		if (validationSet == null) {
			validationSet = new HashSet();
			validationSet.addAll(Arrays.asList(validationChoices));
		}
		return validationSet.contains(value);
	}

	protected boolean checkQueryOptimization(String value) {
		if (queryOptimizationSet == null) {
			queryOptimizationSet = new HashSet();
			queryOptimizationSet.addAll(Arrays.asList(queryOptimizationChoices));
		}
		return queryOptimizationSet.contains(value);
	}

	public String getQueryOptimization() {
		return queryOptimization;
	}

	/**
	 * A value other than ENABLE or DISABLE leaves the setting unchanged and fires no event.
	 */
	public void setQueryOptimization(String queryOptimization) {
		if (checkQueryOptimization(queryOptimization)) {
			this.queryOptimization = queryOptimization;
			fireDataFieldChange();
		}
	}

	public String getValidation() {
		return validation;
	}

	public void setValidation(String validation) {
		if (checkValidation(validation)) {
			this.validation = validation;
			fireDataFieldChange();
		}
	}

	public int getMaxNameLength() {
		return 128;
	}

	/**
	 * Finds the target column by this proxy's column name, then the target proxy by that column's
	 * object ID. Nothing is copied when the target physical design has no column with the same
	 * name. No proxy is ever created here.
	 * Copying happens only when a proxy already exists and this one is not raw.
	 */
	public void copy(StorageDesign storageDesign) {
		// The column is found by name alone in the target physical design's column set. It uses
		// the source column's name, not this proxy's own name.
		Column column = (Column) ((StorageDesignUDBv81) storageDesign).getPhysicalDesign().getColumnSet()
				.getByName(getObject().getName());
		ColumnProxyUDBv81 destinationColumnProxy = null;
		// The proxy is then looked up by the found column's object ID, and a null column yields no
		// proxy.
		RelationalObjectProxy existing = column == null ? null : ((StorageDesignUDBv81) storageDesign).getColumnProxySet().getProxy(column.getObjectID());
		if (existing != null) {
			if (!isRawObject()) {
				destinationColumnProxy = (ColumnProxyUDBv81) existing;
			}
		}
		if (destinationColumnProxy != null) {
			destinationColumnProxy.setName(getName());
			destinationColumnProxy.setDefault(getDefault());
			destinationColumnProxy.setDefaultValue(getDefaultValue());
			destinationColumnProxy.setDefaultValueConstant(getDefaultValueConstant());
			destinationColumnProxy.setForBitData(isForBitData());
			// setCompressSystemDefault, setMaxValue, setMinValue, setCycle and setOrder go through
			// this class's setters, so each fires its own change event on the target. A YES/NO
			// value that fails its check leaves the target's old value in place.
			destinationColumnProxy.setCompressSystemDefault(getCompressSystemDefault());
			destinationColumnProxy.setLinkControl(getLinkControl());
			destinationColumnProxy.setReadPermission(getReadPermission());
			destinationColumnProxy.setWritePermission(getWritePermission());
			destinationColumnProxy.setRecovery(getRecovery());
			destinationColumnProxy.setOnUnlink(getOnUnlink());
			destinationColumnProxy.setLogging(getLogging());
			destinationColumnProxy.setCompact(getCompact());
			destinationColumnProxy.setUseIdentity(getUseIdentity());
			destinationColumnProxy.setUseIdentityChanged(isUseIdentityChanged());
			destinationColumnProxy.setGenerate(getGenerate());
			destinationColumnProxy.setStartWith(getStartWith());
			destinationColumnProxy.setIncrementBy(getIncrementBy());
			destinationColumnProxy.setMaxValue(getMaxValue());
			destinationColumnProxy.setMinValue(getMinValue());
			destinationColumnProxy.setCycle(getCycle());
			destinationColumnProxy.setCache(getCache());
			destinationColumnProxy.setOrder(getOrder());
			destinationColumnProxy.setGenerationExpression(getGenerationExpression());
			destinationColumnProxy.setGenerationExpressionChanged(isGenerationExpressionChanged());
			destinationColumnProxy.setComment(getComment());
			destinationColumnProxy.setCommentInRDBMS(getCommentInRDBMS());
			// Cleared after every setting is written, so the target ends up non-raw even if it was
			// raw before.
			destinationColumnProxy.setRawObject(false);
		}
	}

	public boolean isOrderChanged() {
		return orderChanged;
	}

	/**
	 * A plain setter that fires no change event, unlike the other setters here.
	 */
	public void setOrderChanged(boolean orderChanged) {
		this.orderChanged = orderChanged;
	}
}
