/*
 * Captures metadata from the source database's SYSCAT catalog views into the migration repository,
 * one object kind per call. captureObjects dispatches on a kind string to a per-kind method. That
 * method builds SQL from a protected getXxxQuery hook plus optional filter text, runs it over the
 * shared source connection, turns each row into an Md* object and hands it to the MigrationStorer.
 * The CaptureContext supplies the current catalog, schema and table ids and the ${schema}/${table}
 * values, so the caller must set these for the level being captured, for example TABLEID before
 * columns, indexes, triggers or constraints. Every store is bracketed by one event fired with id 3
 * and then again with id 4, and row loops stop once the context asks to cancel.
 */
package oracle.dbtools.migration.workbench.plugin;

import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.metadata.persistence.ClobHelper;
import oracle.dbtools.metadata.persistence.CloseableResultSet;
import oracle.dbtools.metadata.persistence.DBObjectId;
import oracle.dbtools.metadata.persistence.MdCatalog;
import oracle.dbtools.metadata.persistence.MdColumn;
import oracle.dbtools.metadata.persistence.MdConstraint;
import oracle.dbtools.metadata.persistence.MdConstraintDetail;
import oracle.dbtools.metadata.persistence.MdIdentityColumn;
import oracle.dbtools.metadata.persistence.MdIndexDetail;
import oracle.dbtools.metadata.persistence.MdIndexe;
import oracle.dbtools.metadata.persistence.MdStoredProgram;
import oracle.dbtools.metadata.persistence.MdSynonym;
import oracle.dbtools.metadata.persistence.MdTrigger;
import oracle.dbtools.metadata.persistence.MdView;
import oracle.dbtools.metadata.persistence.PersistenceException;
import oracle.dbtools.metadata.persistence.PersistenceUtility;
import oracle.dbtools.migration.capture.CaptureAudience;
import oracle.dbtools.migration.capture.CaptureContext;
import oracle.dbtools.migration.capture.CaptureEvent;
import oracle.dbtools.migration.capture.QueryCapture;
import oracle.dbtools.migration.core.Messages;
import oracle.dbtools.migration.workbench.core.MigrationAddinArb;
import oracle.dbtools.migration.workbench.core.MigrationObjectFilter;
import oracle.dbtools.migration.workbench.core.MigrationStorer;
import oracle.dbtools.migration.workbench.core.logging.MigrationLogUtil;

/**
 * Holds the storer and source connection given at construction. Every capture method reads through
 * m_sourceConnection and writes through getStorer(), and both are dereferenced without checks, so
 * neither may be null when captureObjects runs.
 */
public class DB2OnlineCapturer
{

   /**
    * Yields one trimmed name per schema, leaving out schemas defined by SYSIBM and the NULLID,
    * SQLJ and SYSTOOLS schemas. captureSchemas compares column 1 of each row against enumerated
    * filter names, so the trimmed value is what a filter must match exactly.
    */
   private static final String GET_SCHEMA_QUERY =
      "select TRIM(SCHEMANAME) SCHEMA_NAME from SYSCAT.SCHEMATA "
      + "WHERE DEFINER <> 'SYSIBM' AND SCHEMANAME <> 'NULLID' "
      + "AND SCHEMANAME <> 'SQLJ' AND SCHEMANAME <> 'SYSTOOLS'";

   /**
    * Has no WHERE clause of its own; getTableQuery appends the schema and TYPE = 'T' conditions,
    * and any SQL filter text is appended after those.
    */
   private static final String GET_TABLE_QUERY =
      "select TABNAME TABLE_NAME from syscat.tables";

   /**
    * Rows of type 'A' are read as synonyms. captureSynonyms reads the columns by index, so the
    * order must stay as synonym name, base schema, base table. The ${schema} placeholder is
    * resolved by the context when the query is issued.
    */
   private static final String GET_SYNONYM_QUERY =
           "select TABNAME, BASE_TABSCHEMA, BASE_TABNAME "
         + " from syscat.tables where tabschema = '${schema}' and type = 'A'";

   /**
    * MessageFormat pattern: doubled quotes collapse to single quotes on format, and {0} receives
    * the WHERE clause built by getColumnQuery. Character types whose CODEPAGE is 0 get a suffix,
    * so a VARCHAR with codepage 0 comes back as VARCHAR FOR BIT DATA. processColumnRowWithDefaults
    * reads the seven columns by position, and ORDER BY COLNO makes the counter in doColumnCapture
    * follow the catalog column order.
    */
   private static final String GET_COLUMN_QUERY =
      "select COLNAME, CASE "
      +          " WHEN (CODEPAGE = 0 and (TYPENAME = ''VARCHAR''"
      +                                " OR TYPENAME = ''CHAR''"
      +                                " OR TYPENAME = ''LONG VARCHAR''"
      +                                " OR  TYPENAME = ''CHARACTER'')) "
      +" THEN  TYPENAME || '' FOR BIT DATA''  ELSE TYPENAME  "
      +" END TYPENAME, LENGTH, SCALE, NULLS, DEFAULT DEFAULTS, IDENTITY "
      + "from SYSCAT.COLUMNS {0} ORDER BY COLNO";

   /**
    * getViewQuery appends the VIEWSCHEMA condition, and captureViews reads VIEWNAME, TEXT and
    * OWNER by name.
    */
   private static final String GET_VIEW_QUERY =
      "select VIEWNAME, TEXT, OWNER, READONLY, VALID from syscat.views";

   /**
    * Ends in "WHERE " so getIndexQuery must append a bare condition. Filter text added later is
    * rewritten from WHERE to AND so it extends this clause.
    */
   private static final String GET_INDEXES_QUERY =
      "select INDNAME , INDEXTYPE, UNIQUERULE from SYSCAT.INDEXES "
      + "WHERE " ;

   /**
    * getIndexDetailsQuery appends the index name and schema conditions; one row per indexed
    * column, with COLSEQ giving its place in the index.
    */
   private static final String GET_INDEX_DETAILS_QUERY =
      "select COLNAME, COLSEQ from SYSCAT.INDEXCOLUSE";

   private static final String GET_TRIGGERS_QUERY =
       "select TRIGNAME, OWNER, TABSCHEMA, TABNAME, TRIGEVENT, VALID, TEXT, "
       + " REMARKS from SYSCAT.TRIGGERS";

   /**
    * MessageFormat pattern with doubled quotes and {0} for the schema. Routine type P becomes
    * PROCEDURE, F and M become FUNCTION, and anything else NONE. With schema SALES the tail reads
    * where ROUTINESCHEMA = 'SALES'.
    */
   private static final String GET_PROCEDURES_QUERY =
      "select ROUTINENAME NAME, CASE ROUTINETYPE "
      + "WHEN ''P'' THEN ''PROCEDURE'' WHEN ''F'' THEN ''FUNCTION'' "
      + "WHEN ''M'' THEN ''FUNCTION'' ELSE ''NONE'' "
      + " END ROUTINETYPE, TEXT, CREATE_TIME, REMARKS from SYSCAT.ROUTINES "
      + "where ROUTINESCHEMA = ''{0}''";

    /**
     * Joins primary and unique rows of SYSCAT.TABCONST to their key columns, giving one row per
     * key column, so a key on (A, B) gives two rows with the same CONSTNAME and COLSEQ 1 and 2.
     * The quotes are single because this text is not passed through MessageFormat.
     * getPKConstrQuery appends the table, schema and ORDER BY clauses.
     */
    private String GET_PK_CONSTRAINTS_QUERY =
     "SELECT X.CONSTNAME, X.TYPE, X.TABSCHEMA, X.TABNAME, Z.COLNAME, Z.COLSEQ, "
    + "X.REMARKS from (select CONSTNAME, TYPE, TABSCHEMA, TABNAME, REMARKS from SYSCAT.TABCONST"
    + " where (type = 'P' OR type = 'U')) X"

    + " FULL OUTER JOIN (select COLNAME, "
    + " COLSEQ, CONSTNAME, TABSCHEMA, TABNAME from SYSCAT.KEYCOLUSE) Z"
    + " on  (X.CONSTNAME = Z.CONSTNAME and X.TABSCHEMA = Z.TABSCHEMA and X.TABNAME = Z.TABNAME) ";

    /**
     * MessageFormat pattern where {0} is the table and {1} the schema, with doubled quotes. Each
     * foreign key column is paired with the referenced key column of the same COLSEQ, and TYPE and
     * REMARKS come from SYSCAT.TABCONST. The result is one row per column pair.
     */
    private String GET_FK_CONSTRAINTS_QUERY =
    "SELECT A.CONSTNAME, A.TABNAME, A.TABSCHEMA, A.REFKEYNAME, A.REFTABSCHEMA, A.REFTABNAME, "
    + "       B.COLNAME, B.REFCOLNAME, B.COLSEQ, C.TYPE, C.REMARKS from "
    + "(SELECT * from SYSCAT.REFERENCES WHERE TABNAME = ''{0}'' and TABSCHEMA = ''{1}'') A JOIN "
    + "  (SELECT X.CONSTNAME, X.COLNAME, X.TABNAME, X.TABSCHEMA, "
    + "        Y.CONSTNAME REFCONSTNAME, Y.COLNAME REFCOLNAME, Y.TABNAME REFTABNAME, Y.TABSCHEMA REFTABSCHEMA, X.COLSEQ from "
    + "    (SELECT * from SYSCAT.KEYCOLUSE WHERE TABNAME = ''{0}'' and TABSCHEMA = ''{1}'') X "
    + "    JOIN "
    + "    (SELECT * from SYSCAT.KEYCOLUSE) Y "
    + "    on (X.COLSEQ = Y.COLSEQ)"
    + "  ) B "
    + " on (A.CONSTNAME = B.CONSTNAME and A.TABNAME = B.TABNAME and A.TABSCHEMA = B.TABSCHEMA "
    + "     and A.REFKEYNAME = B.REFCONSTNAME and A.REFTABNAME = B.REFTABNAME and A.REFTABSCHEMA = B.REFTABSCHEMA), SYSCAT.TABCONST C "
    + "WHERE (A.CONSTNAME = C.CONSTNAME and A.TABNAME = C.TABNAME and A.TABSCHEMA = C.TABSCHEMA)";

    /**
     * Yields one row per constraint per column it checks, so a check over two columns returns two
     * rows with the same name; captureCheckConstraints keeps only the first. Schema and table are
     * given as ${SCHEMA} and ${TABLE} placeholders, not as values.
     */
    private String GET_CHECK_CONSTRAINTS_QUERY =
    "SELECT A.CONSTNAME, TEXT , A.TABNAME , COLNAME   "
    + "FROM SYSCAT.CHECKS A , SYSCAT.COLCHECKS B "
    + "WHERE A.CONSTNAME = B.CONSTNAME "
    + "AND A.TABSCHEMA = B.TABSCHEMA "
    + "AND A.TABNAME=B.TABNAME "
    + "AND A.TABSCHEMA = '${SCHEMA}' "
    + "AND A.TABNAME = '${TABLE}' ";

   /**
    * Language id attached to every stored program, constraint, trigger and view this class
    * creates.
    */
   public static final String DB2_LANGUAGE_ID = "DB2LANG";

   private MigrationStorer m_storer;
   private Connection m_sourceConnection;

    /**
     * Returns the same parameterised text for every column. processIdentityColumn binds table
     * name, schema name and column name in that order, matching the three placeholders.
     */
    private String getIdentitySQLString(String columnName, CaptureContext context) {
        // SQL to retrieve identity column information in DB2.
        // Table name, schema name and column name are bound as parameters.
        String SQL =
        "select START, INCREMENT, MINVALUE, MAXVALUE, CYCLE "
        + " from SYSCAT.COLIDENTATTRIBUTES where TABNAME = ? "
        + " and TABSCHEMA = ? and COLNAME = ?";

        return SQL;
    }

    /**
     * Doubles each single quote so a value can sit inside a quoted SQL literal; for example
     * O'BRIEN becomes O''BRIEN. Null is returned unchanged.
     */
    private static String quoteLiteral(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }

   /**
    * Returns a fixed path that does not depend on the connection or the context.
    */
   public String getSourceURL()
   {
      return "/tmp/db2v95";
   }

    /**
     * Routes the storer through setStorer so construction and later replacement share one path.
     */
    public DB2OnlineCapturer(MigrationStorer storer, Connection sourceConnection)
    {
        setStorer(storer);
        m_sourceConnection = sourceConnection;
    }

    public void setStorer(MigrationStorer storer)
    {
        m_storer = storer;
    }

    public MigrationStorer getStorer()
    {
        return m_storer;
    }

    public Connection getConnection()
    {
        return m_sourceConnection;
    }

    /**
     * Dispatches one object kind to its capture method; a kind that matches no branch does
     * nothing. If cancel is already requested, an event with id -1 and the kind name is fired and
     * nothing is queried. SQLException and PersistenceException are only logged at WARNING level,
     * so the caller is not told that the capture failed. IllegalArgumentException from
     * processFilter and other runtime exceptions do propagate.
     */
    public void captureObjects
        (String object,
         CaptureContext context,
         MigrationObjectFilter filter)
    {
        if (context.shouldCancel()) {
            CaptureEvent e = new CaptureEvent(-1, object, "");
            context.getAudience().fireListeners(e);
            return;
        }

        try
        {
           if (object.equals("MD_CATALOGS"))
           {
              captureCatalog(context, filter);
           }
           else if (object.equals("MD_SCHEMAS"))
           {
              captureSchemas(context, filter);
           }
           else if (object.equals("MD_TABLES"))
           {
              captureTables(context, filter);
           }
           else if (object.equals("MD_VIEWS"))
           {
              captureViews(context, filter);
           }
           else if (object.equals("MD_COLUMNS"))
           {
              captureColumns(context, filter);
           }
           else if (object.equals("MD_INDEXES"))
           {
              captureIndexes(context, filter);
           }
           else if (object.equals("MD_TRIGGERS"))
           {
              captureTriggers(context, filter);
           }
           else if (object.equals("MD_STORED_PROGRAMS"))
           {
               captureProcedures(context, filter);
           }
           else if (object.equals("MD_CONSTRAINTS"))
           {
               captureConstraints(context, filter);
           }
           else if (object.equals("MD_SYNONYMS"))
           {
               captureSynonyms(context, filter);
           }
        }
        catch (SQLException sqle)
        {
           // The log message is the top frame of the exception's stack trace, with the exception
           // itself attached.
           Logger.getLogger(getClass().getName()).log
		    	  (Level.WARNING, sqle.getStackTrace()[0].toString(), sqle);
        }
        catch (PersistenceException e)
        {
            Logger.getLogger(getClass().getName()).log
		    	  (Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
    }

      /**
       * Captures synonyms of the current schema as MdSynonym rows that point at their base table's
       * repository id.
       */
      private void captureSynonyms
      (CaptureContext context, MigrationObjectFilter filter)
      throws
       SQLException, 
       PersistenceException
    {
        // Filled by processFilter only for an enumerated filter; rows are then checked against it
        // in Java, not in SQL.
        Set filterTables = new HashSet();
        CloseableResultSet crs = null;
        StringBuffer sql = new StringBuffer(getSynonymQuery());
        // Throws IllegalArgumentException when the filter is for another object kind. For an SQL
        // filter it appends the clause to the query; for an enumerated filter it fills
        // filterTables.
        processFilter(filter, sql, filterTables,
                      "MD_SYNONYMS");
        PersistenceUtility utility = getStorer().getPersistenceUtility();
        // Base schemas are looked up in the catalog being captured, so that catalog and its
        // schemas must already be stored.
        DBObjectId catalogId = (DBObjectId) context.getContextVariable("CATALOGID");

        try {
            crs = QueryCapture.issueSQL(sql.toString(), m_sourceConnection, context);
            ResultSet rs = crs.getResultSet();

            while (rs.next() && !context.shouldCancel()) {

                String synonymName = rs.getString(1);

                // Enumerated filter: a row is skipped unless its exact synonym name is listed.
                // With names {EMP_A}, a row for EMP_B is skipped.
                if ( (filter != null) &&
                     (filter.getFilterType() == 1 )&&
                     (filterTables.contains(synonymName) == false) ){
                    continue;
                }

                String ownerName = rs.getString(2);
                String objectName = rs.getString(3);
                // Resolves the base schema and table names to repository ids, so base tables must
                // be captured before synonyms for the link to resolve.
                DBObjectId schemaId = utility.getIdForSchema(catalogId, ownerName);
                DBObjectId objectId = utility.getIdForTable(schemaId, objectName);
                // The synonym is owned by the schema being captured (SCHEMAID), not by its base
                // table's schema; MD_TABLES records the kind of object it points to.
                MdSynonym synonym = new MdSynonym
                    ((DBObjectId) context.getContextVariable("SCHEMAID"),
                     synonymName, objectId, "MD_TABLES");

                // The native key is the text of the base schema's repository id, looked up again
                // from the same catalog and owner.
                synonym.setNativeKey (utility.getIdForSchema(catalogId, ownerName).toString());
                // Same event object serves both notifications: fired with id 3 before the store,
                // then switched to id 4 and fired again after it.
                CaptureEvent ef = new CaptureEvent(3,
                           MigrationAddinArb.getString("MD_SYNONYM"),
                           synonym.getName());
                context.getAudience().fireListeners(ef);

                MdSynonym ms = (MdSynonym)getStorer().storeObject(synonym);

                ef.setEventId(4);
                context.getAudience().fireListeners(ef);
            }
        }
        finally {
            if (crs != null)
                crs.close();
        }
    }

    /**
     * Protected hook so another capturer can supply its own synonym SQL; it must keep the three
     * columns in the same order.
     */
    protected String getSynonymQuery() {
        return GET_SYNONYM_QUERY;
    }

    /**
     * Captures procedures and functions of the current schema, each with its source text, type,
     * remarks and creation time.
     */
    private void captureProcedures
        (CaptureContext context,
         MigrationObjectFilter filter)
        throws
              SQLException,
              PersistenceException
    {
        CloseableResultSet crs = null;
        try
        {
            StringBuffer procSQL = getStoredPgmQuery(context);

            DBObjectId id = (DBObjectId) context.getContextVariable("SCHEMAID");

            // The filter is turned into a condition on ROUTINENAME, and every "WHERE" in it
            // becomes "AND" because the routine query already ends in a WHERE clause. For example
            // "WHERE ROUTINENAME = 'X'" would be appended as "AND ROUTINENAME = 'X'".
            if (filter != null)
            {
                StringBuffer filterQuery = new StringBuffer();
                filterQuery.append(filter.toWhereClause("ROUTINENAME "));
                String filterTmp = filterQuery.toString().replaceAll("WHERE", "AND");
                procSQL.append(filterTmp);
            }

            Set filterTables = new HashSet();
            // processFilter runs after the toWhereClause text is added, so an SQL filter's clause
            // lands after it, and an enumerated filter is also applied per row below.
            processFilter(filter, procSQL, filterTables,
                          "MD_STORED_PROGRAMS");

            crs = QueryCapture.issueSQL(procSQL.toString(), m_sourceConnection, context);
            ResultSet rs = crs.getResultSet();

            while (rs.next() && !context.shouldCancel())
            {
                // NAME is the alias given to ROUTINENAME in the query.
                String progName = rs.getString("NAME");

                if ( (filter != null) &&
                     (filter.getFilterType() == 1) &&
                     (filterTables.contains(progName) == false) )
                {
                   continue;
                }

                MdStoredProgram programInfo =
                  new MdStoredProgram(id, DB2_LANGUAGE_ID);

                programInfo.setName(progName);
                programInfo.setProgramtype(rs.getString("ROUTINETYPE"));

                // optional.
                String remarks = rs.getString("REMARKS");
                // Remarks are stored only when non-empty, so an empty string and null both leave
                // the comment unset.
                if (remarks != null && remarks.length() > 0)
                    programInfo.setComments(remarks);

                // The routine text is passed as a CLOB wrapper, and its reader stays open until
                // after storeObject so the storer can read it.
                ClobHelper helper = new ClobHelper(rs.getClob("TEXT"));

                programInfo.setNativeSql(helper);

                Timestamp createTime = rs.getTimestamp("CREATE_TIME");
                // CREATE_TIME is turned into a java.sql.Date through its millisecond value.
                programInfo.setCreatedOn(new Date(createTime.getTime()));

                CaptureEvent ef = new CaptureEvent(3,
                           MigrationAddinArb.getString("MD_STORED_PROGRAMS"),
                           programInfo.getName());
                context.getAudience().fireListeners(ef);

                programInfo = (MdStoredProgram) getStorer().storeObject(programInfo);

                // The reader is closed after each store; an IOException here is logged and the
                // loop goes on with the next routine.
                try {
                    // Close the programInfo clob stream.
                    Reader r = helper.getReader();
                    if (r != null)
                        r.close();
                }
                catch (IOException e)
                {
                    /* Not much we can do about this error except log. */
                    Logger.getLogger(getClass().getName()).log
		    	   (Level.WARNING, e.getStackTrace()[0].toString(), e);
                }

                ef.setEventId(4);
                context.getAudience().fireListeners(ef);

            }
        }
        finally
        {
            if (crs != null)
                crs.close();
        }
    }

    /**
     * Resolves ${schema} through the context first, then places it into the pattern; protected so
     * the routine SQL can be replaced.
     */
    protected StringBuffer getStoredPgmQuery(CaptureContext context)
    {
        String schemaName = context.applyToSQLString("${schema}");

        String sql = java.text.MessageFormat.format(GET_PROCEDURES_QUERY, schemaName);

        return new StringBuffer(sql);
    }

    /**
     * Captures primary and unique key constraints of the current table. Rows are grouped by
     * CONSTNAME in a map: the first row of a constraint stores its header, and every row, the
     * first included, stores one detail for its key column. The map is local, so grouping holds
     * only within one call.
     */
    private void capturePrimaryKeyConstraints(CaptureContext context,
                                       MigrationObjectFilter filter)
        throws SQLException,
               PersistenceException
    {
        DBObjectId tableId = (DBObjectId) context.getContextVariable("TABLEID");

        // Issued before the try block; from here on the finally block closes the result set
        // whatever happens in the loop.
        CloseableResultSet crs = QueryCapture.issueSQL
            (getPKConstrQuery(context).toString(), m_sourceConnection, context);
        ResultSet rs = crs.getResultSet();

        Map constraints = new HashMap();
        PersistenceUtility utility = getStorer().getPersistenceUtility();

        try
        {
            while (rs.next() && !context.shouldCancel())
            {
	        // Map P to PK and U to UNIQUE
	        String consType = rs.getString("TYPE");
                String consGroupType = null;
                // Accepts both the one-letter code and the spelled-out name after trimming; P maps
                // to PK and U to UNIQUE.
                if (consType.trim().equals("P") || consType.trim().equals("PRIMARY KEY")) {
                    consGroupType = "PK";
                }
                else if (consType.trim().equals("U") || consType.trim().equals("UNIQUE")) {
                    consGroupType = "UNIQUE";
                }

                String consName = rs.getString("CONSTNAME");

                MdConstraint constraint =
                    (MdConstraint) constraints.get(consName);

                // A header is created only for a constraint not yet in the map and only when its
                // type was recognised. Rows with any other type are logged and skipped, so they
                // add no detail.
                if (constraint == null && consGroupType != null)
                {
                    constraint = new MdConstraint(tableId, DB2_LANGUAGE_ID);
                    constraint.setName(consName);

                    constraint.setConstraintType (consGroupType);

                    constraint.setComments(rs.getString("REMARKS"));
                    CaptureEvent ef = new CaptureEvent(3,
                               MigrationAddinArb.getString("MD_CONSTRAINTS"),
                               constraint.getName());
                    context.getAudience().fireListeners(ef);
                    MdConstraint mdc = (MdConstraint) getStorer().storeObject(constraint);

                    // The object returned by storeObject is kept, not the one built here, because
                    // its key is needed to attach details.
                    constraints.put(consName, mdc);
                    ef.setEventId(4);
                    context.getAudience().fireListeners(ef);
                }
                else if (consGroupType == null) {
                    Logger.getLogger("oracle.dbtools.migration.workbench.core.MigrationLogResourceBundle")
                        .log
                        (Level.WARNING,
                         DB2Messages.getString("DB2OnlineCapturer.0")
                         + consName
                         + DB2Messages.getString("DB2OnlineCapturer.65")
                         + consType);
                    continue;
                }

                // Read back from the map so detail rows use the stored constraint, whether it was
                // stored on this row or an earlier one.
                constraint = (MdConstraint) constraints.get(consName);

                // Each row adds one detail at position COLSEQ, with the column id resolved against
                // the constraint's table. A key on (A, B) gives details A at 1 and B at 2.
                if (constraint != null)
                {
                    // Create DETAIL group.
                    int position = rs.getInt("COLSEQ");

                    String columnName = rs.getString("COLNAME");

                    CaptureEvent ef = new CaptureEvent(3,
                               MigrationAddinArb.getString("MD_CONSTRAINT_DETAILS"),
                               columnName);

                    context.getAudience().fireListeners(ef);

                    MdConstraintDetail mcd =
                        new MdConstraintDetail(constraint.getKey(), position);

                    DBObjectId columnId =
                       utility.getIdForColumn(constraint.getTableId(), columnName);

                    mcd.setColumnId(columnId);

                    MdConstraintDetail me =
                       (MdConstraintDetail) getStorer().storeObject(mcd);

                    ef.setEventId(4);
                    context.getAudience().fireListeners(ef);

                }

            }
        }
        finally
        {
            if (crs != null)
                crs.close();
        }
    }

    /**
     * Restricts the joined rows to the current table and schema after both are resolved through
     * the context. ORDER BY CONSTNAME keeps each constraint's rows together, and the map in the
     * caller also copes if they are not.
     */
    protected StringBuffer getPKConstrQuery(CaptureContext context)
    {
        String schemaName = context.applyToSQLString("${schema}");
        String tableName = context.applyToSQLString("${table}");

        StringBuffer sql = new StringBuffer(GET_PK_CONSTRAINTS_QUERY);
        sql.append (" WHERE X.TABNAME='").append(tableName).append("' ");
        sql.append (" and X.TABSCHEMA='").append(schemaName).append("' ");
        sql.append (" ORDER BY X.CONSTNAME");

        return sql;

    }

    /**
     * Captures foreign keys of the current table. Each row gives up to two details: the local
     * column at position COLSEQ, and the referenced column at COLSEQ + 1 flagged with ref flag Y.
     * For a one-column key with COLSEQ 1, the local column is stored at 1 and the referenced
     * column at 2.
     */
    private void captureForeignKeyConstraints(CaptureContext context,
                                       MigrationObjectFilter filter)
        throws SQLException,
               PersistenceException
    {
        DBObjectId tableId = (DBObjectId) context.getContextVariable("TABLEID");

        CloseableResultSet crs = QueryCapture.issueSQL
            (getFKConstrQuery(context), m_sourceConnection, context);
        ResultSet rs = crs.getResultSet();

        Map constraints = new HashMap();
        PersistenceUtility utility = getStorer().getPersistenceUtility();

        try
        {
            while (rs.next() && !context.shouldCancel())
            {
                String consType = rs.getString("TYPE");
                String consName = rs.getString("CONSTNAME");

                // The referenced schema is looked up in the current catalog as returned, and then
                // again trimmed if the first lookup finds nothing.
                String owner = rs.getString("REFTABSCHEMA");
                DBObjectId refSchemaId = utility.getIdForSchema((DBObjectId) context.getContextVariable("CATALOGID"),
                                                                owner);
                if (refSchemaId == null) {
                    // Retry with the trimmed schema name.
                    refSchemaId = utility.getIdForSchema((DBObjectId) context.getContextVariable("CATALOGID"),
                                                         owner.trim());
                }
                String refTableName = rs.getString("REFTABNAME");
                // Without a referenced schema the row is logged and skipped entirely, so neither
                // header nor details are stored for it.
                if (refSchemaId == null) {
                    Logger.getLogger("oracle.dbtools.migration.workbench.core.MigrationLogResourceBundle")
                        .log (Level.WARNING,
                              DB2Messages.getString("DB2OnlineCapturer.7")
                              + consName);
                    continue;
                }
                DBObjectId refTableId = utility.getIdForTable(refSchemaId, refTableName);

                MdConstraint constraint =
                    (MdConstraint) constraints.get(consName);

                // Only F or FOREIGN KEY is accepted, and it is normalised to FOREIGN KEY; any
                // other type is logged and the row is skipped.
                if (consType.trim().equals("F") || consType.trim().equals("FOREIGN KEY")) {
                    consType = "FOREIGN KEY";
                }
                else {
                    Logger.getLogger("oracle.dbtools.migration.workbench.core.MigrationLogResourceBundle")
                        .log (Level.WARNING,
                              DB2Messages.getString("DB2OnlineCapturer.89")
                              + consName
                              + DB2Messages.getString("DB2OnlineCapturer.90")
                              + consType);
                    continue;
                }

                // First row of a constraint stores the header. A missing referenced table is only
                // logged here, so the header is still stored with a null referenced table id.
                if (constraints.get(consName) == null) {

                    constraint = new MdConstraint(tableId, DB2_LANGUAGE_ID);
                    constraint.setName(consName);

                    constraint.setConstraintType(consType);

                    constraint.setComments(rs.getString("REMARKS"));

                    if (refTableId == null) {
                        Logger.getLogger("oracle.dbtools.migration.workbench.core.MigrationLogResourceBundle")
                            .log (Level.WARNING,
                                  DB2Messages.getString("DB2OnlineCapturer.82")
                                  + consName
                                  + DB2Messages.getString("DB2OnlineCapturer.83"));
                    }
                    // Links the constraint to the referenced table's id from the repository, which
                    // may be null as logged above.
                    constraint.setReftableId(refTableId);
                    CaptureEvent ef = new  CaptureEvent
                        (3,
                         MigrationAddinArb.getString("MD_CONSTRAINTS"),
                         constraint.getName());
                    context.getAudience().fireListeners(ef);

                    MdConstraint mdc = (MdConstraint) getStorer().storeObject(constraint);

                    constraints.put(consName, mdc);
                    ef.setEventId(4);
                    context.getAudience().fireListeners(ef);

                }

                // Fetched from the map so details attach to the stored constraint and its key.
                constraint = (MdConstraint) constraints.get(consName);

                if (constraint != null) {
                    // Create first line of detail group.
                    int position = rs.getInt("COLSEQ");

                    String columnName = rs.getString("COLNAME");
                    CaptureEvent ef = new CaptureEvent
                        (3,
                         MigrationAddinArb.getString("MD_CONSTRAINT_DETAILS"),
                         columnName);
                    context.getAudience().fireListeners(ef);

                    MdConstraintDetail mcd =
                        new MdConstraintDetail(constraint.getKey(), position);
                    DBObjectId columnId =
                       utility.getIdForColumn(constraint.getTableId(), columnName);
                    mcd.setColumnId(columnId);
                    MdConstraintDetail me =
                       (MdConstraintDetail) getStorer().storeObject(mcd);

                    ef.setEventId(4);
                    context.getAudience().fireListeners(ef);

                    // Create second line of detail group.
                    // Referenced column.
                    columnName = rs.getString("REFCOLNAME");
                    ef = new CaptureEvent
                        (3,
                         MigrationAddinArb.getString("MD_CONSTRAINT_DETAILS"),
                         columnName);
                    context.getAudience().fireListeners(ef);

                    mcd =
                        new MdConstraintDetail(constraint.getKey(),
                                               position + 1);
                    mcd.setRefFlag("Y");

                    // Without a referenced table id the referenced detail is not stored. The local
                    // detail above is already saved, and the loop moves to the next row.
                    if (refTableId == null) {
                        Logger.getLogger("oracle.dbtools.migration.workbench.core.MigrationLogResourceBundle")
                            .log (Level.WARNING,
                                  DB2Messages.getString("DB2OnlineCapturer.87")
                                  + consName
                                  + DB2Messages.getString("DB2OnlineCapturer.88"));
                        continue;
                    }

                    // Resolved against the referenced table, unlike the local column, which is
                    // resolved against the constraint's own table.
                    columnId =
                       utility.getIdForColumn(refTableId, columnName);
                    mcd.setColumnId(columnId);
                    me =
                       (MdConstraintDetail) getStorer().storeObject(mcd);

                    ef.setEventId(4);
                    context.getAudience().fireListeners(ef);

                }

            }
        }
        finally
        {
            if (crs != null)
                crs.close();
        }
    }

    /**
     * Table and schema go into {0} and {1} in that order; swapping the arguments would match no
     * rows.
     */
    protected String getFKConstrQuery(CaptureContext context)
    {
        String schemaName = context.applyToSQLString("${schema}");
        String tableName = context.applyToSQLString("${table}");

        StringBuffer fKConstraintsQuery = new StringBuffer(GET_FK_CONSTRAINTS_QUERY);
        String sql = java.text.MessageFormat.format
            (fKConstraintsQuery.toString(), tableName, schemaName );
        return sql;
    }

    /**
     * Runs in a fixed order (primary and unique, then foreign, then check), and all three read
     * TABLEID from the context. Each kind keeps its own name map, so names are not shared between
     * them.
     */
    private void captureConstraints
        (CaptureContext context,
         MigrationObjectFilter filter)
        throws
               SQLException,
               PersistenceException
    {
        // Capture primary key, foreign key and check constraints.
        capturePrimaryKeyConstraints(context, filter);
        captureForeignKeyConstraints(context, filter);
        captureCheckConstraints(context, filter);
    }

   /**
    * Captures check constraints of the current table, one MdConstraint of type CHECK per distinct
    * name, with the check text as its constraint text.
    */
   private void captureCheckConstraints (CaptureContext context,
                                  MigrationObjectFilter filter)
   throws
      SQLException, PersistenceException
   {
      CloseableResultSet crs = null;
      StringBuffer bf = new StringBuffer(GET_CHECK_CONSTRAINTS_QUERY);

      try
      {

         crs = QueryCapture.issueSQL(bf.toString(), m_sourceConnection, context);
         ResultSet rs = crs.getResultSet();

         // Names are trimmed and then deduplicated, and the text of the first row wins. A check
         // CK1 over columns A and B returns two rows but is stored once.
         Set seenNames = new HashSet();
         while (rs.next())
         {
            String shortName = rs.getString(1).trim();
            if (!seenNames.add(shortName))
            {
               continue;
            }

            getStorer().getPersistenceUtility();

            // Owned by the table in TABLEID; no constraint details are stored for checks, only the
            // name and text.
            MdConstraint constraint = new MdConstraint((DBObjectId) context.getContextVariable ("TABLEID"),
                                                      DB2_LANGUAGE_ID);
            constraint.setConstraintType("CHECK");
            constraint.setName(shortName);
            constraint.setConstraintText(rs.getString(2));

            CaptureEvent ef = new CaptureEvent(3,
                                        MigrationAddinArb.getString("MD_CONSTRAINTS"),
                                        constraint.getName());

            context.getAudience().fireListeners(ef);

            MdConstraint co = (MdConstraint)getStorer().storeObject(constraint);

            ef.setEventId(4);
            context.getAudience().fireListeners(ef);
         }
      }
      finally
      {
         if (crs != null)
         {
            crs.close();
         }
      }
      return;
   }

   /**
    * Captures triggers of the current table with their event, remarks and source text.
    */
   private void captureTriggers
      (CaptureContext context, MigrationObjectFilter filter)
      throws SQLException, PersistenceException
   {
      CloseableResultSet crs = null;
      try
      {
         StringBuffer sql = getTriggerQuery(context, filter);
         // getTriggerQuery returns null when the context has no table, and then no trigger query
         // is issued at all.
         if (sql == null) return;

         // Filter text on TRIGNAME is added as AND because the trigger query already has a WHERE
         // clause.
         if (filter != null)
         {
            StringBuffer filterQuery = new StringBuffer();
            filterQuery.append(filter.toWhereClause("TRIGNAME "));
            String filterTmp = filterQuery.toString();
            filterTmp = filterTmp.replaceAll("WHERE", "AND");
            sql.append(filterTmp);
         }

         Set filterTables = new HashSet();
         processFilter(filter, sql, filterTables, "MD_TRIGGERS");

         getStorer().getPersistenceUtility();

         crs = QueryCapture.issueSQL(sql.toString(), m_sourceConnection, context);
         ResultSet rs = crs.getResultSet();

         while (rs.next() && !context.shouldCancel())
         {
            String trigName = rs.getString("TRIGNAME");
            // Enumerated filter: only listed trigger names are kept, compared exactly.
            if ( (filter != null) && (filter.getFilterType() == 1) &&
                 (filterTables.contains(trigName)==false) )
            {
               continue;
            }

            DBObjectId tableId = (DBObjectId) context.getContextVariable("TABLEID");

            // TRIGEVENT is passed to the constructor and also set again as the trigger event on
            // the next lines.
            MdTrigger trigger = new MdTrigger(tableId, rs.getString("TRIGEVENT"),
                                              DB2_LANGUAGE_ID);

            trigger.setTriggerName(trigName);
            trigger.setComments(rs.getString("REMARKS"));
            trigger.setTriggerEvent(rs.getString("TRIGEVENT"));

            // As with routines, the CLOB reader is closed only after the store so the storer can
            // still read the text.
            ClobHelper helper = new ClobHelper(rs.getClob("TEXT"));

            trigger.setNativeSql(helper);

            CaptureEvent ef = new CaptureEvent(3,
                                        MigrationAddinArb.getString("MD_TRIGGERS"),
                                        trigName);
            context.getAudience().fireListeners(ef);

            getStorer().storeObject(trigger);

            try {
               // Close the trigger clob stream.
               Reader r = helper.getReader();
               if (r != null)
                  r.close();
            }
            catch (IOException e)
            {
               /* Not much we can do about this error except log. */
               Logger.getLogger(getClass().getName()).log
		    	  (Level.WARNING, e.getStackTrace()[0].toString(), e);
            }

            ef.setEventId(4);
            context.getAudience().fireListeners(ef);

         }
      }
      finally
      {
         if (crs != null)
         {
            crs.close();
         }
      }
   }

   /**
    * Builds the trigger query for the context's schema and table, or returns null when the context
    * cannot supply a table.
    */
   protected StringBuffer getTriggerQuery(CaptureContext context,
                                          MigrationObjectFilter filter)
   {
      String schemaName = context.applyToSQLString("${schema}");
      String tableName = null;

      try
      {
         // applyToSQLString throwing IllegalStateException for ${table} is taken to mean there is
         // no current table.
         tableName = context.applyToSQLString("${table}");
      }
      catch (IllegalStateException e)
      {
         // No table in the context.
         return null;
      }

      StringBuffer sql =
         new StringBuffer("select TRIGNAME, OWNER, TABSCHEMA, TABNAME, TRIGEVENT, VALID, TEXT, " +
         " REMARKS from SYSCAT.TRIGGERS");

      // Filters on TRIGSCHEMA, the trigger's own schema, and on TABNAME only when a table name was
      // resolved.
      sql.append(" where TRIGSCHEMA='").append(schemaName).append("' ");
      if (tableName != null)
         sql.append(" and TABNAME='").append(tableName).append("' ");

      return sql;
   }

    /**
     * Captures the current table's indexes; right after each index is stored, its columns are
     * captured.
     */
    private void captureIndexes
        (CaptureContext context,
         MigrationObjectFilter filter)
        throws
               SQLException,
               PersistenceException
    {
        CloseableResultSet crs = null;
        try
        {
            StringBuffer indexSQL = getIndexQuery(context);

            if (filter != null)
            {
                StringBuffer filterQuery = new StringBuffer();
                // Filter text on INDNAME is turned from WHERE into AND to extend the WHERE clause
                // that getIndexQuery builds.
                filterQuery.append(filter.toWhereClause("INDNAME "));
                String filterTmp = filterQuery.toString();
                filterTmp = filterTmp.replaceAll("WHERE", "AND");
                indexSQL.append(filterTmp);
            }

            Set filterTables = new HashSet();
            processFilter(filter, indexSQL, filterTables,
                          "MD_INDEXES");

            crs = QueryCapture.issueSQL(indexSQL.toString(), m_sourceConnection, context);
            ResultSet rs = crs.getResultSet();

            while (rs.next() && !context.shouldCancel())
            {
               String indName = rs.getString("INDNAME");

               if ( (filter != null) &&
                    (filter.getFilterType() == 1) &&
                    (filterTables.contains(indName) == false) )
               {
                  continue;
               }

               DBObjectId id = (DBObjectId) context.getContextVariable("TABLEID");
               MdIndexe ix = new MdIndexe(id);
               ix.setIndexName(indName);

               // UNIQUERULE U becomes UNIQUE and D becomes NON_UNIQUE; any other value, null
               // included, becomes PRIMARY. Rows with P are already excluded by the query.
               String indexTypeTmp = rs.getString("UNIQUERULE");
               String indexType;
               if ("U".equals(indexTypeTmp)) {
                  indexType = "UNIQUE";
               }
               else if ("D".equals(indexTypeTmp)) {
                  indexType = "NON_UNIQUE";
               }
               else {
                  indexType = "PRIMARY";
               }
               
               ix.setIndexType(indexType);

               CaptureEvent ef = new CaptureEvent(3,
                           MigrationAddinArb.getString("MD_INDEXES"),
                           ix.getIndexName());

               context.getAudience().fireListeners(ef);

               MdIndexe mi =
                 (MdIndexe) getStorer().storeObject(ix);

               ef.setEventId(4);
               context.getAudience().fireListeners(ef);

               // Uses the stored index, whose key links its details. This runs a second query
               // while the outer result set is still open, so the connection must allow two open
               // statements at once.
               captureIndexDetails(mi, context);

            }
        }
        finally
        {
            if (crs != null)
                crs.close();
        }
    }

    /**
     * Completes the "WHERE " tail with schema, table and a condition that leaves out UNIQUERULE P
     * indexes; primary keys are captured as constraints instead. For schema HR and table EMP it
     * appends INDSCHEMA='HR' AND UNIQUERULE <> 'P' AND TABNAME='EMP'.
     */
    protected StringBuffer getIndexQuery(CaptureContext context)
    {
        String schemaName = context.applyToSQLString("${schema}");
        String tableName = context.applyToSQLString("${table}");

        StringBuffer indexSQL = new StringBuffer(GET_INDEXES_QUERY);

        indexSQL.append(" INDSCHEMA='").append(schemaName);
        indexSQL.append("' AND UNIQUERULE <> 'P' AND TABNAME='").append(tableName).append("'");

        return indexSQL;
    }

    /**
     * Stores one MdIndexDetail per indexed column, with position COLSEQ and the column id resolved
     * against the index's table. Columns must be captured first for the ids to resolve.
     */
    private void captureIndexDetails
        (MdIndexe ix,
         CaptureContext context)
        throws
               SQLException,
               PersistenceException
    {
        PersistenceUtility utility = getStorer().getPersistenceUtility();

        CloseableResultSet crs = QueryCapture.issueSQL
            (getIndexDetailsQuery(ix, context), m_sourceConnection, context);
        ResultSet rs = crs.getResultSet();

        try
        {
            while (rs.next())
            {
                String columnName = rs.getString("COLNAME");
                int position = rs.getInt("COLSEQ");
                DBObjectId columnId =
                  utility.getIdForColumn(ix.getTableId(), columnName);

                MdIndexDetail indexDetail =
                  new MdIndexDetail(ix.getKey(), columnId, position);

                // The event names the index, not the column, for every detail row.
                CaptureEvent ef = new CaptureEvent(3,
                           MigrationAddinArb.getString("MD_INDEX_DETAILS"),
                           ix.getIndexName());

                context.getAudience().fireListeners(ef);

                MdIndexDetail mi = (MdIndexDetail) getStorer().storeObject(indexDetail);

                ef.setEventId(4);
                context.getAudience().fireListeners(ef);
            }
        }
        finally
        {
            if (crs != null)
                crs.close();
        }
    }

    /**
     * The index name is quote-escaped because it comes from captured data; the schema comes from
     * the context.
     */
    protected String getIndexDetailsQuery
       (MdIndexe indexe, CaptureContext context)
    {
       String schemaName = context.applyToSQLString("${schema}");

       String sql = GET_INDEX_DETAILS_QUERY +
          " WHERE INDNAME='" + quoteLiteral(indexe.getIndexName()) + "' and INDSCHEMA='" + schemaName + "'";

       return sql;
    }

    /**
     * Checks that a filter, if given, is for filterObject, and throws IllegalArgumentException
     * naming the wrong kind if it is not. Filter type 2 appends its where clause to sql after a
     * space; type 1 adds its object names to filterTables for callers to check per row. A null
     * filter leaves both sql and filterTables untouched.
     */
    protected void processFilter
        (MigrationObjectFilter filter,
         StringBuffer sql,
         Set<String> filterTables,
         String filterObject)
    {
        if ( (filter != null) && (filter.getObjectType().equals(filterObject)== false) )
        {
            throw new IllegalArgumentException(DB2Messages.getString("DB2OnlineCapturer.8")+
                                               filter.getObjectType());
        }

        // SQL filter: append the where clause.
        if (filter != null &&
            filter.getFilterType() == 2)
        {
            sql.append(" ").append(filter.getWhereClause());
        }

        // Enumerated filter: collect the object names.
        if (filter != null &&
            filter.getFilterType() == 1)
        {
            String[] names = filter.getObjectNames();
            // Duplicate names collapse in the set; membership is later tested by exact,
            // case-sensitive string match.
            for (String name : names) filterTables.add(name);
        }
    }

   /**
    * Builds the column query, applies the filter check, and captures with kind MD_COLUMNSDEFAULTS,
    * the only kind doColumnCapture handles.
    */
   private void captureColumns(CaptureContext context, MigrationObjectFilter mof)
           throws SQLException, PersistenceException {
       HashSet<String> captureColumnss = new HashSet<String>();

       StringBuffer sql = getColumnQuery(context);
       processFilter(mof, sql, captureColumnss, "MD_COLUMNS");

       doColumnCapture(sql.toString(), "MD_COLUMNSDEFAULTS", m_sourceConnection, getStorer(), context);

   }



    /**
     * The table name comes raw from the TABLE context variable and is quote-escaped; the schema is
     * resolved through ${schema}. For table O'X in schema HR, {0} becomes WHERE TABNAME='O''X' AND
     * TABSCHEMA='HR'. The filter text is a format argument, so MessageFormat does not reinterpret
     * its quotes.
     */
    protected StringBuffer getColumnQuery (CaptureContext context)
    {

        String tableName = (String) context.getContextVariable ("TABLE");
        String schemaName = context.applyToSQLString("${schema}");

        String filterString = " WHERE TABNAME='" + quoteLiteral(tableName) + "'"
              + " AND TABSCHEMA='" + schemaName + "'";

           String columnSQL = java.text.MessageFormat.format(GET_COLUMN_QUERY, filterString);

           return new StringBuffer(columnSQL);
    }

   /**
    * Issues the SQL and captures the columns it returns.
    * 
    * @param sql The SQL string to issue, which normally is the same 
    *            string that comes back from <code> getColumnQuery </code>
    * @param objName The kind of objects to capture.
    * @param connection The connection to the source database.
    * @param storer The handler for persisting the found objects.
    * @param context The capture context.
    * @throws PersistenceException
    * @throws SQLException
    */
   public void doColumnCapture(
      String sql,
      String objName,
      Connection connection,
      MigrationStorer storer, CaptureContext context)
            throws PersistenceException, SQLException {

      // Position starts at 1 and rises by one per row read, so with ORDER BY COLNO the third row
      // returned is stored at position 3.
      CloseableResultSet crs = issueSQL(sql, connection, context);
      ResultSet rs = crs.getResultSet();

      int position = 1;
      while (rs.next()) {
          // On cancel the result set is closed, an event with id -1 and the kind name is fired,
          // and columns already stored stay stored.
          if (context.shouldCancel()) {
              crs.close();
              CaptureEvent e = new CaptureEvent(-1, objName, "");
              context.getAudience().fireListeners(e);
              return;
          }

          if (objName.equals ("MD_COLUMNSDEFAULTS")) {
             processColumnRowWithDefaults(rs, storer, context, position++);
          }
          else {
             // Any kind other than MD_COLUMNSDEFAULTS raises PersistenceException on the first
             // row; with no rows nothing is thrown.
             throw new PersistenceException (MessageFormat.format
                                             (Messages.getString
                                              ("QueryCapture.13"),
                                              objName));
          }
      }

      crs.close();
   }

    /**
     * Handy method for issuing a SQL statement and generating a
     * closeable result set.  It will replace ${schema} and ${table} with
     * the appropriate values, if appropriate.
     * 
     * @param sql The SQL-string to issue to the connection.
     * @param connection The connection to issue the SQL.
     * @param context The capture context.
     * @return A closeable result-set that will close both the statement and resultset.
     * @throws SQLException
     */
    public static CloseableResultSet issueSQL
        (String sql, Connection connection, CaptureContext context)
        throws SQLException
    {
        // The context resolves placeholders before the statement is created; the
        // CloseableResultSet returned owns both statement and result set.
        sql = context.applyToSQLString(sql);

        Statement stmt = connection.createStatement();
        ResultSet rs = stmt.executeQuery(sql);

        return new CloseableResultSet (stmt, rs);
    }

    /**
     * Reads the row by position: 1 name, 2 type, 3 length (stored as precision), 4 scale, 5 nulls,
     * 6 default, 7 identity flag. It stores one MdColumn, or an MdIdentityColumn when the identity
     * flag is Y.
     */
    private void processColumnRowWithDefaults(ResultSet rs,
                                           MigrationStorer storer, 
                                           CaptureContext context,
                                           int position)
        throws PersistenceException, SQLException
    {
        DBObjectId id = (DBObjectId) context.getContextVariable("TABLEID");

        String columnName = rs.getString(1);
        String identityFlag = rs.getString(7);

        MdColumn colInfo = null;
        // Identity flag is compared case-insensitively, so y and Y both choose the identity path.
        if (identityFlag.toUpperCase().equals("Y")) {
            colInfo = processIdentityColumn(columnName, context, position);
        }
        else {
            colInfo = new MdColumn(id, columnName, position);
        }

        CaptureAudience audience = context.getAudience();

        colInfo.setColumnType(rs.getString(2));
        colInfo.setPrecision(rs.getInt(3));
        colInfo.setScale(rs.getInt(4));

        String nullsTmp = rs.getString(5);
        // Y in any case or 1 count as nullable and anything else as not nullable; for example y
        // gives Y and 0 gives N.
        String nulls = (nullsTmp.toUpperCase().equals("Y")|| nullsTmp.equals("1")) ? "Y" : "N";

        colInfo.setNullable(nulls);
        colInfo.setDefaultValue(rs.getString(6));

        CaptureEvent ef = new CaptureEvent(3, "COLUMN",
                                           colInfo.getColumnName());
        audience.fireListeners(ef);

        storer.storeObject(colInfo);

        ef.setEventId(4);
        audience.fireListeners(ef);

    }

    /**
     * Reads start, increment and minimum for one identity column and picks the MdIdentityColumn
     * constructor by which values are non-null. With start 1, increment 1 and a null minimum, the
     * two-value form is used. If no row comes back, the null flags stay false and the first form
     * is used with 0, 0 and 0. A SQLException is logged and null is returned.
     */
    private MdColumn processIdentityColumn(String identityColName, CaptureContext context, int columnCounter)
    {
        String sql = getIdentitySQLString(identityColName, context);
        String tableName = (String) context.getContextVariable ("TABLE");
        String schemaName = context.applyToSQLString("${schema}");

        DBObjectId connId = (DBObjectId) context.getContextVariable("CONNECTIONID");
        DBObjectId tableId = (DBObjectId) context.getContextVariable("TABLEID");

        PreparedStatement statement = null;
        ResultSet rs = null;
        long startNumber = 0L;
        boolean startNumberIsNull = false;
        long increment = 0L;
        boolean incrementIsNull = false;
        long min = 0L;
        boolean minIsNull = false;
        int cycle = 0;
        Integer position = new Integer(columnCounter);
        MdIdentityColumn ic = null;
        try {
            statement = m_sourceConnection.prepareStatement(sql);
            statement.setString(1, tableName);
            statement.setString(2, schemaName);
            statement.setString(3, identityColName);
            rs = statement.executeQuery();
            if (rs.next()) {
                startNumber = rs.getLong(1);
                // wasNull must follow each getLong directly, since getLong returns 0 for SQL NULL
                // and the flag alone tells the two apart.
                startNumberIsNull = rs.wasNull();
                increment =  rs.getLong(2);
                incrementIsNull = rs.wasNull();
                min =  rs.getLong(3);
                minIsNull = rs.wasNull();
                rs.getString(4);
            }
            if (!startNumberIsNull && !incrementIsNull && !minIsNull) {
                ic = new MdIdentityColumn(tableId, identityColName,
                                          position,
                                          startNumber,
                                          increment,
                                          min,
                                          connId);
            }
            else if (!startNumberIsNull && !incrementIsNull) {
                ic = new MdIdentityColumn(tableId, identityColName,
                                          position,
                                          startNumber,
                                          increment,
                                          connId);
            }
            else {
                ic = new MdIdentityColumn(tableId, identityColName,
                                          position,
                                          startNumber,
                                          connId);
            }

        } catch (SQLException ex) {
            MigrationLogUtil.logThrowable(ex.getLocalizedMessage(),
                                          "Capture",
                                          ex);
        } finally {
            // Statement and result set are closed whether the query succeeded or failed.
            CloseableResultSet.close(statement, rs);
        }
        return ic;
    }

   /**
    * Stores a single catalog for the connection, flagged as dummy Y with a fixed name, without
    * querying the source.
    */
   private void captureCatalog(CaptureContext context,
                               MigrationObjectFilter filter)
      throws PersistenceException
   {
      // Create capture objects here...
      DBObjectId connectionId = (DBObjectId) context.getContextVariable("CONNECTIONID");

      MdCatalog catalogInfo = new MdCatalog(connectionId);
      catalogInfo.setDummyFlag("Y");
      catalogInfo.setCatalogName("DB2");

      CaptureEvent ef = new CaptureEvent(3,
                                  MigrationAddinArb.getString("MD_CATALOGS"),
                                  "db2");
      context.getAudience().fireListeners(ef);

      getStorer().storeObject(catalogInfo);
      ef.setEventId(4);
      context.getAudience().fireListeners(ef);

      return;
   }

   /**
    * This method will capture the schema names in DB2 for a 
    * given source connection.
    * 
    * @param context The capture context.
    * @param filter The filter for the schemas, may be null.
    * @throws SQLException
    * @throws PersistenceException
    */
   private void captureSchemas(CaptureContext context, 
                               MigrationObjectFilter filter)
      throws
         SQLException, PersistenceException
   {
      // Captures schemas by passing each accepted row to QueryCapture.processSchemaRow, which
      // reads from the current row of the result set.
      Set filterTables = new HashSet();
      CloseableResultSet crs = null;
      StringBuffer sql = new StringBuffer(getSchemaQuery());
      processFilter(filter, sql, filterTables, 
                    "MD_SCHEMAS");
      try
      {
         crs = QueryCapture.issueSQL(sql.toString(), m_sourceConnection, context);
         ResultSet rs = crs.getResultSet();
         while (rs.next() && !context.shouldCancel())
         {
            // Enumerated filter: column 1, the trimmed schema name, must be listed exactly or the
            // row is skipped.
            if ( (filter != null) &&
                 (filter.getFilterType() == 1) &&
                 (filterTables.contains(rs.getString(1))==false) )
            {
               continue;
            }

            QueryCapture.processSchemaRow(rs, getStorer(), context);
         }
      }
      finally
      {
         if (crs != null) crs.close();
      }
   }

   protected String getSchemaQuery()
   {
      String sql = GET_SCHEMA_QUERY;
      return sql;
   }

   /**
    * Captures the current schema's views with their text and owner, owned by SCHEMAID.
    */
   private void captureViews
      (CaptureContext context, MigrationObjectFilter filter)
      throws
              SQLException,
              PersistenceException
   {
      CloseableResultSet crs = null;
      try
      {
         StringBuffer viewSQL = getViewQuery(context);

         // Only toWhereClause text on VIEWNAME is added, turned from WHERE into AND. processFilter
         // is not called here, so no object-kind check, SQL clause or per-row name check applies
         // to views.
         if (filter != null)
         {
            StringBuffer filterQuery = new StringBuffer();
            filterQuery.append(filter.toWhereClause("VIEWNAME "));
            String filterTmp = filterQuery.toString();
            filterTmp = filterTmp.replaceAll("WHERE", "AND");
            viewSQL.append(filterTmp);
         }

         crs = QueryCapture.issueSQL(viewSQL.toString(), m_sourceConnection, context);

         DBObjectId id = (DBObjectId) context.getContextVariable("SCHEMAID");
         ResultSet rs = crs.getResultSet();

         while (rs.next() && !context.shouldCancel())
         {
            MdView view = new MdView(id, DB2_LANGUAGE_ID);
            view.setViewName(rs.getString("VIEWNAME"));

            view.setNativeSql(rs.getString("TEXT"));
            view.setCreatedBy(rs.getString("OWNER"));

            CaptureEvent ef = new CaptureEvent(3,
                        MigrationAddinArb.getString("MD_VIEWS"),
                        view.getViewName());
            context.getAudience().fireListeners(ef);

            MdView mv = (MdView)getStorer().storeObject(view);

            ef.setEventId(4);
            context.getAudience().fireListeners(ef);
         }
      }
      finally
      {
         if (crs != null)
         {
            crs.close();
         }
      }
   }

   /**
    * Appends the schema condition; any filter text must follow it as AND.
    */
   protected StringBuffer getViewQuery(CaptureContext context)
   {
      String schemaName = context.applyToSQLString("${schema}");

      StringBuffer viewSQL = new StringBuffer(GET_VIEW_QUERY);
      viewSQL.append(" WHERE VIEWSCHEMA='").append(schemaName).append("' ");

      return viewSQL;
   }

   /**
    * Captures base tables by passing each accepted row to QueryCapture.processTableRow; an
    * enumerated filter is matched against column 1, the table name.
    */
   private void captureTables(CaptureContext context, MigrationObjectFilter filter)
           throws SQLException, PersistenceException {
       Set filterTables = new HashSet();
       CloseableResultSet crs = null;
       StringBuffer sql = new StringBuffer(getTableQuery(context));
       processFilter(filter, sql, filterTables, "MD_TABLES");
       try {
           crs = QueryCapture.issueSQL(sql.toString(), m_sourceConnection, context);
           ResultSet rs = crs.getResultSet();
           while (rs.next() && !context.shouldCancel()) {

               if ((filter != null) && (filter.getFilterType() == 1)
                       && (filterTables.contains(rs.getString(1)) == false)) {
                   continue;
               }
               QueryCapture.processTableRow(rs, getStorer(), context);
           }
       } finally {
           if (crs != null) // close the result set
           {
               crs.close();
           }
       }
   }

    /**
     * Limits the table query to the current schema and TYPE 'T'; for schema HR it yields ... WHERE
     * TABSCHEMA='HR' and TYPE = 'T'.
     */
    protected String getTableQuery
        (CaptureContext context)
    {
        StringBuffer sql = new StringBuffer(GET_TABLE_QUERY);
        String schemaName = context.applyToSQLString("${schema}");
        sql.append(" WHERE TABSCHEMA='").append(schemaName).append("' and TYPE = 'T'");
        return sql.toString();
    }

}
