/*
 * Defines the column data types for TimesTen connections running in TimesTen type mode and
 * registers them against this class in the DataTypeRegistry. The constructor records the server
 * version from TimesTenUtil.ttFullDotVersion in a static field shared by all instances. The nested
 * Registerer reads that field when registerDataTypes runs. The result therefore depends on call
 * order: ROWID and the LOB types can be added only if a connection was constructed before
 * registration, and the version checked is the one from the most recent construction.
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
 * Database implementation for TimesTen connections running in TimesTen type mode.
 */
public class TimesTenTypeModeImpl extends TimesTenPlugInDatabaseImpl
{

    /**
     * Static so that Registerer, which has no instance to ask, can read it; each new connection
     * overwrites it, and it stays null until the first constructor call.
     */
    private static String version = null;

    public TimesTenTypeModeImpl(String name, Connection conn)
    {
        super(name, conn);
        // Set after super() returns; if registration has already run, the new value does not
        // change the types that were registered.
        version = TimesTenUtil.ttFullDotVersion(conn);
    }

    /**
     * Handed to the DataTypeRegistry by TimesTenPlugInDatabaseFactory's constructor;
     * registerDataTypes builds one data type object per TimesTen type name and maps each one to an
     * ANSI type constant from JdbcDatabase.
     */
    static class Registerer extends DataTypeRegistry.Registerer
	{
		@Override
		public void registerDataTypes(DataTypeRegistry dtr)
		{
			// scaleMin and precisionMin are passed to the DECIMAL definition below.
			Long scaleMin = new Long(0);
			Long scaleMax = new Long(38);
			Long precisionMin = new Long(40);
			Long precisionMax = new Long(127);
			
			// ROWID and the LOB types are only registered when the connected
			// TimesTen release supports them.
			NumericDataType tinyint = new NumericDataType(65535,
                    "TINYINT", NumericDataType.MIN_MAX_UNSIGNED_TINYINT);
			NumericDataType smallint = new NumericDataType(65535,
                    "SMALLINT", NumericDataType.MIN_MAX_SMALLINT);
			NumericDataType integer = new NumericDataType(65535,
                    "INTEGER", NumericDataType.MIN_MAX_INT);
			NumericDataType bigint = new NumericDataType(
                    65535, "BIGINT", "BIGINT",
                    null /* XML */, NumericDataType.MIN_MAX_BIGINT);
			// NUMBER reuses the Oracle NUMBER definition instead of a TimesTen-specific
			// NumericDataType.
			OracleNumberDataType number = new OracleNumberDataType(
			        65535);
			NumericDataType decimal = new NumericDataType(65535, "DECIMAL",
					"DECIMAL[(<precision>[, <scale>])]", 1L, 40L, precisionMin, false, 
					0L, null, scaleMin, false, null, null);
			// REAL, FLOAT and BINARY_FLOAT share the same single-precision range strings, and
			// DOUBLE and BINARY_DOUBLE share the double-precision ones.
			NumericDataType real = new NumericDataType(65535, "REAL",
					new NumericDataType.MinMaxValue("1.17549E-38", "3.40282E+38", 2));
			NumericDataType flot = new NumericDataType(65535, "FLOAT",
					new NumericDataType.MinMaxValue("1.17549E-38", "3.40282E+38", 2));
			NumericDataType duplePrecision = new NumericDataType(65535, "DOUBLE",
					new NumericDataType.MinMaxValue("2.22507485850720E-308", "1.79769313486231E+308", 2));
			NumericDataType binaryFloat = new NumericDataType(65535, "BINARY_FLOAT", "BINARY_FLOAT", null,
					new NumericDataType.MinMaxValue("1.17549E-38", "3.40282E+38", 2));
			NumericDataType binaryDouble = new NumericDataType(65535, "BINARY_DOUBLE", "BINARY_DOUBLE", null,
					new NumericDataType.MinMaxValue("2.22507485850720E-308", "1.79769313486231E+308", 2));
			// ORA_FLOAT takes an optional precision, as its template shows, and has its own range
			// strings, distinct from the binary floating types.
			NumericDataType oraFloat = new NumericDataType(65535, "ORA_FLOAT", 
					"ORA_FLOAT[(<precision>)]", new Long(1), new Long(126), new Long(126), false, null,
                    new NumericDataType.MinMaxValue("1.0e-130", "9.9999999999999999999999999999999999999e+125", 2));
			PredefinedDataType date = new PredefinedDataType(65535, "DATE");
			PredefinedDataType time = new PredefinedDataType(65535, "TIME");
			PredefinedDataType timestamp = new PredefinedDataType(65535, "TIMESTAMP");
			PredefinedDataType oraDate = new PredefinedDataType(65535, "ORA_DATE");
			// ORA_TIMESTAMP is the only date-time type here whose template accepts a size.
			PredefinedDataType oraTimestamp = new PredefinedDataType(65535, "ORA_TIMESTAMP", 
					"ORA_TIMESTAMP[(<size>)]", 0L, 9L, 6L, false, null);
			// One shared unit attribute, offering BYTE or CHAR, is attached to CHAR, VARCHAR,
			// VARCHAR2 and ORA_CHAR; the national character types get null instead, so their
			// templates take a size with no unit.
			DataTypeAttribute attribute = new DataTypeAttribute("unit", 164, new String[] {"BYTE", "CHAR"}, 
					"BYTE", false, false);
			DataTypeAttribute attributes[] = new DataTypeAttribute[] {attribute}; 
			// Size limits pair up: CHAR and ORA_CHAR use 8300 while NCHAR and ORA_NCHAR use 4150,
			// half of it; VARCHAR, VARCHAR2 and VARBINARY use 4194304 while NVARCHAR and NVARCHAR2
			// use 2097152, half of it.
			CharacterDataType character = new CharacterDataType(65535, "CHAR",
                    "CHAR[(<size>[ <unit>])]", 1L, 8300L, 1L, false, attributes);
			CharacterDataType varchar = new CharacterDataType(65535, "VARCHAR",
					"VARCHAR(<size>[ <unit>])", 1L, 4194304L, 1L, true, attributes);
			CharacterDataType varchar2 = new CharacterDataType(65535, "VARCHAR2",
					"VARCHAR2(<size>[ <unit>])", 1L, 4194304L, 1L, true, attributes);
			CharacterDataType oraChar = new CharacterDataType(65535, "ORA_CHAR",
					"ORA_CHAR[(<size>[ <unit>])]", 1L, 8300L, 1L, false, attributes);
			CharacterDataType nchar = new CharacterDataType(65535, "NCHAR",
                    "NCHAR[(<size>)]", 1L, 4150L, 1L, false, null);
			CharacterDataType nvarchar = new CharacterDataType(65535, "NVARCHAR",
					"NVARCHAR(<size>)", 1L, 2097152L, 1L, true, null);
			CharacterDataType oraNchar = new CharacterDataType(65535, "ORA_NCHAR", 
					"ORA_NCHAR[(<size>)]", 1L, 4150L, 1L, false, null);
			CharacterDataType nvarchar2 = new CharacterDataType(65535, "NVARCHAR2", 
					"NVARCHAR2(<size>)", 1L, 2097152L, 1L, true, null);
			BinaryDataType binary = new BinaryDataType(65535, "BINARY", 
					"BINARY(<size>)", 1L, 8300L, 1L, true, null);
			BinaryDataType varbinary = new BinaryDataType(65535, "VARBINARY", 
					"VARBINARY(<size>)", 1L, 4194304L, 1L, true, null);
			PredefinedDataType rowid = null;
			// A null version skips both of the version blocks; otherwise each block runs only when
			// Version.compareTo puts the recorded version at or above that block's threshold.
			if (version != null && new Version(version).compareTo(new Version("7")) >= 0) {
				rowid = new PredefinedDataType(65535, "ROWID");
			}
			// The three LOB types are created together under one condition, so the later check of
			// blob alone is enough to know that clob and nclob are set too.
			PredefinedDataType blob = null, clob = null, nclob = null;
			if (version != null && new Version(version).compareTo(new Version("11.2.2")) >= 0) {
				blob = new PredefinedDataType(65535, "BLOB");
				clob = new PredefinedDataType(65535, "CLOB");
				nclob = new PredefinedDataType(65535, "NCLOB");
			}

			// Several TimesTen names map onto one ANSI type: for example TINYINT and SMALLINT both
			// register as ANSI_SMALLINT, NUMBER and DECIMAL as ANSI_DECIMAL, and BINARY, VARBINARY
			// and BLOB as ANSI_BLOB.
			dtr.registerDataType(character, TimesTenTypeModeImpl.class, JdbcDatabase.ANSI_CHARACTER);
			dtr.registerDataType(number, TimesTenTypeModeImpl.class, JdbcDatabase.ANSI_DECIMAL);
			// DATE, TIME and TIMESTAMP all register as ANSI_TIMESTAMP, whereas ORA_DATE further
			// down registers as ANSI_DATE.
			dtr.registerDataType(date, TimesTenTypeModeImpl.class, JdbcDatabase.ANSI_TIMESTAMP);
			dtr.registerDataType(time, TimesTenTypeModeImpl.class, JdbcDatabase.ANSI_TIMESTAMP);
			dtr.registerDataType(timestamp, TimesTenTypeModeImpl.class, JdbcDatabase.ANSI_TIMESTAMP);
			dtr.registerDataType(decimal, TimesTenTypeModeImpl.class, JdbcDatabase.ANSI_DECIMAL);
			dtr.registerDataType(tinyint, TimesTenTypeModeImpl.class, JdbcDatabase.ANSI_SMALLINT);
			dtr.registerDataType(smallint, TimesTenTypeModeImpl.class, JdbcDatabase.ANSI_SMALLINT);
			dtr.registerDataType(integer, TimesTenTypeModeImpl.class, JdbcDatabase.ANSI_INT);
			dtr.registerDataType(bigint, TimesTenTypeModeImpl.class, JdbcDatabase.ANSI_BIGINT);
			dtr.registerDataType(nchar, TimesTenTypeModeImpl.class, JdbcDatabase.ANSI_NCHAR);
			dtr.registerDataType(binary, TimesTenTypeModeImpl.class, JdbcDatabase.ANSI_BLOB);
			dtr.registerDataType(real, TimesTenTypeModeImpl.class, JdbcDatabase.ANSI_REAL);
			dtr.registerDataType(flot, TimesTenTypeModeImpl.class, JdbcDatabase.ANSI_FLOAT);
			dtr.registerDataType(duplePrecision, TimesTenTypeModeImpl.class, JdbcDatabase.ANSI_DOUBLE_PRECISION);
			dtr.registerDataType(binaryFloat, TimesTenTypeModeImpl.class, JdbcDatabase.ANSI_REAL);
			dtr.registerDataType(binaryDouble, TimesTenTypeModeImpl.class, JdbcDatabase.ANSI_DOUBLE_PRECISION);
			dtr.registerDataType(varchar, TimesTenTypeModeImpl.class, JdbcDatabase.ANSI_VARCHAR);
			dtr.registerDataType(varchar2, TimesTenTypeModeImpl.class, JdbcDatabase.ANSI_VARCHAR);
			dtr.registerDataType(nvarchar2, TimesTenTypeModeImpl.class, JdbcDatabase.ANSI_NCHAR_VARYING);
			dtr.registerDataType(varbinary, TimesTenTypeModeImpl.class, JdbcDatabase.ANSI_BLOB);
			dtr.registerDataType(oraChar, TimesTenTypeModeImpl.class, JdbcDatabase.ANSI_CHARACTER);
			dtr.registerDataType(oraNchar, TimesTenTypeModeImpl.class, JdbcDatabase.ANSI_NCHAR);
			dtr.registerDataType(nvarchar, TimesTenTypeModeImpl.class, JdbcDatabase.ANSI_NCHAR_VARYING);
			dtr.registerDataType(oraDate, TimesTenTypeModeImpl.class, JdbcDatabase.ANSI_DATE);
			dtr.registerDataType(oraTimestamp, TimesTenTypeModeImpl.class, JdbcDatabase.ANSI_TIMESTAMP);
			dtr.registerDataType(oraFloat, TimesTenTypeModeImpl.class, JdbcDatabase.ANSI_FLOAT);
			// Null here means that no version was recorded or that the version was below the ROWID
			// threshold, so ROWID stays unregistered.
			if (rowid != null) {
				dtr.registerDataType(rowid, TimesTenTypeModeImpl.class, JdbcDatabase.ANSI_CHAR);
			}
			if (blob != null) {
				dtr.registerDataType(blob, TimesTenTypeModeImpl.class, JdbcDatabase.ANSI_BLOB);
				dtr.registerDataType(clob, TimesTenTypeModeImpl.class, JdbcDatabase.ANSI_CLOB);
				dtr.registerDataType(nclob, TimesTenTypeModeImpl.class, JdbcDatabase.ANSI_NCLOB);
			}
		}
	}
}
