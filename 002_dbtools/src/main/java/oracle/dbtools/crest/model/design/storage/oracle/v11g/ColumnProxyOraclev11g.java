package oracle.dbtools.crest.model.design.storage.oracle.v11g;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.ConstantsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ColumnProxyOraclev10g;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v11g.ColumnPropertyDialogOraclev11g;

/**
 * Oracle11g column proxy
 *
 */
public class ColumnProxyOraclev11g extends ColumnProxyOraclev10g {
	public final static String BINARY_XML = "BINARY XML"; //$NON-NLS-1$
	public final static String SECUREFILE = "SECUREFILE"; //$NON-NLS-1$
	public final static String BASICFILE = "BASICFILE"; //$NON-NLS-1$

	/**
	 * logging storage clause value for FILESYSTEM_LIKE_LOGGING
	 */
	public final static String FILESYSTEM_LIKE_LOGGING = "FILESYSTEM_LIKE_LOGGING"; //$NON-NLS-1$

	/**
	 * values for StoreAs choice
	 */
	private static final String[] STORE_AS_CHOICES = {
			BINARY_XML, "CLOB", "OBJECT RELATIONAL" //$NON-NLS-1$ //$NON-NLS-2$
	};
	
	/**
	 * set for checking store as values
	 */
	private static Set storeAsSet = null;
	
	/**
	 * values for lob storage choice
	 */
	private static final String[] LOB_STORAGE_CHOICES = {
			"", SECUREFILE, BASICFILE  //$NON-NLS-1$
	};
	
	/**
	 * set for checking lob storage values
	 */
	private static Set lobStorageTypeSet = null;
	
	/**
	 * values for logging choice
	 */
	private static final String[] LOGGING_CHOICES = {
			"", "YES", "NO", FILESYSTEM_LIKE_LOGGING //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	};
	
	/**
	 * storage type for LOB data
	 */
	private String lobStorageType = ""; //$NON-NLS-1$

	/**
	 * object allow any schema
	 */
	private String allowAnySchema = ""; //$NON-NLS-1$
	/**
	 * object allow non schema
	 */
	private String allowNonSchema = ""; //$NON-NLS-1$
	
	
	
	/**
	 * whether the column expression differs from the column's formula
	 */
	private boolean expressionChanged = false;
	
	/**
	 * column expression for virtual column
	 */
	private String columnExpression = ""; //$NON-NLS-1$
	/**
	 * Constructor
	 */
	public ColumnProxyOraclev11g(Column col, StorageDesign design){
		super(col, design);
		// 11g columns default to binary XML storage instead of the value the parent constructor
		// sets.
		storeAs = BINARY_XML;
	}

	/**
	 * Constructor
	 */
	public ColumnProxyOraclev11g(Design design, String columnId, String tableId, StorageDesign storageDesign){
		super(design, columnId, tableId, storageDesign);
		storeAs = BINARY_XML;
	}
	
	/**
	 * returns whether the underlying column is computed
	 */
	public boolean isComputed() {
		return getColumn().isComputed();
	}
	
	/**
	 * virtual column is computed column with column expression for Oracle
	 */
	public boolean isVirtual() {
		boolean ret = false; 
		if(isComputed()) {
			String selectExpression = getColumnExpression();
			// A computed column with a blank or whitespace-only expression is not treated as
			// virtual.
			if(selectExpression != null && selectExpression.trim().length() > 0) {
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * @return the expressionChanged
	 */
	public boolean isExpressionChanged() {
		return expressionChanged;
	}

	/**
	 * @param expressionChanged the expressionChanged to set
	 */
	public void setExpressionChanged(boolean expressionChanged) {
		this.expressionChanged = expressionChanged;
	}
	
	/**
	 * @return the columnExpression
	 */
	public String getColumnExpression() {
		String val = null;
		// Until the expression is marked changed, the column formula is the source, so setting the
		// expression alone has no visible effect.
		if(expressionChanged) {
			val = columnExpression;
		}
		else {
			val = getColumn().getFormulaDesc();
		}
		return val;
	}

	/**
	 * @param columnExpression
	 *            the virtual column expression to set
	 */
	public void setColumnExpression(String columnExpression) {
		this.columnExpression = columnExpression;
		// apply to model
		fireDataFieldChange();
	}

	/**
	 * returns the storage type of Large Object data
	 */
	public String getLobStorageType() {
		return lobStorageType;
	}

	/**
	 * sets the storage type of LOB data
	 * @param type lob storage type
	 */
	public void setLobStorageType(String type) {
		// An unchanged value fires no change event, and a value outside the choices is dropped
		// silently, leaving the old type in place.
		if(!lobStorageType.equals(type)) {
			if(checkLobStorageType(type)) {
				lobStorageType = type;
				// apply to model
				fireDataFieldChange();
			}
		}
	}
	
	/**
	 * returns the allow any schema tag
	 */
	public String getAllowAnySchema() {
		return allowAnySchema;
	}

	/**
	 * sets the storage of XML data can be of any schema type
	 * @param type yes, no or empty
	 */
	public void setAllowAnySchema(String type) {
		if(! (allowAnySchema.equals(type))) {
			// Only yes/no values or the empty string are stored; anything else leaves the current
			// value and fires no change.
			if(ConstantsOracle.checkYesNo(type) || "".equals(type)) {
				allowAnySchema = type;
				// apply to model
				fireDataFieldChange();
			}	
		}
	}
	
	/**
	 * returns the allow non schema tag
	 */
	public String getAllowNonSchema() {
		return allowNonSchema;
	}

	/**
	 * sets the storage of XML data can be of non-schema type
	 * @param type yes, no or empty
	 */
	public void setAllowNonSchema(String type) {
		if(! (allowNonSchema.equals(type))) {
			// Same rule as the any-schema setter: yes/no or empty, otherwise the value is ignored.
			if(ConstantsOracle.checkYesNo(type) || "".equals(type)) {
				allowNonSchema = type;
				// apply to model
				fireDataFieldChange();
			}	
		}
	}
	
    /*
     * shows the property dialog unless it is already visible
     */
	 public void showPropertyDialog(){
		 // Guards against opening a second dialog for the same column.
		 if (isDialogVisible()) return;
		 ColumnPropertyDialogOraclev11g dlg = new ColumnPropertyDialogOraclev11g( getDesign().getAppView(), getStorageDesign(), this);
		 dlg.init();
		 dlg.show();
	 }

	 /**
	     * returns an array of StoreAs types applied to BLOB/CLOB columns
	     * @return string array
	     */
	    public static String[] getStoreAsValues11g() {
	    	// The shared array is returned directly, so a caller that writes into it changes the
	    	// choices used for validation.
	    	return STORE_AS_CHOICES;
	    }

	    /**
	     * checks valid type of store as string value
	     * @param typev input value string
	     * @return the valid type
	     */
	    protected boolean checkStoreAs(String typev) {
	    	// The set is filled lazily on first use and shared by all instances; the empty string
	    	// is not among these choices, so it is rejected.
	    	if(storeAsSet == null) {
	    		// 11g storeAs types
	    		storeAsSet = new HashSet();
	    		storeAsSet.addAll(Arrays.asList(getStoreAsValues11g()));
	    	}
	    	return storeAsSet.contains(typev);
	    }

	    /**
	     * returns an array of Lob Storage types applied to BLOB/CLOB columns
	     * @return string array
	     */
	    public static String[] getLobStorageValues11g() {
	    	return LOB_STORAGE_CHOICES;
	    }

	    /**
	     * checks valid type of lob storage type string value
	     * @param typev input value string
	     * @return the valid type
	     */
	    private boolean checkLobStorageType(String typev) {
	    	// The empty string is a valid choice, so the lob storage type can be cleared back to
	    	// unset.
	    	if(lobStorageTypeSet == null) {
	    		// 11g lob storage types
	    		lobStorageTypeSet = new HashSet();
	    		lobStorageTypeSet.addAll(Arrays.asList(getLobStorageValues11g()));
	    	}
	    	return lobStorageTypeSet.contains(typev);
	    }

	    /**
	     * returns a list of logging values applied to columns
	     * @return array of strings
	     */
	    public static String[] getLoggingChoices11g() {
	    	return LOGGING_CHOICES;
	    }
	    
	    /**
	     * sets Logging tag
	     * @param loggingv value to be set
	     */
	    public void setLogging(String loggingv) {
	    	super.setLogging(loggingv);
	    	// may be one 11g specific value
	    	if(!logging.equals(loggingv)) {
	    		// 11g specific logging
	    		if(FILESYSTEM_LIKE_LOGGING.equals(loggingv)) {
	    			logging = FILESYSTEM_LIKE_LOGGING;
	    			fireDataFieldChange();
	    		}
	    	}
	    }
	    
		public void copy(StorageDesign storageDesign){
			// The copy target is looked up by this column's name in the physical design of the
			// given storage design, so a column renamed on either side is not matched.
			final Column column = (Column) storageDesign.getPhysicalDesign().getColumnSet().getByName(getObject().getName());
			if (column == null)
				return;
			ColumnProxyOraclev11g proxy = null; 
			RelationalObjectProxy proxy1 = storageDesign.getColumnProxySet().getProxy(column.getObjectID());
			// Raw objects never receive the 11g fields; only a proxy of this class takes them, and
			// the cast fails if the set holds another proxy type for that column.
			if (proxy1 != null && !isRawObject())
				proxy = (ColumnProxyOraclev11g) proxy1;
			if(proxy != null) {
				super.copy(storageDesign);
				// The resolved expression is copied before the flag, so the target keeps this
				// proxy's effective text even when it came from the column formula.
				proxy.setColumnExpression(getColumnExpression());
				proxy.setExpressionChanged(isExpressionChanged());
				proxy.setLobStorageType(getLobStorageType());				
			}
		}
}
