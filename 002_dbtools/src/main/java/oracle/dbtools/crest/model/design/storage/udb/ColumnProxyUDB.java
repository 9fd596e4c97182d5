/*
 * Carries DB2 UDB storage options for one relational column. Null, default and key facts are read
 * from the wrapped Column, while DATALINK, LOB, identity, default-value and generation settings
 * are stored on the proxy. Each option with fixed choices follows one pattern: a static choice
 * array, a list view of it, and a static HashSet built on the first check. Its setter stores a
 * value and fires a change event only when that set contains the value; any other value, null
 * included, is dropped without notice. Identity and generation expression switch between a value
 * derived from the column and a stored override, chosen by a changed flag.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDDataTypeNames;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.swingui.editor.storage.udb.ColumnPropertyDialogUDB;

/**
 * This class is a platform specific version of ColumnProxy
 *
 */
public class ColumnProxyUDB extends ColumnProxy implements MDDataTypeNames
{

    public ColumnProxyUDB(Column column, StorageDesign design)
    {
        super(column,design);
    }

    public ColumnProxyUDB(Design design, String name, String disp, StorageDesign storageDesign)
    {
        super(design, name, disp, storageDesign);
    }

    /**
     * These three read straight from the wrapped column, so nothing is stored here for them.
     */
    public boolean getNullsAllowed()
    {
        return getColumn().getNullsAllowed();
    }

    public String getWithDefault()
    {
        return getColumn().getDefaultValue();
    }

    public boolean isPKElement()
    {
        return getColumn().isPKElement();
    }

    public boolean checkDLColumnTypes(Datatype dt)
    {
        // Only MDDataType instances can match; another Datatype returns false even if its name is
        // "DATALINK". The set is static, so it is built once and shared by all proxies.
        if (dt instanceof MDDataType)
        {
            if(dlColumnTypesSet == null)
            {
                dlColumnTypesSet = new HashSet();
                dlColumnTypesSet.addAll(Arrays.asList(DL_COLUMN_TYPES));
            }
            return dlColumnTypesSet.contains(dt.getName());
        }
        else
            return false;
    }

    // DATALINK
    // link control
    public static String[] getLinkControlChoices()
    {
        // Returns the array itself, so changing an element would also change what the check
        // accepts.
        return LINK_CONTROL;
    }

    protected boolean checkLinkControl(String lc)
    {
        if(linkControlSet == null)
        {
            linkControlSet = new HashSet();
            linkControlSet.addAll(Arrays.asList(getLinkControlChoices()));
        }

        // The match is exact and case-sensitive: "FILE" passes, "file" does not, and null does
        // not.
        return linkControlSet.contains(lc);
    }

    public void setLinkControl(String lc)
    {
        // A rejected value keeps the previous setting and fires no change event.
        if (checkLinkControl(lc))
        {
            linkControl = lc;
            fireDataFieldChange();
        }
    }

    public String getLinkControl()
    {
        return linkControl;
    }

    public static List getListControlValues()
    {
        // Arrays.asList gives a fixed-size list backed by the array, so add or remove calls on it
        // throw.
        return linkControlList;
    }

    // read permission
    public static String[] getReadPermissionChoices()
    {
        return READ_PERMISSION;
    }

    protected boolean checkReadPermission(String p)
    {
        if (readPermissionSet == null)
        {
            readPermissionSet = new HashSet();
            readPermissionSet.addAll(Arrays.asList(getReadPermissionChoices()));
        }

        // Accepts only "FS" or "DB", matched exactly.
        return readPermissionSet.contains(p);
    }

    public void setReadPermission(String p)
    {
        if (checkReadPermission(p))
        {
            readPermission = p;
            fireDataFieldChange();
        }
    }

    public String getReadPermission()
    {
        return readPermission;
    }

    public static List getReadPermissionValues()
    {
        return readPermissionList;
    }

    // write permission
    public static String[] getWritePermissionChoices()
    {
        return WRITE_PERMISSION;
    }

    protected boolean checkWritePermission(String wp)
    {
        if (writePermissionSet == null)
        {
            writePermissionSet = new HashSet();
            writePermissionSet.addAll(Arrays.asList(getWritePermissionChoices()));
        }

        // Accepts only "FS" or "BLOCKED", matched exactly.
        return writePermissionSet.contains(wp);
    }

    public void setWritePermission(String wp)
    {
        if (checkWritePermission(wp))
        {
            writePermission = wp;
            fireDataFieldChange();
        }
    }

    public String getWritePermission()
    {
        return writePermission;
    }

    public static List getWritePermissionValues()
    {
        return writePermissionList;
    }

    // recovery
    public static String[] getRecoveryChoices()
    {
        // Recovery and compact share this array but build separate sets, so each check is
        // independent.
        return StorageObjectConstantsUDB.YES_NO;
    }

    protected boolean checkRecovery(String r)
    {
        if (recoverySet == null)
        {
            recoverySet = new HashSet();
            recoverySet.addAll(Arrays.asList(getRecoveryChoices()));
        }

        return recoverySet.contains(r);
    }

    public void setRecovery(String r)
    {
        if (checkRecovery(r))
        {
            recovery = r;
            fireDataFieldChange();
        }
    }

    public String getRecovery()
    {
        return recovery;
    }

    public static List getRecoveryValues()
    {
        return recoveryList;
    }

    // on unlink
    public static String[] getOnUnlinkChoices()
    {
        return ON_UNLINK;
    }

    protected boolean checkOnUnlink(String ou)
    {
        if (onUnlinkSet == null)
        {
            onUnlinkSet = new HashSet();
            onUnlinkSet.addAll(Arrays.asList(getOnUnlinkChoices()));
        }

        // Accepts only "RESTORE" or "DELETE", matched exactly.
        return onUnlinkSet.contains(ou);
    }

    public void setOnUnlink(String ou)
    {
        if (checkOnUnlink(ou))
        {
            onUnlink = ou;
            fireDataFieldChange();
        }
    }

    public String getOnUnlink()
    {
        return onUnlink;
    }

    public static List getOnUnlinkValues()
    {
        return onUnlinkList;
    }

    // BLOB, CLOB
    // logging
    public boolean checkLobColumnTypes(Datatype dt)
    {
        if (dt instanceof MDDataType)
        {
            if(lobColumnTypesSet == null)
            {
                lobColumnTypesSet = new HashSet();
                lobColumnTypesSet.addAll(Arrays.asList(LOB_COLUMN_TYPES));
            }
            
            // True only for an MDDataType named "BLOB", "CLOB" or "DBCLOB".
            return lobColumnTypesSet.contains(dt.getName());
        }
        else
            return false;
    }

    public static String[] getloggingChoices()
    {
        return StorageObjectConstantsUDB.LOGGING;
    }

    protected boolean checkLogging(String l)
    {
        if (loggingSet == null)
        {
            loggingSet = new HashSet();
            loggingSet.addAll(Arrays.asList(getloggingChoices()));
        }

        return loggingSet.contains(l);
    }

    public void setLogging(String l)
    {
        if (checkLogging(l))
        {
            logging = l;
            fireDataFieldChange();
        }
    }

    public String getLogging()
    {
        return logging;
    }

    public static List getLoggingValues()
    {
        return loggingList;
    }

    // compact
    public static String[] getCompactChoices()
    {
        return StorageObjectConstantsUDB.YES_NO;
    }

    protected boolean checkCompact(String c)
    {
        if (compactSet == null)
        {
            compactSet = new HashSet();
            compactSet.addAll(Arrays.asList(getCompactChoices()));
        }

        return compactSet.contains(c);
    }

    public void setCompact(String c)
    {
        if (checkCompact(c))
        {
            compact = c;
            fireDataFieldChange();
        }
    }

    public String getCompact()
    {
        return compact;
    }

    public static List getCompactValues()
    {
        return compactList;
    }

    /**
     * The identity settings below are stored as given, with no check and no change event, except
     * for cache.
     */
    public String getGenerate()
    {
        return generate;
    }

    public void setGenerate(String generate)
    {
        this.generate = generate;
    }

    public String getStartWith()
    {
        return startWith;
    }

    public void setStartWith(String startWith)
    {
        this.startWith = startWith;
    }

    public int getIncrementBy()
    {
        return incrementBy;
    }

    public void setIncrementBy(int incrementBy)
    {
        this.incrementBy = incrementBy;
    }

    public String getCache()
    {
        return cache;
    }

    public void setCache(String cache)
    {
        try
        {
            // "NO" in any case passes; otherwise the value must parse to an integer above 1. "20"
            // is stored, while "1", "0", "-5" and "abc" are dropped. Null also fails the first
            // test, and parseInt(null) then throws NumberFormatException, so it is dropped too.
            if( "NO".equalsIgnoreCase(cache) || Integer.parseInt(cache) > 1)
            {
                this.cache = cache;
                fireDataFieldChange();
            }
        }
        catch(NumberFormatException nfe)
        {
            // ignore bogus input
        }
    }

    public static String[] getGenerateValues()
    {
        return GENERATE;
    }

    public boolean getUseIdentity()
    {
        // Until the flag is set, the value is derived: true for a computed column of numeric type,
        // or for an auto-increment column.
        if(useIdentityChanged)
            return useIdentity;
        
        return (getColumn().isComputed() && isNumericDataType()) || getColumn().isAutoIncrementColumn();
    }

    public void setUseIdentity(boolean identity)
    {
        // The flag is set only when turning identity on for a non-computed column. For a computed
        // INTEGER column, setUseIdentity(false) leaves the flag unset, so the getter still derives
        // true.
        useIdentity = identity;
        
        // don't create an identity column if it isn't already one from the catalog
        if( useIdentity && (!getColumn().isComputed()) )
            useIdentityChanged = true;
    }
        
    public boolean isUseIdentityChanged()
    {
        return useIdentityChanged;
    }

    public void setUseIdentityChanged(boolean changed)
    {
        // Passing false returns the getter to the value derived from the column.
        this.useIdentityChanged = changed;
    }

    public void showPropertyDialog()
    {
        if (!isDialogVisible()) 
        {
            new ColumnPropertyDialogUDB(getDesign().getAppView(), getStorageDesign(), this).show();
        }
    }
        
    public void setDefault(boolean def)
    {
        containDefault = def;
        fireDataFieldChange();
    }

    public boolean getDefault()
    {
        return containDefault;
    }

    /**
     * Order matters: index 0, the empty string, is the initial choice, and
     * ColumnProxySetUDB.doAfterAdd picks index 1, "constant", when it copies a column default.
     */
    public static String[] getDefaultValueChoices()
    {
        return defaultValueChoices;
    }

    public void setDefaultValue(String defaultVal)
    {
        defaultValue = defaultVal;
        fireDataFieldChange();
    }

    public void setDefaultValueConstant(String valueString)
    {
        defaultConstant = valueString;
        fireDataFieldChange();
    }
    
    public String getDefaultValueConstant()
    {
    	// The field starts as "", not null, so the column's default is used only after the field
    	// is set to null and the proxy is loaded.
    	if (defaultConstant == null && isLoaded())
    		 return getColumn().getDefaultValue();
    	 else
    		 return defaultConstant;
    }
    
    public String getDefaultValueConstantString()
    {
    	// Returns only the stored constant, without falling back to the column.
    	return defaultConstant;
    }


    public String getDefaultValue()
    {
        return defaultValue;
    }

    public String getGenerationExpression()
    {
        // Until the flag is set, the column's formula text is returned.
        if(generationExpressionChanged)
            return generationExpression;
        
        return getColumn().getFormulaDesc();
    }
    
    public void setGenerationExpression(String value)
    {
        // The value must not be null, since length() is called on it, and the column's formula
        // must not be null either. With no formula on the column, setting "A+B" sets the flag and
        // the getter returns "A+B". With formula "X", setting "Y" leaves the flag unset, so the
        // getter still returns "X".
        generationExpression = value;
        
        // don't create a generation expression if it isn't already one from the catalog
        if(generationExpression.length() > 0 && getColumn().getFormulaDesc().length() == 0)
            generationExpressionChanged = true;
    }
        
    public boolean isGenerationExpressionChanged()
    {
        return generationExpressionChanged;
    }

    public void setGenerationExpressionChanged(boolean changed)
    {
        this.generationExpressionChanged = changed;
    }

    /**
     * getDataTypeName - This method finds the proper datatype type.
     * If the column's datatype is set to user-defined, then this database object will
     * be the name of the distinct type set in the StorageDesign's DistinctTypeSet. 
     * Otherwise, it will be the database type.
     * 
     * @return java.lang.String
     */
    public String getDataTypeName()
    {
    	// When getUse returns 0, the name of the distinct type for the column's domain is used if
    	// one exists; otherwise the type string for this RDBMS. The storage design must be a
    	// StorageDesignUDB or the cast throws.
    	if (getColumn().getUse() == 0)
    	{
    		Domain domain = getColumn().getDomain();
    		DistinctTypeUDB dt = ((StorageDesignUDB)getStorageDesign()).getDistinctTypeSet().getDistinctType(domain);
    		if (dt != null)
    		{
    			return dt.getName();
    		}
    	}
    	
        return getColumn().getDatatypeString(getRDBMSType().toString()).toString();
    }

    public boolean isNumericDataType()
    {
        String type = getDataType().toString().toUpperCase();
        // Uses a case-insensitive substring test: "SMALLINT" and "DECIMAL(5,2)" match, "VARCHAR"
        // does not.
        return ( type.indexOf("INT") > -1 || type.indexOf("DEC") > -1 || type.indexOf("NUM") > -1 ||
                 type.indexOf("FLOAT") > -1 || type.indexOf("REAL") > -1 || type.indexOf("DOUBLE") > -1);
    }

    public TableProxy getTableProxy()
    {
        StorageDesign storageDesign = getStorageDesign();
        // The column's container must be a Table; its proxy is found by the table's object ID.
        Table table = ((Table)getColumn().getContainer());
        return (TableProxy)storageDesign.getTableProxySet().getProxy(table.getObjectID());
    }

	public boolean isForBitData() {
		return forBitData;
	}

	public void setForBitData(boolean forBitData) {
		this.forBitData = forBitData;
	}

	private String generate = GENERATE[0];
    private String startWith = "1";
    private int    incrementBy = 1;
    private String cache = "NO";
    private boolean useIdentity = false;
    private boolean useIdentityChanged = false;
    
    // DATALINK
    public static final String DL_COLUMN_TYPES[] = { "DATALINK" };
    private static final String[] GENERATE = { "ALWAYS", "BY DEFAULT" };
    // link control
    private static final String[] LINK_CONTROL = { "NO", "FILE" };
    private static List linkControlList = Arrays.asList(LINK_CONTROL);
    /**
     * Each static check set stays null until its first check builds it from the matching choice
     * array.
     */
    private static Set linkControlSet = null;
    // read permission
    protected static final String[] READ_PERMISSION = { "FS", "DB" };
    protected static List readPermissionList = Arrays.asList(READ_PERMISSION);
    protected static Set readPermissionSet = null;
    // write permission
    protected static final String[] WRITE_PERMISSION = { "FS", "BLOCKED" };
    protected static List writePermissionList = Arrays.asList(WRITE_PERMISSION);
    protected static Set writePermissionSet = null;
    // recovery
    private static List recoveryList = Arrays.asList(StorageObjectConstantsUDB.YES_NO);
    private static Set recoverySet = null;
    // on unlink
    private static final String[] ON_UNLINK = { "RESTORE", "DELETE" };
    private static List onUnlinkList = Arrays.asList(ON_UNLINK);
    private static Set onUnlinkSet = null;

    private static Set dlColumnTypesSet = null;

    // defaults
    private String linkControl = LINK_CONTROL[0];
    private String readPermission = READ_PERMISSION[0];
    private String writePermission = WRITE_PERMISSION[0];
    private String recovery = "NO";
    private String onUnlink = ON_UNLINK[0];

    // BLOB, CLOB
    public static final String LOB_COLUMN_TYPES[] = { "BLOB", "CLOB", "DBCLOB" };
    //  logging
    private static List loggingList = Arrays.asList(StorageObjectConstantsUDB.LOGGING);
    private static Set loggingSet = null;
    // compact
    private static List compactList = Arrays.asList(StorageObjectConstantsUDB.YES_NO);
    private static Set compactSet = null;

    private static Set lobColumnTypesSet = null;

    // defaults
    private String logging = "NOT LOGGED";
    private String compact = "NO";
    private boolean containDefault = false;
    /**
     * Index 1 is used by position elsewhere, so inserting an entry before it would change what
     * doAfterAdd stores.
     */
    private static String[] defaultValueChoices ={ ""
    														,"constant"
                                                            ,"USER"
                                                            ,"CURRENT SQLID"
                                                            ,"CAST FUNCTION"
                                                      };
    private String defaultValue = defaultValueChoices[0];
    private String defaultConstant = "";
    private String generationExpression = "";
    private boolean generationExpressionChanged = false;
    
    private boolean forBitData = false; 
    
}
