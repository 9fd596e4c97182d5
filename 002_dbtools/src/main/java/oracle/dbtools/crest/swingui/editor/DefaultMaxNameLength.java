/*
 * A table of maximum identifier lengths for tables, views, columns, constraints and indexes, one
 * constant per platform version and object kind. Interface fields are implicitly public, static
 * and final, so any class can read these values by name or by implementing the interface.
 */
package oracle.dbtools.crest.swingui.editor;

public interface DefaultMaxNameLength {
	/**
	 * For DB2 V7.0, all five object kinds share the same limit of 18.
	 */
	public static final int DB2_V70_TABLE_MAX_NAME_LENGTH = 18;
	public static final int DB2_V70_VIEW_MAX_NAME_LENGTH = 18;
	public static final int DB2_V70_COLUMN_MAX_NAME_LENGTH = 18;
	public static final int DB2_V70_CONSTRAINT_MAX_NAME_LENGTH = 18;
	public static final int DB2_V70_INDEX_MAX_NAME_LENGTH = 18;
	/**
	 * For DB2 V8.0, tables and views allow 128 while columns, constraints and indexes allow 30.
	 */
	public static final int DB2_V80_TABLE_MAX_NAME_LENGTH = 128;
	public static final int DB2_V80_VIEW_MAX_NAME_LENGTH = 128;
	public static final int DB2_V80_COLUMN_MAX_NAME_LENGTH = 30;
	public static final int DB2_V80_CONSTRAINT_MAX_NAME_LENGTH = 30;
	public static final int DB2_V80_INDEX_MAX_NAME_LENGTH = 30;
	/**
	 * Oracle versions 11, 10 and 9 use 30 for every object kind.
	 */
	public static final int ORACLE_V11_TABLE_MAX_NAME_LENGTH = 30;
	public static final int ORACLE_V11_VIEW_MAX_NAME_LENGTH = 30;
	public static final int ORACLE_V11_COLUMN_MAX_NAME_LENGTH = 30;
	public static final int ORACLE_V11_CONSTRAINT_MAX_NAME_LENGTH = 30;
	public static final int ORACLE_V11_INDEX_MAX_NAME_LENGTH = 30;
	public static final int ORACLE_V10_TABLE_MAX_NAME_LENGTH = 30;
	public static final int ORACLE_V10_VIEW_MAX_NAME_LENGTH = 30;
	public static final int ORACLE_V10_COLUMN_MAX_NAME_LENGTH = 30;
	public static final int ORACLE_V10_CONSTRAINT_MAX_NAME_LENGTH = 30;
	public static final int ORACLE_V10_INDEX_MAX_NAME_LENGTH = 30;
	public static final int ORACLE_V9_TABLE_MAX_NAME_LENGTH = 30;
	public static final int ORACLE_V9_VIEW_MAX_NAME_LENGTH = 30;
	public static final int ORACLE_V9_COLUMN_MAX_NAME_LENGTH = 30;
	public static final int ORACLE_V9_CONSTRAINT_MAX_NAME_LENGTH = 30;
	public static final int ORACLE_V9_INDEX_MAX_NAME_LENGTH = 30;
	/**
	 * Both SQL Server versions allow 128 for every object kind.
	 */
	public static final int SQL_SERVER_V2K_TABLE_MAX_NAME_LENGTH = 128;
	public static final int SQL_SERVER_V2K_VIEW_MAX_NAME_LENGTH = 128;
	public static final int SQL_SERVER_V2K_COLUMN_MAX_NAME_LENGTH = 128;
	public static final int SQL_SERVER_V2K_CONSTRAINT_MAX_NAME_LENGTH = 128;
	public static final int SQL_SERVER_V2K_INDEX_MAX_NAME_LENGTH = 128;
	public static final int SQL_SERVER_V2K5_TABLE_MAX_NAME_LENGTH = 128;
	public static final int SQL_SERVER_V2K5_VIEW_MAX_NAME_LENGTH = 128;
	public static final int SQL_SERVER_V2K5_COLUMN_MAX_NAME_LENGTH = 128;
	public static final int SQL_SERVER_V2K5_CONSTRAINT_MAX_NAME_LENGTH = 128;
	public static final int SQL_SERVER_V2K5_INDEX_MAX_NAME_LENGTH = 128;
	/**
	 * UDB V7.1 allows 128 for everything except columns, which are limited to 30; V8.1 raises
	 * columns to 128 as well.
	 */
	public static final int UDB_V71_TABLE_MAX_NAME_LENGTH = 128;
	public static final int UDB_V71_VIEW_MAX_NAME_LENGTH = 128;
	public static final int UDB_V71_COLUMN_MAX_NAME_LENGTH = 30;
	public static final int UDB_V71_CONSTRAINT_MAX_NAME_LENGTH = 128;
	public static final int UDB_V71_INDEX_MAX_NAME_LENGTH = 128;
	public static final int UDB_V81_TABLE_MAX_NAME_LENGTH = 128;
	public static final int UDB_V81_VIEW_MAX_NAME_LENGTH = 128;
	public static final int UDB_V81_COLUMN_MAX_NAME_LENGTH = 128;
	public static final int UDB_V81_CONSTRAINT_MAX_NAME_LENGTH = 128;
	public static final int UDB_V81_INDEX_MAX_NAME_LENGTH = 128;
}
