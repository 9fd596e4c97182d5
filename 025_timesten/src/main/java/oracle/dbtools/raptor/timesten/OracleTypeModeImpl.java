/*
 * Defines the column data types offered in Oracle type mode for a TimesTen connection. The
 * constructor records the server's dotted version in a static field, and the nested Registerer
 * reads that field when it fills a DataTypeRegistry. ROWID and the LOB types are therefore
 * registered only if an instance was constructed first and reported a high enough version. Each
 * type is built with its name, syntax pattern and limits, then registered against this class under
 * a JDBC ANSI category, and several types share one category.
 */
package oracle.dbtools.raptor.timesten;

import java.sql.Connection;

import oracle.javatools.db.JdbcDatabase;
import oracle.javatools.db.datatypes.BinaryDataType;
import oracle.javatools.db.datatypes.CharacterDataType;
import oracle.javatools.db.datatypes.DataTypeAttribute;
import oracle.javatools.db.datatypes.DataTypeRegistry;
import oracle.javatools.db.datatypes.NumericDataType;
import oracle.javatools.db.datatypes.PredefinedDataType;
import oracle.javatools.db.ora.OracleNumberDataType;
import oracle.javatools.util.Version;

/**
 * Provides Oracle mode support.
 *
 */
public class OracleTypeModeImpl extends TimesTenPlugInDatabaseImpl
{
  
	/**
	 * Static, so it holds the version from the most recently constructed instance and is read by
	 * Registerer without any instance; it is null until the first constructor call, or whenever
	 * ttFullDotVersion returns null.
	 */
	private static String version ; 

    public OracleTypeModeImpl(String id, Connection connection)
    {
        super(id, connection);
        // Set only after super returns, so while the superclass constructor runs, the field still
        // holds the previous instance's value or null.
        version = TimesTenUtil.ttFullDotVersion(connection);
    }

    /**
     * Registry callback that defines every type Oracle type mode accepts; apart from the static
     * version, nothing in it depends on an instance.
     */
    static class Registerer extends DataTypeRegistry.Registerer
    {

       
        public void registerDataTypes(DataTypeRegistry registry)
        {
            // Used only as arguments to the TT_DECIMAL definition.
            Long mb = 0l;
            Long mib2 = 40l;
            
           
            // Every type below passes the same first argument, 65535, documented in the CHAR
            // definition as supportedModes.
            NumericDataType integer = new NumericDataType(65535,
                "INTEGER", NumericDataType.MIN_MAX_INT);

            NumericDataType smallint = new NumericDataType(65535,
                "SMALLINT", NumericDataType.MIN_MAX_SMALLINT);
            
            // TT_TINYINT uses the unsigned tiny integer range and is registered under
            // ANSI_SMALLINT, the same category as SMALLINT and TT_SMALLINT.
            NumericDataType tinyInt = new NumericDataType(65535,
                "TT_TINYINT", NumericDataType.MIN_MAX_UNSIGNED_TINYINT);

            NumericDataType ttsmallint = new NumericDataType(65535,
                "TT_SMALLINT", NumericDataType.MIN_MAX_SMALLINT);

            NumericDataType ttinteger = new NumericDataType(65535,
                "TT_INTEGER", NumericDataType.MIN_MAX_INT);

            NumericDataType ttbigint = new NumericDataType(65535,
                "TT_BIGINT", "TT_BIGINT", null, NumericDataType.MIN_MAX_BIGINT);


            // NUMBER takes only the modes value here; its limits come from OracleNumberDataType
            // itself.
            NumericDataType number = new OracleNumberDataType(65535);

            // TT_DECIMAL's syntax makes precision and scale optional, and it is given explicit
            // numeric arguments (1, 40, mib2 = 40, mb = 0) instead of a MinMaxValue range.
            NumericDataType ttNumber = new NumericDataType(65535,
                "TT_DECIMAL", "TT_DECIMAL[(<precision>[, <scale>])]",
                1L, 40L, mib2, false, 0L, null, mb, false, null, null);


     
            // FLOAT accepts a precision from 1 to 126, also passes 126 as a third size value, and
            // has a value range from 1.0e-130 up to just under 1.0e+126.
            NumericDataType _float = new NumericDataType(65535, "FLOAT",
                "FLOAT[(<precision>)]", 1L, 126L, Long.valueOf(126), false, 
                null, new NumericDataType.MinMaxValue(
                    "1.0e-130", "9.9999999999999999999999999999999999999e+125", 2));


          
            NumericDataType real = new NumericDataType(65535, "REAL",
                new NumericDataType.MinMaxValue("1.0E-38", "1.0E+38", 2));

            
            NumericDataType binaryFloat = new NumericDataType(65535,
                "BINARY_FLOAT", "BINARY_FLOAT", null,
                new NumericDataType.MinMaxValue("1.17549E-38", "3.40282E+38", 2));

            NumericDataType binaryDouble = new NumericDataType(65535,
                "BINARY_DOUBLE", "BINARY_DOUBLE", null,
                 new NumericDataType.MinMaxValue("2.22507485850720E-308", "1.79769313486231E+308", 2));
            
            // DOUBLE PRECISION is a predefined type whose syntax string is FLOAT(126), and it is
            // registered under ANSI_FLOAT alongside FLOAT.
            PredefinedDataType doublePrecision = new PredefinedDataType(65535,
                "DOUBLE PRECISION", "FLOAT(126)", null);


           
            PredefinedDataType date = new PredefinedDataType(65535, "DATE");
            PredefinedDataType time = new PredefinedDataType(65535, "TIME");
            
            // TIMESTAMP's optional size runs from 0 to 9, with 6 passed as the third value.
            PredefinedDataType timestamp = new PredefinedDataType(65535,
                "TIMESTAMP", "TIMESTAMP[(<size>)]",
                0L, 9L, 6L, false, null);
            
            PredefinedDataType ttDate = new PredefinedDataType(65535,
            "TT_DATE");

            PredefinedDataType ttTimestamp = new PredefinedDataType(65535,
            "TT_TIMESTAMP");

            // One attribute array is shared by CHAR, VARCHAR2, TT_CHAR and TT_VARCHAR, offering a
            // unit choice between BYTE and CHAR that fills the optional unit in their syntax
            // strings.
            DataTypeAttribute[] charAttrs = new DataTypeAttribute[]
            {
                    new DataTypeAttribute("unit", 164, new String[]
                            {"BYTE", "CHAR"}
                    , "BYTE", false, false)
            };


            // CHAR and TT_CHAR share a 1 to 8300 range with canHaveSize false and an optional
            // size, while VARCHAR2 and TT_VARCHAR allow up to 4194304 with canHaveSize true and a
            // required size.
            CharacterDataType character = new CharacterDataType(
                    65535, /* supportedModes */                    
                    "CHAR", /* dataType */
                    "CHAR[(<size>[ <unit>])]", /* syntax */
                    1L, /* minSize */
                    8300L, /* maxSize */
                    1L, /* minPrecision */
                    false, /* canHaveSize */
                    charAttrs /* supportsAttributes */);

            CharacterDataType varchar2 = new CharacterDataType(
                    65535, /* supportedModes */
                    "VARCHAR2", /* dataType */
                    "VARCHAR2(<size>[ <unit>])", /* syntax */
                    1L, /* minSize */
                    4194304L, /* maxSize */
                    1L, /* minPrecision */
                    true, /* canHaveSize */
                    charAttrs /* supportsAttributes */);

            
            CharacterDataType ttChar = new CharacterDataType(
                65535, /* supportedModes */
                "TT_CHAR", /* dataType */
                "TT_CHAR[(<size>[ <unit>])]", /* syntax */
                1L, /* minSize */
                8300L, /* maxSize */
                1L, /* minPrecision */
                false, /* canHaveSize */
                charAttrs /* supportsAttributes */);

            CharacterDataType ttVarchar = new CharacterDataType(
                65535, /* supportedModes */
                "TT_VARCHAR", /* dataType */
                "TT_VARCHAR(<size>[ <unit>])", /* syntax */
                1L, /* minSize */
                4194304L, /* maxSize */
                1L, /* minPrecision */
                true, /* canHaveSize */
                charAttrs /* supportsAttributes */);



            // The national character types pass null attributes, so no unit choice is offered, and
            // their maximums, 4150 and 2097152, are exactly half the CHAR and VARCHAR2 maximums.
            CharacterDataType nchar = new CharacterDataType(
                    65535, "NCHAR", "NCHAR[(<size>)]", 1L, 4150L, 1L, false, null);


            CharacterDataType nvarchar2 = new CharacterDataType(
                    65535, "NVARCHAR2", "NVARCHAR2(<size>)", 1L, 2097152L, 1L,
                    true, null);

            CharacterDataType ttNchar = new CharacterDataType(
                65535, "TT_NCHAR", "TT_NCHAR[(<size>)]", 1L, 4150L, 1L, false, null);

            CharacterDataType ttNvarchar2 = new CharacterDataType(
                65535, "TT_NVARCHAR", "TT_NVARCHAR(<size>)", 1L, 2097152L, 1L,
                true, null);


          
            // BINARY and VARBINARY reuse the 8300 and 4194304 maximums of CHAR and VARCHAR2, and
            // both are registered under ANSI_BLOB.
            BinaryDataType binary = new BinaryDataType(
                    65535, "BINARY", "BINARY(<size>)", 1L, 8300L, 1L, true, null);


            BinaryDataType varbinary = new BinaryDataType(
                    65535, "VARBINARY", "VARBINARY(<size>)", 1L, 4194304L, 1L,
                    true, null);


            // ROWID needs TimesTen 7 or later
            PredefinedDataType rowid = null;
            // The null check runs first so no Version is built from a null string. A version such
            // as 11.2.1 passes this test but not the 11.2.2 test below, so ROWID is registered
            // without the LOB types.
            if(version != null && new Version(version).compareTo(new Version("7")) >= 0) {
            	rowid = new PredefinedDataType(65535, "ROWID");
            }
            
            // LOB types need TimesTen 11.2.2 or later
            PredefinedDataType blob = null;
            PredefinedDataType clob = null ;
            PredefinedDataType nclob = null;
                       
            // All three LOB types are created together or not at all, which lets a single blob
            // check later guard all three registrations.
            if(version != null && new Version(version).compareTo(new Version("11.2.2")) >= 0 ) {
            	blob = new PredefinedDataType(65535, "BLOB"); 
            	clob = new PredefinedDataType(65535, "CLOB");
            	nclob = new PredefinedDataType(65535, "NCLOB");
            }
            
            //Start registry            
            
            registry.registerDataType(character, OracleTypeModeImpl.class, JdbcDatabase
                  .ANSI_CHARACTER);           
                                                       
            registry.registerDataType(number, OracleTypeModeImpl.class, JdbcDatabase
                .ANSI_DECIMAL);          
            
          
            // DATE, TIME and TIMESTAMP all go under ANSI_TIMESTAMP, while TT_DATE alone is
            // registered under ANSI_DATE.
            registry.registerDataType (date, OracleTypeModeImpl.class, JdbcDatabase
                    .ANSI_TIMESTAMP);
            
            registry.registerDataType (time, OracleTypeModeImpl.class, JdbcDatabase
                .ANSI_TIMESTAMP);
               
            
            registry.registerDataType (timestamp, OracleTypeModeImpl.class, JdbcDatabase
                    .ANSI_TIMESTAMP);
            
            registry.registerDataType(integer, OracleTypeModeImpl.class, JdbcDatabase
                    .ANSI_INT);
            
            registry.registerDataType(smallint, OracleTypeModeImpl.class, JdbcDatabase
                    .ANSI_SMALLINT);
            
            registry.registerDataType(nchar, OracleTypeModeImpl.class, JdbcDatabase
                    .ANSI_NCHAR);
            
            registry.registerDataType(binary, OracleTypeModeImpl.class, JdbcDatabase.ANSI_BLOB);
                      
            registry.registerDataType(real, OracleTypeModeImpl.class, JdbcDatabase.ANSI_REAL);

            registry.registerDataType(_float, OracleTypeModeImpl.class, JdbcDatabase.ANSI_FLOAT);
            
            // BINARY_FLOAT shares ANSI_REAL with REAL, and BINARY_DOUBLE alone takes
            // ANSI_DOUBLE_PRECISION.
            registry.registerDataType(binaryFloat, OracleTypeModeImpl.class, JdbcDatabase.ANSI_REAL);

            registry.registerDataType(binaryDouble, OracleTypeModeImpl.class, JdbcDatabase.ANSI_DOUBLE_PRECISION);
                        
            registry.registerDataType(varchar2, OracleTypeModeImpl.class,
                    JdbcDatabase.ANSI_VARCHAR);
            
            registry.registerDataType(nvarchar2, OracleTypeModeImpl.class,
                    JdbcDatabase.ANSI_NCHAR_VARYING);
            
            registry.registerDataType(varbinary, OracleTypeModeImpl.class, JdbcDatabase.ANSI_BLOB);
            
            //register for TimesTen types 
            registry.registerDataType(ttChar, OracleTypeModeImpl.class,
            		JdbcDatabase.ANSI_CHARACTER);
            
            registry.registerDataType(ttNchar, OracleTypeModeImpl.class, JdbcDatabase
                  .ANSI_NCHAR);
            
            registry.registerDataType(ttVarchar, OracleTypeModeImpl.class,
            		JdbcDatabase.ANSI_VARCHAR);
            
            registry.registerDataType(ttNvarchar2, OracleTypeModeImpl.class,
                    JdbcDatabase.ANSI_NCHAR_VARYING);

           

            registry.registerDataType(tinyInt, OracleTypeModeImpl.class, JdbcDatabase.ANSI_SMALLINT);

            registry.registerDataType(ttsmallint, OracleTypeModeImpl.class, JdbcDatabase.ANSI_SMALLINT);

            registry.registerDataType(ttinteger, OracleTypeModeImpl.class, JdbcDatabase.ANSI_INT);

            registry.registerDataType(ttbigint, OracleTypeModeImpl.class, JdbcDatabase.ANSI_BIGINT);
            
            registry.registerDataType(ttNumber, OracleTypeModeImpl.class, JdbcDatabase.ANSI_DECIMAL);

            registry.registerDataType(ttDate, OracleTypeModeImpl.class, JdbcDatabase.ANSI_DATE);

            registry.registerDataType(ttTimestamp, OracleTypeModeImpl.class, JdbcDatabase
                    .ANSI_TIMESTAMP);

            registry.registerDataType (doublePrecision, OracleTypeModeImpl.class, JdbcDatabase
                   .ANSI_FLOAT);

           
            // ROWID is registered under ANSI_CHAR only when the version test created it; otherwise
            // the registry has no ROWID entry.
            if(rowid != null){
            	registry.registerDataType (rowid, OracleTypeModeImpl.class, JdbcDatabase.ANSI_CHAR);
            	
            }
 
            
            // Checking blob alone is enough, because clob and nclob are non-null exactly when blob
            // is.
            if(blob != null) {
            	registry.registerDataType (blob, OracleTypeModeImpl.class, JdbcDatabase.ANSI_BLOB);
                registry.registerDataType (clob, OracleTypeModeImpl.class, JdbcDatabase.ANSI_CLOB);
                registry.registerDataType (nclob, OracleTypeModeImpl.class, JdbcDatabase.ANSI_NCLOB);
            }
          
        }
    }
}
