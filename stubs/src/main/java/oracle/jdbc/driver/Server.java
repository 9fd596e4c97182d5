// Stand-in for the database server's own side: on connect, and with CREATE USER, gives the user a schema of its own
// (dropped with the user as DROP USER drops it), sets a password with ALTER USER, takes NUMBER(*,scale) in DDL, and
// makes, where absent, the dictionary views and SYS_CONTEXT that the tools read, plainly over H2's
// INFORMATION_SCHEMA, and DBMS_OUTPUT's ENABLE, DISABLE, PUT_LINE and GET_LINE; DBMS_LOB.COMPARE and
// DBMS_SQL_TRANSLATOR.SQL_HASH, with no translation profiles or Java permissions; DBMS_SQLTUNE_UTIL0's
// statement ids, with no cursor or session history (empty V$SQLAREA, V$ACTIVE_SESSION_HISTORY); the scheduler's objects as
// DBMS_SCHEDULER's calls define them, running none. It stands for one
// release (MAJOR_VERSION.MINOR_VERSION), with the Data Mining, XML DB and Text options installed.
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.tools.SimpleResultSet;

public final class Server
{
  /** The release the stand-in server stands for, which its driver's metadata and version views report. */
  static final int MAJOR_VERSION = 11;
  static final int MINOR_VERSION = 2;
  private static final String VERSION = MAJOR_VERSION + "." + MINOR_VERSION + ".0.1.0";
  private static final String PRODUCT = "Oracle Database " + MAJOR_VERSION + "g Enterprise Edition";

  private static final String TEMPORARY = "CASE WHEN STORAGE_TYPE LIKE '%TEMPORARY' THEN 'Y' ELSE 'N' END";

  /**
   * The session's language settings: the server's defaults, which H2's compatibility mode follows in
   * TO_CHAR and its month names. H2 keeps text in Unicode and counts lengths in characters.
   */
  private static final String NLS = "SELECT * FROM (VALUES ('NLS_LANGUAGE', 'AMERICAN'), ('NLS_TERRITORY', 'AMERICA'), "
    + "('NLS_CURRENCY', '$'), ('NLS_ISO_CURRENCY', 'AMERICA'), ('NLS_NUMERIC_CHARACTERS', '.,'), "
    + "('NLS_CALENDAR', 'GREGORIAN'), ('NLS_DATE_FORMAT', 'DD-MON-RR'), ('NLS_DATE_LANGUAGE', 'AMERICAN'), "
    + "('NLS_SORT', 'BINARY'), ('NLS_TIME_FORMAT', 'HH.MI.SSXFF AM'), "
    + "('NLS_TIMESTAMP_FORMAT', 'DD-MON-RR HH.MI.SSXFF AM'), ('NLS_TIME_TZ_FORMAT', 'HH.MI.SSXFF AM TZR'), "
    + "('NLS_TIMESTAMP_TZ_FORMAT', 'DD-MON-RR HH.MI.SSXFF AM TZR'), ('NLS_DUAL_CURRENCY', '$'), "
    + "('NLS_COMP', 'BINARY'), ('NLS_LENGTH_SEMANTICS', 'CHAR'), ('NLS_NCHAR_CONV_EXCP', 'FALSE'), "
    + "('NLS_CHARACTERSET', 'AL32UTF8'), ('NLS_NCHAR_CHARACTERSET', 'AL16UTF16')) AS V(PARAMETER, VALUE)";

  /** Name, owner column and query of each ALL_ view; a USER_ view is made from each but the first. */
  private static final String[][] VIEWS = {
    { "ALL_USERS", null,
      "SELECT SCHEMA_NAME USERNAME, ORA_HASH(SCHEMA_NAME) USER_ID, CAST(NULL AS DATE) CREATED "
      + "FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME <> 'INFORMATION_SCHEMA'" },
    { "ALL_OBJECTS", "OWNER",
      "SELECT OWNER, OBJECT_NAME, CAST(NULL AS VARCHAR) SUBOBJECT_NAME, "
      + "ORA_HASH(OWNER || '.' || OBJECT_TYPE || '.' || OBJECT_NAME, 2147483647) OBJECT_ID, CAST(NULL AS NUMBER) DATA_OBJECT_ID, "
      + "OBJECT_TYPE, CAST(NULL AS DATE) CREATED, CAST(NULL AS DATE) LAST_DDL_TIME, 'VALID' STATUS, TEMPORARY, "
      + "'N' GENERATED, 'N' SECONDARY FROM ("
      + "SELECT TABLE_SCHEMA OWNER, TABLE_NAME OBJECT_NAME, CASE TABLE_TYPE WHEN 'VIEW' THEN 'VIEW' ELSE 'TABLE' END "
      + "OBJECT_TYPE, " + TEMPORARY + " TEMPORARY FROM INFORMATION_SCHEMA.TABLES "
      + "UNION SELECT SEQUENCE_SCHEMA, SEQUENCE_NAME, 'SEQUENCE', 'N' FROM INFORMATION_SCHEMA.SEQUENCES "
      + "UNION SELECT INDEX_SCHEMA, INDEX_NAME, 'INDEX', 'N' FROM INFORMATION_SCHEMA.INDEXES "
      + "UNION SELECT TRIGGER_SCHEMA, TRIGGER_NAME, 'TRIGGER', 'N' FROM INFORMATION_SCHEMA.TRIGGERS "
      + "UNION SELECT ROUTINE_SCHEMA, ROUTINE_NAME, ROUTINE_TYPE, 'N' FROM INFORMATION_SCHEMA.ROUTINES "
      + "UNION SELECT SYNONYM_SCHEMA, SYNONYM_NAME, 'SYNONYM', 'N' FROM INFORMATION_SCHEMA.SYNONYMS "
      + "UNION SELECT OWNER, NAME, TYPE, 'N' FROM SYS.\"SOURCE$\") "
      + "WHERE OWNER <> 'INFORMATION_SCHEMA'" },
    { "ALL_SOURCE", "OWNER", "SELECT OWNER, NAME, TYPE, LINE, TEXT FROM SYS.\"SOURCE$\" "
      + "UNION ALL SELECT TRIGGER_SCHEMA, TRIGGER_NAME, 'TRIGGER', 1, 'TRIGGER \"' || TRIGGER_NAME || '\" ' || ACTION_TIMING "
      + "|| ' ' || EVENT_MANIPULATION || ' ON \"' || EVENT_OBJECT_TABLE || '\" FOR EACH ' || ACTION_ORIENTATION "
      + "|| ' CALL ''' || JAVA_CLASS || '''' FROM INFORMATION_SCHEMA.TRIGGERS" },
    { "ALL_TABLES", "OWNER",
      "SELECT TABLE_SCHEMA OWNER, TABLE_NAME, CAST(NULL AS VARCHAR) TABLESPACE_NAME, 'VALID' STATUS, "
      + "ROW_COUNT_ESTIMATE NUM_ROWS, " + TEMPORARY + " TEMPORARY, 'NO' PARTITIONED, CAST(NULL AS VARCHAR) IOT_TYPE, "
      + "'NO' NESTED, 'NO' DROPPED, 'NO' EXTERNAL, CASE WHEN STORAGE_TYPE LIKE '%TEMPORARY' THEN CASE COMMIT_ACTION "
      + "WHEN 'DELETE' THEN 'SYS$TRANSACTION' ELSE 'SYS$SESSION' END END DURATION FROM INFORMATION_SCHEMA.TABLES "
      + "WHERE TABLE_TYPE = 'BASE TABLE' AND TABLE_SCHEMA <> 'INFORMATION_SCHEMA'" },
    // the relational tables as the tables of all kinds (the stand-in server has no object tables)
    { "ALL_ALL_TABLES", "OWNER", "SELECT T.*, CAST(NULL AS VARCHAR) TABLE_TYPE_OWNER, CAST(NULL AS VARCHAR) TABLE_TYPE, "
      + "CAST(NULL AS VARCHAR) IOT_NAME, 'N' SECONDARY, 'YES' LOGGING FROM SYS.ALL_TABLES T" },
    { "ALL_TAB_COLUMNS", "OWNER",
      // a column of a domain (e.g. SDO_GEOMETRY) shows the domain's name, as a column of an object type does
      "SELECT TABLE_SCHEMA OWNER, TABLE_NAME, COLUMN_NAME, CASE WHEN DOMAIN_NAME IS NOT NULL THEN DOMAIN_NAME "
      + "WHEN DATA_TYPE = 'CHARACTER VARYING' THEN 'VARCHAR2' WHEN DATA_TYPE = 'CHARACTER' THEN 'CHAR' "
      + "WHEN DATA_TYPE IN ('NUMERIC', 'DECFLOAT', 'INTEGER', 'BIGINT', 'SMALLINT', 'TINYINT') THEN 'NUMBER' "
      + "WHEN DATA_TYPE = 'DOUBLE PRECISION' THEN 'BINARY_DOUBLE' WHEN DATA_TYPE = 'REAL' THEN 'BINARY_FLOAT' "
      + "WHEN DATA_TYPE = 'TIMESTAMP' AND DATETIME_PRECISION = 0 THEN 'DATE' "
      + "WHEN DATA_TYPE LIKE 'TIMESTAMP%' THEN REPLACE(DATA_TYPE, 'TIMESTAMP', 'TIMESTAMP(' || DATETIME_PRECISION || ')') "
      + "WHEN DATA_TYPE = 'CHARACTER LARGE OBJECT' THEN 'CLOB' WHEN DATA_TYPE = 'BINARY LARGE OBJECT' THEN 'BLOB' "
      + "WHEN DATA_TYPE = 'BINARY VARYING' THEN 'RAW' WHEN DATA_TYPE = 'INTERVAL' THEN 'INTERVAL ' || INTERVAL_TYPE "
      + "ELSE DATA_TYPE END DATA_TYPE, CAST(NULL AS VARCHAR) DATA_TYPE_OWNER, "
      + "COALESCE(CHARACTER_MAXIMUM_LENGTH, NUMERIC_PRECISION) DATA_LENGTH, "
      + "CASE WHEN NUMERIC_SCALE IS NOT NULL THEN NUMERIC_PRECISION END DATA_PRECISION, NUMERIC_SCALE DATA_SCALE, "
      + "CASE IS_NULLABLE WHEN 'YES' THEN 'Y' ELSE 'N' END NULLABLE, ORDINAL_POSITION COLUMN_ID, "
      + "COLUMN_DEFAULT DATA_DEFAULT, COALESCE(CHARACTER_MAXIMUM_LENGTH, 0) CHAR_LENGTH, "
      + "CASE WHEN CHARACTER_MAXIMUM_LENGTH > 0 THEN 'C' END CHAR_USED, LENGTH(COLUMN_DEFAULT) DEFAULT_LENGTH "
      + "FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA'" },
    { "ALL_TAB_COLS", "OWNER", "SELECT C.*, CAST(NULL AS VARCHAR) DATA_TYPE_MOD, 'NO' VIRTUAL_COLUMN FROM SYS.ALL_TAB_COLUMNS C" },
    { "ALL_VIEWS", "OWNER",
      "SELECT TABLE_SCHEMA OWNER, TABLE_NAME VIEW_NAME, LENGTH(VIEW_DEFINITION) TEXT_LENGTH, VIEW_DEFINITION TEXT, "
      + "CAST(NULL AS VARCHAR) VIEW_TYPE_OWNER, CAST(NULL AS VARCHAR) VIEW_TYPE, CAST(NULL AS VARCHAR) OID_TEXT, "
      + "CAST(NULL AS VARCHAR) SUPERVIEW_NAME FROM INFORMATION_SCHEMA.VIEWS WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA'" },
    { "ALL_SEQUENCES", "SEQUENCE_OWNER",
      "SELECT SEQUENCE_SCHEMA SEQUENCE_OWNER, SEQUENCE_NAME, MINIMUM_VALUE MIN_VALUE, MAXIMUM_VALUE MAX_VALUE, "
      + "INCREMENT INCREMENT_BY, CASE CYCLE_OPTION WHEN 'YES' THEN 'Y' ELSE 'N' END CYCLE_FLAG, 'N' ORDER_FLAG, "
      + "CACHE CACHE_SIZE, BASE_VALUE LAST_NUMBER FROM INFORMATION_SCHEMA.SEQUENCES" },
    { "ALL_INDEXES", "OWNER",
      "SELECT INDEX_SCHEMA OWNER, INDEX_NAME, 'NORMAL' INDEX_TYPE, TABLE_SCHEMA TABLE_OWNER, TABLE_NAME, "
      + "'TABLE' TABLE_TYPE, CASE WHEN INDEX_TYPE_NAME IN ('PRIMARY KEY', 'UNIQUE INDEX') THEN 'UNIQUE' "
      + "ELSE 'NONUNIQUE' END UNIQUENESS, 'VALID' STATUS, CASE WHEN IS_GENERATED THEN 'Y' ELSE 'N' END GENERATED, "
      + "'DISABLED' COMPRESSION, CAST(NULL AS VARCHAR) TABLESPACE_NAME, 'YES' LOGGING, 'NO' PARTITIONED, 'N' TEMPORARY, "
      + "'N' SECONDARY, 'NO' JOIN_INDEX, 'DEFAULT' BUFFER_POOL, '1' DEGREE, NULL INI_TRANS, NULL MAX_TRANS, NULL INITIAL_EXTENT, "
      + "NULL NEXT_EXTENT, NULL MIN_EXTENTS, NULL MAX_EXTENTS, NULL PCT_INCREASE, NULL INCLUDE_COLUMN, NULL FREELISTS, "
      + "NULL FREELIST_GROUPS, NULL PCT_FREE "
      + "FROM INFORMATION_SCHEMA.INDEXES WHERE INDEX_SCHEMA <> 'INFORMATION_SCHEMA'" },
    { "ALL_IND_COLUMNS", "INDEX_OWNER",
      "SELECT INDEX_SCHEMA INDEX_OWNER, INDEX_NAME, TABLE_SCHEMA TABLE_OWNER, TABLE_NAME, COLUMN_NAME, "
      + "ORDINAL_POSITION COLUMN_POSITION, ORDERING_SPECIFICATION DESCEND FROM INFORMATION_SCHEMA.INDEX_COLUMNS "
      + "WHERE INDEX_SCHEMA <> 'INFORMATION_SCHEMA'" },
    { "ALL_CONSTRAINTS", "OWNER",
      "SELECT C.CONSTRAINT_SCHEMA OWNER, C.CONSTRAINT_NAME, CASE C.CONSTRAINT_TYPE WHEN 'PRIMARY KEY' THEN 'P' "
      + "WHEN 'UNIQUE' THEN 'U' WHEN 'FOREIGN KEY' THEN 'R' ELSE 'C' END CONSTRAINT_TYPE, C.TABLE_NAME, "
      + "K.CHECK_CLAUSE SEARCH_CONDITION, R.UNIQUE_CONSTRAINT_SCHEMA R_OWNER, R.UNIQUE_CONSTRAINT_NAME R_CONSTRAINT_NAME, "
      + "R.DELETE_RULE, 'ENABLED' STATUS, 'NOT DEFERRABLE' DEFERRABLE, 'IMMEDIATE' DEFERRED, C.INDEX_SCHEMA INDEX_OWNER, C.INDEX_NAME, "
      + "CASE WHEN C.CONSTRAINT_NAME LIKE 'CONSTRAINT%' THEN 'GENERATED NAME' ELSE 'USER NAME' END GENERATED "
      + "FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS C LEFT JOIN INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS R "
      + "ON R.CONSTRAINT_SCHEMA = C.CONSTRAINT_SCHEMA AND R.CONSTRAINT_NAME = C.CONSTRAINT_NAME "
      + "LEFT JOIN INFORMATION_SCHEMA.CHECK_CONSTRAINTS K "
      + "ON K.CONSTRAINT_SCHEMA = C.CONSTRAINT_SCHEMA AND K.CONSTRAINT_NAME = C.CONSTRAINT_NAME "
      + "WHERE C.CONSTRAINT_SCHEMA <> 'INFORMATION_SCHEMA'" },
    { "ALL_CONS_COLUMNS", "OWNER",
      "SELECT CONSTRAINT_SCHEMA OWNER, CONSTRAINT_NAME, TABLE_NAME, COLUMN_NAME, ORDINAL_POSITION POSITION "
      + "FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE WHERE CONSTRAINT_SCHEMA <> 'INFORMATION_SCHEMA'" },
    { "ALL_TRIGGERS", "OWNER",
      "SELECT TRIGGER_SCHEMA OWNER, TRIGGER_NAME, ACTION_TIMING || ' EACH ' || ACTION_ORIENTATION TRIGGER_TYPE, "
      + "EVENT_MANIPULATION TRIGGERING_EVENT, EVENT_OBJECT_SCHEMA TABLE_OWNER, EVENT_OBJECT_TABLE TABLE_NAME, "
      + "'ENABLED' STATUS, CAST(NULL AS VARCHAR) REFERENCING_NAMES, CAST(NULL AS VARCHAR) WHEN_CLAUSE, "
      + "CAST(NULL AS VARCHAR) DESCRIPTION, CAST(NULL AS VARCHAR) TRIGGER_BODY FROM INFORMATION_SCHEMA.TRIGGERS "
      + "UNION ALL SELECT OWNER, TRIGGER_NAME, TRIGGER_TYPE, TRIGGERING_EVENT, TABLE_OWNER, TABLE_NAME, 'ENABLED', NULL, NULL, "
      + "NULL, NULL FROM SYS.\"TRIGGER$\"" },
    { "ALL_SYNONYMS", "OWNER",
      "SELECT SYNONYM_SCHEMA OWNER, SYNONYM_NAME, SYNONYM_FOR_SCHEMA TABLE_OWNER, SYNONYM_FOR TABLE_NAME, "
      + "CAST(NULL AS VARCHAR) DB_LINK FROM INFORMATION_SCHEMA.SYNONYMS" },
    { "PRODUCT_COMPONENT_VERSION", null,
      "SELECT '" + PRODUCT + "' PRODUCT, '" + VERSION + "' VERSION, 'Production' STATUS FROM DUAL" },
    { "V$VERSION", null, "SELECT '" + PRODUCT + " Release " + VERSION + " - Production' BANNER FROM DUAL" },
    { "V$NLS_PARAMETERS", null, NLS },
    { "NLS_SESSION_PARAMETERS", null, NLS },
    { "NLS_DATABASE_PARAMETERS", null, NLS },
    { "ALL_ARGUMENTS", "OWNER",
      "SELECT OWNER, OBJECT_NAME, CAST(NULL AS VARCHAR) PACKAGE_NAME, "
      + "ORA_HASH(OWNER || '.' || OBJECT_TYPE || '.' || OBJECT_NAME, 2147483647) OBJECT_ID, "
      + "CASE WHEN (SELECT COUNT(*) FROM INFORMATION_SCHEMA.ROUTINES R WHERE R.ROUTINE_SCHEMA = A.OWNER "
      + "AND R.ROUTINE_NAME = A.OBJECT_NAME) > 1 THEN SUBSTRING(SPECIFIC_NAME, LENGTH(OBJECT_NAME) + 2) END OVERLOAD, "
      + "ARGUMENT_NAME, POSITION, POSITION + 1 SEQUENCE, 0 DATA_LEVEL, DATA_TYPE, 'N' DEFAULTED, IN_OUT, "
      + "CASE WHEN CHAR_LENGTH < 32768 THEN CHAR_LENGTH END DATA_LENGTH, CAST(NULL AS NUMBER) DATA_PRECISION, "
      + "CAST(NULL AS NUMBER) DATA_SCALE, CAST(NULL AS VARCHAR) TYPE_OWNER, CAST(NULL AS VARCHAR) TYPE_NAME, "
      + "CAST(NULL AS VARCHAR) TYPE_SUBNAME, CASE WHEN DATA_TYPE <> 'PL/SQL BOOLEAN' THEN DATA_TYPE END PLS_TYPE FROM ("
      + "SELECT OWNER, OBJECT_NAME, OBJECT_TYPE, SPECIFIC_NAME, ARGUMENT_NAME, POSITION, IN_OUT, CHAR_LENGTH, CASE "
      + "WHEN H2_TYPE = 'CHARACTER VARYING' THEN 'VARCHAR2' WHEN H2_TYPE = 'CHARACTER' THEN 'CHAR' "
      + "WHEN H2_TYPE IN ('NUMERIC', 'DECFLOAT', 'INTEGER', 'BIGINT', 'SMALLINT', 'TINYINT') THEN 'NUMBER' "
      + "WHEN H2_TYPE = 'DOUBLE PRECISION' THEN 'BINARY_DOUBLE' WHEN H2_TYPE = 'REAL' THEN 'BINARY_FLOAT' "
      + "WHEN H2_TYPE = 'BOOLEAN' THEN 'PL/SQL BOOLEAN' WHEN H2_TYPE = 'BINARY VARYING' THEN 'RAW' "
      + "WHEN H2_TYPE = 'CHARACTER LARGE OBJECT' THEN 'CLOB' WHEN H2_TYPE = 'BINARY LARGE OBJECT' THEN 'BLOB' "
      + "ELSE H2_TYPE END DATA_TYPE FROM ("
      + "SELECT R.ROUTINE_SCHEMA OWNER, R.ROUTINE_NAME OBJECT_NAME, R.ROUTINE_TYPE OBJECT_TYPE, R.SPECIFIC_NAME, "
      + "P.PARAMETER_NAME ARGUMENT_NAME, P.ORDINAL_POSITION POSITION, REPLACE(P.PARAMETER_MODE, 'INOUT', 'IN/OUT') IN_OUT, "
      + "P.DATA_TYPE H2_TYPE, P.CHARACTER_MAXIMUM_LENGTH CHAR_LENGTH FROM INFORMATION_SCHEMA.ROUTINES R "
      + "JOIN INFORMATION_SCHEMA.PARAMETERS P ON P.SPECIFIC_SCHEMA = R.SPECIFIC_SCHEMA AND P.SPECIFIC_NAME = R.SPECIFIC_NAME "
      + "UNION ALL SELECT ROUTINE_SCHEMA, ROUTINE_NAME, ROUTINE_TYPE, SPECIFIC_NAME, NULL, 0, 'OUT', DATA_TYPE, "
      + "CHARACTER_MAXIMUM_LENGTH FROM INFORMATION_SCHEMA.ROUTINES WHERE ROUTINE_TYPE = 'FUNCTION') "
      + "WHERE OWNER <> 'INFORMATION_SCHEMA') A "
      + "UNION ALL SELECT OWNER, OBJECT_NAME, NULL, ORA_HASH(OWNER || '.' || OBJECT_TYPE || '.' || OBJECT_NAME, 2147483647), "
      + "NULL, ARGUMENT_NAME, POSITION, POSITION + 1, 0, DATA_TYPE, DEFAULTED, IN_OUT, NULL, NULL, NULL, NULL, NULL, NULL, "
      + "DATA_TYPE FROM SYS.\"ARGUMENT$\"" },
    { "ALL_PROCEDURES", "OWNER",
      "SELECT ROUTINE_SCHEMA OWNER, ROUTINE_NAME OBJECT_NAME, CAST(NULL AS VARCHAR) PROCEDURE_NAME, "
      + "ORA_HASH(ROUTINE_SCHEMA || '.' || ROUTINE_TYPE || '.' || ROUTINE_NAME, 2147483647) OBJECT_ID, "
      + "CASE WHEN COUNT(*) OVER (PARTITION BY ROUTINE_SCHEMA, ROUTINE_NAME) > 1 "
      + "THEN SUBSTRING(SPECIFIC_NAME, LENGTH(ROUTINE_NAME) + 2) END OVERLOAD, ROUTINE_TYPE OBJECT_TYPE "
      + "FROM INFORMATION_SCHEMA.ROUTINES WHERE ROUTINE_SCHEMA <> 'INFORMATION_SCHEMA' "
      + "UNION SELECT OWNER, NAME, NULL, ORA_HASH(OWNER || '.' || TYPE || '.' || NAME, 2147483647), NULL, TYPE "
      + "FROM SYS.\"SOURCE$\" WHERE TYPE IN ('PROCEDURE', 'FUNCTION')" },
    { "ALL_DB_LINKS", "OWNER", "SELECT CAST(NULL AS VARCHAR) OWNER, CAST(NULL AS VARCHAR) DB_LINK, "
      + "CAST(NULL AS VARCHAR) USERNAME, CAST(NULL AS VARCHAR) HOST, CAST(NULL AS DATE) CREATED FROM DUAL WHERE 1 = 0" },
    { "ALL_SNAPSHOT_LOGS", "LOG_OWNER", "SELECT CAST(NULL AS VARCHAR) LOG_OWNER, CAST(NULL AS VARCHAR) MASTER, "
      + "CAST(NULL AS VARCHAR) LOG_TABLE FROM DUAL WHERE 1 = 0" },
    { "ALL_TAB_PRIVS", "TABLE_SCHEMA",
      "SELECT GRANTOR, GRANTEE, TABLE_SCHEMA, TABLE_NAME, PRIVILEGE_TYPE PRIVILEGE, IS_GRANTABLE GRANTABLE, "
      + "WITH_HIERARCHY HIERARCHY FROM INFORMATION_SCHEMA.TABLE_PRIVILEGES" },
    // The DBA views of the security folders, over the server's own users, roles and rights.
    { "DBA_USERS", null,
      "SELECT USER_NAME USERNAME, ORA_HASH(USER_NAME) USER_ID, 'OPEN' ACCOUNT_STATUS, 'USERS' DEFAULT_TABLESPACE, "
      + "'TEMP' TEMPORARY_TABLESPACE, CAST(NULL AS DATE) CREATED FROM INFORMATION_SCHEMA.USERS" },
    { "DBA_ROLES", null,
      "SELECT ROLE_NAME ROLE, 'NO' PASSWORD_REQUIRED FROM INFORMATION_SCHEMA.ROLES WHERE ROLE_NAME <> 'PUBLIC'" },
    { "DBA_ROLE_PRIVS", null,
      "SELECT GRANTEE, GRANTEDROLE GRANTED_ROLE, 'NO' ADMIN_OPTION, 'YES' DEFAULT_ROLE FROM INFORMATION_SCHEMA.RIGHTS "
      + "WHERE GRANTEDROLE IS NOT NULL" },
    // The session user's roles; an H2 administrator, holding every right, has the DBA role.
    { "USER_ROLE_PRIVS", null,
      "SELECT GRANTEE USERNAME, GRANTEDROLE GRANTED_ROLE FROM INFORMATION_SCHEMA.RIGHTS WHERE GRANTEDROLE IS NOT NULL "
      + "AND GRANTEE = CURRENT_USER UNION ALL SELECT USER_NAME, 'DBA' FROM INFORMATION_SCHEMA.USERS "
      + "WHERE IS_ADMIN AND USER_NAME = CURRENT_USER" },
    // The directory objects: the stand-in server has Data Pump's default one, with no path of its own.
    { "ALL_DIRECTORIES", null,
      "SELECT 'SYS' OWNER, 'DATA_PUMP_DIR' DIRECTORY_NAME, CAST(NULL AS VARCHAR) DIRECTORY_PATH FROM DUAL" },
    // Tables' and columns' comments: H2's remarks.
    { "ALL_TAB_COMMENTS", "OWNER", "SELECT TABLE_SCHEMA OWNER, TABLE_NAME, 'TABLE' TABLE_TYPE, REMARKS COMMENTS "
      + "FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA'" },
    { "ALL_COL_COMMENTS", "OWNER", "SELECT TABLE_SCHEMA OWNER, TABLE_NAME, COLUMN_NAME, REMARKS COMMENTS "
      + "FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA'" },
    // The database's global name: H2's database name.
    { "GLOBAL_NAME", null, "SELECT CURRENT_CATALOG GLOBAL_NAME" },
    { "SYSTEM_PRIVILEGE_MAP", null,
      "SELECT * FROM (VALUES ('ALTER ANY SCHEMA')) AS V(NAME)" },
    { "DBA_SYS_PRIVS", null,
      "SELECT GRANTEE, RIGHTS PRIVILEGE, 'NO' ADMIN_OPTION FROM INFORMATION_SCHEMA.RIGHTS "
      + "WHERE GRANTEDROLE IS NULL AND COALESCE(LENGTH(TABLE_NAME), 0) = 0 "
      + "UNION ALL SELECT GRANTEE, PRIVILEGE, 'NO' FROM SYS.\"SYSPRIV$\"" },
    // The session's system privileges: the user's and its roles'; an H2 administrator holds all the server has.
    { "SESSION_PRIVS", null,
      "SELECT PRIVILEGE FROM SYS.DBA_SYS_PRIVS WHERE GRANTEE = CURRENT_USER OR GRANTEE IN (SELECT GRANTED_ROLE "
      + "FROM SYS.USER_ROLE_PRIVS) UNION SELECT NAME FROM SYS.SYSTEM_PRIVILEGE_MAP, INFORMATION_SCHEMA.USERS "
      + "WHERE IS_ADMIN AND USER_NAME = CURRENT_USER" },
    // The scheduler's chains: those DBMS_SCHEDULER.CREATE_CHAIN made (the server runs none of them).
    { "ALL_SCHEDULER_CHAINS", "OWNER", "SELECT OWNER, CHAIN_NAME, ENABLED, COMMENTS FROM SYS.\"CHAIN$\"" },
    // The pluggable databases: the stand-in server holds one database, open read write.
    { "V$PDBS", null, "SELECT 3 CON_ID, DATABASE() NAME, 'READ WRITE' OPEN_MODE FROM DUAL" },
    // The database: the stand-in server keeps no archive logs, no flashback logs and no supplemental log data.
    { "V$DATABASE", null, "SELECT DATABASE() NAME, 'NOARCHIVELOG' LOG_MODE, 'NO' FLASHBACK_ON, 'READ WRITE' OPEN_MODE, "
      + "'NO' SUPPLEMENTAL_LOG_DATA_MIN FROM DUAL" },
    // The encryption algorithms RMAN offers.
    { "V$RMAN_ENCRYPTION_ALGORITHMS", null,
      "SELECT * FROM (VALUES ('AES128'), ('AES192'), ('AES256')) AS V(ALGORITHM_NAME)" },
    // The tablespaces and their datafiles, which the stand-in server names but does not keep.
    { "V$TABLESPACE", null, "SELECT * FROM (VALUES (0, 'SYSTEM'), (4, 'USERS')) AS V(\"TS#\", NAME)" },
    { "V$DATAFILE", null, "SELECT \"FILE#\", \"TS#\", 'oradata/' || LOWER(DATABASE()) || '/' || FILE_NAME NAME, 'ONLINE' STATUS "
      + "FROM (VALUES (1, 0, 'system01.dbf'), (4, 4, 'users01.dbf')) AS V(\"FILE#\", \"TS#\", FILE_NAME)" },
  };

  /**
   * The scheduler's views (name, kind, columns) over the definitions the DBMS_SCHEDULER calls keep in
   * SYS."SCHEDULER$", one row an attribute: a column is the attribute of its name, or "COLUMN=expression"
   * over the object's OWNER, PARENT (a step's or rule's chain, an argument's program, a member's group) and
   * NAME. The stand-in server runs no scheduler: no job runs, so no run's state, count or log is kept.
   */
  private static final String[][] SCHEDULER_VIEWS = {
    { "ALL_SCHEDULER_JOBS", "JOB", "OWNER=S.OWNER, JOB_NAME=S.NAME, JOB_STYLE, PROGRAM_OWNER, PROGRAM_NAME, JOB_TYPE, "
      + "JOB_ACTION, NUMBER_OF_ARGUMENTS, SCHEDULE_OWNER, SCHEDULE_NAME, SCHEDULE_TYPE=CASE WHEN BOOL_OR(S.ATTRIBUTE = 'SCHEDULE_NAME') "
      + "THEN 'NAMED' WHEN BOOL_OR(S.ATTRIBUTE = 'REPEAT_INTERVAL') THEN 'CALENDAR' WHEN BOOL_OR(S.ATTRIBUTE = 'QUEUE_SPEC' "
      + "OR S.ATTRIBUTE = 'EVENT_CONDITION') THEN 'EVENT' WHEN BOOL_OR(S.ATTRIBUTE = 'START_DATE') THEN 'ONCE' ELSE 'IMMEDIATE' END, "
      + "START_DATE, REPEAT_INTERVAL, EVENT_CONDITION, QUEUE_SPEC, END_DATE, JOB_CLASS, ENABLED, AUTO_DROP, RESTARTABLE, STATE, "
      + "JOB_PRIORITY, MAX_RUNS, MAX_FAILURES, SCHEDULE_LIMIT, MAX_RUN_DURATION, LOGGING_LEVEL, STOP_ON_WINDOW_CLOSE, "
      + "INSTANCE_STICKINESS, RAISE_EVENTS, JOB_WEIGHT, INSTANCE_ID, PARALLEL_INSTANCES, FOLLOW_DEFAULT_TIMEZONE, DESTINATION_OWNER, "
      + "DESTINATION, CREDENTIAL_OWNER, CREDENTIAL_NAME, EVENT_QUEUE_OWNER, EVENT_QUEUE_NAME, EVENT_QUEUE_AGENT, FILE_WATCHER_OWNER, "
      + "FILE_WATCHER_NAME, COMMENTS" },
    { "ALL_SCHEDULER_JOB_ARGS", "JOB_ARG", "OWNER=S.OWNER, JOB_NAME=S.PARENT, ARGUMENT_NAME, ARGUMENT_POSITION=CAST(S.NAME AS INT), "
      + "ARGUMENT_TYPE, VALUE" },
    { "ALL_SCHEDULER_NOTIFICATIONS", "NOTIFICATION", "OWNER=S.OWNER, JOB_NAME=S.PARENT, RECIPIENT, SENDER, SUBJECT, BODY, "
      + "FILTER_CONDITION, EVENT" },
    { "ALL_SCHEDULER_PROGRAMS", "PROGRAM", "OWNER=S.OWNER, PROGRAM_NAME=S.NAME, PROGRAM_TYPE, PROGRAM_ACTION, "
      + "NUMBER_OF_ARGUMENTS, ENABLED, DETACHED, SCHEDULE_LIMIT, PRIORITY, WEIGHT, MAX_RUNS, MAX_FAILURES, MAX_RUN_DURATION, "
      + "NLS_ENV, COMMENTS" },
    { "ALL_SCHEDULER_PROGRAM_ARGS", "PROGRAM_ARG", "OWNER=S.OWNER, PROGRAM_NAME=S.PARENT, ARGUMENT_NAME, "
      + "ARGUMENT_POSITION=CAST(S.NAME AS INT), ARGUMENT_TYPE, METADATA_ATTRIBUTE, DEFAULT_VALUE, OUT_ARGUMENT" },
    { "ALL_SCHEDULER_SCHEDULES", "SCHEDULE", "OWNER=S.OWNER, SCHEDULE_NAME=S.NAME, SCHEDULE_TYPE, START_DATE, "
      + "REPEAT_INTERVAL, EVENT_CONDITION, QUEUE_SPEC, END_DATE, COMMENTS" },
    { "ALL_SCHEDULER_CHAIN_STEPS", "CHAIN_STEP", "OWNER=S.OWNER, CHAIN_NAME=S.PARENT, STEP_NAME=S.NAME, PROGRAM_OWNER, "
      + "PROGRAM_NAME, EVENT_SCHEDULE_OWNER, EVENT_SCHEDULE_NAME, CREDENTIAL_OWNER, CREDENTIAL_NAME, DESTINATION, SKIP, PAUSE, "
      + "RESTART_ON_RECOVERY, RESTART_ON_FAILURE, STEP_TYPE, TIMEOUT" },
    { "ALL_SCHEDULER_CHAIN_RULES", "CHAIN_RULE", "OWNER=S.OWNER, CHAIN_NAME=S.PARENT, RULE_OWNER=S.OWNER, RULE_NAME=S.NAME, "
      + "CONDITION, ACTION, COMMENTS" },
    { "ALL_SCHEDULER_JOB_CLASSES", "JOB_CLASS", "OWNER=S.OWNER, JOB_CLASS_NAME=S.NAME, RESOURCE_CONSUMER_GROUP, SERVICE, "
      + "LOGGING_LEVEL, LOG_HISTORY, COMMENTS" },
    { "ALL_SCHEDULER_WINDOWS", "WINDOW", "OWNER=S.OWNER, WINDOW_NAME=S.NAME, RESOURCE_PLAN, SCHEDULE_OWNER, SCHEDULE_NAME, "
      + "START_DATE, REPEAT_INTERVAL, END_DATE, DURATION, WINDOW_PRIORITY, ENABLED, COMMENTS" },
    { "ALL_SCHEDULER_CREDENTIALS", "CREDENTIAL", "OWNER=S.OWNER, CREDENTIAL_NAME=S.NAME, USERNAME, DATABASE_ROLE, "
      + "WINDOWS_DOMAIN, COMMENTS" },
    { "ALL_SCHEDULER_DB_DESTS", "DB_DEST", "OWNER=S.OWNER, DESTINATION_NAME=S.NAME, CONNECT_INFO, AGENT, ENABLED, COMMENTS" },
    { "ALL_SCHEDULER_EXTERNAL_DESTS", "EXTERNAL_DEST", "DESTINATION_NAME=S.NAME, HOSTNAME, PORT, IP_ADDRESS, ENABLED, COMMENTS" },
    { "ALL_SCHEDULER_FILE_WATCHERS", "FILE_WATCHER", "OWNER=S.OWNER, FILE_WATCHER_NAME=S.NAME, ENABLED, DESTINATION_OWNER, "
      + "DESTINATION, DIRECTORY_PATH, FILE_NAME, CREDENTIAL_OWNER, CREDENTIAL_NAME, MIN_FILE_SIZE, STEADY_STATE_DURATION, COMMENTS" },
    { "ALL_SCHEDULER_GROUPS", "GROUP", "OWNER=S.OWNER, GROUP_NAME=S.NAME, GROUP_TYPE, ENABLED, NUMBER_OF_MEMBERS=(SELECT COUNT(*) "
      + "FROM SYS.\"SCHEDULER$\" M WHERE M.KIND = 'GROUP_MEMBER' AND M.OWNER = S.OWNER AND M.PARENT = S.NAME), COMMENTS" },
    { "ALL_SCHEDULER_GROUP_MEMBERS", "GROUP_MEMBER", "OWNER=S.OWNER, GROUP_NAME=S.PARENT, MEMBER_NAME=S.NAME" },
    { "ALL_SCHEDULER_GLOBAL_ATTRIBUTE", "GLOBAL", "ATTRIBUTE_NAME=S.NAME, VALUE" },
  };

  /** The view of the scheduler's objects of one kind, one row an object, from its attributes' rows. */
  private static String schedulerView(String kind, String columns)
  {
    StringBuilder select = new StringBuilder();
    for (String column : columns.split(",\\s*"))
    {
      int eq = column.indexOf('=');
      select.append(select.length() > 0 ? ", " : "").append(eq > 0 ? column.substring(eq + 1) + " " + column.substring(0, eq)
        : "MAX(CASE WHEN S.ATTRIBUTE = '" + column + "' THEN S.VALUE END) " + column);
    }
    return "SELECT " + select + " FROM SYS.\"SCHEDULER$\" S WHERE S.KIND = '" + kind + "' GROUP BY S.OWNER, S.PARENT, S.NAME";
  }

  /**
   * The dictionary views of what the stand-in server has not (name, columns): each is empty, with
   * the columns the tools read (the data modeller's import; SQL translation profiles and Java
   * permissions for the translator's install).
   */
  private static final String[][] EMPTY_VIEWS = {
    { "ALL_TYPES", "OWNER, TYPE_NAME, TYPECODE, FINAL, INSTANTIABLE, SUPERTYPE_OWNER, SUPERTYPE_NAME" },
    { "ALL_IDENTIFIERS", "OWNER, NAME, SIGNATURE, TYPE, OBJECT_NAME, OBJECT_TYPE, USAGE, USAGE_ID, LINE, COL, USAGE_CONTEXT_ID" },
    { "ALL_QUEUE_TABLES", "OWNER, QUEUE_TABLE" },
    { "USER_TABLESPACES", "TABLESPACE_NAME, CONTENTS, EXTENT_MANAGEMENT" },
    { "DBA_APPLICATION_ROLES", "ROLE" },
    { "ALL_CONTEXT", "NAMESPACE" },
    { "USER_USERS", "USERNAME, DEFAULT_TABLESPACE, TEMPORARY_TABLESPACE, EXTERNAL_NAME" },
    { "ALL_COL_PRIVS", "GRANTEE, TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME, PRIVILEGE, GRANTABLE" },
    { "ALL_NESTED_TABLES", "OWNER, PARENT_TABLE_NAME, PARENT_TABLE_COLUMN, ELEMENT_SUBSTITUTABLE" },
    { "ALL_OBJ_COLATTRS", "OWNER, TABLE_NAME, COLUMN_NAME, SUBSTITUTABLE" },
    { "ALL_REFS", "OWNER, TABLE_NAME, COLUMN_NAME, WITH_ROWID, SCOPE_TABLE_OWNER, SCOPE_TABLE_NAME" },
    { "ALL_CLUSTERS", "OWNER, CLUSTER_NAME" },
    { "ALL_DIMENSIONS", "OWNER, DIMENSION_NAME" },
    { "ALL_EXTERNAL_TABLES", "OWNER, TABLE_NAME" },
    { "ALL_SQL_TRANSLATIONS", "OWNER, PROFILE_NAME, SQL_TEXT, TRANSLATED_TEXT, ENABLED" },
    { "USER_JAVA_POLICY", "KIND, GRANTEE_NAME, TYPE_SCHEMA, TYPE_NAME, NAME, ACTION, ENABLED, SEQ" },
    { "V$SQLAREA", "SQL_ID, EXECUTIONS, ELAPSED_TIME, FORCE_MATCHING_SIGNATURE" },
    { "V$ACTIVE_SESSION_HISTORY", "SQL_ID, SAMPLE_TIME, SESSION_ID" },
    // the DBA navigator's: H2 keeps no redo logs, rollback segments, Resource Manager groups, mappings or plans,
    // audit options, proxies, RMAN configuration or image copies
    { "V$LOG", "GROUP#, THREAD#, SEQUENCE#, BYTES, MEMBERS, ARCHIVED, STATUS" },
    { "V$LOGFILE", "GROUP#, STATUS, TYPE, MEMBER" },
    { "DBA_ROLLBACK_SEGS", "SEGMENT_NAME, OWNER, TABLESPACE_NAME, SEGMENT_ID, INITIAL_EXTENT, NEXT_EXTENT, MIN_EXTENTS, "
      + "MAX_EXTENTS, STATUS" },
    { "DBA_RSRC_CONSUMER_GROUPS", "CONSUMER_GROUP, CPU_METHOD, COMMENTS, STATUS, MANDATORY" },
    { "DBA_RSRC_GROUP_MAPPINGS", "ATTRIBUTE, VALUE, CONSUMER_GROUP, STATUS" },
    { "DBA_RSRC_MAPPING_PRIORITY", "ATTRIBUTE, PRIORITY, STATUS" },
    { "DBA_RSRC_PLANS", "PLAN, NUM_PLAN_DIRECTIVES, CPU_METHOD, MGMT_METHOD, COMMENTS, STATUS, MANDATORY" },
    { "DBA_RSRC_PLAN_DIRECTIVES", "PLAN, GROUP_OR_SUBPLAN, TYPE, CPU_P1, CPU_P2, CPU_P3, CPU_P4, CPU_P5, CPU_P6, CPU_P7, "
      + "CPU_P8, ACTIVE_SESS_POOL_P1, QUEUEING_P1, PARALLEL_DEGREE_LIMIT_P1, SWITCH_GROUP, SWITCH_TIME, SWITCH_IO_MEGABYTES, "
      + "SWITCH_IO_REQS, MAX_EST_EXEC_TIME, UNDO_POOL, MAX_IDLE_TIME, MAX_IDLE_BLOCKER_TIME, COMMENTS, STATUS" },
    { "DBA_STMT_AUDIT_OPTS", "USER_NAME, PROXY_NAME, AUDIT_OPTION, SUCCESS, FAILURE" },
    { "DBA_PRIV_AUDIT_OPTS", "USER_NAME, PROXY_NAME, PRIVILEGE, SUCCESS, FAILURE" },
    { "DBA_OBJ_AUDIT_OPTS", "OWNER, OBJECT_NAME, OBJECT_TYPE, ALT, AUD, COM, DEL, GRA, IND, INS, LOC, REN, SEL, UPD, EXE, "
      + "FBK, REA" },
    { "DBA_PROXIES", "PROXY, CLIENT" },
    { "STMT_AUDIT_OPTION_MAP", "OPTION#, NAME, PROPERTY" },
    { "V$RMAN_CONFIGURATION", "CONF#, NAME, VALUE" },
    { "V$RMAN_COMPRESSION_ALGORITHM", "ALGORITHM_NAME, INITIAL_RELEASE, TERMINAL_RELEASE, IS_DEFAULT" },
    { "V$DATAFILE_COPY", "RECID, STAMP, NAME, FILE#, COMPLETION_TIME, STATUS" },
    // the services the scheduler's job classes name: the stand-in server runs none
    { "ALL_SERVICES", "NAME" },
    // the queues a job's event comes from: the stand-in server keeps no Advanced Queuing
    { "ALL_QUEUES", "OWNER, NAME" },
  };

  /**
   * The installed options the data miner asks for (name, query): Data Mining, with the owners of
   * XML DB and Text (XDB, CTXSYS) as schemas, and LENGTHB; the roles granted to roles; the grants the user
   * holds, H2's on tables and the server's own EXECUTE grants (kept in SYS."EXECUTE$"); the
   * mining models (the stand-in server builds none); the tablespaces, named but not kept, for the
   * repository's install.
   */
  private static final String[][] OPTION_VIEWS = {
    { "V$OPTION", "SELECT * FROM (VALUES ('Data Mining', 'TRUE')) AS V(PARAMETER, VALUE)" },
    { "ROLE_ROLE_PRIVS", "SELECT GRANTEE ROLE, GRANTEDROLE GRANTED_ROLE, 'NO' ADMIN_OPTION FROM INFORMATION_SCHEMA.RIGHTS "
      + "WHERE GRANTEDROLE IS NOT NULL AND GRANTEETYPE = 'ROLE'" },
    { "USER_TAB_PRIVS", "SELECT GRANTEE, TABLE_SCHEMA OWNER, TABLE_NAME, TABLE_SCHEMA GRANTOR, PRIVILEGE_TYPE PRIVILEGE, "
      + "IS_GRANTABLE GRANTABLE, 'NO' HIERARCHY FROM INFORMATION_SCHEMA.TABLE_PRIVILEGES WHERE GRANTEE = USER "
      + "UNION ALL SELECT GRANTEE, OWNER, TABLE_NAME, GRANTOR, PRIVILEGE, 'NO', 'NO' FROM SYS.\"EXECUTE$\" WHERE GRANTEE = USER" },
    { "USER_MINING_MODELS", "SELECT CAST(NULL AS VARCHAR) MODEL_NAME, CAST(NULL AS VARCHAR) MINING_FUNCTION, "
      + "CAST(NULL AS VARCHAR) ALGORITHM, CAST(NULL AS DATE) CREATION_DATE, CAST(NULL AS VARCHAR) COMMENTS FROM DUAL WHERE 1 = 0" },
    { "DBA_TABLESPACES", "SELECT * FROM (VALUES ('SYSTEM', 'PERMANENT', 'LOCAL', 'ONLINE'), ('USERS', 'PERMANENT', 'LOCAL', 'ONLINE'), "
      + "('TEMP', 'TEMPORARY', 'LOCAL', 'ONLINE')) AS V(TABLESPACE_NAME, CONTENTS, EXTENT_MANAGEMENT, STATUS)" },
  };

  /**
   * The DBA navigator's storage, Resource Manager, audit, RMAN and parameter views (name, query).
   * H2 keeps one database file, its size in its settings (none for an in-memory database): that is
   * the one datafile, growing as H2 grows it. The parameters are H2's settings; H2 keeps no server
   * parameter file, so "spfile" has no value. The views of what H2 keeps none of are among
   * EMPTY_VIEWS.
   */
  private static final String[][] DBA_VIEWS = {
    { "DBA_DATA_FILES", "SELECT DATABASE_PATH() || '.mv.db' FILE_NAME, 1 FILE_ID, 'USERS' TABLESPACE_NAME, "
      + "CAST(SETTING_VALUE AS BIGINT) BYTES, 'YES' AUTOEXTENSIBLE, CAST(0 AS BIGINT) MAXBYTES, CAST(0 AS BIGINT) "
      + "INCREMENT_BY, 'AVAILABLE' STATUS, 'ONLINE' ONLINE_STATUS FROM INFORMATION_SCHEMA.SETTINGS "
      + "WHERE SETTING_NAME = 'info.FILE_SIZE' AND DATABASE_PATH() IS NOT NULL" },
    { "V_$PARAMETER", "SELECT SETTING_NAME NAME, SETTING_VALUE VALUE, SETTING_VALUE DISPLAY_VALUE, "
      + "CAST(NULL AS VARCHAR) UPDATE_COMMENT FROM INFORMATION_SCHEMA.SETTINGS "
      + "UNION ALL SELECT 'spfile', NULL, NULL, NULL FROM DUAL" },
    { "V$PARAMETER", "SELECT * FROM SYS.\"V_$PARAMETER\"" },
  };

  private static void dbaViews(Statement s) throws SQLException
  {
    for (String[] view : DBA_VIEWS)
      s.execute("CREATE VIEW IF NOT EXISTS SYS." + quote(view[0]) + " AS " + view[1]);
  }

  private static void options(Statement s) throws SQLException
  {
    s.execute("CREATE SCHEMA IF NOT EXISTS XDB");
    s.execute("CREATE SCHEMA IF NOT EXISTS CTXSYS");
    s.execute("CREATE TABLE IF NOT EXISTS SYS.\"EXECUTE$\" (GRANTOR VARCHAR(128), GRANTEE VARCHAR(128), OWNER VARCHAR(128), "
              + "TABLE_NAME VARCHAR(128), PRIVILEGE VARCHAR(40))");
    s.execute("CREATE ALIAS IF NOT EXISTS SYS.KEEP_GRANT FOR '" + Server.class.getName() + ".keepGrant'");
    s.execute("CREATE TABLE IF NOT EXISTS SYS.\"SYSPRIV$\" (GRANTEE VARCHAR(128), PRIVILEGE VARCHAR(40), "
              + "PRIMARY KEY (GRANTEE, PRIVILEGE))");
    s.execute("CREATE ALIAS IF NOT EXISTS SYS.LENGTHB FOR '" + Server.class.getName() + ".lengthB'");
    for (String[] view : OPTION_VIEWS)
      s.execute("CREATE VIEW IF NOT EXISTS SYS." + quote(view[0]) + " AS " + view[1]);
  }

  /** LENGTHB(text): its length in bytes, as the server keeps text (UTF-8). */
  public static Integer lengthB(String text)
  {
    return text == null ? null : text.getBytes(java.nio.charset.StandardCharsets.UTF_8).length;
  }

  /** GRANT EXECUTE ON [owner.]name TO grantee: a grant on a program or package, which H2 cannot keep. */
  private static final Pattern GRANT_EXECUTE = Pattern.compile("^\\s*GRANT\\s+EXECUTE\\s+ON\\s+(?:(\"[^\"]+\"|[\\w$#]+)\\s*\\.\\s*)?"
    + "(\"[^\"]+\"|[\\w$#]+)\\s+TO\\s+(\"[^\"]+\"|[\\w$#]+)\\s*;?\\s*$", Pattern.CASE_INSENSITIVE);

  /** GRANT privilege TO grantee of a system privilege the SQL tuning advisor asks for, which H2 has not. */
  private static final Pattern GRANT_TUNING = Pattern.compile("^\\s*GRANT\\s+(ADVISOR|ADMINISTER\\s+SQL\\s+TUNING\\s+SET|"
    + "SELECT\\s+ANY\\s+DICTIONARY)\\s+TO\\s+(\"[^\"]+\"|[\\w$#]+)\\s*;?\\s*$", Pattern.CASE_INSENSITIVE);

  /** The statement that keeps a GRANT EXECUTE or such a system privilege's grant, or null for any other statement. */
  static String keepGrantCall(String sql)
  {
    return GRANT_EXECUTE.matcher(sql).find() || GRANT_TUNING.matcher(sql).find()
      ? "CALL SYS.KEEP_GRANT('" + sql.replace("'", "''") + "')" : null;
  }

  /** Keeps an EXECUTE grant for USER_TAB_PRIVS, its owner the grantor, or a system privilege's grant (once, however often it is granted). */
  public static void keepGrant(Connection conn, String sql) throws SQLException
  {
    Matcher t = GRANT_TUNING.matcher(sql);
    if (t.find())
    {
      try (PreparedStatement ins = conn.prepareStatement("MERGE INTO SYS.\"SYSPRIV$\" KEY (GRANTEE, PRIVILEGE) VALUES (?, ?)"))
      {
        ins.setString(1, name(t.group(2)));
        ins.setString(2, t.group(1).toUpperCase().replaceAll("\\s+", " "));
        ins.executeUpdate();
      }
      return;
    }
    Matcher m = GRANT_EXECUTE.matcher(sql);
    if (!m.find())
      return;
    String owner = m.group(1) != null ? name(m.group(1)) : sysContext(conn, "USERENV", "CURRENT_SCHEMA");
    try (PreparedStatement ins = conn.prepareStatement("MERGE INTO SYS.\"EXECUTE$\" E USING (VALUES (?, ?, ?)) "
      + "AS V(OWNER, TABLE_NAME, GRANTEE) ON E.OWNER = V.OWNER AND E.TABLE_NAME = V.TABLE_NAME AND E.GRANTEE = V.GRANTEE "
      + "WHEN NOT MATCHED THEN INSERT VALUES (V.OWNER, V.GRANTEE, V.OWNER, V.TABLE_NAME, 'EXECUTE')"))
    {
      ins.setString(1, owner);
      ins.setString(2, name(m.group(2)));
      ins.setString(3, name(m.group(3)));
      ins.executeUpdate();
    }
  }

  /** owner.package.routine: a package is a schema of the stand-in server, so the owner is left out of its routines' calls. */
  private static final Pattern PACKAGE_ROUTINE = Pattern.compile("^(\\{?\\s*(?:(?:\\?|:\\w+)\\s*=\\s*)?CALL\\s+)(?:\"[^\"]+\"|[\\w$#]+)\\s*\\.\\s*"
    + "((?:\"[^\"]+\"|[\\w$#]+)\\s*\\.\\s*(?:\"[^\"]+\"|[\\w$#]+)\\s*\\()", Pattern.CASE_INSENSITIVE);

  /** SYS.DBMS_package.routine( anywhere in a statement: the owner is left out too. */
  private static final Pattern SYS_PACKAGE_ROUTINE = Pattern.compile("\\bSYS\\s*\\.\\s*(DBMS_\\w+\\s*\\.\\s*\\w+\\s*\\()",
    Pattern.CASE_INSENSITIVE);

  /** The call of a package's routine named with its owner, as package.routine; any other text as it is. */
  static String packageCall(String call)
  {
    return SYS_PACKAGE_ROUTINE.matcher(PACKAGE_ROUTINE.matcher(call).replaceFirst("$1$2")).replaceAll("$1");
  }

  /** CREATE USER name IDENTIFIED BY password (or H2's PASSWORD 'password'): a user, whose schema the server makes with it. */
  private static final Pattern CREATE_USER = Pattern.compile("^\\s*CREATE\\s+USER\\s+(\"[^\"]+\"|[\\w$#]+)\\s+(?:IDENTIFIED\\s+BY\\s+(\"[^\"]+\"|[^\\s;]+)"
    + "|PASSWORD\\b)", Pattern.CASE_INSENSITIVE);

  /** DROP USER name [CASCADE]: a user, whose schema the server drops with it. */
  private static final Pattern DROP_USER = Pattern.compile("^\\s*DROP\\s+USER\\s+(\"[^\"]+\"|[\\w$#]+)(\\s+CASCADE)?\\s*;?\\s*$",
    Pattern.CASE_INSENSITIVE);

  /**
   * ALTER USER name [IDENTIFIED BY password] ACCOUNT UNLOCK, or ALTER USER name DEFAULT ROLE roles: a
   * password the server sets, on an account always open, whose granted roles are all default.
   */
  private static final Pattern ALTER_USER = Pattern.compile("^\\s*ALTER\\s+USER\\s+(\"[^\"]+\"|[\\w$#]+)(?:\\s+IDENTIFIED\\s+BY\\s+(\"[^\"]+\"|\\S+))?"
    + "\\s+(?:ACCOUNT\\s+UNLOCK|DEFAULT\\s+ROLE\\s+[^;]+?)\\s*;?\\s*$", Pattern.CASE_INSENSITIVE);

  /** NUMBER(*,scale): a number of the greatest precision, which H2 writes as 38. */
  private static final Pattern ANY_PRECISION = Pattern.compile("\\bNUMBER\\s*\\(\\s*\\*\\s*,", Pattern.CASE_INSENSITIVE);

  /**
   * The server's DDL as H2 runs it: a CREATE USER followed by the making of the user's schema, a
   * DROP USER preceded by the dropping of that schema (with its objects under CASCADE, else only
   * when it holds none), an ALTER USER that sets the password as CREATE USER does, as typed (or does
   * nothing, the account being open), a NUMBER(*,scale) of precision 38; any other text as it is.
   */
  static String ddl(String sql)
  {
    Matcher d = DROP_USER.matcher(sql);
    if (d.find())
      return "DROP SCHEMA IF EXISTS " + quote(name(d.group(1))) + (d.group(2) != null ? " CASCADE" : " RESTRICT") + ";DROP USER "
        + quote(name(d.group(1)));
    Matcher a = ALTER_USER.matcher(sql);
    if (a.find())
      return a.group(2) == null ? "" : "ALTER USER " + quote(name(a.group(1))) + " SET PASSWORD " + password(a.group(2));
    Matcher m = CREATE_USER.matcher(sql);
    return m.find() ? (m.group(2) == null ? sql : "CREATE USER " + m.group(1) + " PASSWORD " + password(m.group(2)) + sql.substring(m.end()))
      .replaceFirst("\\s*;?\\s*$", "") + ";CREATE SCHEMA IF NOT EXISTS " + quote(name(m.group(1))) + " AUTHORIZATION "
      + quote(name(m.group(1))) : ANY_PRECISION.matcher(sql).replaceAll("NUMBER(38,");
  }

  /** A password as typed (a quoted one without its quotes), as H2's literal: the server tells case in passwords. */
  private static String password(String password)
  {
    return "'" + (password.startsWith("\"") ? password.substring(1, password.length() - 1) : password).replace("'", "''") + "'";
  }

  /** ALTER SESSION SET CURRENT_SCHEMA = name. */
  private static final Pattern CURRENT_SCHEMA = Pattern.compile("^\\s*ALTER\\s+SESSION\\s+SET\\s+CURRENT_SCHEMA\\s*=\\s*"
    + "(\"[^\"]+\"|[\\w$#]+)\\s*;?\\s*$", Pattern.CASE_INSENSITIVE);

  /** ALTER SESSION SET parameter = value, of a parameter the stand-in server has no use for. */
  private static final Pattern SESSION_PARAMETER = Pattern.compile("^\\s*ALTER\\s+SESSION\\s+SET\\s+\"?([\\w$#]+)\"?\\s*=\\s*"
    + "(?:'([^']*)'|\"([^\"]*)\"|([^\\s;]+))\\s*;?\\s*$", Pattern.CASE_INSENSITIVE);

  /**
   * The session's schema set as H2 sets it; another session parameter kept as the session's
   * variable of its name (the stand-in server acts on none of them); any other text as it is.
   */
  static String sessionCall(String sql)
  {
    if (CURRENT_SCHEMA.matcher(sql).find())
      return CURRENT_SCHEMA.matcher(sql).replaceFirst("SET SCHEMA $1");
    Matcher m = SESSION_PARAMETER.matcher(sql);
    if (!m.find())
      return sql;
    String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
    return "SET @" + quote(m.group(1).toUpperCase()) + " = '" + value.replace("'", "''") + "'";
  }

  private Server()
  {
  }

  static void open(Connection conn) throws SQLException
  {
    String user = conn.getMetaData().getUserName();
    try (Statement s = conn.createStatement())
    {
      // a user made with CREATE USER holds no administrator's rights: it finds its schema, made with it, and what an
      // earlier connection set up, and sets up nothing again
      if (!admin(s))
      {
        s.execute("SET SCHEMA " + quote(user) + ";SET SCHEMA_SEARCH_PATH SYS, PUBLIC");
        return;
      }
      if (user.length() > 0)
      {
        s.execute("CREATE SCHEMA IF NOT EXISTS " + quote(user) + " AUTHORIZATION " + quote(user));
        s.execute("SET SCHEMA " + quote(user));
      }
      s.execute("CREATE SCHEMA IF NOT EXISTS SYS");
      s.execute("CREATE ALIAS IF NOT EXISTS SYS.SYS_CONTEXT FOR '" + Server.class.getName() + ".sysContext'");
      s.execute("CREATE TABLE IF NOT EXISTS SYS.\"SOURCE$\" (OWNER VARCHAR(128), NAME VARCHAR(128), TYPE VARCHAR(12), "
                + "LINE INT, TEXT VARCHAR(4000))");
      s.execute("CREATE ALIAS IF NOT EXISTS SYS.KEEP_SOURCE FOR '" + Server.class.getName() + ".keepSource'");
      s.execute("CREATE TABLE IF NOT EXISTS SYS.\"ARGUMENT$\" (OWNER VARCHAR(128), OBJECT_NAME VARCHAR(128), "
                + "OBJECT_TYPE VARCHAR(12), ARGUMENT_NAME VARCHAR(128), POSITION INT, DATA_TYPE VARCHAR(128), "
                + "IN_OUT VARCHAR(9), DEFAULTED VARCHAR(1))");
      s.execute("CREATE TABLE IF NOT EXISTS SYS.\"TRIGGER$\" (OWNER VARCHAR(128), TRIGGER_NAME VARCHAR(128), "
                + "TRIGGER_TYPE VARCHAR(32), TRIGGERING_EVENT VARCHAR(64), TABLE_OWNER VARCHAR(128), TABLE_NAME VARCHAR(128))");
      s.execute("CREATE TABLE IF NOT EXISTS SYS.\"CHAIN$\" (OWNER VARCHAR(128), CHAIN_NAME VARCHAR(128), "
                + "ENABLED VARCHAR(5), COMMENTS VARCHAR(4000))");
      options(s);
      dbaViews(s);
      for (String[] view : VIEWS)
      {
        s.execute("CREATE VIEW IF NOT EXISTS SYS." + quote(view[0]) + " AS " + view[2]);
        if (view[1] != null)
          s.execute("CREATE VIEW IF NOT EXISTS SYS." + quote(view[0].replaceFirst("ALL_", "USER_")) + " AS SELECT "
                    + columnsBut(s, view[0], view[1]) + " FROM SYS." + quote(view[0]) + " WHERE " + view[1] + " = USER");
      }
      s.execute("CREATE TABLE IF NOT EXISTS SYS.\"SCHEDULER$\" (OWNER VARCHAR(128), KIND VARCHAR(30), PARENT VARCHAR(128), "
                + "NAME VARCHAR(128), ATTRIBUTE VARCHAR(128), VALUE VARCHAR(4000))");
      for (String[] view : SCHEDULER_VIEWS)
      {
        s.execute("CREATE VIEW IF NOT EXISTS SYS." + quote(view[0]) + " AS " + schedulerView(view[1], view[2]));
        s.execute("CREATE VIEW IF NOT EXISTS SYS." + quote(view[0].replaceFirst("ALL_", "DBA_")) + " AS SELECT * FROM SYS."
                  + quote(view[0]));
        if (view[2].startsWith("OWNER="))
          s.execute("CREATE VIEW IF NOT EXISTS SYS." + quote(view[0].replaceFirst("ALL_", "USER_")) + " AS SELECT "
                    + columnsBut(s, view[0], "OWNER") + " FROM SYS." + quote(view[0]) + " WHERE OWNER = USER");
      }
      // the destinations of either kind, an external one SYS's
      s.execute("CREATE VIEW IF NOT EXISTS SYS.\"ALL_SCHEDULER_DESTS\" AS SELECT OWNER, DESTINATION_NAME, 'DATABASE' DESTINATION_TYPE, "
                + "ENABLED, COMMENTS FROM SYS.\"ALL_SCHEDULER_DB_DESTS\" UNION ALL SELECT 'SYS', DESTINATION_NAME, 'EXTERNAL', ENABLED, "
                + "COMMENTS FROM SYS.\"ALL_SCHEDULER_EXTERNAL_DESTS\"");
      for (String[] view : EMPTY_VIEWS)
        s.execute("CREATE VIEW IF NOT EXISTS SYS." + quote(view[0]) + " AS SELECT CAST(NULL AS VARCHAR(4000)) "
                  + quote(view[1]).replace(", ", "\", CAST(NULL AS VARCHAR(4000)) \"") + " FROM DUAL WHERE 1 = 0");
      // an administrator's DBA_ view sees what the ALL_ view does
      for (String[][] views : new String[][][] { VIEWS, EMPTY_VIEWS })
        for (String[] view : views)
          if (view[0].startsWith("ALL_"))
            s.execute("CREATE VIEW IF NOT EXISTS SYS." + quote(view[0].replaceFirst("ALL_", "DBA_")) + " AS SELECT * FROM SYS."
                      + quote(view[0]));
      s.execute("CREATE SCHEMA IF NOT EXISTS DBMS_METADATA");
      s.execute("CREATE ALIAS IF NOT EXISTS DBMS_METADATA.GET_XML FOR '" + Server.class.getName() + ".getXml'");
      s.execute("CREATE SCHEMA IF NOT EXISTS DBMS_SCHEDULER");
      s.execute("CREATE ALIAS IF NOT EXISTS DBMS_SCHEDULER.CREATE_CHAIN FOR '" + Server.class.getName() + ".createChain'");
      s.execute("CREATE ALIAS IF NOT EXISTS SYS.SCHEDULER_CALLS FOR '" + Server.class.getName() + ".schedulerCalls'");
      s.execute("CREATE SCHEMA IF NOT EXISTS DBMS_OUTPUT");
      for (String[] proc : new String[][] { { "ENABLE", "enable" }, { "DISABLE", "disable" }, { "PUT_LINE", "putLine" },
                                            { "GET_LINE", "getLine" } })
        s.execute("CREATE ALIAS IF NOT EXISTS DBMS_OUTPUT." + proc[0] + " FOR '" + Server.class.getName() + "." + proc[1] + "'");
      s.execute("CREATE SCHEMA IF NOT EXISTS DBMS_SQL_TRANSLATOR");
      s.execute("CREATE ALIAS IF NOT EXISTS DBMS_SQL_TRANSLATOR.SQL_HASH FOR '" + Server.class.getName() + ".sqlHash'");
      s.execute("CREATE SCHEMA IF NOT EXISTS DBMS_LOB");
      s.execute("CREATE ALIAS IF NOT EXISTS DBMS_LOB.COMPARE FOR '" + Server.class.getName() + ".compareLob'");
      s.execute("CREATE SCHEMA IF NOT EXISTS DBMS_SQLTUNE_UTIL0");
      s.execute("CREATE ALIAS IF NOT EXISTS DBMS_SQLTUNE_UTIL0.SQLTEXT_TO_SQLID FOR '" + Server.class.getName() + ".sqlId'");
      s.execute("CREATE ALIAS IF NOT EXISTS DBMS_SQLTUNE_UTIL0.SQLTEXT_TO_SIGNATURE FOR '" + Server.class.getName() + ".signature'");
      // every user reads the dictionary, as the server's ALL_ views are everyone's
      s.execute("GRANT SELECT ON SCHEMA SYS TO PUBLIC");
      s.execute("SET SCHEMA_SEARCH_PATH SYS, PUBLIC");
    }
  }

  /** Whether the session's user holds H2's administrator's rights, which setting up the dictionary takes. */
  public static boolean admin(Statement s) throws SQLException
  {
    try (ResultSet rs = s.executeQuery("SELECT IS_ADMIN FROM INFORMATION_SCHEMA.USERS WHERE USER_NAME = CURRENT_USER"))
    {
      return rs.next() && rs.getBoolean(1);
    }
  }

  /** A condition "expression = alias.column (+)" or "alias.column (+) = literal" of the server's own outer join. */
  private static final Pattern OUTER = Pattern.compile("([\\w$#.\"]+)\\s*=\\s*(\\w+)\\.([\\w$#\"]+)\\s*\\(\\+\\)"
    + "|(\\w+)\\.([\\w$#\"]+)\\s*\\(\\+\\)\\s*=\\s*('(?:[^']|'')*'|[\\w$#.\"]+)");

  /**
   * The server's own outer joins, FROM a, b WHERE a.x = b.y (+), as H2 reads them: each table's (+)
   * conditions go into the ON of a LEFT JOIN of that table, in its place in the FROM list.
   */
  static String outerJoins(String sql)
  {
    if (!sql.contains("(+)"))
      return sql;
    Map<String, String> on = new java.util.LinkedHashMap<String, String>();
    Matcher m = OUTER.matcher(sql);
    StringBuffer out = new StringBuffer();
    while (m.find())
    {
      String alias = m.group(2) != null ? m.group(2) : m.group(4);
      String cond = m.group(2) != null ? m.group(1) + " = " + m.group(2) + "." + m.group(3)
                                       : m.group(4) + "." + m.group(5) + " = " + m.group(6);
      on.merge(alias, cond, (a, b) -> a + " AND " + b);
      m.appendReplacement(out, "1 = 1");
    }
    m.appendTail(out);
    String joined = out.toString();
    for (Map.Entry<String, String> join : on.entrySet())
    {
      Matcher item = Pattern.compile("\\s*,\\s*([\\w$#.\"]+\\s+" + join.getKey() + ")(?=\\s*,|\\s+WHERE\\b)",
                                     Pattern.CASE_INSENSITIVE).matcher(joined);
      if (item.find())
        joined = joined.substring(0, item.start()) + " LEFT JOIN " + item.group(1) + " ON " + join.getValue()
                 + joined.substring(item.end());
    }
    return joined;
  }

  /** CREATE [OR REPLACE] [EDITIONABLE] PROCEDURE|FUNCTION|PACKAGE [BODY]|TRIGGER [schema.]name: the unit's kind and name. */
  private static final Pattern UNIT = Pattern.compile("^\\s*CREATE\\s+(?:OR\\s+REPLACE\\s+)?(?:(?:NON)?EDITIONABLE\\s+)?"
    + "(PROCEDURE|FUNCTION|PACKAGE\\s+BODY|PACKAGE|TRIGGER)\\s+(?:(\"[^\"]+\"|[\\w$#]+)\\s*\\.\\s*)?(\"[^\"]+\"|[\\w$#]+)",
    Pattern.CASE_INSENSITIVE);

  private static final Pattern H2_TRIGGER = Pattern.compile("\\bCALL\\s+['\"]|\\bAS\\s+\\$\\$", Pattern.CASE_INSENSITIVE);

  /**
   * The statement that keeps a PL/SQL unit's source (CREATE PROCEDURE, FUNCTION, PACKAGE [BODY],
   * TRIGGER) instead of running it, or null for any other statement.
   */
  static String keepSourceCall(String sql)
  {
    Matcher m = UNIT.matcher(sql);
    // a trigger of H2's own (CALL 'class' or AS $$ source $$) is H2's to run
    if (!m.find() || m.group(1).equalsIgnoreCase("TRIGGER") && H2_TRIGGER.matcher(sql).find())
      return null;
    return "CALL SYS.KEEP_SOURCE('" + sql.replace("'", "''") + "')";
  }

  /**
   * Keeps the unit's source, line by line from its kind on, in ALL_SOURCE (replacing an earlier
   * source of the same unit), where ALL_OBJECTS lists it, and commits; the unit itself is not run.
   */
  public static void keepSource(Connection conn, String sql) throws SQLException
  {
    Matcher m = UNIT.matcher(sql);
    if (!m.find())
      return;
    String type = m.group(1).toUpperCase().replaceAll("\\s+", " ");
    String owner = m.group(2) != null ? name(m.group(2)) : sysContext(conn, "USERENV", "CURRENT_SCHEMA");
    String name = name(m.group(3));
    String text = sql.substring(m.start(1)).replaceFirst("\\s+$", "");
    try (PreparedStatement del = conn.prepareStatement("DELETE FROM SYS.\"SOURCE$\" WHERE OWNER = ? AND NAME = ? AND TYPE = ?");
         PreparedStatement ins = conn.prepareStatement("INSERT INTO SYS.\"SOURCE$\" VALUES (?, ?, ?, ?, ?)"))
    {
      del.setString(1, owner);
      del.setString(2, name);
      del.setString(3, type);
      del.executeUpdate();
      String[] lines = text.split("\n", -1);
      for (int i = 0; i < lines.length; i++)
      {
        ins.setString(1, owner);
        ins.setString(2, name);
        ins.setString(3, type);
        ins.setInt(4, i + 1);
        ins.setString(5, i + 1 < lines.length ? lines[i] + "\n" : lines[i]);
        ins.executeUpdate();
      }
    }
    keepHeader(conn, owner, name, type, sql.substring(m.end()));
    // CREATE of a unit is DDL, which commits
    conn.commit();
  }

  /** A parameter: name, [IN] [OUT] [NOCOPY], its type, and [:= | DEFAULT value]. */
  private static final Pattern PARAMETER = Pattern.compile("^\\s*(\"[^\"]+\"|[\\w$#]+)\\s+(IN\\s+OUT\\b|IN\\b|OUT\\b)?"
    + "\\s*(?:NOCOPY\\s+)?([\\w$#.%\"]+)(.*)$", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  private static final Pattern RETURN = Pattern.compile("^\\s*RETURN\\s+([\\w$#.%\"]+)", Pattern.CASE_INSENSITIVE);

  /** BEFORE|AFTER|INSTEAD OF events ON [schema.]table [FOR EACH ROW]. */
  private static final Pattern TRIGGER = Pattern.compile("^\\s*(BEFORE|AFTER|INSTEAD\\s+OF)\\s+(.+?)\\s+ON\\s+"
    + "(?:(\"[^\"]+\"|[\\w$#]+)\\s*\\.\\s*)?(\"[^\"]+\"|[\\w$#]+)(\\s+FOR\\s+EACH\\s+ROW\\b)?",
    Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  /**
   * Lists what the header of a kept unit declares: a procedure's or function's parameters (a
   * function's return at position 0) in ALL_ARGUMENTS, a trigger's timing, events and table in
   * ALL_TRIGGERS.
   */
  private static void keepHeader(Connection conn, String owner, String name, String type, String rest) throws SQLException
  {
    try (PreparedStatement del = conn.prepareStatement("DELETE FROM SYS.\"ARGUMENT$\" WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = ?");
         PreparedStatement delTrigger = conn.prepareStatement("DELETE FROM SYS.\"TRIGGER$\" WHERE OWNER = ? AND TRIGGER_NAME = ?");
         PreparedStatement arg = conn.prepareStatement("INSERT INTO SYS.\"ARGUMENT$\" VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
         PreparedStatement trigger = conn.prepareStatement("INSERT INTO SYS.\"TRIGGER$\" VALUES (?, ?, ?, ?, ?, ?)"))
    {
      del.setString(1, owner);
      del.setString(2, name);
      del.setString(3, type);
      del.executeUpdate();
      delTrigger.setString(1, owner);
      delTrigger.setString(2, name);
      delTrigger.executeUpdate();
      if (type.equals("TRIGGER"))
      {
        Matcher t = TRIGGER.matcher(rest);
        if (!t.find())
          return;
        trigger.setString(1, owner);
        trigger.setString(2, name);
        trigger.setString(3, t.group(1).toUpperCase().replaceAll("\\s+", " ") + (t.group(5) != null ? " EACH ROW" : " STATEMENT"));
        trigger.setString(4, t.group(2).toUpperCase().replaceAll("\\s+", " "));
        trigger.setString(5, t.group(3) != null ? name(t.group(3)) : owner);
        trigger.setString(6, name(t.group(4)));
        trigger.executeUpdate();
        return;
      }
      if (!type.equals("PROCEDURE") && !type.equals("FUNCTION"))
        return;
      int position = 1;
      if (rest.trim().startsWith("("))
      {
        int depth = 0;
        int start = rest.indexOf('(') + 1;
        for (int i = start; i < rest.length() && depth >= 0; i++)
        {
          char c = rest.charAt(i);
          depth += c == '(' ? 1 : c == ')' ? -1 : 0;
          if (depth < 0 || depth == 0 && c == ',')
          {
            Matcher p = PARAMETER.matcher(rest.substring(start, i));
            if (p.find())
              argument(arg, owner, name, type, name(p.group(1)), position++, p.group(3),
                       p.group(2) == null ? "IN" : p.group(2).toUpperCase().replaceAll("\\s+", "/"),
                       p.group(4).matches("(?is)\\s*(:=|DEFAULT\\b).*"));
            start = i + 1;
          }
        }
        rest = rest.substring(start);
      }
      Matcher r = RETURN.matcher(rest);
      if (type.equals("FUNCTION") && r.find())
        argument(arg, owner, name, type, null, 0, r.group(1), "OUT", false);
    }
  }

  private static void argument(PreparedStatement arg, String owner, String unit, String type, String name, int position,
                               String dataType, String inOut, boolean defaulted) throws SQLException
  {
    arg.setString(1, owner);
    arg.setString(2, unit);
    arg.setString(3, type);
    arg.setString(4, name);
    arg.setInt(5, position);
    arg.setString(6, dataType.toUpperCase());
    arg.setString(7, inOut);
    arg.setString(8, defaulted ? "Y" : "N");
    arg.executeUpdate();
  }

  /** BEGIN procedure[(arguments)]; END; a block that only calls a procedure. */
  private static final Pattern PROCEDURE_BLOCK = Pattern.compile("^\\s*BEGIN\\s+([\\w$#.\"]+)\\s*(\\((?:'[^']*'|[^;'])*\\))?\\s*;\\s*END\\s*;\\s*$",
    Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  /** The call that runs a block that only calls a procedure, or null for any other text. */
  static String procedureCall(String sql)
  {
    Matcher m = PROCEDURE_BLOCK.matcher(sql);
    // named arguments (name => value) are taken in the order written
    return m.find() && !m.group(1).equalsIgnoreCase("NULL")
      ? "CALL " + m.group(1) + (m.group(2) != null ? m.group(2).replaceAll("('[^']*')|\\b[\\w$#]+\\s*=>\\s*", "$1") : "()") : null;
  }

  /** DBMS_SCHEDULER.CREATE_CHAIN(chain_name, comments): keeps the chain, disabled, for ALL_SCHEDULER_CHAINS, and commits. */
  public static void createChain(Connection conn, String chainName, String comments) throws SQLException
  {
    Matcher m = Pattern.compile("^(?:(\"[^\"]+\"|[\\w$#]+)\\.)?(\"[^\"]+\"|[\\w$#]+)$").matcher(chainName.trim());
    if (!m.find())
      throw new SQLException("ORA-27452: " + chainName + " is an invalid name for a database object.", "42000", 27452);
    try (PreparedStatement ins = conn.prepareStatement("INSERT INTO SYS.\"CHAIN$\" VALUES (?, ?, 'FALSE', ?)"))
    {
      ins.setString(1, m.group(1) != null ? name(m.group(1)) : sysContext(conn, "USERENV", "CURRENT_SCHEMA"));
      ins.setString(2, name(m.group(2)));
      ins.setString(3, comments);
      ins.executeUpdate();
    }
    // the scheduler's calls commit, as DDL does
    conn.commit();
  }

  /**
   * The scheduler's calls the stand-in server keeps (name, parameters in their order): each create
   * keeps the object's definition, SET_ATTRIBUTE changes one attribute, ENABLE and DISABLE its
   * ENABLED, DROP_ removes it. A call that runs a job or chain is not among them.
   */
  private static final String[][] SCHEDULER_PROCEDURES = {
    { "CREATE_JOB", "job_name, job_type, job_action, number_of_arguments, start_date, repeat_interval, end_date, job_class, enabled, auto_drop, comments" },
    { "CREATE_PROGRAM", "program_name, program_type, program_action, number_of_arguments, enabled, comments" },
    { "CREATE_SCHEDULE", "schedule_name, start_date, repeat_interval, end_date, comments" },
    { "CREATE_EVENT_SCHEDULE", "schedule_name, start_date, event_condition, queue_spec, end_date, comments" },
    { "CREATE_CHAIN", "chain_name, rule_set_name, evaluation_interval, comments" },
    { "CREATE_JOB_CLASS", "job_class_name, resource_consumer_group, service, logging_level, log_history, comments" },
    { "CREATE_CREDENTIAL", "credential_name, username, password, database_role, windows_domain, comments" },
    { "CREATE_DATABASE_DESTINATION", "destination_name, agent, tns_name, comments" },
    { "CREATE_FILE_WATCHER", "file_watcher_name, directory_path, file_name, credential_name, destination, min_file_size, steady_state_duration, comments, enabled" },
    { "CREATE_GROUP", "group_name, group_type, member, comments" },
    { "DEFINE_PROGRAM_ARGUMENT", "program_name, argument_position, argument_name, argument_type, default_value, out_argument" },
    { "DEFINE_METADATA_ARGUMENT", "program_name, metadata_attribute, argument_position, argument_name" },
    { "DROP_PROGRAM_ARGUMENT", "program_name, argument_position" },
    { "DEFINE_CHAIN_STEP", "chain_name, step_name, program_name" },
    { "DEFINE_CHAIN_EVENT_STEP", "chain_name, step_name, event_schedule_name, timeout" },
    { "DEFINE_CHAIN_RULE", "chain_name, condition, action, rule_name, comments" },
    { "ALTER_CHAIN", "chain_name, step_name, attribute, value" },
    { "DROP_CHAIN_STEP", "chain_name, step_name, force" },
    { "DROP_CHAIN_RULE", "chain_name, rule_name, force" },
    { "ADD_GROUP_MEMBER", "group_name, member" },
    { "REMOVE_GROUP_MEMBER", "group_name, member" },
    { "SET_ATTRIBUTE", "name, attribute, value, value2" },
    { "SET_ATTRIBUTE_NULL", "name, attribute" },
    { "SET_SCHEDULER_ATTRIBUTE", "attribute, value" },
    { "SET_JOB_ARGUMENT_VALUE", "job_name, argument_position, argument_value" },
    { "RESET_JOB_ARGUMENT_VALUE", "job_name, argument_position" },
    { "ADD_JOB_EMAIL_NOTIFICATION", "job_name, recipients, sender, subject, body, events, filter_condition" },
    { "REMOVE_JOB_EMAIL_NOTIFICATION", "job_name, recipients, events" },
    { "ENABLE", "name, commit_semantics" },
    { "DISABLE", "name, force, commit_semantics" },
    { "DROP_JOB", "job_name, force, defer, commit_semantics" },
    { "DROP_PROGRAM", "program_name, force" },
    { "DROP_SCHEDULE", "schedule_name, force" },
    { "DROP_CHAIN", "chain_name, force" },
    { "DROP_JOB_CLASS", "job_class_name, force" },
    { "DROP_CREDENTIAL", "credential_name, force" },
    { "DROP_DATABASE_DESTINATION", "destination_name" },
    { "DROP_GROUP", "group_name, force" },
    { "DROP_FILE_WATCHER", "file_watcher_name, force" },
  };

  /** The kind of object each create call makes, and the attributes it starts with where the call names none. */
  private static final String[][] SCHEDULER_CREATES = {
    { "CREATE_JOB", "JOB", "JOB_STYLE=REGULAR, JOB_CLASS=DEFAULT_JOB_CLASS, ENABLED=FALSE, AUTO_DROP=TRUE, RESTARTABLE=FALSE, "
      + "JOB_PRIORITY=3, LOGGING_LEVEL=OFF, STOP_ON_WINDOW_CLOSE=FALSE, INSTANCE_STICKINESS=TRUE, JOB_WEIGHT=1, NUMBER_OF_ARGUMENTS=0, "
      + "PARALLEL_INSTANCES=FALSE" },
    { "CREATE_PROGRAM", "PROGRAM", "ENABLED=FALSE, DETACHED=FALSE, PRIORITY=3, WEIGHT=1, NUMBER_OF_ARGUMENTS=0" },
    { "CREATE_SCHEDULE", "SCHEDULE", "SCHEDULE_TYPE=CALENDAR" },
    { "CREATE_EVENT_SCHEDULE", "SCHEDULE", "SCHEDULE_TYPE=EVENT" },
    { "CREATE_JOB_CLASS", "JOB_CLASS", "LOGGING_LEVEL=RUNS" },
    { "CREATE_CREDENTIAL", "CREDENTIAL", "" },
    { "CREATE_DATABASE_DESTINATION", "DB_DEST", "ENABLED=TRUE" },
    { "CREATE_FILE_WATCHER", "FILE_WATCHER", "ENABLED=TRUE, MIN_FILE_SIZE=0" },
    { "CREATE_GROUP", "GROUP", "ENABLED=TRUE" },
  };

  /** The kinds of object a name in SET_ATTRIBUTE, ENABLE or DISABLE may name; the scheduler keeps job classes and windows in SYS. */
  private static final String[] SCHEDULER_OBJECTS = { "JOB", "PROGRAM", "SCHEDULE", "JOB_CLASS", "WINDOW", "CREDENTIAL", "DB_DEST",
                                                      "EXTERNAL_DEST", "FILE_WATCHER", "GROUP" };

  /** BEGIN call; ... END; a block of calls. */
  private static final Pattern BLOCK = Pattern.compile("^\\s*BEGIN\\s+(.*?)\\s*END\\s*;?\\s*$", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  /** [SYS.]DBMS_SCHEDULER.procedure[(arguments)] */
  private static final Pattern SCHEDULER_CALL = Pattern.compile("^(?:SYS\\s*\\.\\s*)?DBMS_SCHEDULER\\s*\\.\\s*(\\w+)\\s*(?:\\((.*)\\))?$",
    Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  /** The parts of a text split at a separator outside quotes and brackets, each trimmed; empty parts are left out. */
  private static List<String> split(String text, char separator)
  {
    List<String> parts = new ArrayList<String>();
    int depth = 0;
    int start = 0;
    boolean quoted = false;
    for (int i = 0; i <= text.length(); i++)
    {
      char c = i < text.length() ? text.charAt(i) : separator;
      if (c == '\'')
        quoted = !quoted;
      else if (!quoted && c == '(')
        depth++;
      else if (!quoted && c == ')')
        depth--;
      else if (!quoted && depth == 0 && c == separator)
      {
        if (text.substring(start, i).trim().length() > 0)
          parts.add(text.substring(start, i).trim());
        start = i + 1;
      }
    }
    return parts;
  }

  /** The calls of a block that holds only the scheduler calls the server keeps, or null for any other text. */
  private static List<Matcher> schedulerBlock(String sql)
  {
    Matcher b = BLOCK.matcher(sql);
    if (!b.find())
      return null;
    List<Matcher> calls = new ArrayList<Matcher>();
    for (String statement : split(b.group(1), ';'))
    {
      Matcher m = SCHEDULER_CALL.matcher(statement);
      if (!m.find() || schedulerParameters(m.group(1)) == null)
        return null;
      calls.add(m);
    }
    return calls.isEmpty() ? null : calls;
  }

  private static String[] schedulerParameters(String procedure)
  {
    for (String[] p : SCHEDULER_PROCEDURES)
      if (p[0].equalsIgnoreCase(procedure))
        return p[1].split(",\\s*");
    return null;
  }

  /** The statement that keeps what a block of scheduler calls defines, or null for any other text. */
  static String schedulerCall(String sql)
  {
    return schedulerBlock(sql) != null ? "CALL SYS.SCHEDULER_CALLS('" + sql.replace("'", "''") + "')" : null;
  }

  /** Runs a block's scheduler calls in turn, each committed as the scheduler's calls are; the first that fails stops the block. */
  public static void schedulerCalls(Connection conn, String sql) throws SQLException
  {
    List<Matcher> calls = schedulerBlock(sql);
    for (int i = 0; calls != null && i < calls.size(); i++)
    {
      String procedure = calls.get(i).group(1).toUpperCase();
      String[] parameters = schedulerParameters(procedure);
      Map<String, String> args = new java.util.LinkedHashMap<String, String>();
      List<String> written = calls.get(i).group(2) != null ? split(calls.get(i).group(2), ',') : new ArrayList<String>();
      for (int a = 0; a < written.size(); a++)
      {
        Matcher named = Pattern.compile("^(\\w+)\\s*=>\\s*(.*)$", Pattern.DOTALL).matcher(written.get(a));
        if (!named.find() && a >= parameters.length)
          throw new SQLException("PLS-00306: wrong number or types of arguments in call to '" + procedure + "'", "42000", 6550);
        String name = named.matches() ? named.group(1).toLowerCase() : parameters[a];
        args.put(name.equals("char_value") ? "value" : name, schedulerValue(conn, named.matches() ? named.group(2) : written.get(a)));
      }
      // a call the server refuses keeps nothing of what it had begun
      java.sql.Savepoint begun = conn.setSavepoint();
      try
      {
        schedulerCall(conn, procedure, parameters[0], args);
      }
      catch (SQLException e)
      {
        conn.rollback(begun);
        throw e;
      }
      conn.commit();
    }
  }

  /** An argument's value as text: a literal's, TRUE or FALSE, a number, a constant's name after LOGGING_, or an expression's value. */
  private static String schedulerValue(Connection conn, String value) throws SQLException
  {
    if (value.matches("(?s)'.*'"))
      return value.substring(1, value.length() - 1).replace("''", "'");
    if (value.equalsIgnoreCase("NULL"))
      return null;
    if (value.matches("(?i)TRUE|FALSE|[-+]?[\\d.]+"))
      return value.toUpperCase();
    Matcher constant = Pattern.compile("(?i)^(?:SYS\\s*\\.\\s*)?DBMS_SCHEDULER\\s*\\.\\s*LOGGING_(\\w+)$").matcher(value);
    if (constant.find())
      return constant.group(1).toUpperCase();
    try (Statement s = conn.createStatement(); ResultSet rs = s.executeQuery("SELECT CAST(" + value + " AS VARCHAR) FROM DUAL"))
    {
      return rs.next() ? rs.getString(1) : null;
    }
  }

  /** [owner.]name as the dictionary keeps it: owner (or the default given) and name. */
  private static String[] schedulerName(Connection conn, String qualified, String owner) throws SQLException
  {
    Matcher m = Pattern.compile("^(?:(\"[^\"]+\"|[\\w$#]+)\\.)?(\"[^\"]+\"|[\\w$#]+)$").matcher(qualified == null ? "" : qualified.trim());
    if (!m.find())
      throw new SQLException("ORA-27452: " + qualified + " is an invalid name for a database object.", "42000", 27452);
    return new String[] { m.group(1) != null ? name(m.group(1)) : owner != null ? owner : sysContext(conn, "USERENV", "CURRENT_SCHEMA"),
                          name(m.group(2)) };
  }

  /** Whether the scheduler keeps an object of the kind under that owner, parent and name. */
  private static boolean schedulerExists(Connection conn, String kind, String owner, String parent, String name) throws SQLException
  {
    try (PreparedStatement ps = conn.prepareStatement("SELECT 1 FROM SYS.\"SCHEDULER$\" WHERE KIND = ? AND OWNER = ? "
      + "AND COALESCE(PARENT, ' ') = COALESCE(?, ' ') AND NAME = ?"))
    {
      ps.setString(1, kind);
      ps.setString(2, owner);
      ps.setString(3, parent);
      ps.setString(4, name);
      try (ResultSet rs = ps.executeQuery())
      {
        return rs.next();
      }
    }
  }

  /** Sets (or, for no value, removes) one attribute of an object, which is made when it is not there. */
  private static void schedulerSet(Connection conn, String kind, String owner, String parent, String name, String attribute, String value)
    throws SQLException
  {
    try (PreparedStatement del = conn.prepareStatement("DELETE FROM SYS.\"SCHEDULER$\" WHERE KIND = ? AND OWNER = ? "
      + "AND COALESCE(PARENT, ' ') = COALESCE(?, ' ') AND NAME = ? AND COALESCE(ATTRIBUTE, ' ') = COALESCE(?, ' ')");
         PreparedStatement ins = conn.prepareStatement("INSERT INTO SYS.\"SCHEDULER$\" VALUES (?, ?, ?, ?, ?, ?)"))
    {
      for (PreparedStatement ps : new PreparedStatement[] { del, ins })
      {
        ps.setString(1, ps == del ? kind : owner);
        ps.setString(2, ps == del ? owner : kind);
        ps.setString(3, parent);
        ps.setString(4, name);
        ps.setString(5, attribute);
      }
      del.executeUpdate();
      ins.setString(6, value);
      if (attribute == null || value != null)
        ins.executeUpdate();
    }
  }

  /** Sets an attribute as the views show it: a name of an owned object ([owner.]name) as its owner and name. */
  private static void schedulerAttribute(Connection conn, String kind, String owner, String parent, String name, String attribute,
                                         String value) throws SQLException
  {
    attribute = attribute.toUpperCase();
    attribute = kind.equals("DB_DEST") && attribute.equals("TNS_NAME") ? "CONNECT_INFO"
      : (kind.equals("JOB") || kind.equals("CHAIN_STEP")) && attribute.equals("DESTINATION_NAME") ? "DESTINATION" : attribute;
    Matcher owned = Pattern.compile("^(PROGRAM|SCHEDULE|EVENT_SCHEDULE|CREDENTIAL|DESTINATION)(_NAME)?$").matcher(attribute);
    // an owned object's name without its owner names one of the object's owner (a destination may be an agent's, of none)
    if (owned.find() && value != null && !value.contains(",") && (value.contains(".") || !owned.group(1).equals("DESTINATION")))
    {
      String[] n = schedulerName(conn, value, owner);
      schedulerSet(conn, kind, owner, parent, name, owned.group(1) + "_OWNER", n[0]);
      value = n[1];
    }
    // a queue_spec names a file watcher, or a queue with its agent after a comma
    if (attribute.equals("QUEUE_SPEC"))
    {
      String[] spec = (value != null ? value : "").trim().split("\\s*,\\s*", 2);
      String[] n = spec[0].isEmpty() ? new String[2] : schedulerName(conn, spec[0], owner);
      boolean watcher = n[1] != null && schedulerExists(conn, "FILE_WATCHER", n[0], null, n[1]);
      String[] parts = { "EVENT_QUEUE_OWNER", watcher ? null : n[0], "EVENT_QUEUE_NAME", watcher ? null : n[1], "EVENT_QUEUE_AGENT",
                         spec.length > 1 ? name(spec[1]) : null, "FILE_WATCHER_OWNER", watcher ? n[0] : null, "FILE_WATCHER_NAME",
                         watcher ? n[1] : null };
      for (int i = 0; i < parts.length; i += 2)
        schedulerSet(conn, kind, owner, parent, name, parts[i], parts[i + 1]);
    }
    schedulerSet(conn, kind, owner, parent, name, attribute, value);
  }

  /** The kind of the object a name names, looked for among the kinds given, or null. */
  private static String schedulerKind(Connection conn, String[] name, String... kinds) throws SQLException
  {
    for (String kind : kinds)
      if (schedulerExists(conn, kind, kind.equals("JOB_CLASS") || kind.equals("WINDOW") ? "SYS" : name[0], null, name[1]))
        return kind;
    return null;
  }

  private static SQLException schedulerMissing(String[] name)
  {
    return new SQLException("ORA-27476: \"" + name[0] + "\".\"" + name[1] + "\" does not exist", "42000", 27476);
  }

  /** Whether the chain is kept, in SYS."CHAIN$". */
  private static boolean chainExists(Connection conn, String[] chain) throws SQLException
  {
    try (PreparedStatement ps = conn.prepareStatement("SELECT 1 FROM SYS.\"CHAIN$\" WHERE OWNER = ? AND CHAIN_NAME = ?"))
    {
      ps.setString(1, chain[0]);
      ps.setString(2, chain[1]);
      try (ResultSet rs = ps.executeQuery())
      {
        return rs.next();
      }
    }
  }

  /** Runs one scheduler call on what the server keeps. */
  private static void schedulerCall(Connection conn, String procedure, String first, Map<String, String> args) throws SQLException
  {
    for (String[] create : SCHEDULER_CREATES)
      if (create[0].equals(procedure))
      {
        String[] name = schedulerName(conn, args.remove(first), create[1].equals("JOB_CLASS") ? "SYS" : null);
        if (schedulerExists(conn, create[1], name[0], null, name[1]) || create[1].equals("JOB") && chainExists(conn, name))
          throw new SQLException("ORA-27477: \"" + name[0] + "\".\"" + name[1] + "\" already exists", "42000", 27477);
        schedulerSet(conn, create[1], name[0], null, name[1], null, null);
        for (String initial : create[2].split(",\\s*"))
          if (initial.length() > 0 && !args.containsKey(initial.substring(0, initial.indexOf('=')).toLowerCase()))
            schedulerSet(conn, create[1], name[0], null, name[1], initial.substring(0, initial.indexOf('=')),
                         initial.substring(initial.indexOf('=') + 1));
        String member = args.remove("member");
        args.remove("password");
        for (Map.Entry<String, String> arg : args.entrySet())
          schedulerAttribute(conn, create[1], name[0], null, name[1], arg.getKey(), arg.getValue());
        if (create[1].equals("JOB"))
          schedulerSet(conn, "JOB", name[0], null, name[1], "STATE", "TRUE".equals(args.get("enabled")) ? "SCHEDULED" : "DISABLED");
        for (String m : member != null ? member.split("\\s*,\\s*") : new String[0])
          schedulerSet(conn, "GROUP_MEMBER", name[0], name[1], m.trim().toUpperCase(), null, null);
        return;
      }
    String[] name = procedure.equals("SET_SCHEDULER_ATTRIBUTE") ? null : schedulerName(conn, args.get(first), null);
    switch (procedure)
    {
      case "CREATE_CHAIN":
        if (chainExists(conn, name))
          throw new SQLException("ORA-27477: \"" + name[0] + "\".\"" + name[1] + "\" already exists", "42000", 27477);
        createChain(conn, quote(name[0]) + "." + quote(name[1]), args.get("comments"));
        return;
      case "SET_SCHEDULER_ATTRIBUTE":
        schedulerSet(conn, "GLOBAL", "SYS", null, args.get("attribute").toUpperCase(), null, null);
        schedulerSet(conn, "GLOBAL", "SYS", null, args.get("attribute").toUpperCase(), "VALUE", args.get("value"));
        return;
      case "ENABLE":
      case "DISABLE":
      case "SET_ATTRIBUTE":
      case "SET_ATTRIBUTE_NULL":
        for (String each : procedure.endsWith("ABLE") ? args.get("name").split("\\s*,\\s*") : new String[] { args.get("name") })
        {
          String[] n = schedulerName(conn, each, null);
          String attribute = procedure.endsWith("ABLE") ? "ENABLED" : args.get("attribute").toUpperCase();
          String value = procedure.equals("ENABLE") ? "TRUE" : procedure.equals("DISABLE") ? "FALSE"
            : procedure.equals("SET_ATTRIBUTE") ? args.get("value") : null;
          if (chainExists(conn, n))
          {
            if (!attribute.matches("ENABLED|COMMENTS"))
              throw new SQLException("ORA-27469: " + attribute + " is not a valid chain attribute", "42000", 27469);
            try (PreparedStatement ps = conn.prepareStatement("UPDATE SYS.\"CHAIN$\" SET " + attribute + " = ? WHERE OWNER = ? AND CHAIN_NAME = ?"))
            {
              ps.setString(1, value);
              ps.setString(2, n[0]);
              ps.setString(3, n[1]);
              ps.executeUpdate();
            }
            continue;
          }
          String kind = schedulerKind(conn, n, SCHEDULER_OBJECTS);
          if (kind == null)
            throw schedulerMissing(n);
          String owner = kind.equals("JOB_CLASS") || kind.equals("WINDOW") ? "SYS" : n[0];
          schedulerAttribute(conn, kind, owner, null, n[1], attribute, value);
          if (kind.equals("JOB") && attribute.equals("ENABLED"))
            schedulerSet(conn, kind, owner, null, n[1], "STATE", "TRUE".equals(value) ? "SCHEDULED" : "DISABLED");
        }
        return;
      case "DEFINE_PROGRAM_ARGUMENT":
      case "DEFINE_METADATA_ARGUMENT":
      case "DROP_PROGRAM_ARGUMENT":
        if (schedulerKind(conn, name, "PROGRAM") == null)
          throw schedulerMissing(name);
        String position = args.get("argument_position");
        schedulerDrop(conn, "PROGRAM_ARG", name[0], name[1], position);
        if (procedure.startsWith("DROP"))
          return;
        schedulerSet(conn, "PROGRAM_ARG", name[0], name[1], position, null, null);
        schedulerSet(conn, "PROGRAM_ARG", name[0], name[1], position, "OUT_ARGUMENT", "FALSE");
        for (String attribute : new String[] { "argument_name", "argument_type", "default_value", "out_argument", "metadata_attribute" })
          if (args.get(attribute) != null)
            schedulerSet(conn, "PROGRAM_ARG", name[0], name[1], position, attribute.toUpperCase(),
                         attribute.equals("default_value") ? args.get(attribute) : args.get(attribute).toUpperCase());
        return;
      case "SET_JOB_ARGUMENT_VALUE":
      case "RESET_JOB_ARGUMENT_VALUE":
        if (schedulerKind(conn, name, "JOB") == null)
          throw schedulerMissing(name);
        schedulerDrop(conn, "JOB_ARG", name[0], name[1], args.get("argument_position"));
        if (procedure.startsWith("SET"))
          schedulerSet(conn, "JOB_ARG", name[0], name[1], args.get("argument_position"), "VALUE", args.get("argument_value"));
        return;
      case "ADD_JOB_EMAIL_NOTIFICATION":
      case "REMOVE_JOB_EMAIL_NOTIFICATION":
        if (schedulerKind(conn, name, "JOB") == null)
          throw schedulerMissing(name);
        // one notification a recipient and event, named by both; a removal naming none of either removes all of them
        String events = args.get("events") != null ? args.get("events").toUpperCase()
          : procedure.startsWith("ADD") ? "JOB_FAILED, JOB_BROKEN, JOB_SCH_LIM_REACHED, JOB_CHAIN_STALLED, JOB_OVER_MAX_DUR" : "%";
        for (String recipient : (args.get("recipients") != null ? args.get("recipients") : "%").split("\\s*,\\s*"))
          for (String event : events.split("\\s*,\\s*"))
            if (procedure.startsWith("ADD"))
              for (String attribute : new String[] { "recipient", "event", "sender", "subject", "body", "filter_condition" })
                schedulerSet(conn, "NOTIFICATION", name[0], name[1], recipient + " " + event, attribute.toUpperCase(),
                             attribute.equals("recipient") ? recipient : attribute.equals("event") ? event : args.get(attribute));
            else
              try (PreparedStatement ps = conn.prepareStatement("DELETE FROM SYS.\"SCHEDULER$\" WHERE KIND = 'NOTIFICATION' AND OWNER = ? "
                + "AND PARENT = ? AND NAME LIKE ?"))
              {
                ps.setString(1, name[0]);
                ps.setString(2, name[1]);
                ps.setString(3, recipient + " " + event);
                ps.executeUpdate();
              }
        return;
      case "DEFINE_CHAIN_STEP":
      case "DEFINE_CHAIN_EVENT_STEP":
      case "DEFINE_CHAIN_RULE":
      case "ALTER_CHAIN":
      case "DROP_CHAIN_STEP":
      case "DROP_CHAIN_RULE":
        if (!chainExists(conn, name))
          throw schedulerMissing(name);
        if (procedure.startsWith("DROP"))
        {
          String kind = procedure.endsWith("STEP") ? "CHAIN_STEP" : "CHAIN_RULE";
          for (String each : args.get(procedure.endsWith("STEP") ? "step_name" : "rule_name").split("\\s*,\\s*"))
            if (!schedulerExists(conn, kind, name[0], name[1], each.toUpperCase()))
              throw schedulerMissing(new String[] { name[0], each.toUpperCase() });
            else
              schedulerDrop(conn, kind, name[0], name[1], each.toUpperCase());
          return;
        }
        if (procedure.equals("DEFINE_CHAIN_RULE"))
        {
          String rule = args.get("rule_name") != null ? args.get("rule_name").toUpperCase() : "SCHED_RULE$" + System.nanoTime() % 100000;
          schedulerSet(conn, "CHAIN_RULE", name[0], name[1], rule, null, null);
          for (String attribute : new String[] { "condition", "action", "comments" })
            schedulerSet(conn, "CHAIN_RULE", name[0], name[1], rule, attribute.toUpperCase(), args.get(attribute));
          return;
        }
        for (String step : args.get("step_name").toUpperCase().split("\\s*,\\s*"))
        {
          if (procedure.equals("ALTER_CHAIN"))
          {
            if (!schedulerExists(conn, "CHAIN_STEP", name[0], name[1], step))
              throw schedulerMissing(new String[] { name[0], step });
            schedulerAttribute(conn, "CHAIN_STEP", name[0], name[1], step, args.get("attribute"), args.get("value"));
            continue;
          }
          boolean event = procedure.equals("DEFINE_CHAIN_EVENT_STEP");
          String target = event ? args.get("event_schedule_name") : args.get("program_name");
          schedulerDrop(conn, "CHAIN_STEP", name[0], name[1], step);
          schedulerSet(conn, "CHAIN_STEP", name[0], name[1], step, null, null);
          for (String initial : new String[] { "SKIP", "PAUSE", "RESTART_ON_RECOVERY", "RESTART_ON_FAILURE" })
            schedulerSet(conn, "CHAIN_STEP", name[0], name[1], step, initial, "FALSE");
          schedulerSet(conn, "CHAIN_STEP", name[0], name[1], step, "STEP_TYPE", event ? "EVENT_SCHEDULE"
            : chainExists(conn, schedulerName(conn, target, name[0])) ? "SUBCHAIN" : "PROGRAM");
          schedulerAttribute(conn, "CHAIN_STEP", name[0], name[1], step, event ? "EVENT_SCHEDULE_NAME" : "PROGRAM_NAME", target);
          if (args.get("timeout") != null)
            schedulerSet(conn, "CHAIN_STEP", name[0], name[1], step, "TIMEOUT", args.get("timeout"));
        }
        return;
      case "ADD_GROUP_MEMBER":
      case "REMOVE_GROUP_MEMBER":
        if (schedulerKind(conn, name, "GROUP") == null)
          throw schedulerMissing(name);
        for (String m : args.get("member").split("\\s*,\\s*"))
          if (procedure.startsWith("ADD"))
            schedulerSet(conn, "GROUP_MEMBER", name[0], name[1], m.trim().toUpperCase(), null, null);
          else
            schedulerDrop(conn, "GROUP_MEMBER", name[0], name[1], m.trim().toUpperCase());
        return;
      default:
        // DROP_x: the objects named, with what belongs to them
        String kind = procedure.substring(5).replace("DATABASE_DESTINATION", "DB_DEST");
        for (String each : args.get(first).split("\\s*,\\s*"))
        {
          String[] n = schedulerName(conn, each, kind.equals("JOB_CLASS") ? "SYS" : null);
          if (kind.equals("CHAIN") ? !chainExists(conn, n) : !schedulerExists(conn, kind, n[0], null, n[1]))
            throw schedulerMissing(n);
          schedulerDrop(conn, kind, n[0], null, n[1]);
          try (PreparedStatement ps = conn.prepareStatement("DELETE FROM SYS.\"SCHEDULER$\" WHERE OWNER = ? AND PARENT = ? AND KIND IN "
            + "('PROGRAM_ARG', 'JOB_ARG', 'NOTIFICATION', 'CHAIN_STEP', 'CHAIN_RULE', 'GROUP_MEMBER')");
               PreparedStatement chain = conn.prepareStatement("DELETE FROM SYS.\"CHAIN$\" WHERE OWNER = ? AND CHAIN_NAME = ?"))
          {
            for (PreparedStatement ps2 : new PreparedStatement[] { ps, chain })
            {
              ps2.setString(1, n[0]);
              ps2.setString(2, n[1]);
            }
            ps.executeUpdate();
            if (kind.equals("CHAIN"))
              chain.executeUpdate();
          }
        }
    }
  }

  /** Removes an object with all its attributes. */
  private static void schedulerDrop(Connection conn, String kind, String owner, String parent, String name) throws SQLException
  {
    try (PreparedStatement ps = conn.prepareStatement("DELETE FROM SYS.\"SCHEDULER$\" WHERE KIND = ? AND OWNER = ? "
      + "AND COALESCE(PARENT, ' ') = COALESCE(?, ' ') AND NAME = ?"))
    {
      ps.setString(1, kind);
      ps.setString(2, owner);
      ps.setString(3, parent);
      ps.setString(4, name);
      ps.executeUpdate();
    }
  }

  /** DBMS_OUTPUT's buffer of each session that has enabled it. */
  private static final Map<String, List<String>> s_output = new HashMap<String, List<String>>();

  private static String session(Connection conn) throws SQLException
  {
    return sysContext(conn, "USERENV", "SESSIONID");
  }

  /** DBMS_OUTPUT.ENABLE(size): the session's lines are kept from now on (the size is not enforced). */
  public static void enable(Connection conn, Integer size) throws SQLException
  {
    synchronized (s_output)
    {
      s_output.putIfAbsent(session(conn), new ArrayList<String>());
    }
  }

  /** DBMS_OUTPUT.DISABLE: the session's lines are dropped, and later ones not kept. */
  public static void disable(Connection conn) throws SQLException
  {
    synchronized (s_output)
    {
      s_output.remove(session(conn));
    }
  }

  public static void putLine(Connection conn, String line) throws SQLException
  {
    synchronized (s_output)
    {
      List<String> lines = s_output.get(session(conn));
      if (lines != null)
        lines.add(line);
    }
  }

  /**
   * DBMS_OUTPUT.GET_LINE(line OUT, status OUT): the next line and status 0, or status 1 when there
   * is none. H2 hands OUT parameters the columns of the row a procedure returns.
   */
  public static ResultSet getLine(Connection conn, String line, Integer status) throws SQLException
  {
    SimpleResultSet rs = new SimpleResultSet();
    rs.addColumn("LINE", Types.VARCHAR, 32767, 0);
    rs.addColumn("STATUS", Types.INTEGER, 10, 0);
    // H2 calls the procedure once with no session while it prepares the call, for the columns
    if (conn.getMetaData().getURL().equals("jdbc:columnlist:connection"))
      return rs;
    synchronized (s_output)
    {
      List<String> lines = s_output.get(session(conn));
      if (lines != null && !lines.isEmpty())
        rs.addRow(lines.remove(0), 0);
      else
        rs.addRow(null, 1);
    }
    return rs;
  }

  /** BEGIN ? := function(arguments); END; (or :name :=) a block that only assigns a function's value. */
  private static final Pattern FUNCTION_BLOCK = Pattern.compile("^\\s*BEGIN\\s+(\\?|:\\w+)\\s*:=\\s*([\\w$#.\"]+\\s*\\(.*\\))\\s*;\\s*END\\s*;\\s*$",
    Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  /** The call that runs a block that only assigns a function's value, or null for any other text. */
  static String functionCall(String sql)
  {
    Matcher m = FUNCTION_BLOCK.matcher(sql);
    return m.find() ? "{" + m.group(1) + " = CALL " + m.group(2) + "}" : null;
  }

  /**
   * DBMS_METADATA.GET_XML(type, name, schema): a table's definition as XML (ROWSET/ROW/TABLE_T: its
   * schema object, columns and constraints), from the dictionary views; ORA-31603 for any other
   * object, or a table that is not there.
   */
  public static String getXml(Connection conn, String type, String name, String schema) throws SQLException
  {
    StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><ROWSET><ROW><TABLE_T><SCHEMA_OBJ>");
    element(xml, "OWNER_NAME", schema);
    element(xml, "NAME", name);
    xml.append("</SCHEMA_OBJ><COL_LIST>");
    int columns = 0;
    try (PreparedStatement ps = conn.prepareStatement("SELECT COLUMN_NAME, DATA_TYPE, DATA_LENGTH, DATA_PRECISION, DATA_SCALE, "
      + "NULLABLE, DATA_DEFAULT FROM SYS.ALL_TAB_COLUMNS WHERE OWNER = ? AND TABLE_NAME = ? ORDER BY COLUMN_ID"))
    {
      ps.setString(1, schema);
      ps.setString(2, name);
      try (ResultSet rs = ps.executeQuery())
      {
        while ("TABLE".equals(type) && rs.next())
        {
          columns++;
          xml.append("<COL_LIST_ITEM>");
          element(xml, "NAME", rs.getString(1));
          element(xml, "TYPE_NAME", rs.getString(2));
          element(xml, rs.getString(2).matches("N?VARCHAR2|N?CHAR|RAW") ? "LENGTH" : "", rs.getString(3));
          element(xml, "PRECISION_NUM", rs.getString(4));
          element(xml, "SCALE", rs.getString(4) != null ? rs.getString(5) : null);
          element(xml, "NOT_NULL", "N".equals(rs.getString(6)) ? "1" : "0");
          element(xml, "DEFAULT_VAL", rs.getString(7));
          xml.append("</COL_LIST_ITEM>");
        }
      }
    }
    if (columns == 0)
      throw new SQLException("ORA-31603: object \"" + name + "\" of type " + type + " not found in schema \"" + schema + "\"", "42000", 31603);
    xml.append("</COL_LIST><CON_LIST>");
    try (PreparedStatement ps = conn.prepareStatement("SELECT C.CONSTRAINT_NAME, C.CONSTRAINT_TYPE, C.SEARCH_CONDITION, "
      + "R.OWNER, R.TABLE_NAME, R.CONSTRAINT_NAME FROM SYS.ALL_CONSTRAINTS C LEFT JOIN SYS.ALL_CONSTRAINTS R "
      + "ON R.OWNER = C.R_OWNER AND R.CONSTRAINT_NAME = C.R_CONSTRAINT_NAME WHERE C.OWNER = ? AND C.TABLE_NAME = ? "
      + "ORDER BY C.CONSTRAINT_TYPE, C.CONSTRAINT_NAME");
         PreparedStatement cols = conn.prepareStatement("SELECT COLUMN_NAME FROM SYS.ALL_CONS_COLUMNS WHERE OWNER = ? "
      + "AND CONSTRAINT_NAME = ? ORDER BY POSITION"))
    {
      ps.setString(1, schema);
      ps.setString(2, name);
      try (ResultSet rs = ps.executeQuery())
      {
        while (rs.next())
        {
          xml.append("<CON_LIST_ITEM>");
          element(xml, "NAME", rs.getString(1));
          element(xml, "CONTYPE", rs.getString(2));
          element(xml, "CONDITION", rs.getString(3));
          columnList(xml, "COL_LIST", cols, schema, rs.getString(1));
          if (rs.getString(5) != null)
          {
            element(xml, "REF_OWNER", rs.getString(4));
            element(xml, "REF_NAME", rs.getString(5));
            columnList(xml, "REF_COL_LIST", cols, rs.getString(4), rs.getString(6));
          }
          xml.append("</CON_LIST_ITEM>");
        }
      }
    }
    return xml.append("</CON_LIST></TABLE_T></ROW></ROWSET>").toString();
  }

  private static void columnList(StringBuilder xml, String list, PreparedStatement cols, String owner, String constraint)
    throws SQLException
  {
    cols.setString(1, owner);
    cols.setString(2, constraint);
    xml.append('<').append(list).append('>');
    try (ResultSet rs = cols.executeQuery())
    {
      while (rs.next())
      {
        xml.append("<COL_LIST_ITEM>");
        element(xml, "NAME", rs.getString(1));
        xml.append("</COL_LIST_ITEM>");
      }
    }
    xml.append("</").append(list).append('>');
  }

  /** <tag>text</tag>, the text escaped; nothing for no tag or no text. */
  private static void element(StringBuilder xml, String tag, String text)
  {
    if (tag.length() > 0 && text != null)
      xml.append('<').append(tag).append('>').append(text.replace("&", "&amp;").replace("<", "&lt;"))
         .append("</").append(tag).append('>');
  }

  /** A name as the dictionary keeps it: a quoted one as written, another in capitals. */
  private static String name(String name)
  {
    return name.startsWith("\"") ? name.substring(1, name.length() - 1) : name.toUpperCase();
  }

  private static String columnsBut(Statement s, String view, String owner) throws SQLException
  {
    StringBuilder columns = new StringBuilder();
    try (ResultSet rs = s.executeQuery("SELECT * FROM SYS." + quote(view) + " WHERE 1 = 0"))
    {
      ResultSetMetaData md = rs.getMetaData();
      for (int i = 1; i <= md.getColumnCount(); i++)
        if (!md.getColumnName(i).equals(owner))
          columns.append(columns.length() > 0 ? ", " : "").append(md.getColumnName(i));
    }
    return columns.toString();
  }

  private static String quote(String name)
  {
    return '"' + name.replace("\"", "\"\"") + '"';
  }

  /** DBMS_SQL_TRANSLATOR.SQL_HASH(profile, text): the hash of a statement's text. */
  public static long sqlHash(String profile, String text)
  {
    return text == null ? 0 : text.hashCode();
  }

  /** The last 64 bits of the MD5 of a statement's text, read as the server reads them. */
  private static long textHash(String text) throws java.security.NoSuchAlgorithmException
  {
    java.nio.ByteBuffer md5 = java.nio.ByteBuffer.wrap(java.security.MessageDigest.getInstance("MD5")
      .digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8))).order(java.nio.ByteOrder.LITTLE_ENDIAN);
    return (md5.getInt(8) & 0xFFFFFFFFL) << 32 | md5.getInt(12) & 0xFFFFFFFFL;
  }

  /** DBMS_SQLTUNE_UTIL0.SQLTEXT_TO_SQLID(text): the statement's sql id, its text's hash in 13 base-32 digits. */
  public static String sqlId(String text) throws java.security.NoSuchAlgorithmException
  {
    StringBuilder id = new StringBuilder();
    for (long hash = textHash(text); id.length() < 13; hash >>>= 5)
      id.insert(0, "0123456789abcdfghjkmnpqrstuvwxyz".charAt((int) (hash & 31)));
    return id.toString();
  }

  /** DBMS_SQLTUNE_UTIL0.SQLTEXT_TO_SIGNATURE(text, force): its text's hash (the stand-in server does not set literals aside). */
  public static java.math.BigDecimal signature(String text, int force) throws java.security.NoSuchAlgorithmException
  {
    return new java.math.BigDecimal(Long.toUnsignedString(textHash(text)));
  }

  /** DBMS_LOB.COMPARE(a, b): 0 when the two texts are equal, else their order (-1 or 1). */
  public static int compareLob(String a, String b)
  {
    return a == null || b == null ? (a == b ? 0 : 1) : Integer.signum(a.compareTo(b));
  }

  /**
   * SYS_CONTEXT('USERENV', name) of the calling session: its schema, user, session id and
   * database; null for any other name, as the server gives for an unset context value.
   */
  public static String sysContext(Connection conn, String namespace, String name) throws SQLException
  {
    if (!"USERENV".equalsIgnoreCase(namespace) || name == null)
      return null;
    String query;
    switch (name.toUpperCase())
    {
      case "CURRENT_SCHEMA":
      case "SESSION_SCHEMA":
        query = "SELECT CURRENT_SCHEMA FROM DUAL";
        break;
      case "CURRENT_USER":
      case "SESSION_USER":
        query = "SELECT USER FROM DUAL";
        break;
      case "SESSIONID":
      case "SID":
        query = "SELECT SESSION_ID() FROM DUAL";
        break;
      case "DB_NAME":
        query = "SELECT CURRENT_CATALOG FROM DUAL";
        break;
      default:
        return null;
    }
    try (Statement s = conn.createStatement(); ResultSet rs = s.executeQuery(query))
    {
      return rs.next() ? rs.getString(1) : null;
    }
  }
}
