/*
 * Builds MDDataType objects for a database platform, with one factory cached per RDBMSType. A
 * platform name is mapped to an RDBMSType, which selects a concrete subclass whose initFlyWeights
 * and initHeavyWeights fill lazily created name maps. createType looks a name up in the flyweight
 * map (shared instances), then the heavyweight map (a class instantiated per call), and finally
 * falls back to a user-defined type shaped by the platform's native type description.
 * createStringEncodedType splits text such as "NUMBER,10,2" and routes it to the one-, two- or
 * three-argument createType.
 */
package oracle.dbtools.crest.model.datatype;

import java.util.ArrayList;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.datatype.db2.MDDataTypeFactoryDB2;
import oracle.dbtools.crest.model.datatype.oracle.v10g.MDDataTypeFactoryOraclev10g;
import oracle.dbtools.crest.model.datatype.oracle.v9i.MDDataTypeFactoryOraclev9i;
import oracle.dbtools.crest.model.datatype.sqlserver.MDDataTypeFactorySqlServer;
import oracle.dbtools.crest.model.datatype.udb.MDDataTypeFactoryUDB;
import oracle.dbtools.crest.model.design.LogicalDatatypeSet;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.util.options.Settings;

public abstract class MDDataTypeFactory implements MDDataTypeNames {
    
	public static MDDataTypeFactory getInstance (Settings settings){
		return getInstance ("Oracle Database 11g", settings); //$NON-NLS-1$
	}
	
    public static MDDataTypeFactory getInstance (String platformType, Settings settings) {
    	return getInstance(getRDBMSType(platformType), settings);
    }
    
    /**
     * Matches case-insensitively; an unrecognized or empty name falls back to the Oracle 11g type,
     * while a null name throws NullPointerException from equalsIgnoreCase.
     */
    static RDBMSType getRDBMSType(String platformType) {
    	RDBMSType typeToUse = null;
    	if (platformType.equalsIgnoreCase("DB2/390 7")) { //$NON-NLS-1$
    		typeToUse =  StorageDesignDB2v70.RDBMS_TYPE;
		}
    	else if (platformType.equalsIgnoreCase("DB2/390 8")) { //$NON-NLS-1$
    		typeToUse =  StorageDesignDB2v80.RDBMS_TYPE;
		}
    	else if (platformType.equalsIgnoreCase("DB2/UDB 7.1")) { //$NON-NLS-1$
    		typeToUse =  StorageDesignUDBv71.RDBMS_TYPE;
		}
    	else if (platformType.equalsIgnoreCase("DB2/UDB 8.1")) { //$NON-NLS-1$
    		typeToUse =  StorageDesignUDBv81.RDBMS_TYPE;
		}
    	else if (platformType.equalsIgnoreCase("Oracle9i")) { //$NON-NLS-1$
    		typeToUse =  StorageDesignOraclev9i.RDBMS_TYPE;
		}
    	else if (platformType.equalsIgnoreCase("Oracle Database 10g")){ //$NON-NLS-1$
    		typeToUse = StorageDesignOraclev10g.RDBMS_TYPE;
		}
    	else if (platformType.equalsIgnoreCase("Oracle Database 11g")){ //$NON-NLS-1$
    		typeToUse = StorageDesignOraclev11g.RDBMS_TYPE;
		}
		else if (platformType.equalsIgnoreCase("SQL Server 2000")) { //$NON-NLS-1$
			typeToUse =  StorageDesignSqlServerv2k.RDBMS_TYPE;
		}
		else if (platformType.equalsIgnoreCase("SQL Server 2005")) { //$NON-NLS-1$
			typeToUse =  StorageDesignSqlServerv2k5.RDBMS_TYPE;
		} else {
    		typeToUse = StorageDesignOraclev11g.RDBMS_TYPE;
    	}
		return typeToUse;
    }
	
    public static MDDataTypeFactory getInstance (RDBMSType rdbms, Settings settings) {
        // Factories are cached per RDBMSType, so settings take effect only on the first call for a
        // type; later calls return the cached factory whatever settings they pass.
        if (instances.containsKey(rdbms))
            return (MDDataTypeFactory) instances.get(rdbms);

        // Types are compared by reference. The two DB2/390 types share a factory class, as do the
        // two UDB and the two SQL Server types, yet each type gets its own instance because the
        // cache is keyed by type. Oracle 11g and any unmatched type use the 10g factory.
        if (rdbms == StorageDesignDB2v70.RDBMS_TYPE)
            instance = new MDDataTypeFactoryDB2();
        else if (rdbms == StorageDesignDB2v80.RDBMS_TYPE)
            instance = new MDDataTypeFactoryDB2();
        else if (rdbms == StorageDesignUDBv71.RDBMS_TYPE)
            instance = new MDDataTypeFactoryUDB();
        else if (rdbms == StorageDesignUDBv81.RDBMS_TYPE)
            instance = new MDDataTypeFactoryUDB();
        else if (rdbms == StorageDesignOraclev9i.RDBMS_TYPE)
            instance = new MDDataTypeFactoryOraclev9i(settings);
        else if (rdbms == StorageDesignOraclev10g.RDBMS_TYPE)
            instance = new MDDataTypeFactoryOraclev10g(settings);
        else if (rdbms == StorageDesignOraclev11g.RDBMS_TYPE)
            instance = new MDDataTypeFactoryOraclev10g(settings);
        else if (rdbms == StorageDesignSqlServerv2k.RDBMS_TYPE)
            instance = new MDDataTypeFactorySqlServer();
        else if (rdbms == StorageDesignSqlServerv2k5.RDBMS_TYPE)
            instance = new MDDataTypeFactorySqlServer();
        else
            instance = new MDDataTypeFactoryOraclev10g(settings);

        // The recorded type drives the native lookups in the user-defined fallbacks; the static
        // instance field is left pointing at this newest factory.
        instance.dbtype = rdbms;
        instances.put(rdbms, instance);
        return instance;
    }
    
	/**
	 * Create MDDataType, return a flyweight instance if possible.
	 */
	public MDDataType createType (String name) {

        // The stored object itself is returned, so every caller shares it; a stored value that is
        // not an MDDataType fails the cast and gives null.
        if (getFlyWeights().containsKey(name)) {
            try {
                return (MDDataType) getFlyWeights().get(name);
            }
            catch (Exception e) {
                return null;
            }
        }

        // Heavyweight entries map a name to a Class instantiated afresh on each call through its
        // no-argument constructor; an exception while casting or constructing gives null.
        if (getHeavyWeights().containsKey(name)) {
            try {
                Class cls = (Class) getHeavyWeights().get(name);
                return (MDDataType) cls.newInstance();
            }
            catch (Exception e) {
                return null;
            }
        }
        // Names in neither map become user-defined types unless equal, ignoring case, to the
        // unknown type name. The platform's native description decides the shape: with precision
        // MDUserDefined_PS (scale switched off if the native type has none), else with size
        // MDUserDefined_Sized, else MDUserDefined_NoParams; no native description gives null.
        if ((!LogicalDatatypeSet.UNKNOWN.equalsIgnoreCase(name))){
        	 //new user defined types
            RDBMSType dbType = this.dbtype;
            // A null dbtype, for example after setRDBMSType(null), is looked up as Oracle 11g.
            if (dbType == null ) {
            	dbType = StorageDesignOraclev11g.RDBMS_TYPE;
            }
            NativeDBType nativeDBType = StandardDatatypeNames.getNativeDBType(dbType, name);
            if (nativeDBType != null) {
                if (nativeDBType.isHasPrecision()){
                    MDUserDefined_PS t = new MDUserDefined_PS(name);
                    if (!nativeDBType.isHasScale()) { 
                    	t.setHasScale(false);
                    }
                   return t;
                } else if (nativeDBType.isHasSize()){
                	MDUserDefined_Sized t = new MDUserDefined_Sized(name);
                  return t;
                } else { 
                 	   MDUserDefined_NoParams t = new MDUserDefined_NoParams(name);
                       return t;
                }
            } 
        }
        return null;
    }

	/**
	 * Create MDDataType, given a string raw type, a,b,c
	 */
	public MDDataType createStringEncodedType (String typeString) {
        // Commas and semicolons both separate parts, e.g. "NUMBER,10,2" or "VARCHAR2;20 BYTE".
        String[] parms = tokenize(typeString);
        return createStringEncodedType(parms);
    }

	/**
	 * One part is a bare name, two a name plus size text, three a name with precision and scale;
	 * an empty input (zero parts) or more than three parts throws a RuntimeException with a
	 * localized message.
	 */
	public MDDataType createStringEncodedType (String[] parms) {
        switch (parms.length) {
            case 1:
                return createType(parms[0]);
            case 2: {
                String second = parms[1];
                // A second part such as "20 BYTE" or "20 CHAR" reaches the subclass unchanged,
                // keyword included; the space must follow at least one character.
                if (second.indexOf(' ') > 0) {
                    // length followed by BYTE or CHAR semantics
                    String[] secondParms = second.split(" "); //$NON-NLS-1$
                    if ((secondParms.length == 2) && (secondParms[1].equalsIgnoreCase("BYTE")|| //$NON-NLS-1$
								secondParms[1].equalsIgnoreCase("CHAR"))){ //$NON-NLS-1$
                        return createType(parms[0], second);
                    }
                }
                if ("size".equals(second)){ //$NON-NLS-1$
                    return createType(parms[0], "0"); //$NON-NLS-1$
                }else{
                    return createType(parms[0], parms[1]);
                }
            }
            case 3:
                // parseSafely turns "10" into 10, "4K" into 4096 and unparsable text into 0 rather
                // than failing.
                return createType(parms[0], parseSafely(parms[1]), parseSafely(parms[2]));
            default:
                throw new RuntimeException(Messages.getString("MDDataTypeFactory.Expected1to3Parts")); //$NON-NLS-1$
        }
    }
	
    /**
     * Maps parseSize's -1 to 0, so "abc" and "-1" both give 0 while "2k" gives 2048; a null
     * argument throws NullPointerException from trim.
     */
    public static int parseSafely (String s) {
        try {
            int i = AbstractDataType.parseSize(s.trim());
            if(i ==  -1) {
               i = 0; 
            }
            return i;
        }
        catch (NumberFormatException nfe) {
            return 0;
        }
    }

    /**
     * Strict counterpart to parseSafely: no suffixes, only surrounding whitespace trimmed, and bad
     * input raises a RuntimeException carrying the NumberFormatException text.
     */
    public static int parse (String s) {
        try {
            return Integer.parseInt(s.trim());
        }
        catch (NumberFormatException nfe) {
            throw new RuntimeException(nfe.toString());
        }
    }

    /**
     * StringTokenizer skips empty tokens, so "A,,B" gives [A, B] and an empty string gives an
     * empty array.
     */
    public static String[] tokenize(String string) {
        ArrayList alist = new ArrayList();
        StringTokenizer toks = new StringTokenizer(string, ",;", false); //$NON-NLS-1$
        while (toks.hasMoreTokens()) {
            alist.add(toks.nextToken().trim());
        }
        return (String[]) alist.toArray(new String[0]);
    }

    protected Map getFlyWeights() {
        // The map is assigned before initFlyWeights runs, so it is non-null while being filled,
        // and later calls skip the init.
        if (flyweights == null) {
            flyweights = new TreeMap();
            initFlyWeights();
        }
        return flyweights;
    }

    protected Map getHeavyWeights() {
        if (heavyweights == null) {
            heavyweights = new TreeMap();
            initHeavyWeights();
        }
        return heavyweights;
    }

	protected abstract void initFlyWeights();

	protected abstract void initHeavyWeights();

	public abstract MDDataType createType(String name, String size);

	public abstract MDDataType createType(String name, int precision, int scale);


    /**
     * Overwritten by each factory built in getInstance, so it holds the most recently created one.
     */
    protected static MDDataTypeFactory instance = null;
    protected static Map instances = new TreeMap();

	protected Map flyweights = null;
    protected Map heavyweights = null;
    
    protected RDBMSType dbtype = null;
    
    
    protected MDDataTypeFactory () {}
    
    /**
     * Lenient conversion with no trimming: null, "abc" and " 5" all give 0.
     */
    public static int stringToInt(String s){
    	int iTem = 0;
		try {
			iTem = Integer.parseInt(s);
		} catch (NumberFormatException ne){
		}
		return iTem;
    }
    
    /**
     * Unlike createType, size is tested before precision, so a native type offering both becomes
     * MDUserDefined_Sized with the size text. A precision-only type takes its precision from
     * parseSafely(size), e.g. "10" gives 10, and no scale is set.
     */
    public MDDataType createUDNativeType (String name, String size) {
      if ((!LogicalDatatypeSet.UNKNOWN.equalsIgnoreCase(name))){
          RDBMSType dbType = this.dbtype;
          if (dbType == null ) {
          		dbType = StorageDesignOraclev11g.RDBMS_TYPE;
          }
          NativeDBType nativeDBType = StandardDatatypeNames.getNativeDBType(dbType, name);
          if (nativeDBType!= null ) {
          	if (nativeDBType.isHasSize()) {
              	MDDataType t = new MDUserDefined_Sized(name);            	
	                t.setSize(size);
	              return t;
          	}else if (nativeDBType.isHasPrecision()){
                  MDDataType t = new MDUserDefined_PS(name);
                  t.setPrecision(MDDataTypeFactory.parseSafely(size));
                return t;
              }
        	  MDDataType t = new MDUserDefined_NoParams(name);
	            return t;
            }
          }
        return null;
    }

    /**
     * Only precision-bearing native types keep the numbers; a size-only native type becomes
     * MDUserDefined_NoParams and both arguments are dropped.
     */
    public MDDataType createUDNativeType (String name, int precision, int scale) {
        if ((!LogicalDatatypeSet.UNKNOWN.equalsIgnoreCase(name))){
                RDBMSType dbType = this.dbtype;
                if (dbType == null ) {
                		dbType = StorageDesignOraclev11g.RDBMS_TYPE;
                }
                NativeDBType nativeDBType = StandardDatatypeNames.getNativeDBType(dbType, name);
                if (nativeDBType!= null ) {
                    if(nativeDBType.isHasPrecision()){
                        MDDataType t = new MDUserDefined_PS(name);
                        t.setPrecision(precision);
                        t.setScale(scale);
                       return t;
                     }
                    MDDataType t = new MDUserDefined_NoParams(name);
                    return t;
                }
        }
        return null;
    }

    public RDBMSType getRDBMSType() {
		return dbtype;
	}

	/**
	 * getInstance hands one factory per RDBMSType to all callers, so changing dbtype here affects
	 * each of them, while the cache key stays the old type.
	 */
	public void setRDBMSType(RDBMSType dbtype) {
		this.dbtype = dbtype;
	}
}
