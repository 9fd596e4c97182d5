/*
 * Resolves datatype names written in many spellings to one canonical name, returns the built-in
 * datatype names for each supported database, and keeps a registry of user-defined native types
 * for each RDBMSType. Name resolution tries SYNONYM_TABLE first, then NotStandartDataTypeNames,
 * and otherwise returns the input unchanged. Database-specific lists are chosen either by a
 * display-name string or by comparing an RDBMSType by reference against the RDBMS_TYPE constants
 * of the storage design classes. The registry is a static map of maps shared by every caller. Its
 * outer TreeMap has no comparator, so RDBMSType keys must be mutually Comparable.
 */
package oracle.dbtools.crest.model.datatype;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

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
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Every member is static, so callers use the class through its static methods and never need an
 * instance.
 */
public abstract class StandardDatatypeNames implements MDDataTypeNames {
	/**
	 * Maps upper-case spellings to canonical names. getUsedDatatypeName upper-cases its input
	 * before the lookup, so each key must be stored in upper case or it can never match. The table
	 * is filled once by the static block below and is only read after that.
	 */
	private static final Hashtable SYNONYM_TABLE = new Hashtable();

	static {
		// Canonical names are also listed as keys, mapped to themselves, so an already canonical
		// name resolves to itself instead of falling through to NotStandartDataTypeNames.
		SYNONYM_TABLE.put("INTEGER", "INTEGER");
		SYNONYM_TABLE.put("INT", "INTEGER");
		SYNONYM_TABLE.put("DEC", "DECIMAL");
		SYNONYM_TABLE.put("DECIMAL", "DECIMAL");
		SYNONYM_TABLE.put("CHARACTER", "CHAR");
		SYNONYM_TABLE.put("CHAR", "CHAR");
		SYNONYM_TABLE.put("BOOLEAN", "BOOLEAN");
		SYNONYM_TABLE.put("VARCHAR2", "VARCHAR2");
		SYNONYM_TABLE.put("VARCHAR", "VARCHAR");
		SYNONYM_TABLE.put("CHAR VARYING", "VARCHAR");
		SYNONYM_TABLE.put("CHARACTER VARYING", "VARCHAR");
		SYNONYM_TABLE.put("CLOB", "CLOB");
		SYNONYM_TABLE.put("CHAR LARGE OBJECT", "CLOB");
		SYNONYM_TABLE.put("CHARACTER LARGE OBJECT", "CLOB");
		SYNONYM_TABLE.put("BLOB", "BLOB");
		SYNONYM_TABLE.put("BINARY LARGE OBJECT", "BLOB");
		// "DOUBLE PRECISION" resolves to NUMBER, while plain "DOUBLE" (below) resolves to itself.
		SYNONYM_TABLE.put("DOUBLE PRECISION", "NUMBER");

		SYNONYM_TABLE.put("DOUBLE", "DOUBLE");
		SYNONYM_TABLE.put("FLOAT", "FLOAT");
		SYNONYM_TABLE.put("REAL", "REAL");
		SYNONYM_TABLE.put("DATALINK", "DATALINK");
		SYNONYM_TABLE.put("NUMERIC", "NUMERIC");
		SYNONYM_TABLE.put("NUM", "NUMERIC");

		SYNONYM_TABLE.put("GRAPHIC", "GRAPHIC");

		SYNONYM_TABLE.put("TIME", "TIME");
		SYNONYM_TABLE.put("DATE", "DATE");
		SYNONYM_TABLE.put("TIMESTAMP", "TIMESTAMP");

		SYNONYM_TABLE.put("BIGINT", "BIGINT");
		SYNONYM_TABLE.put("SMALLINT", "SMALLINT");
		SYNONYM_TABLE.put("UNKNOWN", "UNKNOWN");
		SYNONYM_TABLE.put("VARGRAPHIC", "VARGRAPHIC");
		SYNONYM_TABLE.put("LONG VARCHAR", "LONG VARCHAR");
		SYNONYM_TABLE.put("LONG VARGRAPHIC", "LONG VARGRAPHIC");

		SYNONYM_TABLE.put("NUMBER", "NUMBER");
		SYNONYM_TABLE.put("ROWID", "ROWID");
		SYNONYM_TABLE.put("DBCLOB", "DBCLOB");
		SYNONYM_TABLE.put("BFILE", "BFILE");
		SYNONYM_TABLE.put("LONG", "LONG");
		SYNONYM_TABLE.put("LONG RAW", "LONG RAW");
		SYNONYM_TABLE.put("NCLOB", "NCLOB");
		SYNONYM_TABLE.put("NVARCHAR2", "NVARCHAR2");
		SYNONYM_TABLE.put("RAW", "RAW");
		SYNONYM_TABLE.put("UROWID", "UROWID");

		SYNONYM_TABLE.put("TEXT", "TEXT");
		SYNONYM_TABLE.put("NVARCHAR", "NVARCHAR");
		SYNONYM_TABLE.put("NTEXT", "NTEXT");
		SYNONYM_TABLE.put("TINYINT", "TINYINT");
		SYNONYM_TABLE.put("BIT", "BIT");
		SYNONYM_TABLE.put("MONEY", "MONEY");
		SYNONYM_TABLE.put("SMALLMONEY", "SMALLMONEY");
		SYNONYM_TABLE.put("DATETIME", "DATETIME");
		SYNONYM_TABLE.put("SMALLDATETIME", "SMALLDATETIME");

		SYNONYM_TABLE.put("BINARY", "BINARY");
		SYNONYM_TABLE.put("VARBINARY", "VARBINARY");
		SYNONYM_TABLE.put("IMAGE", "IMAGE");
		SYNONYM_TABLE.put("SQL_VARIANT", "SQL_VARIANT");
		SYNONYM_TABLE.put("SYSNAME", "SYSNAME");

		SYNONYM_TABLE.put("NCHAR", "NCHAR");
		SYNONYM_TABLE.put("UNIQUEIDENTIFIER", "UNIQUEIDENTIFIER");

		// XSD additions
		SYNONYM_TABLE.put("STRING", "VARCHAR");
		// XSD names are upper-cased like any other input, so "string" becomes "STRING" and
		// resolves to VARCHAR, and "base64Binary" resolves to BINARY.
		SYNONYM_TABLE.put("SHORT", "SMALLINT");
		SYNONYM_TABLE.put("UNSIGNEDBYTE", "SMALLINT");
		SYNONYM_TABLE.put("UNSIGNEDINT", "SMALLINT");
		SYNONYM_TABLE.put("BASE64BINARY", "BINARY");

		SYNONYM_TABLE.put("XML", "XML");

		// National character spellings fold to NCHAR or NVARCHAR. For an Oracle target,
		// getTransformedDatatypeName then turns NVARCHAR into NVARCHAR2.
		SYNONYM_TABLE.put("NATIONAL CHARACTER", "NCHAR");
		SYNONYM_TABLE.put("NATIONAL CHAR", "NCHAR");
		SYNONYM_TABLE.put("NATIONAL CHARACTER VARYING", "NVARCHAR");
		SYNONYM_TABLE.put("NATIONAL CHAR VARYING", "NVARCHAR");
		SYNONYM_TABLE.put("NCHAR VARYING", "NVARCHAR");

		SYNONYM_TABLE.put("TIMESTAMP WITH TIME ZONE", "TIMESTAMP WITH TIME ZONE");
		SYNONYM_TABLE.put("TIMESTAMP WITH LOCAL TIME ZONE", "TIMESTAMP WITH LOCAL TIME ZONE");
		SYNONYM_TABLE.put("INTERVAL YEAR TO MONTH", "INTERVAL YEAR TO MONTH");
		SYNONYM_TABLE.put("INTERVAL DAY TO SECOND", "INTERVAL DAY TO SECOND");

		// Oracle object types
		SYNONYM_TABLE.put("XMLTYPE", "XMLTYPE");
		SYNONYM_TABLE.put("URITYPE", "URITYPE");
		SYNONYM_TABLE.put("HTTPURITYPE", "HTTPURITYPE");
		SYNONYM_TABLE.put("XDBURITYPE", "XDBURITYPE");
		SYNONYM_TABLE.put("DBURITYPE", "DBURITYPE");

		// Unqualified names resolve to the SYS-qualified form, so "anydata" and "SYS.ANYDATA" both
		// yield "SYS.ANYDATA".
		SYNONYM_TABLE.put("SYS.ANYDATA", "SYS.ANYDATA");
		SYNONYM_TABLE.put("SYS.ANYDATASET", "SYS.ANYDATASET");
		SYNONYM_TABLE.put("SYS.ANYTYPE", "SYS.ANYTYPE");
		SYNONYM_TABLE.put("ANYDATA", "SYS.ANYDATA");
		SYNONYM_TABLE.put("ANYDATASET", "SYS.ANYDATASET");
		SYNONYM_TABLE.put("ANYTYPE", "SYS.ANYTYPE");
		// Only the key is upper-cased, so that it matches the upper-cased input. The value keeps
		// its mixed case, so "orddoc" yields "ORDSYS.ORDDoc", the same spelling used in the Oracle
		// datatype lists below.
		SYNONYM_TABLE.put("ORDSYS.ORDAudio".toUpperCase(), "ORDSYS.ORDAudio");
		SYNONYM_TABLE.put("ORDSYS.ORDDoc".toUpperCase(), "ORDSYS.ORDDoc");
		SYNONYM_TABLE.put("ORDSYS.ORDImage".toUpperCase(), "ORDSYS.ORDImage");
		SYNONYM_TABLE.put("ORDSYS.ORDImageSignature".toUpperCase(), "ORDSYS.ORDImageSignature");
		SYNONYM_TABLE.put("ORDSYS.ORDVideo".toUpperCase(), "ORDSYS.ORDVideo");
		SYNONYM_TABLE.put("ORDAudio".toUpperCase(), "ORDSYS.ORDAudio");
		SYNONYM_TABLE.put("ORDDoc".toUpperCase(), "ORDSYS.ORDDoc");
		SYNONYM_TABLE.put("ORDImage".toUpperCase(), "ORDSYS.ORDImage");
		SYNONYM_TABLE.put("ORDImageSignature".toUpperCase(), "ORDSYS.ORDImageSignature");
		SYNONYM_TABLE.put("ORDVideo".toUpperCase(), "ORDSYS.ORDVideo");

		SYNONYM_TABLE.put("BINARY_FLOAT", "BINARY_FLOAT");
		SYNONYM_TABLE.put("BINARY_DOUBLE", "BINARY_DOUBLE");
		// Short or alternate spellings map to the full forms, for example "timestamp with tz"
		// yields "TIMESTAMP WITH TIME ZONE".
		SYNONYM_TABLE.put("LARGE BINARY", "BLOB");
		SYNONYM_TABLE.put("TIMESTAMP WITH TZ", "TIMESTAMP WITH TIME ZONE");
		SYNONYM_TABLE.put("TIMESTAMP WITH LOCAL TZ",
				"TIMESTAMP WITH LOCAL TIME ZONE");

	}

	private static final Logger LOGGER = new Logger(StandardDatatypeNames.class);

	/**
	 * Returns the canonical name for dtName. Example: "int" is upper-cased to "INT", which the
	 * table maps to "INTEGER". A null input yields "UNKNOWN".
	 */
	public static String getUsedDatatypeName(String dtName) {
		if (dtName != null) {
			String stdDatatypeName = (String) SYNONYM_TABLE.get(dtName.toUpperCase());
			if (stdDatatypeName != null) {
				return stdDatatypeName;
			}

			// A name not in the table, such as "MYTYPE", is passed in its original case to the
			// non-standard lookup.
			String stdNotDatatypeName = NotStandartDataTypeNames
					.getUsedNotStandartDatatypeName(dtName);
			if (stdNotDatatypeName != null) {
				return stdNotDatatypeName;
			}
			// When neither lookup knows the name, the caller gets back the exact string passed in,
			// with its case unchanged.
			return dtName;
		} else {
			return "UNKNOWN";
		}
	}

	/**
	 * Turns VARCHAR into VARCHAR2 and NVARCHAR into NVARCHAR2 when the target belongs to the
	 * Oracle family. The name is matched case-insensitively, so "varchar" for an Oracle type
	 * yields "VARCHAR2". Every other name, and every non-Oracle target, passes through unchanged.
	 * A null dtName is returned as null, because equalsIgnoreCase(null) is false.
	 */
	public static String getTransformedDatatypeName(String dtName, RDBMSType rdbmsType) {
		if ("VARCHAR".equalsIgnoreCase(dtName) && isOracleRDBMSType(rdbmsType)) {
			return "VARCHAR2";
		}
		if ("NVARCHAR".equalsIgnoreCase(dtName) && isOracleRDBMSType(rdbmsType)) {
			return "NVARCHAR2";
		}
		return dtName;
	}

	/**
	 * Follows the getParentType chain from rdbmsType. It returns true as soon as it reaches the
	 * Oracle 9i RDBMS_TYPE instance by reference, so a type counts as Oracle only if it is that
	 * instance or has it as an ancestor. A null type returns false. The loop ends only if the
	 * parent chain ends in null.
	 */
	private static boolean isOracleRDBMSType(RDBMSType rdbmsType) {
		RDBMSType checkedType = rdbmsType;
		while (checkedType != null) {
			if (StorageDesignOraclev9i.RDBMS_TYPE == checkedType) {
				return true;
			}
			checkedType = checkedType.getParentType();
		}
		return false;
	}

	// DB2 standard datatypes
	private static final String[] DB2v70_DATATYPES = { "BINARY LARGE OBJECT",
			"BLOB", "CHAR VARYING", "CHARACTER VARYING", "CHAR LARGE OBJECT",
			"CHARACTER LARGE OBJECT", "CHARACTER", "CHAR", "CLOB", "DATE",
			"DBCLOB", "DECIMAL", "DEC", "DOUBLE", "FLOAT", "GRAPHIC", "INTEGER",
			"INT", "LONG VARCHAR", "LONG VARGRAPHIC", "NUMERIC", "REAL", "ROWID",
			"SMALLINT", "TIMESTAMP", "TIME", "VARCHAR", "VARGRAPHIC", "UNKNOWN" };

	/**
	 * Every _ALL field except the Oracle 10g one refers to the same array object as its base list.
	 * Both getter families therefore return shared static arrays, and callers must not change
	 * their elements.
	 */
	private static String[] DB2v70_DATATYPES_ALL = DB2v70_DATATYPES;

	private static final String[] DB2v80_DATATYPES = { "BINARY LARGE OBJECT",
			"BLOB", "CHAR", "CHARACTER", "CHAR VARYING", "CHARACTER VARYING",
			"CHAR LARGE OBJECT", "CHARACTER LARGE OBJECT", "CLOB", "DATE",
			"DBCLOB", "DECIMAL", "DEC", "DOUBLE", "FLOAT", "GRAPHIC", "INTEGER",
			"INT", "LONG VARCHAR", "LONG VARGRAPHIC", "NUMERIC", "REAL", "ROWID",
			"SMALLINT", "TIME", "TIMESTAMP", "VARCHAR", "VARGRAPHIC", "UNKNOWN" };

	private static String[] DB2v80_DATATYPES_ALL = DB2v80_DATATYPES;

	// DB2/UDB standard datatypes

	private static final String[] UDBv71_DATATYPES = { "BIGINT", "BLOB",
			"CHAR VARYING", "CHARACTER VARYING", "CHARACTER", "CHAR", "CLOB",
			"DATALINK", "DATE", "DBCLOB", "DECIMAL", "DEC", "DOUBLE", "GRAPHIC",
			"FLOAT", "INTEGER", "INT", "LONG VARCHAR", "LONG VARGRAPHIC",
			"NUMERIC", "NUM", "REAL", "SMALLINT", "TIMESTAMP", "TIME", "VARCHAR",
			"VARGRAPHIC", "UNKNOWN" };

	private static String[] UDBv71_DATATYPES_ALL = UDBv71_DATATYPES;

	private static final String[] UDBv81_DATATYPES = { "BIGINT", "BLOB",
			"CHAR VARYING", "CHARACTER VARYING", "CHARACTER", "CHAR", "CLOB",
			"DATALINK", "DATE", "DBCLOB", "DECIMAL", "DEC", "DOUBLE", "GRAPHIC",
			"FLOAT", "INTEGER", "INT", "LONG VARCHAR", "LONG VARGRAPHIC",
			"NUMERIC", "NUM", "REAL", "SMALLINT", "TIMESTAMP", "TIME", "VARCHAR",
			"VARGRAPHIC", "XML", "UNKNOWN" };

	private static String[] UDBv81_DATATYPES_ALL = UDBv81_DATATYPES;

	// Oracle standard datatypes

	private static final String[] ORACLEv9i_DATATYPES = { "BFILE", "BLOB",
			"CHARACTER VARYING", "CHARACTER", "CHAR VARYING", "CHAR", "CLOB",
			"DATE", "DECIMAL", "DEC", "FLOAT", "INTEGER", "INT",
			"INTERVAL DAY TO SECOND", "INTERVAL YEAR TO MONTH", "LONG RAW",
			"LONG", "NATIONAL CHARACTER VARYING", "NATIONAL CHARACTER",
			"NATIONAL CHAR VARYING", "NATIONAL CHAR", "NCHAR VARYING", "NCHAR",
			"NCLOB", "NUMBER", "NUMERIC", "NVARCHAR2", "RAW", "REAL", "ROWID",
			"SMALLINT", "TIMESTAMP WITH LOCAL TIME ZONE",
			"TIMESTAMP WITH TIME ZONE", "TIMESTAMP", "UROWID", "VARCHAR2",
			"VARCHAR", "XMLTYPE", "URITYPE", "HTTPURITYPE", "XDBURITYPE",
			"DBURITYPE", "SYS.ANYDATA", "SYS.ANYDATASET", "SYS.ANYTYPE",
			"ORDSYS.ORDAudio", "ORDSYS.ORDDoc", "ORDSYS.ORDImage",
			"ORDSYS.ORDImageSignature", "ORDSYS.ORDVideo", "UNKNOWN" };

	private static String[] ORACLEv9i_DATATYPES_ALL = ORACLEv9i_DATATYPES;

	private static final String[] ORACLEv10g_DATATYPES = { "BFILE",
			"BINARY_DOUBLE", "BINARY_FLOAT", "BLOB", "CHARACTER VARYING",
			"CHARACTER", "CHAR VARYING", "CHAR", "CLOB", "DATE", "DECIMAL", "DEC",
			"FLOAT", "INTEGER", "INT", "INTERVAL DAY TO SECOND",
			"INTERVAL YEAR TO MONTH", "LONG RAW", "LONG",
			"NATIONAL CHARACTER VARYING", "NATIONAL CHARACTER",
			"NATIONAL CHAR VARYING", "NATIONAL CHAR", "NCHAR VARYING", "NCHAR",
			"NCLOB", "NUMBER", "NUMERIC", "NVARCHAR2", "RAW", "REAL", "ROWID",
			"SMALLINT", "TIMESTAMP WITH LOCAL TIME ZONE",
			"TIMESTAMP WITH TIME ZONE", "TIMESTAMP", "UROWID", "VARCHAR2",
			"VARCHAR", "XMLTYPE", "URITYPE", "HTTPURITYPE", "XDBURITYPE",
			"DBURITYPE", "SYS.ANYDATA", "SYS.ANYDATASET", "SYS.ANYTYPE",
			"ORDSYS.ORDAudio", "ORDSYS.ORDDoc", "ORDSYS.ORDImage",
			"ORDSYS.ORDImageSignature", "ORDSYS.ORDVideo", "UNKNOWN" };

	/**
	 * Unlike the other _ALL fields, this is a separate copy, so changes to the 10g base array are
	 * not seen through this field, and changes here are not seen in the base array.
	 */
	private static String[] ORACLEv10g_DATATYPES_ALL = Arrays.copyOf(
			ORACLEv10g_DATATYPES, ORACLEv10g_DATATYPES.length); 

	private static final String[] ORACLEv11g_DATATYPES = { "BFILE",
			"BINARY_DOUBLE", "BINARY_FLOAT", "BLOB", "CHARACTER VARYING",
			"CHARACTER", "CHAR VARYING", "CHAR", "CLOB", "DATE", "DECIMAL", "DEC",
			"FLOAT", "INTEGER", "INT", "INTERVAL DAY TO SECOND",
			"INTERVAL YEAR TO MONTH", "LONG RAW", "LONG",
			"NATIONAL CHARACTER VARYING", "NATIONAL CHARACTER",
			"NATIONAL CHAR VARYING", "NATIONAL CHAR", "NCHAR VARYING", "NCHAR",
			"NCLOB", "NUMBER", "NUMERIC", "NVARCHAR2", "RAW", "REAL", "ROWID",
			"SMALLINT", "TIMESTAMP WITH LOCAL TIME ZONE",
			"TIMESTAMP WITH TIME ZONE", "TIMESTAMP", "UROWID", "VARCHAR2",
			"VARCHAR", "XMLTYPE", "URITYPE", "HTTPURITYPE", "XDBURITYPE",
			"DBURITYPE", "SYS.ANYDATA", "SYS.ANYDATASET", "SYS.ANYTYPE",
			"ORDSYS.ORDAudio", "ORDSYS.ORDDoc", "ORDSYS.ORDImage",
			"ORDSYS.ORDImageSignature", "ORDSYS.ORDVideo", "UNKNOWN" };

	private static String[] ORACLEv11g_DATATYPES_ALL = ORACLEv11g_DATATYPES;

	// MS SQL Server standard datatypes

	private static final String[] SQL_SERVERv2k_DATATYPES = { "BIGINT", "BINARY",
			"BIT", "CHAR", "DATE", "DATETIME", "DECIMAL", "DOUBLE", "FLOAT",
			"IMAGE", "INT", "INTEGER", "MONEY", "NCHAR", "NTEXT", "NUMERIC",
			"NVARCHAR", "REAL", "SMALLDATETIME", "SMALLINT", "SMALLMONEY",
			"SQL_VARIANT", "SYSNAME", "TEXT", "TIMESTAMP", "TINYINT", "VARBINARY",
			"VARCHAR", "UNIQUEIDENTIFIER", "UNKNOWN" };

	private static String[] SQL_SERVERv2k_DATATYPES_ALL = SQL_SERVERv2k_DATATYPES;

	private static final String[] SQL_SERVERv2kv5_DATATYPES = { "BIGINT",
			"BINARY", "BIT", "CHAR", "DATE", "DATETIME", "DECIMAL", "DOUBLE",
			"FLOAT", "IMAGE", "INT", "INTEGER", "MONEY", "NCHAR", "NTEXT",
			"NUMERIC", "NVARCHAR", "REAL", "SMALLDATETIME", "SMALLINT",
			"SMALLMONEY", "SQL_VARIANT", "XML", "SYSNAME", "TEXT", "TIMESTAMP",
			"TINYINT", "VARBINARY", "VARCHAR", "UNIQUEIDENTIFIER", "UNKNOWN" };

	private static String[] SQL_SERVERv2kv5_DATATYPES_ALL = SQL_SERVERv2kv5_DATATYPES;

	/**
	 * Names that isPackedSized reports as true. The names are compared case-insensitively.
	 */
	private static String[] PACKED_SIZED = { "NUMBER", "DECIMAL", "DEC", "FLOAT",
			"TIMESTAMP", "NUMERIC", "REAL", "TIMESTAMP WITH TIME ZONE",
			"TIMESTAMP WITH LOCAL TIME ZONE", "INTERVAL YEAR TO MONTH",
			"INTERVAL DAY TO SECOND" };

	/**
	 * Picks a list by display name, compared case-insensitively, so "oracle9i" matches "Oracle9i".
	 * An unrecognised name falls back to the DB2/390 7 list. A null name throws
	 * NullPointerException, because equalsIgnoreCase is called on it.
	 */
	public static String[] getAllPossibleDatatypes(String rdbmsTypeName) {

		if (rdbmsTypeName.equalsIgnoreCase("DB2/390 7")) {
			return DB2v70_DATATYPES_ALL;
		} else if (rdbmsTypeName.equalsIgnoreCase("DB2/390 8")) {
			return DB2v80_DATATYPES_ALL;
		} else if (rdbmsTypeName.equalsIgnoreCase("DB2/UDB 7.1")) {
			return UDBv71_DATATYPES_ALL;
		} else if (rdbmsTypeName.equalsIgnoreCase("DB2/UDB 8.1")) {
			return UDBv81_DATATYPES_ALL;
		} else if (rdbmsTypeName.equalsIgnoreCase("Oracle9i")) {
			return ORACLEv9i_DATATYPES_ALL;
		} else if (rdbmsTypeName.equalsIgnoreCase("Oracle Database 10g")) {
			return ORACLEv10g_DATATYPES_ALL;
		} else if (rdbmsTypeName.equalsIgnoreCase("Oracle Database 11g")) {
			return ORACLEv11g_DATATYPES_ALL;
		} else if (rdbmsTypeName.equalsIgnoreCase("SQL Server 2000")) {
			return SQL_SERVERv2k_DATATYPES_ALL;
		} else if (rdbmsTypeName.equalsIgnoreCase("SQL Server 2005")) {
			return SQL_SERVERv2kv5_DATATYPES_ALL;
		}
		return DB2v70_DATATYPES_ALL;
	}

	/**
	 * Compares rdbmsType by reference with each RDBMS_TYPE constant and does not walk parent
	 * types, unlike isOracleRDBMSType. A type that is not one of these constants, or null, gets
	 * the DB2/390 7 list.
	 */
	public static String[] getAllPossibleDatatypes(RDBMSType rdbmsType) {
		if (StorageDesignDB2v70.RDBMS_TYPE == rdbmsType) {
			return DB2v70_DATATYPES_ALL;
		}
		if (StorageDesignDB2v80.RDBMS_TYPE == rdbmsType) {
			return DB2v80_DATATYPES_ALL;
		}
		if (StorageDesignUDBv71.RDBMS_TYPE == rdbmsType) {
			return UDBv71_DATATYPES_ALL;
		}
		if (StorageDesignUDBv81.RDBMS_TYPE == rdbmsType) {
			return UDBv81_DATATYPES_ALL;
		}
		if (StorageDesignOraclev9i.RDBMS_TYPE == rdbmsType) {
			return ORACLEv9i_DATATYPES_ALL;
		}
		if (StorageDesignOraclev10g.RDBMS_TYPE == rdbmsType) {
			return ORACLEv10g_DATATYPES_ALL;
		}
		if (StorageDesignOraclev11g.RDBMS_TYPE == rdbmsType) {
			return ORACLEv11g_DATATYPES_ALL;
		}
		if (StorageDesignSqlServerv2k.RDBMS_TYPE == rdbmsType) {
			return SQL_SERVERv2k_DATATYPES_ALL;
		}
		if (StorageDesignSqlServerv2k5.RDBMS_TYPE == rdbmsType) {
			return SQL_SERVERv2kv5_DATATYPES_ALL;
		}
		return DB2v70_DATATYPES_ALL;
	}

	/**
	 * Same string matching and DB2/390 7 fallback as getAllPossibleDatatypes, but it returns the
	 * base arrays. For every database except Oracle 10g, these are the same objects the _ALL
	 * getters return.
	 */
	public static String[] getPredefinedNativeDatatypes(String rdbmsTypeName) {

		if (rdbmsTypeName.equalsIgnoreCase("DB2/390 7")) {
			return DB2v70_DATATYPES;
		} else if (rdbmsTypeName.equalsIgnoreCase("DB2/390 8")) {
			return DB2v80_DATATYPES;
		} else if (rdbmsTypeName.equalsIgnoreCase("DB2/UDB 7.1")) {
			return UDBv71_DATATYPES;
		} else if (rdbmsTypeName.equalsIgnoreCase("DB2/UDB 8.1")) {
			return UDBv81_DATATYPES;
		} else if (rdbmsTypeName.equalsIgnoreCase("Oracle9i")) {
			return ORACLEv9i_DATATYPES;
		} else if (rdbmsTypeName.equalsIgnoreCase("Oracle Database 10g")) {
			return ORACLEv10g_DATATYPES;
		} else if (rdbmsTypeName.equalsIgnoreCase("Oracle Database 11g")) {
			return ORACLEv11g_DATATYPES;
		} else if (rdbmsTypeName.equalsIgnoreCase("SQL Server 2000")) {
			return SQL_SERVERv2k_DATATYPES;
		} else if (rdbmsTypeName.equalsIgnoreCase("SQL Server 2005")) {
			return SQL_SERVERv2kv5_DATATYPES;
		}
		return DB2v70_DATATYPES;
	}

	/**
	 * Same reference matching and DB2/390 7 fallback as the RDBMSType overload of
	 * getAllPossibleDatatypes, returning the base arrays.
	 */
	public static String[] getPredefinedNativeDatatypes(RDBMSType rdbmsType) {
		if (StorageDesignDB2v70.RDBMS_TYPE == rdbmsType) {
			return DB2v70_DATATYPES;
		}
		if (StorageDesignDB2v80.RDBMS_TYPE == rdbmsType) {
			return DB2v80_DATATYPES;
		}
		if (StorageDesignUDBv71.RDBMS_TYPE == rdbmsType) {
			return UDBv71_DATATYPES;
		}
		if (StorageDesignUDBv81.RDBMS_TYPE == rdbmsType) {
			return UDBv81_DATATYPES;
		}
		if (StorageDesignOraclev9i.RDBMS_TYPE == rdbmsType) {
			return ORACLEv9i_DATATYPES;
		}
		if (StorageDesignOraclev10g.RDBMS_TYPE == rdbmsType) {
			return ORACLEv10g_DATATYPES;
		}
		if (StorageDesignOraclev11g.RDBMS_TYPE == rdbmsType) {
			return ORACLEv11g_DATATYPES;
		}
		if (StorageDesignSqlServerv2k.RDBMS_TYPE == rdbmsType) {
			return SQL_SERVERv2k_DATATYPES;
		}
		if (StorageDesignSqlServerv2k5.RDBMS_TYPE == rdbmsType) {
			return SQL_SERVERv2kv5_DATATYPES;
		}
		return DB2v70_DATATYPES;
	}

	/**
	 * Linear search of PACKED_SIZED. "timestamp" returns true, "VARCHAR2" returns false, and null
	 * returns false because equalsIgnoreCase(null) is false.
	 */
	public static boolean isPackedSized(String dtName) {

		for (int i = 0; i < PACKED_SIZED.length; i++) {
			if (PACKED_SIZED[i].equalsIgnoreCase(dtName)) {
				return true;
			}
		}

		return false;
	}

	// user defined native database types, keyed by RDBMS type
	private static Map ud_nativeMap = new TreeMap();

	/**
	 * Creates the per-type TreeMap the first time a type is used. Entries are keyed by
	 * newType.getName(), so adding a second type with the same name replaces the first. Names are
	 * case-sensitive keys, so "Foo" and "FOO" are separate entries.
	 */
	public static void addUD_NativeType(RDBMSType type, NativeDBType newType) {
		Map map = (Map) ud_nativeMap.get(type);
		if (map == null) {
			map = new TreeMap();
			ud_nativeMap.put(type, map);
		}
		map.put(newType.getName(), newType);
	}

	/**
	 * Removes the entry by name only. When the type has no map yet, it does nothing and creates no
	 * map.
	 */
	public static void removeUD_NativeType(RDBMSType type, NativeDBType rObj) {
		Map map = (Map) ud_nativeMap.get(type);
		if (map != null) {
			map.remove(rObj.getName());
		}
	}

	/**
	 * Returns the live per-type map, so changes to it change the registry. If the type has no map,
	 * an empty one is created and stored first, so even a read adds one outer entry for each new
	 * type.
	 */
	public static Map getUD_NativeTypesMap(RDBMSType type) {
		Map map = (Map) ud_nativeMap.get(type);
		if (map == null) {
			map = new TreeMap();
			ud_nativeMap.put(type, map);
		}
		return map;
	}

	/**
	 * Returns a new list holding a copy of the values, in TreeMap name order. Later registry
	 * changes do not affect the list. Like getUD_NativeTypesMap, it registers an empty map for a
	 * type that has none.
	 */
	public static List getUD_NativeTypesAsList(RDBMSType type) {
		Map map = (Map) ud_nativeMap.get(type);
		if (map == null) {
			map = new TreeMap();
			ud_nativeMap.put(type, map);
		}
		return new ArrayList(map.values());
	}

	/**
	 * Empties each per-type map but keeps the outer keys, so getUd_nativeMap still lists those
	 * types afterwards, each with an empty map.
	 */
	public static void clearUD_NativeTypes() {
		Collection maps = ud_nativeMap.values();
		for (Iterator it = maps.iterator(); it.hasNext();) {
			Map map = (Map) it.next();
			if (map != null) {
				map.clear();
			}
		}
	}

	public static void applyUD_NativeTypes(Map naMap) {
	}

	/**
	 * Returns the live outer map, not a copy, so callers see and can change the shared registry.
	 */
	public static Map getUd_nativeMap() {
		return ud_nativeMap;
	}

	/**
	 * Searches the user-defined types of type and then of each parent type in turn, so a match on
	 * a more specific type wins over one on an ancestor. getUD_NativeTypesMap registers an empty
	 * map for each type visited along the chain.
	 */
	public static NativeDBType getNativeDBType(RDBMSType type, String nativeDTName) {
		RDBMSType rType = type;
		while (rType != null) {
			Map map = StandardDatatypeNames.getUD_NativeTypesMap(rType);
			if (map != null) {
				NativeDBType res = (NativeDBType) map.get(nativeDTName);
				if (res != null) {
					return res;
				}
				// retry with the other case when the name is all upper case
				String nativeDTNameUpper = nativeDTName.toUpperCase();
				// The retry uses the upper-case form unless the name is already all upper case, in
				// which case it uses the lower-case form. Example: "myType" misses, then "MYTYPE"
				// is tried. "MYTYPE" misses, then "mytype" is tried. A name in any other mixed
				// case is not retried in that case.
				if (nativeDTNameUpper.equals(nativeDTName)) {
					nativeDTNameUpper = nativeDTName.toLowerCase();
				}
				res = (NativeDBType) map.get(nativeDTNameUpper);
				if (res != null) {
					return res;
				}
			}
			// Moves up to the parent type only after both the exact name and the case-changed name
			// have failed at this level.
			rType = rType.getParentType();
		}
		// Null means no type in the chain has a user-defined type under either spelling.
		return null;
	}

}
