/*
 * Imports Oracle application contexts in two phases. extract lists the context namespaces as
 * DBObject entries for selection. generate then builds a context model object for each entry of
 * this type. dbaUser chooses between dba_context and all_context; with all_context the TYPE column
 * is selected as NULL, so the global and external flags can only be set in DBA mode. Query
 * failures are logged rather than thrown.
 */
package oracle.dbtools.crest.imports.metadata.oracle.v9i;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ContextOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHContextOraclev9i extends AbstractMOHandler {

	public static final String OBJECT_TYPE = "CONTEXT";
    private final static Logger LOGGER = new Logger(MOHContextOraclev9i.class);
    /**
     * True selects dba_context, which also supplies the TYPE column; false selects all_context.
     */
    protected boolean dbaUser;

	public MOHContextOraclev9i(AbstractDBMExtractionHandler extractionHandler, ApplicationView applicationView, boolean dbaUser) {
		super(extractionHandler, applicationView);
        this.dbaUser = dbaUser;
	}

	public String getType() {
		return OBJECT_TYPE;
	}

    /**
     * Runs one query for every namespace, in alphabetical order, and wraps each one in a DBObject
     * whose selection state comes from isAllSelected. existingObjects is not read. If the query
     * fails, the error is logged and an empty list is returned.
     */
    public List extract(Connection connection, List existingObjects) throws Exception {
        List objects = new ArrayList();

        Statement statement = connection.createStatement();
        ResultSet resultSet = null;

        try {
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT").append(' ');
            sql.append("NAMESPACE").append(' ');
            sql.append("FROM").append(' ');
            sql.append((dbaUser ? "dba_context" : "all_context")).append(' ');
            sql.append("ORDER BY").append(' ');
            sql.append("NAMESPACE");
            resultSet = statement.executeQuery(sql.toString());
        }
        catch (SQLException e1) {
            if (e1.getMessage().startsWith("ORA-00942")) { //If user has no privileges on dba_xxxx table or not a DBA
                System.out.println("MOHContextOraclev9i.extract(): " + e1.getMessage());
                LOGGER.error("MOHContextOraclev9i.extract(): current connection user has no SELECT privilege on " + (dbaUser ? "dba_context" : "all_context"));
            }
            else {
                System.out.println("MOHContextOraclev9i.extract(): " + e1.getMessage());
                LOGGER.error("MOHContextOraclev9i.extract():", e1);
            }
        }
        catch (Exception e) {
            System.out.println("MOHContextOraclev9i.extract(): " + e.getMessage());
            LOGGER.error("MOHContextOraclev9i.extract():", e);
        }

        if (resultSet != null) {
            while (resultSet.next()) {
                String namespace = resultSet.getString("NAMESPACE");

                // Only the namespace is kept; generate fetches the remaining details per selected
                // entry.
                objects.add(new DBObject(AbstractDBMExtractionHandler.isAllSelected(), namespace, OBJECT_TYPE));
            }

            resultSet.close();
        }

        // The statement is closed on the success path and after a caught query failure alike.
        statement.close();

        return objects;
    }

    /**
     * Handles only entries whose type matches CONTEXT, ignoring case. One prepared statement is
     * built on the first such entry and rebound with each namespace. Entries of other types are
     * neither processed nor counted.
     */
    public void generate(Connection connection, List objects, ImportLogger importLogger) throws Exception {
        PreparedStatement statement = null;
        for (int i = 0; i < objects.size(); ++i) {
            DBObject object = (DBObject) objects.get(i);
            if (OBJECT_TYPE.equalsIgnoreCase(object.getType())) {
                ResultSet resultSet = null;

                try {
                    if (statement == null) {
                        StringBuffer sql = new StringBuffer();
                        sql.append("SELECT").append(' ');
                        sql.append("NAMESPACE").append(',');
                        sql.append("SCHEMA").append(',');
                        sql.append("PACKAGE").append(',');
                        // all_context has no TYPE column, so NULL AS TYPE keeps the column label.
                        // getString("TYPE") then still works and returns null, which skips the
                        // type checks below.
                        sql.append((dbaUser ? "TYPE" : "NULL")).append(' ').append("AS").append(' ').append("TYPE").append(' ');
                        sql.append("FROM").append(' ');
                        sql.append((dbaUser ? "dba_context" : "all_context")).append(' ');
                        sql.append("WHERE").append(' ');
                        sql.append("NAMESPACE").append('=').append('?');
                        statement = connection.prepareStatement(sql.toString());
                    }

                    // Binds the namespace that extract produced.
                    statement.setString(1, object.getName());

                    resultSet = statement.executeQuery();
                }
                catch (SQLException e1) {
                    if (e1.getMessage().startsWith("ORA-00942")) { //If user has no privileges on dba_xxxx table or not a DBA
                        System.out.println("MOHContextOraclev9i.generate(): " + e1.getMessage());
                        LOGGER.error("MOHContextOraclev9i.generate(): current connection user has no SELECT privilege on " + (dbaUser ? "dba_context" : "all_context"));
                    }
                    else {
                        System.out.println("MOHContextOraclev9i.generate(): " + e1.getMessage());
                        LOGGER.error("MOHContextOraclev9i.generate():", e1);
                    }
                }
                catch (Exception e) {
                    System.out.println("MOHContextOraclev9i.generate(): " + e.getMessage());
                    LOGGER.error("MOHContextOraclev9i.generate():", e);
                }

                if (resultSet != null) {
                	StorageDesignOracle design = (StorageDesignOracle) getStorageDesign();
                    while (resultSet.next()) {
                        String namespace = resultSet.getString("NAMESPACE");
                        String schema = resultSet.getString("SCHEMA");
                        String pack = resultSet.getString("PACKAGE");
                        String type = resultSet.getString("TYPE");

                        // Each returned row creates one new context in the storage design's
                        // context set.
                        ContextOraclev9i context = (ContextOraclev9i) design.getContextSet().createContext();
                        context.setName(namespace);
                        context.setNamespace(namespace);
                        // Stored as schema.package, e.g. schema HR and package CTX_PKG give
                        // "HR.CTX_PKG"; a null part becomes the text "null" through string
                        // concatenation.
                        context.setPackage(schema + "." + pack);

                        // The type is trimmed and compared ignoring case. Any value other than the
                        // three listed leaves the context's flags untouched.
                        if (type != null) {
                            if ("ACCESSED GLOBALLY".equalsIgnoreCase(type.trim())) {
                                context.setAccessedGlobally("YES");
                            }
                            else if ("INITIALIZED GLOBALLY".equalsIgnoreCase(type.trim())) {
                                context.setInitialized("GLOBALLY");
                            }
                            else if ("INITIALIZED EXTERNALLY".equalsIgnoreCase(type.trim())) {
                                context.setInitialized("EXTERNALLY");
                            }
                        }

                        stampModelObject(context, object);
                    }

                    resultSet.close();
                }
            }

            // This check sits outside the result-set branch. A matching entry is therefore counted
            // and marked handled even when its query failed or returned no rows.
            if (OBJECT_TYPE.equalsIgnoreCase(object.getType())) {
                importLogger.incrementImportedStatements();

                addToHandledObjects(object);
            }
        }

        // The shared statement is closed once, after all entries are processed.
        if (statement != null) {
            statement.close();
        }
    }
}
