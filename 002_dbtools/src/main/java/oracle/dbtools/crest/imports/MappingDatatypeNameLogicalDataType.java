package oracle.dbtools.crest.imports;

import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.datatype.NativeDBType;
import oracle.dbtools.crest.model.design.LogicalDataTypeStrings;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * This class contains the mapping from the name of the data type 
 * to its logical data type.
 */
public abstract class MappingDatatypeNameLogicalDataType
    implements LogicalDataTypeStrings {

    /**
     * The keys are upper-case type names, since getNameLogicalDatatype retries with an upper-cased
     * name. The values are logical type names, whose case varies from entry to entry.
     */
    private static final Hashtable NAME_LOGICAL = new Hashtable();
    private static final Hashtable NAME_DESIGNER = new Hashtable();
    private static final Hashtable NAME_ERWIN = new Hashtable();
    
    private static final Logger LOGGER = new Logger(MappingDatatypeNameLogicalDataType.class);
    /**
     * Map for mappings from native logical type to logical data type
     */
    private static Map rdbmsMap = new TreeMap();
    /**
     * Map for user defined native types per RDBMS type, keyed by type name
     */
    private static Map  ud_nativeMap = new TreeMap();
    
    // these "tables" define the mapping of data type names to logical type
    // names, to Designer type names and to ERwin type names.
    static {
    	NAME_LOGICAL.put("UNKNOWN", "unknown");
    	NAME_LOGICAL.put("VARCHAR2", "VARCHAR");
    	NAME_LOGICAL.put("VARCHAR", "VARCHAR");
    	NAME_LOGICAL.put("CHAR", "CHAR");
    	NAME_LOGICAL.put("SMALLINT", "SMALLINT");
    	NAME_LOGICAL.put("INTEGER", "integer");
    	NAME_LOGICAL.put("BIGINT", "BIGINT");
    	NAME_LOGICAL.put("DECIMAL", "DECIMAL");
    	NAME_LOGICAL.put("NUMERIC", "NUMERIC");
    	NAME_LOGICAL.put("TIMESTAMP","timestamp");
    	NAME_LOGICAL.put("DATE",     "date");
    	NAME_LOGICAL.put("TIME",     "time");
    	NAME_LOGICAL.put("DOUBLE",   "DOUBLE");
    	NAME_LOGICAL.put("FLOAT",    "FLOAT");
    	NAME_LOGICAL.put("REAL",	   "REAL");
    	NAME_LOGICAL.put("CLOB",     "CLOB");
    	NAME_LOGICAL.put("BLOB",     "BLOB");
    	NAME_LOGICAL.put("GRAPHIC",  "doublebyte");
    	NAME_LOGICAL.put("DATALINK", "DATALINK");
    	NAME_LOGICAL.put("VARGRAPHIC", "image");
    	// "LONG" maps to NUMERIC, while "LONG VARCHAR" maps to VARCHAR; the lookup needs the exact
    	// full name.
    	NAME_LOGICAL.put("LONG", "NUMERIC");
    	NAME_LOGICAL.put("LONG VARCHAR", "VARCHAR");
    	NAME_LOGICAL.put("NUMBER", "NUMERIC");
    	NAME_LOGICAL.put("ROWID", "ROWID");
    	NAME_LOGICAL.put("BOOLEAN", "boolean");
    	
    	NAME_LOGICAL.put("TIMESTAMP WITH TIME ZONE", "TIMESTAMP WITH TIME ZONE");
    	NAME_LOGICAL.put("TIMESTAMP WITH LOCAL TIME ZONE", "TIMESTAMP WITH LOCAL TIME ZONE");
    	NAME_LOGICAL.put("INTERVAL YEAR TO MONTH", "INTERVAL YEAR TO MONTH");
    	NAME_LOGICAL.put("INTERVAL DAY TO SECOND", "INTERVAL DAY TO SECOND");
    	NAME_LOGICAL.put("XMLTYPE", "XMLType");
    	NAME_LOGICAL.put("URITYPE", "URIType");
    	NAME_LOGICAL.put("HTTPURITYPE", "HTTPURIType");
    	NAME_LOGICAL.put("XDBURITYPE", "XDBURIType");
    	NAME_LOGICAL.put("DBURITYPE", "DBURIType");
    	
    	// The schema-qualified and unqualified forms map to the same logical name, so both
    	// spellings in DDL give one type.
    	NAME_LOGICAL.put("SYS.ANYDATASET", "SYS_ANYDATASET");
    	NAME_LOGICAL.put("SYS.ANYDATA", "SYS_ANYDATA");
    	NAME_LOGICAL.put("SYS.ANYTYPE", "SYS_ANYTYPE");
    	NAME_LOGICAL.put("ANYDATASET", "SYS_ANYDATASET");
    	NAME_LOGICAL.put("ANYDATA", "SYS_ANYDATA");
    	NAME_LOGICAL.put("ANYTYPE", "SYS_ANYTYPE");
    	
    	// Keys are upper-cased so that the case-insensitive retry can find them; "ORDSYS.ORDAudio"
    	// is stored as "ORDSYS.ORDAUDIO".
    	NAME_LOGICAL.put("ORDSYS.ORDAudio".toUpperCase(), "ORDSYS_ORDAUDIO");
    	NAME_LOGICAL.put("ORDSYS.ORDImage".toUpperCase(), "ORDSYS_ORDIMAGE");
    	NAME_LOGICAL.put("ORDSYS.ORDImageSignature".toUpperCase(), "ORDSYS_ORDIMAGE_SIGNATURE");
    	NAME_LOGICAL.put("ORDSYS.ORDVideo".toUpperCase(), "ORDSYS_ORDVIDEO");
    	NAME_LOGICAL.put("ORDSYS.ORDDoc".toUpperCase(), "ORDSYS_ORDDOC");
    	NAME_LOGICAL.put("ORDAudio".toUpperCase(), "ORDSYS_ORDAUDIO");
    	NAME_LOGICAL.put("ORDImage".toUpperCase(), "ORDSYS_ORDIMAGE");
    	NAME_LOGICAL.put("ORDImageSignature".toUpperCase(), "ORDSYS_ORDIMAGE_SIGNATURE");
    	NAME_LOGICAL.put("ORDVideo".toUpperCase(), "ORDSYS_ORDVIDEO");
    	NAME_LOGICAL.put("ORDDoc".toUpperCase(), "ORDSYS_ORDDOC");
    	
    	NAME_LOGICAL.put("BINARY_FLOAT", "BINARY_FLOAT");
    	NAME_LOGICAL.put("BINARY_DOUBLE", "BINARY_DOUBLE");
    	NAME_LOGICAL.put("NCLOB", "NCLOB");
    	
    	NAME_LOGICAL.put("UNIQUEIDENTIFIER", "UNIQUEIDENTIFIER");
    	NAME_LOGICAL.put("TEXT", "TEXT");
    	NAME_LOGICAL.put("NVARCHAR", "NVARCHAR");
    	NAME_LOGICAL.put("NTEXT", "NTEXT");
    	NAME_LOGICAL.put("TINYINT", "TINYINT");
    	NAME_LOGICAL.put("BIT", "BIT");
    	NAME_LOGICAL.put("MONEY", "MONEY");
    	NAME_LOGICAL.put("SMALLMONEY", "SMALLMONEY");
    	NAME_LOGICAL.put("DATETIME", "datetime");
    	NAME_LOGICAL.put("SMALLDATETIME", "SMALLDATETIME");
    	NAME_LOGICAL.put("BINARY", "BINARY");
    	NAME_LOGICAL.put("VARBINARY", "VARBINARY");
    	NAME_LOGICAL.put("IMAGE", "image");
    	NAME_LOGICAL.put("SQL_VARIANT", "SQL_VARIANT");
    	NAME_LOGICAL.put("SYSNAME", "SYSNAME");
    	NAME_LOGICAL.put("NCHAR", "NCHAR");
    	NAME_LOGICAL.put("XML", "XMLType");
    	
    	// These Designer names are only reached through getDesignerMappedName, which upper-cases
    	// its argument before the lookup.
    	NAME_DESIGNER.put("VARGRAPHIC", "VARCHAR2");
    	NAME_DESIGNER.put("TEXT", "CLOB");
    	NAME_DESIGNER.put("IMAGE", "BLOB");
    	NAME_DESIGNER.put("SOUND", "BLOB");
    	NAME_DESIGNER.put("GRAPHIC", "BLOB");
    	NAME_DESIGNER.put("VIDEO", "BLOB");
    	NAME_DESIGNER.put("MONEY", "NUMERIC");
    	NAME_DESIGNER.put("PHOTOGRAPH", "BLOB");
    	NAME_DESIGNER.put("TIME", "timestamp");
    	
    	NAME_ERWIN.put("ORDAudio".toUpperCase(), "ORDAUDIO");
    	NAME_ERWIN.put("ORDDoc".toUpperCase(), "ORDDOC");
    	NAME_ERWIN.put("ORDImage".toUpperCase(), "ORDIMAGE");
    	NAME_ERWIN.put("ORDImageSignature".toUpperCase(), "ORDIMAGE_SIGNATURE");
    	NAME_ERWIN.put("ORDVideo".toUpperCase(), "ORDVIDEO");
    }

	/**
	 * This method returns the name of the logical data type.
     * If no logical type for the native type can be found, "unknown" is returned.
	 * 
	 * @param aTypeDDL a String representing the name of the data type
	 * @return a String representing the type name for logical data types
	 */
	public static String getNameLogicalDatatype(String aTypeDDL) {
		// The exact name is tried first and the upper-cased name second, so "varchar2" and
		// "VARCHAR2" both give "VARCHAR". Null input is logged and gives "unknown", never null.
		if (aTypeDDL != null) {
			// try to directly find the name in the hashtable
			String name = (String)NAME_LOGICAL.get(aTypeDDL);
            if (name == null) {
                // try to find the name with convert string to upper case
                name = (String)NAME_LOGICAL.get(aTypeDDL.toUpperCase());
                if (name == null) {
                    return "unknown";
                }
                return name;
            }
            return name;
        } else {
			StringBuffer warningText = new StringBuffer("null passed as parameter ");
			warningText.append(" in MappingDatatypeNameLogicalDataType.getNameLogicalDatatype");
			LOGGER.error(warningText.toString());
			return "unknown";
		}
	}

    /**
     * This method returns the name of the logical data type
     * base on a mapping found for the rdbmsType and the name of the native type.
     * The method uses the hierarchy of the rdbms type and returns the first 
     * mapping it finds. If no mapping can be found, then it tries to find a mapping
     * without using the rdbms type.
     * 
     * @param rdbmsType RDBMSType
     * @param nativeType String
     * @return String representing the name of the typ for logical data types
     */
    public static String getNameLogicalDatatype(RDBMSType rdbmsType,
            String nativeType)
    {
        if (nativeType != null) {
            // Mappings registered per RDBMS type, including those of its parent types, take
            // precedence over the static name table.
            LogicalDatatype ldt = getLogicalDatatype(rdbmsType, nativeType); 
            if (ldt != null) {
                return ldt.getName();
            } else {
                return getNameLogicalDatatype(nativeType);
            }
        } else {
            StringBuffer warningText = new StringBuffer("null passed as parameter ");
            warningText.append(" in MappingDatatypeNameLogicalDataType.getNameLogicalDatatype(rdbms,nativeType)");
            LOGGER.error(warningText.toString());
            return "unknown";
        }
    }

	/**
     * This method adds a native type with a reference to the corresponding
     * logical data type to the mappings of the rdbms type.
     * 
     * @param rdbmsType the rdbms type the native type belongs to
     * @param nativeType the name of the native type
     * @param logicalDatatype a Logical Datatype instance representing the logical information of the native type
     */
	public static void addNativeToLogicalMapping (RDBMSType rdbmsType, String nativeType, LogicalDatatype logicalDatatype) {
	    // The inner map for an RDBMS type is created on first use. A second mapping for the same
	    // native name replaces the first.
	    Map rdbmsMap0 = (Map)rdbmsMap.get(rdbmsType);
		if (rdbmsMap0 == null) {
			rdbmsMap0 = new TreeMap();
			rdbmsMap.put(rdbmsType, rdbmsMap0);
		}
		rdbmsMap0.put(nativeType, logicalDatatype);
	}

	/**
	 * This creates an empty inner map if none exists yet, so afterwards getMappingsForRDBMSType
	 * returns an empty map instead of null for that type.
	 */
	public static void removeNativeToLogicalMapping (RDBMSType rdbmsType, String nativeType) {
	    Map rdbmsMap0 = (Map)rdbmsMap.get(rdbmsType);
		if (rdbmsMap0 == null) {
			rdbmsMap0 = new TreeMap();
			rdbmsMap.put(rdbmsType, rdbmsMap0);
		}
		rdbmsMap0.remove(nativeType);
	}
	
    /**
     * This method retrieves the logical data type for a specific native data type of a database.
     * It searches the mappings of the parent types if no mapping can be found for the designated one.
     * 
     * @param rdbmsType  the specific database type used to map a native data type to a logical data type
     * @param  nativeDataTypeName the name of the native data type
     * @return the logical datatype of the passed designated native data type or null if
     * no entry in the list or in the parent list could be found
     */
    public static LogicalDatatype getLogicalDatatype(RDBMSType rdbmsType,
            String nativeDataTypeName) {
        Map rdbmsMap0 = null;
        
        RDBMSType currentRDBMS = rdbmsType;
        
        // The walk goes from the given type up through getParentType until it reaches null, and
        // the closest type that has a mapping wins. A null rdbmsType skips the loop.
        while (currentRDBMS != null) {
            rdbmsMap0 = (Map)rdbmsMap.get(currentRDBMS);
            
            if (rdbmsMap0 != null) {
            	LogicalDatatype ldt  = (LogicalDatatype)rdbmsMap0.get(nativeDataTypeName);
                if (ldt != null) { 
                    return ldt;
                }
            }
            currentRDBMS = currentRDBMS.getParentType();
        }
        if (rdbmsMap0 != null) {
        	return (LogicalDatatype)rdbmsMap0.get(nativeDataTypeName);        	
        } else {
        	return null;
        }
    }

	public static String getDesignerMappedName(String aName) {
		// aName must not be null. Returns null when there is no Designer mapping.
		return (String)NAME_DESIGNER.get(aName.toUpperCase());
	}
	
	public static String getERWinMappedName(String aName) {
		// aName must not be null. Returns null when there is no ERwin mapping.
		return (String)NAME_ERWIN.get(aName.toUpperCase());
	}
	
	/**
	 * Method returns the map of mappings between native data type and
	 * logical data type for one RDBMSType
	 * @param rdbmsType RDBMSType
	 * @return Map
	 */
	public static Map getMappingsForRDBMSType(RDBMSType rdbmsType) {
		// Returns the live inner map, not a copy, or null if nothing was ever registered for the
		// type.
		Map rdbmsMap0 = (Map)rdbmsMap.get(rdbmsType);
		return rdbmsMap0;
	}
	
	public static void clearMappings() {
		// This clears only the native-to-logical mappings; user-defined native types in
		// ud_nativeMap are kept.
		rdbmsMap.clear();
	}
	

	public static void addUD_NativeType(RDBMSType type, NativeDBType nativeType) {
	    Map tmp = (Map)ud_nativeMap.get(type);
	    if (tmp == null) {
	        tmp = new TreeMap();
	        ud_nativeMap.put(type, tmp);
	    }
	    // Entries are keyed by getName, so a second type with the same name replaces the first.
	    tmp.put(nativeType.getName(), nativeType);
	}
	
	public static void removeUD_NativeType(RDBMSType type, NativeDBType nativeType) {
		Map tmp = (Map)ud_nativeMap.get(type);
		if (tmp != null) {
			tmp.remove(nativeType.getName());
		}
	}

}
