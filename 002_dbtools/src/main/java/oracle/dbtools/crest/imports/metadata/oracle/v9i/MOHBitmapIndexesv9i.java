/*
 * Imports bitmap join indexes from the Oracle data dictionary into the storage design. generate
 * walks the storage design's table proxies and queries the index view for join indexes on each
 * table. For each row it creates a bitmap join index model object, then fills in its indexed
 * columns and its join columns with two more queries. All three prepared statements are built on
 * first use and reused with new bind values. The two column statements live in fields so the
 * helper methods share them, and generate closes whichever were created once the loop ends.
 * dbaUser picks the dba_ views over the all_ views in every query.
 */
package oracle.dbtools.crest.imports.metadata.oracle.v9i;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.BitmapJoinIndexOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.BitmapJoinIndexOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UserOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHBitmapIndexesv9i extends AbstractMOHandler {
    /**
     * Type tag that getType reports for this handler.
     */
    public static final String OBJECT_TYPE = "BITMAP JOIN";
    private final static Logger LOGGER = new Logger(MOHBitmapIndexesv9i.class);
    /**
     * When true, every query reads dba_indexes, dba_join_ind_columns and dba_ind_columns; when
     * false, it reads the matching all_ views.
     */
    protected boolean dbaUser;
    /**
     * These statements are shared between generate and the two init methods: created lazily by the
     * helper that needs them, reused for every index, and closed by generate.
     */
    PreparedStatement col_statement = null;
    PreparedStatement jcol_statement = null;

	/**
	 * Defaults to the all_ views, so only objects visible to the connection user are read.
	 */
	public MOHBitmapIndexesv9i(AbstractDBMExtractionHandler extractionHandler, ApplicationView applicationView) {
        super(extractionHandler, applicationView);
        dbaUser = false;
	}

	/**
	 * The flag must match the connection user's privileges, because it decides which dictionary
	 * views every query names.
	 */
	public MOHBitmapIndexesv9i(AbstractDBMExtractionHandler extractionHandler, ApplicationView applicationView, boolean dbaUser) {
		super(extractionHandler, applicationView);
        this.dbaUser = dbaUser;
	}

    public String getType() {
        return OBJECT_TYPE;
    }

    /**
     * The objects argument is not read here; the tables come from the storage design's table proxy
     * set, so only tables already in that design get join indexes.
     */
    public void generate(Connection connection, List objects, ImportLogger importLogger) throws Exception {
        // The statements are closed but not nulled at the end of the previous call, so resetting
        // them here stops a second call from binding to closed statements.
        col_statement = null;
        jcol_statement = null;
        PreparedStatement mainStatement = null;
        ResultSet resultSet = null;
        TableProxyOraclev9i tablep = null;

        Iterator iterator = getStorageDesign().getTableProxySet().iterator();
        while (iterator.hasNext()) {
            tablep = (TableProxyOraclev9i)iterator.next();
            resultSet = null;

            try {
                // The index query is prepared once, on the first table, and rebound for each later
                // table.
                if (mainStatement == null) {
                    StringBuffer sql = new StringBuffer();
                    sql.append("SELECT").append(' ');
                    sql.append("OWNER").append(',');
                    sql.append("INDEX_NAME").append(',');
                    sql.append("INDEX_TYPE").append(',');
                    sql.append("TABLE_OWNER").append(',');
                    sql.append("TABLE_NAME").append(',');
                    sql.append("TABLE_TYPE").append(',');
                    sql.append("UNIQUENESS").append(',');
                    sql.append("COMPRESSION").append(',');
                    sql.append("TABLESPACE_NAME").append(',');
                    sql.append("INI_TRANS").append(',');
                    sql.append("MAX_TRANS").append(',');
                    sql.append("INITIAL_EXTENT").append(',');
                    sql.append("NEXT_EXTENT").append(',');
                    sql.append("MIN_EXTENTS").append(',');
                    sql.append("MAX_EXTENTS").append(',');
                    sql.append("PCT_INCREASE").append(',');
                    sql.append("INCLUDE_COLUMN").append(',');
                    sql.append("FREELISTS").append(',');
                    sql.append("FREELIST_GROUPS").append(',');
                    sql.append("PCT_FREE").append(',');
                    sql.append("LOGGING").append(',');
                    sql.append("DEGREE").append(',');
                    sql.append("PARTITIONED").append(',');
                    sql.append("TEMPORARY").append(',');
                    sql.append("GENERATED").append(',');
                    sql.append("SECONDARY").append(',');
                    sql.append("BUFFER_POOL").append(' ');
                    sql.append("FROM").append(' ');
                    sql.append((dbaUser ? "dba_indexes" : "all_indexes")).append(' ');
                    sql.append("WHERE").append(' ');
                    sql.append("TABLE_OWNER").append('=').append(' ').append('?').append(' ');
                    sql.append("AND").append(' ');
                    sql.append("TABLE_NAME").append('=').append(' ').append('?').append(' ');
                    sql.append("AND").append(' ');
                    // JOIN_INDEX = 'YES' keeps only join indexes, so ordinary bitmap and B-tree
                    // indexes on the same table are not returned.
                    sql.append("JOIN_INDEX").append('=').append('\'').append("YES").append('\'');
                    mainStatement = connection.prepareStatement(sql.toString());
                }

                // Binds the schema of the Table behind the proxy as TABLE_OWNER and the proxy's
                // name as TABLE_NAME; the cast assumes every proxy in the set wraps a Table.
                mainStatement.setString(1, ((Table)tablep.getObject()).getSchema());
                mainStatement.setString(2, tablep.getName());

                resultSet = mainStatement.executeQuery();
            }
            catch (Exception e) {
                System.out.println("MOHBitmapIndexesv9i.generate(): " + e.getMessage());
                LOGGER.error("MOHBitmapIndexesv9i.generate(): ", e);
            }

            // resultSet is cleared at the start of each table. If the query for a table fails, it
            // stays null and that table is skipped.
            if (resultSet != null) {
                // Each row is one join index on the current table and becomes one new model
                // object.
                while (resultSet.next()) {
                    String name = resultSet.getString("INDEX_NAME");
                    // owner holds TABLE_OWNER; it is the lookup key for the index's user and is
                    // also the INDEX_OWNER bind value in both column queries below.
                    String owner = resultSet.getString("TABLE_OWNER");
                    String localPartitioning = resultSet.getString("PARTITIONED");
                    String tablespace = resultSet.getString("TABLESPACE_NAME");
                    String logging = resultSet.getString("LOGGING");

                    // Obtains a new index from the storage design's bitmap join index set, then
                    // fills it from the row.
                    BitmapJoinIndexOraclev9i bitmapIndex = (BitmapJoinIndexOraclev9i)((StorageDesignOraclev9i)getStorageDesign()).getBitmapJoinIndexSet().createBitmapJoinIndex();

                    UserOraclev9i dimensionOwner = (UserOraclev9i) ((StorageDesignOraclev9i)getStorageDesign()).getUserSet().getByName(owner);

                    bitmapIndex.setName(name);
                    bitmapIndex.setUser(dimensionOwner);
                    // Links the index to the proxy of the table being scanned.
                    bitmapIndex.setTable(tablep);
                    bitmapIndex.setLocalPartitioning(localPartitioning);
                    bitmapIndex.setTablespace(tablespace);
                    bitmapIndex.setLogging(logging);

                    stampModelObject(bitmapIndex, owner, name);

                    // Each helper catches and logs its own exceptions, so a failed column lookup
                    // leaves the index partly filled but does not stop the loop.
                    initIndexColumns(connection, bitmapIndex, owner, importLogger);
                    initJoinColumns(connection, bitmapIndex, owner, importLogger);
                }

                // Only the per-table result set is closed here; the prepared statements stay open
                // for the next table.
                resultSet.close();
            }
        }

        // The shared statements are closed only after every table has been processed.
        if (mainStatement != null) {
            mainStatement.close();
        }

        if (col_statement != null) {
            col_statement.close();
        }

        if (jcol_statement != null) {
            jcol_statement.close();
        }
    }

    /**
     * Reads the join conditions of one join index and records each one whose tables and columns
     * all exist in the relational design. A pair is kept only when the dimension column alone
     * forms the dimension table's primary key or unique constraint. Failures are logged and
     * swallowed.
     */
    private void initJoinColumns(Connection connection, BitmapJoinIndexOracle index, String owner, ImportLogger importLogger) {
        ResultSet colusRs = null;
        try {
            if (jcol_statement == null) {
                StringBuffer sql = new StringBuffer();
                sql.append("SELECT").append(' ');
                sql.append("INNER_TABLE_OWNER").append(',');
                sql.append("INNER_TABLE_NAME").append(',');
                sql.append("INNER_TABLE_COLUMN").append(',');
                sql.append("OUTER_TABLE_OWNER").append(',');
                sql.append("OUTER_TABLE_NAME").append(',');
                sql.append("OUTER_TABLE_COLUMN").append(' ');

                sql.append("FROM").append(' ');
                sql.append((dbaUser ? "dba_join_ind_columns" : "all_join_ind_columns")).append(' ');
                sql.append("WHERE").append(' ');
                // INDEX_OWNER is bound to the owner passed by generate, which is the TABLE_OWNER
                // value from the index row.
                sql.append("INDEX_OWNER").append(' ').append('=').append(' ').append('?').append(' ');
                sql.append("AND").append(' ');
                sql.append("INDEX_NAME").append(' ').append('=').append(' ').append('?');
                jcol_statement = connection.prepareStatement(sql.toString());
            }

            jcol_statement.setString(1, owner);
            jcol_statement.setString(2, index.getName());

            colusRs = jcol_statement.executeQuery();

            if (colusRs != null) {
                while (colusRs.next()) {
                    // The INNER_ columns name the table under the index and the OUTER_ columns
                    // name the dimension table.
                    String tableName = colusRs.getString("INNER_TABLE_NAME");
                    String tableColumn = colusRs.getString("INNER_TABLE_COLUMN");
                    // dimentionColum holds OUTER_TABLE_NAME, the dimension table's name, and is
                    // used as a table lookup key below.
                    String dimentionColum = colusRs.getString("OUTER_TABLE_NAME");
                    String dimentionTableColumn = colusRs.getString("OUTER_TABLE_COLUMN");
                    // Tables are found by name only; the owner columns are selected but not used.
                    Table tableUnderIndex = (Table) getDesign().getRelationalDesign().getTableSet().getByName(tableName);
                    Table dimentionTable = (Table) getDesign().getRelationalDesign().getTableSet().getByName(dimentionColum);

                    // Rows whose tables are missing from the design are skipped with no warning,
                    // unlike in initIndexColumns.
                    if (tableUnderIndex != null && dimentionTable != null) {
                        Column column = (Column) tableUnderIndex.getElementByName(tableColumn);
                        Column dimensionColumn = (Column) dimentionTable.getElementByName(dimentionTableColumn);
                        if (column != null && dimensionColumn != null) {
                            List cols = new ArrayList();
                            cols.add(dimensionColumn.getName());
                            // The dimension key must be a primary key or unique constraint on
                            // exactly this one column. If none is found, uk is null and this
                            // row is skipped.
                            Index uk = getUniqueIndexForColumnNames(dimentionTable, cols);

                            // Each accepted row passes two values to each setter. setJoinColumns
                            // gets the dimension column ID, then the indexed table's column ID.
                            // setDimensionKeys gets the dimension table ID, then the key's ID.
                            if (uk != null) {
                                index.setJoinColumns(dimensionColumn.getObjectID());
                                index.setJoinColumns(column.getObjectID());
                                index.setDimensionKeys(dimentionTable.getObjectID());
                                index.setDimensionKeys(uk.getObjectID());
                            }
                        }

                    }
                }
            }

        }
        catch (Exception e) {
            LOGGER.error("MOHBitmapIndexesv9i.initJoinColumns():", e);
        }
    }

    /**
     * Adds the columns of one index in index order, since the query sorts by COLUMN_POSITION. For
     * each column it passes the column's object ID and then its DESCEND value, so the model
     * receives them as pairs. A table or column missing from the relational design adds an import
     * warning and is skipped.
     */
    private void initIndexColumns(Connection connection, BitmapJoinIndexOracle imi, String imiOwner, ImportLogger importLogger) {
        ResultSet colusRs = null;
        try {
            if (col_statement == null) {
                //Fill index columns
                StringBuffer sql = new StringBuffer();
                sql.append("SELECT").append(' ');
                sql.append("TABLE_OWNER").append(',');
                sql.append("TABLE_NAME").append(',');
                sql.append("COLUMN_NAME").append(',');
                sql.append("COLUMN_POSITION").append(',');
                sql.append("DESCEND").append(' ');
                sql.append("FROM").append(' ');
                // dba_ind_columns or all_ind_columns, matching the other queries.
                sql.append((dbaUser ? "dba_ind_columns" : "all_ind_columns")).append(' ');
                sql.append("WHERE").append(' ');
                sql.append("INDEX_OWNER").append(' ').append('=').append(' ').append('?').append(' ');
                sql.append("AND").append(' ');
                sql.append("INDEX_NAME").append(' ').append('=').append(' ').append('?').append(' ');
                sql.append("ORDER BY").append(' ');
                sql.append("COLUMN_POSITION");
                col_statement = connection.prepareStatement(sql.toString());
            }

            col_statement.setString(1, imiOwner);
            col_statement.setString(2, imi.getName());

            colusRs = col_statement.executeQuery();

            if (colusRs != null) {
                while (colusRs.next()) {
                    String columnName = colusRs.getString("COLUMN_NAME");
                    String tableName = colusRs.getString("TABLE_NAME");

                    // The table is found by name only, so the TABLE_OWNER column does not take
                    // part in the match.
                    Table table = (Table) getDesign().getRelationalDesign().getTableSet().getByName(tableName);

                    if (table != null) {
                        Column column = (Column) table.getElementByName(columnName);
                        String descend = colusRs.getString("DESCEND");
                        if (column != null) {

                            // The ID is passed first and the sort direction second.
                            imi.setIndexColumns(column.getObjectID());
                            imi.setIndexColumns(descend);
                        } else {
                            // A missing column is reported but does not stop the remaining columns
                            // from being added.
                            importLogger.addWarning("Column " + columnName + " was not imported");
                        }
                    } else {
                        importLogger.addWarning("Table " + tableName + " was not imported");
                    }
                }
            }

        }
        catch (Exception e) {
            LOGGER.error("MOHBitmapIndexesv9i.initIndexColumns():", e);
        }
    }

    /**
     * Returns true when the index has exactly as many columns as there are names and each name is
     * matched by one of the index's columns, ignoring case. Example: index columns [DEPT_ID] and
     * names ["dept_id"] have sizes 1 and 1, the name matches, tmp becomes empty, and the result is
     * true.
     */
    private boolean isIndexForColumnNames(Index index, List columnNames) {
        // Names are removed from a copy so that the caller's list is left unchanged.
        List tmp = new ArrayList();
        tmp.addAll(columnNames);
        Column[] columns = (Column[]) index.getElements();
        // A size mismatch fails at once, so an index on (A, B) never matches the single name A.
        if (columns.length != columnNames.size()) return false;
        for (int i = 0; i < columns.length; i++) {
            for (int j = 0; j < columnNames.size(); j++) {
                if (columns[i].getName().equalsIgnoreCase((String)columnNames.get(j))) {
                    tmp.remove(columnNames.get(j));
                }
            }

        }
        if (tmp.size() == 0) return true;
        return false;
    }

    /**
     * Searches the table's primary key first, then each key whose state is "Unique Constraint"
     * (any case). Returns the first one whose columns equal the given names, or null if none
     * matches.
     */
    private Index getUniqueIndexForColumnNames(Table table, List columnNames) {
        Index pk = (Index)table.getPK();
        if (pk != null && isIndexForColumnNames(pk, columnNames)) {
            return pk;
        }

        Index[] keys = (Index[])table.getKeys();
        // Keys in any other state, such as non-unique indexes, are passed over even when their
        // columns match.
        for (int i = 0; i < keys.length; i++) {
            //TODO how to test that index is unique
            if (keys[i].getIndexState().equalsIgnoreCase("Unique Constraint") && isIndexForColumnNames(keys[i], columnNames)) {
                return keys[i];
            }
        }

        return null;
    }
}
