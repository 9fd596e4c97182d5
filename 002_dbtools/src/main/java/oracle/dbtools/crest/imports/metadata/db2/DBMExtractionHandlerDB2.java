/*
 * Provides one shared DB2 import handler that picks its object handlers, its RDBMS site and its
 * schema list according to the database major version. getSchemas must run on a connection first,
 * because it stores the product name, product version and major version in inherited fields that
 * getMOHObjects and getRDBMSSite switch on. Version 7 selects the version-7 set, and any other
 * value selects the version-8 set. getDBObjects runs each cached handler's reset and extract over
 * the given schemas and collects the DBObject results, then adds one OWNER entry per schema.
 * Schemas come from the superclass first, with a DB2 catalog query over grantees as a fallback.
 */
package oracle.dbtools.crest.imports.metadata.db2;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.db2.v80.MOHProcedureDB2v80;
import oracle.dbtools.crest.imports.metadata.db2.v80.MOHSequenceDB2v80;
import oracle.dbtools.crest.imports.metadata.db2.v80.MOHTableDB2v80;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * This class can be used to support import metadata from a DB2 database.
 */
public final class DBMExtractionHandlerDB2 extends AbstractDBMExtractionHandler {
    /**
     * Shared instance, created lazily by getInstance and dropped by clearInstance.
     */
    private static DBMExtractionHandlerDB2          dbmExtractionHandler;
    /**
     * Built on first use and then reused, so the same handler objects serve every later extraction
     * through this instance.
     */
    private List                                    mohObjectsv70       = null;
    private List                                    mohObjectsv80       = null;

    private ApplicationView                         view;

    private static final Logger                     LOGGER           = new Logger(DBMExtractionHandlerDB2.class);

    /**
     *
     * Singleton
     */
    private DBMExtractionHandlerDB2(ApplicationView view) {
        this.view = view;
    }

    /**
    *
    * @param view - Main application view
    * @return - Unique DB2 DBM extraction handler
    */
    public static AbstractDBMExtractionHandler getInstance(ApplicationView view) {
        // Only the first call creates the instance, so a view passed on a later call is ignored
        // until clearInstance runs.
        if (dbmExtractionHandler == null) {
            dbmExtractionHandler = new DBMExtractionHandlerDB2(view);
        }

        return dbmExtractionHandler;
    }

    /**
     * Free the global instance
     */
    public static void clearInstance() {
        // The next getInstance call then builds a fresh handler with empty handler caches and the
        // view supplied at that time.
        dbmExtractionHandler = null;
    }

    /**
     * Gets all MetaObjectHandler's instances for DB2
     *
     * @return - List of all available MetaObjectHandler's
     */
    @Override
    public List getMOHObjects() {
        // dbMajorVersion is only set by getSchemas; any value other than 7, such as 9, falls
        // through to the version-8 handlers.
        switch (dbMajorVersion) {
            case 7:
                return getMOHObjectsv70();
            case 8:
                return getMOHObjectsv80();
            default:
                return getMOHObjectsv80();
        }
    }

    /**
     * Gets all DBObject's instances from DB2 database
     *
     * @return - List of extracted DBObjects
     */
    @Override
    public List getDBObjects(Connection conn, List listSchemas) throws Exception {
        List list = new ArrayList();
        // Iterate over all MetaObjectHandlers and extract details of each one
        List mohObjects = getMOHObjects();
        // An empty result comes back when there are no handlers or no connection.
        if (mohObjects.size() > 0 && conn != null) {
            // Handlers run in list order, so datatypes, owners, storage groups, databases and
            // tablespaces are extracted before tables, foreign keys, views and aliases.
            for (Iterator it = mohObjects.iterator(); it.hasNext();) {
                AbstractMOHandler moh = (AbstractMOHandler)it.next();
                moh.reset();
                for (Iterator objit = moh.extract(conn, listSchemas).iterator(); objit.hasNext();) {
                    Object o = objit.next();
                    // Extract results that are not DBObject instances are dropped silently.
                    if (o instanceof DBObject) {
                        list.add((DBObject)o);
                    }
                }
            }

            // Schemas are fetched again instead of using listSchemas, so every schema, selected or
            // not, gets an OWNER entry whose name and schema are both the schema name, with its
            // selection taken from isAllSelected.
            for (Iterator it = getDB2Schemas(conn).iterator(); it.hasNext();) {
                DBObject dbmObject = (DBObject)it.next();
                list.add(new DBObject(AbstractDBMExtractionHandler.isAllSelected(), dbmObject.getName(), "OWNER", dbmObject.getName()));
            }
        }
        return list;
    }

    /**
     * Gets all MetaObjectHandler's instances for DB2
     *
     * @return - List of all available MetaObjectHandler's
     */
    public List getMOHObjectsv70() {
        // The version-7 set has eleven handlers: it has no sequence handler and uses the base
        // table and procedure handlers.
        if (mohObjectsv70 == null) {
            mohObjectsv70 = new ArrayList();
            mohObjectsv70.add(new MOHDatatypeDB2(this, view));
            mohObjectsv70.add(new MOHOwnerDB2(this, view));
            mohObjectsv70.add(new MOHStorageGroupDB2(this, view));
            mohObjectsv70.add(new MOHDatabaseDB2(this, view));
            mohObjectsv70.add(new MOHTablespaceDB2(this, view));
            mohObjectsv70.add(new MOHTableDB2(this, view));
            mohObjectsv70.add(new MOHForeignKeyDB2(this, view));
            mohObjectsv70.add(new MOHAuxTableDB2(this, view));
            mohObjectsv70.add(new MOHViewDB2(this, view));
            mohObjectsv70.add(new MOHAliasDB2(this, view));
            mohObjectsv70.add(new MOHProcedureDB2(this, view));
        } 

        return mohObjectsv70;
    }

    /**
     * Gets all MetaObjectHandler's instances for DB2
     *
     * @return - List of all available MetaObjectHandler's
     */
    public List getMOHObjectsv80() {
        // The version-8 set has twelve handlers, swapping in the v80 table and procedure handlers
        // and adding the sequence handler before procedures.
        if (mohObjectsv80 == null) {
            mohObjectsv80 = new ArrayList();
            mohObjectsv80.add(new MOHDatatypeDB2(this, view));
            mohObjectsv80.add(new MOHOwnerDB2(this, view));
            mohObjectsv80.add(new MOHStorageGroupDB2(this, view));
            mohObjectsv80.add(new MOHDatabaseDB2(this, view));
            mohObjectsv80.add(new MOHTablespaceDB2(this, view));
            mohObjectsv80.add(new MOHTableDB2v80(this, view));
            mohObjectsv80.add(new MOHForeignKeyDB2(this, view));
            mohObjectsv80.add(new MOHAuxTableDB2(this, view));
            mohObjectsv80.add(new MOHViewDB2(this, view));
            mohObjectsv80.add(new MOHAliasDB2(this, view));
            mohObjectsv80.add(new MOHSequenceDB2v80(this, view));
            mohObjectsv80.add(new MOHProcedureDB2v80(this, view));
        }

        return mohObjectsv80;
    }


    /**
     * Gets the RDBMSSite for established DB version
     *
     * @return - The RDBMSSite
     */
    @Override
    public RDBMSSite getRDBMSSite() {
        // Version 7 maps to the v70 storage design site, and every other version maps to the v80
        // site.
        switch (dbMajorVersion) {
            case 7:
                return view.getCurrentDesign().getRDBMSSiteSet().get(StorageDesignDB2v70.RDBMS_TYPE);
            case 8:
                return view.getCurrentDesign().getRDBMSSiteSet().get(StorageDesignDB2v80.RDBMS_TYPE);
            default:
                return view.getCurrentDesign().getRDBMSSiteSet().get(StorageDesignDB2v80.RDBMS_TYPE);
        }
    }

    /**
     * @param conn - Database connection
     * @return - Returns the shemas of the import
     */
    @Override
    public List getSchemas(Connection conn) throws Exception {
        ArrayList resList = new ArrayList();
        // With no connection, an empty list is returned and the version fields are left untouched.
        if (conn != null) {
            DatabaseMetaData dbMetaData = conn.getMetaData();
            // A failure here is printed and then ignored; any version field not yet assigned keeps
            // its earlier value, so handler selection can follow a previous connection.
            try {
                dbProductName = dbMetaData.getDatabaseProductName();
                dbProductVersion = dbMetaData.getDatabaseProductVersion();
                dbMajorVersion = dbMetaData.getDatabaseMajorVersion();
            } catch (Throwable th) {
                System.out.println(th.getMessage());
            }

            // Get and separate the schemas
            return getDB2Schemas(conn);
        }
        return resList;
    }

    /**
     * @param conn - Database connection
     * @return - Returns the shemas of the import
     */
    public List getDB2Schemas(final Connection conn) throws Exception {
        List schemasList = null;
        try {
            // Any exception from the superclass lookup is logged and treated the same as an empty
            // result.
            schemasList = super.getSchemas(conn);
        } catch (Exception e) {
            LOGGER.error("MOHOwnerDB2.extract(): problem when getSchemas is used " + e.getMessage());
        }

        if (schemasList == null) {
            schemasList = new ArrayList();
        }
        // A non-empty superclass result is returned as is; the catalog query below runs only when
        // the superclass finds no schemas.
        if (schemasList.size() > 0) {
            return schemasList;
        }

        // createStatement sits outside the try, so a failure to create the statement propagates to
        // the caller, whereas a failed query leaves rs null and returns the empty list.
        Statement s = conn.createStatement();
        ResultSet rs = null;

        try {
            StringBuffer sql = new StringBuffer();
            // Collects the distinct grantees with a blank GRANTEETYPE from the package, table,
            // column and routine authorization catalogs, excluding PUBLIC, SYSIBM and PUBLIC*;
            // UNION also removes grantees that appear in more than one catalog.
            sql.append("select distinct a.grantee from ");
            sql.append("(SELECT distinct GRANTEE FROM SYSIBM.SYSPACKAUTH WHERE GRANTEETYPE = ' ' ");
            sql.append("UNION ");
            sql.append("SELECT distinct GRANTEE FROM SYSIBM.SYSTABAUTH WHERE GRANTEETYPE = ' ' ");
            sql.append("UNION ");
            sql.append("SELECT distinct GRANTEE FROM SYSIBM.SYSCOLAUTH WHERE GRANTEETYPE = ' ' ");
            sql.append("UNION ");
            sql.append("SELECT distinct GRANTEE FROM SYSIBM.SYSROUTINEAUTH WHERE GRANTEETYPE = ' ' ");
            sql.append(") a ");
            sql.append("where ");
            sql.append("a.grantee not in ('PUBLIC','SYSIBM', 'PUBLIC*')");

            rs = s.executeQuery(sql.toString());
        } catch (SQLException e) {
            // ignored, an empty schema list is returned
        }

        if (rs != null) {
            while (rs.next()) {
                // Names are trimmed of padding and added unselected.
                String schema = rs.getString(1).trim();
                schemasList.add(new DBObject(false, schema));
            } // while
            rs.close();
        }

        return schemasList;
    }
 
}
