/*
 * Imports Oracle external tables from the data dictionary into the storage design model. extract
 * lists the external table names in each selected schema. generate then reads each listed table's
 * location, default directory, reject limit, access driver and access parameters, and builds a
 * model table; initParallel and initColumns fill in its parallel flag and columns. Each query is
 * prepared on first use and reused by rebinding its parameters. The column and parallel statements
 * are fields shared between generate and those two helpers, and generate closes and clears them
 * after its loop. dbaUser picks the dba_ or all_ dictionary views for every query.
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
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.DirectoryOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ExternalTableColumnOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ExternalTableOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ExternalTableOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ExternalTableOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHExternalTableOraclev9i extends AbstractMOHandler {
    /**
     * Model object type
     */
    public static final String OBJECT_TYPE = "EXTERNAL TABLE";

    private static final Logger LOGGER = new Logger(MOHExternalTableOraclev9i.class);

    /**
     * Use <b>dba_...</b> instead of <b>all_...</b> if <b>true</b>
     */
    protected boolean dbaUser;

    /**
     * Prepared statement to get external table column properties
     */
    PreparedStatement columnsStmt = null;
    /**
     * Prepared statement to external table parallel property
     */
    PreparedStatement parallelStmt = null;

    /**
     * The dba flag is fixed here and decides, for every query this handler builds, whether dba_ or
     * all_ views are read.
     */
    public MOHExternalTableOraclev9i(AbstractDBMExtractionHandler dbmHandler, ApplicationView view, boolean dba) {
        super(dbmHandler, view);
        dbaUser = dba;
    }

    /**
     * Returns the type of objects handled by this handler.
     */
    @Override
    public String getType() {
        return OBJECT_TYPE;
    }

    /**
     * For each selected schema, runs one query on the external tables view bound to the schema
     * name and returns one DBObject per table, sorted by name, with the schema as its owner and
     * the selection flag taken from isAllSelected. Unselected schemas are skipped, so an empty or
     * wholly unselected list gives an empty result and no statement is ever prepared.
     */
    @Override
    public List extract(Connection connection, List schemas) throws Exception {
        PreparedStatement stmt = null;
        List result = new ArrayList();
        Iterator iter = schemas.iterator();

        while (iter.hasNext()) {
            DBObject object = (DBObject)iter.next();
            if (object.isSelected()) {
                // The statement is built only when the first selected schema is reached, then
                // reused for later schemas by rebinding the owner.
                if (stmt == null) {
                    StringBuffer query = new StringBuffer();
                    query.append("SELECT").append(' ');
                    query.append("TABLE_NAME").append(' ');
                    query.append("FROM").append(' ');
                    query.append(dbaUser ? "dba_external_tables" : "all_external_tables").append(' ');
                    query.append("WHERE").append(' ');
                    query.append("OWNER").append('=').append('?').append(' ');
                    query.append("ORDER BY").append(' ');
                    query.append("TABLE_NAME");
                    
                    stmt = connection.prepareStatement(query.toString());
                }
                ResultSet rset = null;
                try {
                    // A failure while binding or executing is logged and leaves rset null, so only
                    // this schema is skipped and the loop goes on.
                    stmt.setString(1, object.getName());
                    rset = stmt.executeQuery();
                } catch (Exception e) {
                    System.out.println("MOHExternalTableOraclev9i.extract(): " + e.getMessage());
                    LOGGER.error("MOHExternalTableOraclev9i.extract():", e);
                }
                if (rset != null) {
                    while (rset.next()) {
                        String name = rset.getString("TABLE_NAME");
                        result.add(new DBObject(AbstractDBMExtractionHandler.isAllSelected(), name, OBJECT_TYPE, object.getName()));
                    }
                    rset.close();
                }
            }
        }
        // stmt is still null here when no schema was selected.
        if (stmt != null) {
            stmt.close();
        }
        return result;
    }

    /**
     * Handles only objects whose type equals OBJECT_TYPE, ignoring case; others are neither
     * counted nor marked handled. For each table, one joined query on external tables and external
     * locations, matched by owner and table name, gives the table properties and its location.
     */
    @Override
    public void generate(Connection connect, List objects, ImportLogger logger) throws Exception {
        PreparedStatement stmt = null;
        for (int i = 0; i < objects.size(); i++) {
            DBObject object = (DBObject)objects.get(i);
            String owner = object.getSchema();
            if (OBJECT_TYPE.equalsIgnoreCase(object.getType())) {
                ResultSet rset = null;
                try {
                    // Prepared once on the first external table, then reused for each later table
                    // with new owner and name values.
                    if (stmt == null) {
                        StringBuffer query = new StringBuffer();
                        query.append("SELECT").append(' ');
                        query.append("b.").append("LOCATION").append(',');
                        query.append("DEFAULT_DIRECTORY_NAME").append(',');
                        query.append("REJECT_LIMIT").append(',');
                        query.append("TYPE_NAME").append(',');
                        query.append("ACCESS_PARAMETERS").append(' ');
                        query.append("FROM").append(' ');
                        query.append(dbaUser ? "dba_external_tables" : "all_external_tables").append(' ').append("a").append(',');
                        query.append(dbaUser ? "dba_external_locations" : "all_external_locations").append(' ').append("b").append(' ');
                        query.append("WHERE").append(' ');
                        query.append("a.").append("OWNER").append('=').append('?').append(' ');
                        query.append("AND").append(' ');
                        query.append("a.").append("TABLE_NAME").append('=').append('?').append(' ');
                        query.append("AND").append(' ');
                        query.append("a.").append("OWNER").append('=').append("b.").append("OWNER").append(' ');
                        query.append("AND").append(' ');
                        query.append("a.").append("TABLE_NAME").append('=').append("b.").append("TABLE_NAME");
                        
                        stmt = connect.prepareStatement(query.toString());
                    }
                    stmt.setString(1, owner);
                    stmt.setString(2, object.getName());
                    rset = stmt.executeQuery();
                } catch (Exception e) {
                    // On failure rset stays null, no model table is built, yet the object is still
                    // counted and marked handled below.
                    LOGGER.error("MOHExternalTableOraclev9i.extract():", e);
                }
                if (rset != null) {
                    // Only the first row is read, so when the join returns several location rows
                    // just one of them sets the location; no ORDER BY fixes which.
                    if (rset.next()) {
                        StorageDesign storage = getStorageDesign();
                        // Without an Oracle storage design nothing is built and only an error is
                        // logged.
                        if (storage != null && storage instanceof StorageDesignOracle) {
                            String name = object.getName();
                            String location = rset.getString("LOCATION");
                            String dflt_dir = rset.getString("DEFAULT_DIRECTORY_NAME");
                            String reject = rset.getString("REJECT_LIMIT");
                            String type_name = rset.getString("TYPE_NAME");
                            String parms = rset.getString("ACCESS_PARAMETERS");

                            ExternalTableOracle table = null;
                            // Only v9i and v10g designs create a table; any other
                            // StorageDesignOracle subtype leaves table null and the object is
                            // skipped.
                            if (storage instanceof StorageDesignOraclev9i) {
                                table = ((StorageDesignOraclev9i)storage).getExternalTableSet().createExternalTable();
                            } else if (storage instanceof StorageDesignOraclev10g) {
                                table = ((StorageDesignOraclev10g)storage).getExternalTableSet().createExternalTable();
                            }
                            if (table != null) {
                                table.setName(name);
                                // Owner and default directory are looked up by name in sets the
                                // design already holds, so they depend on users and directories
                                // being present in the model.
                                table.setOwner((UserOracle)((StorageDesignOracle)storage).getUserSet().getByName(owner));
                                table.setLocation(location);
                                table.setDefaultDir((DirectoryOracle)((StorageDesignOracle)storage).getDirectorySet().getByName(dflt_dir));
                                table.setRejectLimit(reject);
                                table.setAccessDriverType(type_name);
                                // A driver type starting with ORACLE_, such as ORACLE_LOADER,
                                // stores the parameters as an opaque format spec; any other type,
                                // including a null one, stores them as a CLOB subquery.
                                if (type_name != null && type_name.toUpperCase().startsWith("ORACLE_")) {
                                    table.setAccessParametersType("Opaque Format Spec");
                                    table.setOpaqueFormatSpec(parms);
                                } else {
                                    table.setAccessParametersType("CLOB Subquery");
                                    table.setClobSubquery(parms);
                                }
                            
                                // Both helpers query by table.getName(), so they must run after
                                // setName; they leave their statements open in fields for the next
                                // table.
                                initParallel(connect, table, owner);
                                initColumns(connect, table, owner);
                        
                                stampModelObject(table, object);
                            }
                        } else {
                            LOGGER.error("Unable to find Storage Design!");
                        }
                    }
                    rset.close();
                }
                // Counting happens whether or not a model table was built.
                logger.incrementImportedStatements();
                addToHandledObjects(object);
            }
        }
        // Clearing the fields to null makes the next generate call prepare fresh statements on the
        // connection it is given.
        if (parallelStmt != null) {
            parallelStmt.close();
            parallelStmt = null;
        }
        if (columnsStmt != null) {
            columnsStmt.close();
            columnsStmt = null;
        }
        if (stmt != null) {
            stmt.close();
        }
    }

    /**
     * Initializes columns of external table
     */
    private void initColumns(Connection connect, ExternalTableOracle table, String owner) throws Exception {
        // Joins table columns with column comments on owner, table and column name, ordered by
        // COLUMN_ID so columns are created in table order. A failed query is logged and leaves the
        // table without columns.
        ResultSet rset = null;
        try {
            if (columnsStmt == null) {
                StringBuffer query = new StringBuffer();
                query.append("SELECT").append(' ');
                query.append("a.").append("COLUMN_NAME").append(',');
                query.append("DATA_TYPE").append(',');
                query.append("DATA_LENGTH").append(',');
                query.append("DATA_PRECISION").append(',');
                query.append("DATA_SCALE").append(',');
                query.append("CHAR_USED").append(',');
                query.append("CHAR_LENGTH").append(',');
                query.append("COMMENTS").append(' ');
                query.append("FROM").append(' ');
                query.append(dbaUser ? "dba_tab_columns" : "all_tab_columns").append(' ').append("a").append(',');
                query.append(dbaUser ? "dba_col_comments" : "all_col_comments").append(' ').append("b").append(' ');
                query.append("WHERE").append(' ');
                query.append("a.").append("OWNER").append('=').append('?').append(' ');
                query.append("AND").append(' ');
                query.append("a.").append("TABLE_NAME").append('=').append('?').append(' ');
                query.append("AND").append(' ');
                query.append("a.").append("OWNER").append('=');
                query.append("b.").append("OWNER").append(' ');
                query.append("AND").append(' ');
                query.append("a.").append("TABLE_NAME").append('=');
                query.append("b.").append("TABLE_NAME").append(' ');
                query.append("AND").append(' ');
                query.append("a.").append("COLUMN_NAME").append('=');
                query.append("b.").append("COLUMN_NAME").append(' ');
                query.append("ORDER BY").append(' ');
                query.append("COLUMN_ID");
                columnsStmt = connect.prepareStatement(query.toString());
            }
            columnsStmt.setString(1, owner);
            columnsStmt.setString(2, table.getName());
            rset = columnsStmt.executeQuery();
        } catch (Exception e) {
            LOGGER.error("MOHExternalTableOraclev9i.initColumns():", e);
        }
        if (rset != null) {
            while (rset.next()) {
                String name = rset.getString("COLUMN_NAME");
                String data_type = rset.getString("DATA_TYPE");
                // JDBC getInt returns 0 for SQL NULL, so a NUMBER column without declared
                // precision gets precision 0 below.
                int data_length = rset.getInt("DATA_LENGTH");
                int data_precision = rset.getInt("DATA_PRECISION");
                int data_scale = rset.getInt("DATA_SCALE");
                int char_length = rset.getInt("CHAR_LENGTH");
                String char_used = rset.getString("CHAR_USED");
                String comments = rset.getString("COMMENTS");
                    
                ExternalTableColumnOracle column = null;
                // Column sets exist only on v9i and v10g designs; any other table type gets no
                // columns.
                if (table instanceof ExternalTableOraclev9i) {
                    column = ((StorageDesignOraclev9i)table.getStorageDesign()).getExternalColumnSet().createExternalColumn();
                } else if (table instanceof ExternalTableOraclev10g) {
                    column = ((StorageDesignOraclev10g)table.getStorageDesign()).getExternalColumnSet().createExternalColumn();
                }
                if (column != null) {
                    column.setName(name);
                    column.setExternalTable(table);
                    // removeBrackets strips size details from the type name, e.g. "TIMESTAMP(6)
                    // WITH TIME ZONE" becomes "TIMESTAMP WITH TIME ZONE", so the checks below
                    // compare plain names.
                    String dt = removeBrackets(data_type); // computed column type name
                    column.setDatatype(dt);
                    // Any type containing CHAR (CHAR, VARCHAR2, NCHAR, NVARCHAR2) defaults to
                    // CHAR_LENGTH as size. CHAR_USED "C" sets units CHAR; "B" sets units BYTE and
                    // switches size to DATA_LENGTH, e.g. VARCHAR2 with DATA_LENGTH 40 gives size
                    // 40 BYTE; null or any other value keeps CHAR_LENGTH with empty units.
                    if (dt.indexOf("CHAR") > -1) {
                        int size = char_length;
                        String units = "";
                        if (char_used != null) {
                            if (char_used.equalsIgnoreCase("C")) {
                                units = "CHAR";
                            } else if (char_used.equalsIgnoreCase("B")) {
                                units = "BYTE";
                                size = data_length;
                            }
                        }
                        column.setSize(size);
                        column.setUnits(units);
                    } else if (dt.equals("RAW") || dt.equals("UROWID")) {
                        column.setSize(data_length);
                    } else if (dt.startsWith("TIMESTAMP")) {
                        column.setPrecision(data_scale);
                    } else {
                        // All remaining types get precision and scale straight from the
                        // dictionary, each 0 when the column leaves it NULL.
                        column.setPrecision(data_precision);
                        column.setScale(data_scale);
                    }
                    if (comments != null) {
                        column.setCommentInRDBMS(comments);
                    }
                    // Stamped with table and column names so the column is tied to its source in
                    // the dictionary.
                    stampModelObject(column, table.getName(), name);
                }
            }
            rset.close();
        }
    }

    /**
     * Initializes parallel property of the table
     */
    private void initParallel(Connection connect, ExternalTableOracle table, String owner) throws Exception {
        // Reads DEGREE for the table from the all-tables view. When no row comes back or the query
        // fails, the parallel property is left unset.
        ResultSet rset = null;
        try {
            if (parallelStmt == null) {
                StringBuffer query = new StringBuffer();
                query.append("SELECT").append(' ');
                query.append("DEGREE").append(' ');
                query.append("FROM").append(' ');
                query.append(dbaUser ? "dba_all_tables" : "all_all_tables").append(' ');
                query.append("WHERE").append(' ');
                query.append("OWNER").append('=').append('?').append(' ');
                query.append("AND").append(' ');
                query.append("TABLE_NAME").append('=').append('?');
                parallelStmt = connect.prepareStatement(query.toString());
            }
            parallelStmt.setString(1, owner);
            parallelStmt.setString(2, table.getName());
            rset = parallelStmt.executeQuery();
        } catch (Exception e) {
            LOGGER.error("MOHExternalTableOraclev9i.initParallel():", e);
        }
        if (rset != null) {
            if (rset.next()) {
                // DEGREE is read as text and trimmed before comparing; a degree of "1" maps to NO,
                // and any other value such as "4" or "DEFAULT" maps to YES.
                if ("1".equalsIgnoreCase(rset.getString("DEGREE").trim())) {
                    table.setParallel("NO");
                } else {
                    table.setParallel("YES");
                }
            }
            rset.close();
        }
    }

    /**
     * Removes brackets, dimensions and other size-specific elements from give name
     */
    protected String removeBrackets(String name) {
        // Keeps the text before the first '(' and, when a ')' is followed by more text, appends
        // the recursively cleaned rest after one space. Example: "INTERVAL DAY(2) TO SECOND(6)"
        // keeps "INTERVAL DAY", recurses on " TO SECOND(6)", which yields "TO SECOND", giving
        // "INTERVAL DAY TO SECOND".
        int offset = 0;
        int size = name.length();
        String result = null;
        // Remove all inside brackets
        int index1 = name.indexOf('(', offset);
        // A name with no '(' or with '(' at index 0 is returned unchanged.
        if (index1 > 0) {
            result = name.substring(offset, index1);
            int index2 = name.indexOf(')');
            // When ')' is the last character, such as in "RAW(16)", only the prefix "RAW" is kept
            // and nothing is appended.
            if (index2>0 && index2<size-1) {
                result = result.trim() + ' ' + removeBrackets(name.substring(index2+1, size)).trim();
            }
        } else {
            result = name;
        }
        return result;
    }
}
