/*
 * Supplies the capture base class with DB2 for i catalog queries against the QSYS2 views, one
 * override per kind of object. Most methods resolve the current schema, and for per-table queries
 * the table or index name, from the CaptureContext. They fill these into a MessageFormat template
 * and return the SQL as a String or StringBuffer, matching the inherited signature. In every
 * formatted template a doubled quote '' yields one literal quote and {0}/{1} receive the
 * arguments. getSchemaQuery uses the connection's user name instead, and the synonym query is
 * returned unformatted.
 */
package oracle.dbtools.migration.workbench.plugin.db2ISeriesv6;

import java.sql.Connection;
import java.text.MessageFormat;

import oracle.dbtools.metadata.persistence.MdIndexe;
import oracle.dbtools.migration.capture.CaptureContext;
import oracle.dbtools.migration.workbench.core.MigrationStorer;
import oracle.dbtools.migration.workbench.plugin.DB2OnlineCapturer;
import oracle.dbtools.raptor.utils.Connections;

public final class DB2IOnlineCapturer extends DB2OnlineCapturer {
	
	/**
	 * Selects the schema whose name equals {0} ignoring case, skipping rows owned by QSYS, created
	 * by *IBM or with an empty owner; after formatting, '''' becomes the SQL empty literal ''.
	 */
	private static final String GET_SCHEMA_QUERY = " SELECT SCHEMA_NAME, SCHEMA_OWNER, SCHEMA_CREATOR, SCHEMA_TEXT " +
			" FROM QSYS2.SYSSCHEMAS " +
			"  WHERE SCHEMA_OWNER <> ''QSYS'' AND SCHEMA_CREATOR <> ''*IBM''  " +
			" AND SCHEMA_OWNER <> '''' AND UPPER(SCHEMA_NAME) = UPPER(''{0}'') ";

	private static final String GET_TABLE_QUERY = "select TABLE_NAME from QSYS2.SYSTABLES" +
                        " WHERE " +
                        " TABLE_SCHEMA = ''{0}''" + 
                        " and SYSTEM_TABLE = ''N''" +
                        " and TABLE_TYPE = ''T''";
	
	 /**
	  * Written with single quotes because it never passes through MessageFormat, so the ${schema}
	  * token stays in the returned text unresolved; rows of TABLE_TYPE 'A' give the synonym name
	  * with its base schema and table.
	  */
	 private static final String GET_SYNONYM_QUERY = "select TABLE_NAME TABNAME, BASE_TABLE_SCHEMA BASE_TABSCHEMA, BASE_TABLE_NAME BASE_TABNAME " +
             " from QSYS2.SYSTABLES " +
             "where TABLE_SCHEMA = '${schema}'" +
             " and TABLE_TYPE = 'A'";

	 /**
	  * Aliases rename the QSYS2 columns to COLNAME, TYPENAME, SCALE, NULLS and DEFAULT, and
	  * ORDINAL_POSITION keeps the columns in their declared order.
	  */
	 private static final String GET_COLUMN_QUERY = "select COLUMN_NAME COLNAME, DATA_TYPE TYPENAME, LENGTH,  NUMERIC_SCALE SCALE, IS_NULLABLE NULLS," +
            " COLUMN_DEFAULT DEFAULT" +
            " from QSYS2.SYSCOLUMNS " +
            " WHERE TABLE_SCHEMA = ''{0}'' AND TABLE_NAME =''{1}''" +
            "  ORDER BY ORDINAL_POSITION";

	 
/**
 * READONLY inverts IS_UPDATABLE: 'Y' gives 'N', 'N' gives 'Y', and any other value, including
 * null, gives 'N'.
 */
private static final String GET_VIEW_QUERY = "select TABLE_NAME VIEWNAME, VIEW_DEFINITION TEXT, VIEW_OWNER OWNER, "
               + "  CASE IS_UPDATABLE WHEN ''Y'' THEN ''N'' "
               + " WHEN ''N'' THEN ''Y'' "
               + " ELSE ''N'' "
               + " END " 
               + " READONLY" + " from QSYS2.SYSVIEWS"
               + " WHERE TABLE_SCHEMA=''{0}''";

 /**
  * Reports IS_SPANNING_INDEX as INDEXTYPE and IS_UNIQUE as UNIQUERULE for every index on table {1}
  * in schema {0}.
  */
 private static final String GET_INDEXES_QUERY = "select INDEX_NAME INDNAME , IS_SPANNING_INDEX INDEXTYPE, IS_UNIQUE UNIQUERULE"
             + " from QSYS2.SYSINDEXES" + " WHERE TABLE_SCHEMA = ''{0}'' AND TABLE_NAME=''{1}'' ";

 /**
  * Here {1} is an index name, not a table name; SYSINDEXES is joined to SYSKEYS on schema and
  * index name to list each key column with its position as COLSEQ.
  */
 private static final String GET_INDEX_DETAILS_QUERY = "select B.COLUMN_NAME COLNAME, B.COLUMN_POSITION COLSEQ from " 
              + " QSYS2.SYSINDEXES A, QSYS2.SYSKEYS B" 
              + " WHERE A.INDEX_SCHEMA=''{0}'' AND A.INDEX_NAME=''{1}'' AND "
              + " B.INDEX_SCHEMA = A.INDEX_SCHEMA AND B.INDEX_NAME = A.INDEX_NAME";

 /**
  * Maps EVENT_MANIPULATION to a one-letter TRIGEVENT; a value matching none of the listed events
  * falls to 'I'.
  */
 private static final String GET_TRIGGERS_QUERY =
		 "select TRIGGER_NAME TRIGNAME, EVENT_OBJECT_SCHEMA TABSCHEMA, EVENT_OBJECT_TABLE TABNAME, "+
		 "   case EVENT_MANIPULATION when ''DELETE'' THEN ''D'' when ''DELETE'' THEN ''D'' when ''INSERT'' " +
		 "THEN ''I'' when ''UPDATE'' THEN ''U'' when ''READ'' THEN ''R'' ELSE ''I'' END " +
		 "TRIGEVENT, ACTION_STATEMENT TEXT,  " +
		 "LONG_COMMENT REMARKS" +
		 " from QSYS2.SYSTRIGGERS " +
		 "where EVENT_OBJECT_SCHEMA=''{0}'' AND EVENT_OBJECT_TABLE=''{1}''";


 private static final String GET_PROCEDURES_QUERY =
		 "select ROUTINE_NAME NAME, " + " ROUTINE_TYPE ROUTINETYPE, ROUTINE_DEFINITION TEXT, " + "ROUTINE_CREATED CREATE_TIME, " +
         "LONG_COMMENT REMARKS" + " from QSYS2.SYSROUTINES" + " where ROUTINE_SCHEMA = ''{0}''";


 /**
  * Joins primary-key and unique constraints of table {1} with their key columns from SYSKEYCST;
  * REMARKS is always the empty literal, and ordering by constraint name keeps the rows of one
  * constraint adjacent.
  */
 private String GET_PK_CONSTRAINTS_QUERY = "SELECT X.CONSTRAINT_NAME CONSTNAME, X.TYPE, X.TABLE_SCHEMA TABSCHEMA, X.TABLE_NAME TABNAME, "
             + "Z.COLUMN_NAME COLNAME, Z.ORDINAL_POSITION COLSEQ, '''' REMARKS "
             + "from "
             + " (select CONSTRAINT_NAME, TYPE, TABLE_SCHEMA, TABLE_NAME, REMARKS from QSYS2.SYSCST "
                        + " where " + "(type = ''PRIMARY KEY'' OR type = ''UNIQUE'') "
                        + "AND TABLE_SCHEMA=''{0}''" + " AND "
                        + " TABLE_NAME=''{1}'' ) X "
             + " JOIN " + " (select COLUMN_NAME,  ORDINAL_POSITION, CONSTRAINT_NAME, "
                        + "TABLE_SCHEMA, TABLE_NAME from QSYS2.SYSKEYCST "
                        + "WHERE " + " TABLE_SCHEMA=''{0}''" + " AND "
                        + " TABLE_NAME=''{1}'') Z "
             + " on "
             + " (X.CONSTRAINT_NAME = Z.CONSTRAINT_NAME and X.TABLE_SCHEMA = Z.TABLE_SCHEMA and X.TABLE_NAME = Z.TABLE_NAME)"
             + " ORDER BY X.CONSTRAINT_NAME";

 /**
  * X holds the foreign-key constraints of table {1} with their own columns; Y holds each
  * referential constraint in schema {0} with the columns of the unique key it references. Joining
  * them on constraint name and schema adds REFTABNAME, REFTABSCHEMA and REFCOLNAME to each
  * foreign-key row.
  */
 private String GET_FK_CONSTRAINTS_QUERY = "select X.CONSTRAINT_NAME CONSTNAME, X.CONSTRAINT_TYPE TYPE, X.TABLE_NAME TABNAME, "
             + "X.TABLE_SCHEMA TABSCHEMA, X.COLUMN_NAME COLNAME, "
             + " X.LONG_COMMENT REMARKS, X.ORDINAL_POSITION COLSEQ, "
             + " Y.TABLE_NAME REFTABNAME, Y.TABLE_SCHEMA REFTABSCHEMA, Y.COLUMN_NAME REFCOLNAME "
             + " from "
             + "  (select A.CONSTRAINT_NAME, A.CONSTRAINT_SCHEMA, A.CONSTRAINT_TYPE, A.LONG_COMMENT,"
                        + " B.TABLE_NAME, B.TABLE_SCHEMA, B.COLUMN_NAME, B.ORDINAL_POSITION from QSYS2.SYSCST A, QSYS2.SYSKEYCST B "
                        + " where" + " A.CONSTRAINT_SCHEMA = ''{0}''"
                        + " and" + " A.CONSTRAINT_TYPE = ''FOREIGN KEY''"
                        + " and" + " A.TABLE_NAME=''{1}''" + " AND "
                        + "  A.CONSTRAINT_NAME = B.CONSTRAINT_NAME"
                        + " and" + " A.CONSTRAINT_SCHEMA = B.CONSTRAINT_SCHEMA)"
                        + " X "
             + " join "
             + " (select A.CONSTRAINT_NAME, A.CONSTRAINT_SCHEMA, UNIQUE_CONSTRAINT_SCHEMA, UNIQUE_CONSTRAINT_NAME, TABLE_NAME, TABLE_SCHEMA, COLUMN_NAME "
                        + "from QSYS2.SYSREFCST A, QSYS2.SYSKEYCST B "
                        + " where" + " A.constraint_schema = ''{0}''"
                        + " "
                        + " AND A.UNIQUE_CONSTRAINT_NAME = B.CONSTRAINT_NAME"
                        + " and" + " A.UNIQUE_CONSTRAINT_SCHEMA = B.CONSTRAINT_SCHEMA)"
                        + " Y "
             + " on (X.CONSTRAINT_NAME = Y.CONSTRAINT_NAME AND X.CONSTRAINT_SCHEMA = Y.CONSTRAINT_SCHEMA)";

	    public DB2IOnlineCapturer(MigrationStorer storer, Connection sourceConnection) {
	        super(storer, sourceConnection);
	    }
	
		@Override
		protected String getSchemaQuery() {
			
			// The schema filter uses the login user: a connection whose user property is "migr"
			// selects the schema MIGR, because both sides are upper-cased.
			String connectionName = Connections.getInstance().getConnectionName(getConnection());
			String userName = Connections.getInstance().getConnectionInfo(connectionName).getProperty("user");
			
			return MessageFormat.format(GET_SCHEMA_QUERY, new Object[] { userName });
		}
		
		@Override
		protected String getTableQuery(CaptureContext ctx) {
		// applyToSQLString resolves the ${schema} token to the schema currently being captured.
		String schemaName = ctx.applyToSQLString("${schema}");
		return MessageFormat.format(GET_TABLE_QUERY, new Object[] { schemaName });
		}

		@Override
		protected StringBuffer getViewQuery(CaptureContext ctx) {
			String schemaName = ctx.applyToSQLString("${schema}");
			String query = MessageFormat.format(GET_VIEW_QUERY, new Object[] { schemaName });
			return new StringBuffer(query);
		}

		@Override
		protected StringBuffer getColumnQuery(CaptureContext ctx) {
			String schemaName = ctx.applyToSQLString("${schema}");
			// The table name comes from the "TABLE" context variable here, whereas the index,
			// trigger and constraint queries resolve the ${table} token instead.
			String tableName = (String) ctx.getContextVariable("TABLE");
			String query = MessageFormat.format(GET_COLUMN_QUERY, new Object[] { schemaName, tableName });
			return new StringBuffer(query);
		}
		
		@Override
		protected String getSynonymQuery() {
			// Returned as is, so the ${schema} token in the text is not filled in by this method.
			return GET_SYNONYM_QUERY;
			}

		@Override
		protected StringBuffer getIndexQuery(CaptureContext ctx) {
			String schemaName = ctx.applyToSQLString("${schema}");
			String tableName = ctx.applyToSQLString("${table}");
			String query = MessageFormat.format(GET_INDEXES_QUERY, new Object[] { schemaName, tableName });
			return new StringBuffer(query);
		}
			
		@Override
		protected String getIndexDetailsQuery(MdIndexe ixe, CaptureContext ctx) {
			String schemaName = ctx.applyToSQLString("${schema}");
			// Only the schema comes from the context; the index name is taken from the MdIndexe
			// being detailed.
			return MessageFormat.format(GET_INDEX_DETAILS_QUERY, new Object[] { schemaName, ixe.getIndexName() });
			}
			
			
		protected StringBuffer getTriggerQuery(CaptureContext ctx) {
			String schemaName = ctx.applyToSQLString("${schema}");
			String tableName = ctx.applyToSQLString("${table}");
			String query = MessageFormat.format(GET_TRIGGERS_QUERY, new Object[] { schemaName, tableName });
			return new StringBuffer(query);
		}
			
		@Override
		protected StringBuffer getStoredPgmQuery(CaptureContext ctx) {
			String schemaName = ctx.applyToSQLString("${schema}");
			String query = MessageFormat.format(GET_PROCEDURES_QUERY, new Object[] { schemaName });
			return new StringBuffer(query);
		}
			
		@Override
		protected StringBuffer getPKConstrQuery(CaptureContext ctx) {
			String schemaName = ctx.applyToSQLString("${schema}");
			String tableName = ctx.applyToSQLString("${table}");
			String query = MessageFormat.format(GET_PK_CONSTRAINTS_QUERY, new Object[] { schemaName, tableName });
			return new StringBuffer(query);
		}

		@Override
		protected String getFKConstrQuery(CaptureContext ctx) {
			String schemaName = ctx.applyToSQLString("${schema}");
			String tableName = ctx.applyToSQLString("${table}");
			 
			// Both the schema and table arguments are needed, since {0} appears in both subqueries
			// and {1} only in the foreign-key side.
			return MessageFormat.format(new StringBuffer(GET_FK_CONSTRAINTS_QUERY).toString(), new Object[] { schemaName, tableName });
		}
}
