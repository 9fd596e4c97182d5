/*
 * Imports DB2 UDB catalog metadata into the current design through an ordered chain of
 * metadata-object handlers. init reads the product name, version and major version from the
 * connection. That major version then selects both the handler list and the storage site: 7 picks
 * the v7.1 variants, and every other value picks v8.1. generateDesign first publishes this
 * import's schema objects to MOHOwnerUDB. It then runs each handler's generate and
 * clearHandledObjects in list order while advancing the progress dialog. Only after every handler
 * has generated does it call each one's postGenerateProcessing.
 */
package oracle.dbtools.crest.fcp.extension;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBMOConstants;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.udb.MOHAliasUDB;
import oracle.dbtools.crest.imports.metadata.udb.MOHDatatypeUDB;
import oracle.dbtools.crest.imports.metadata.udb.MOHForeignKeyUDB;
import oracle.dbtools.crest.imports.metadata.udb.MOHOwnerUDB;
import oracle.dbtools.crest.imports.metadata.udb.MOHTableUDB;
import oracle.dbtools.crest.imports.metadata.udb.MOHTypeIncompleteUDB;
import oracle.dbtools.crest.imports.metadata.udb.MOHTypeUDB;
import oracle.dbtools.crest.imports.metadata.udb.MOHViewUDB;
import oracle.dbtools.crest.imports.metadata.udb.v81.MOHForeignKeyUDBv81;
import oracle.dbtools.crest.imports.metadata.udb.v81.MOHTableUDBv81;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.util.logging.ImportLogger;

public class ExtractionHandlerDB2 extends AbstractDBMExtractionHandler implements
        DBMOConstants {

    /**
     * Passed to every handler, and used by getRDBMSSite to reach the current design's site set.
     */
    private ApplicationView view;

    /**
     * Built on first use and then reused, so later imports share the same handler instances.
     */
    private List mohObjectsv7 = null;

    private List mohObjectsv8 = null;

    public ExtractionHandlerDB2(ApplicationView view) {
        this.view = view;
    }

    /**
     * A SQLException from getMetaData is ignored, and any Throwable while reading is only printed.
     * Fields not yet assigned keep their previous values, and the version switches below branch on
     * whatever dbMajorVersion then holds.
     */
    public void init(Connection con) {
        try {
            DatabaseMetaData metaData = con.getMetaData();
            try {
                dbProductName = metaData.getDatabaseProductName();
                dbProductVersion = metaData.getDatabaseProductVersion();
                dbMajorVersion = metaData.getDatabaseMajorVersion();
            } catch (Throwable th) {
                System.out.println(th.getMessage());
            }
        } catch (SQLException exe) {
        }
    }

    /**
     * Only 7 selects the v7 list; 8, 9 and any other value, including one init could not read, get
     * the v8 list.
     */
    public List getMOHObjects() {
        switch (dbMajorVersion) {
        case 7:
            return getMOHObjectsv7();
        case 8:
            return getMOHObjectsv8();
        case 9:
            return getMOHObjectsv8();
        default:
            return getMOHObjectsv8();
        }
    }

    public List getMOHObjectsv7() {
        // The eight handlers are added in the order generateDesign runs them, beginning with the
        // owner handler.
        if (mohObjectsv7 == null) {
        
            mohObjectsv7 = new ArrayList();

            mohObjectsv7.add(new MOHOwnerUDB(this, view));

            mohObjectsv7.add(new MOHTypeIncompleteUDB(this, view));
            mohObjectsv7.add(new MOHDatatypeUDB(this, view));
            mohObjectsv7.add(new MOHTypeUDB(this, view));
            mohObjectsv7.add(new MOHTableUDB(this, view));
            mohObjectsv7.add(new MOHForeignKeyUDB(this, view));
            mohObjectsv7.add(new MOHViewUDB(this, view));
            mohObjectsv7.add(new MOHAliasUDB(this, view));

        }
        return mohObjectsv7;
    }

    /**
     * Same handlers in the same order as the v7 list, except that tables and foreign keys use the
     * v81 handlers.
     */
    public List getMOHObjectsv8() {
        if (this.mohObjectsv8 == null) {

            mohObjectsv8 = new ArrayList();

            mohObjectsv8.add(new MOHOwnerUDB(this, view));

            mohObjectsv8.add(new MOHTypeIncompleteUDB(this, view));
            mohObjectsv8.add(new MOHDatatypeUDB(this, view));
            mohObjectsv8.add(new MOHTypeUDB(this, view));
            mohObjectsv8.add(new MOHTableUDBv81(this, view));
            mohObjectsv8.add(new MOHForeignKeyUDBv81(this, view));

            // construct views
            mohObjectsv8.add(new MOHViewUDB(this, view));
            mohObjectsv8.add(new MOHAliasUDB(this, view));
        }
        return mohObjectsv8;
    }

    /**
     * Mirrors getMOHObjects: 7 maps to the UDB v7.1 site, and any other major version maps to the
     * v8.1 site.
     */
    public RDBMSSite getRDBMSSite() {
        switch (dbMajorVersion) {
        case 7:
            return view.getCurrentDesign().getRDBMSSiteSet().get(
                    StorageDesignUDBv71.RDBMS_TYPE);
        case 8:
            return view.getCurrentDesign().getRDBMSSiteSet().get(
                    StorageDesignUDBv81.RDBMS_TYPE);
        case 9:
            return view.getCurrentDesign().getRDBMSSiteSet().get(
                    StorageDesignUDBv81.RDBMS_TYPE);
        default:
            return view.getCurrentDesign().getRDBMSSiteSet().get(
                    StorageDesignUDBv81.RDBMS_TYPE);
        }
    }

    /**
     * Keeps every object whose type equals SCHEMA ignoring case, so types TABLE, schema, VIEW
     * yield one entry. It then replaces the static MOHOwnerUDB.schema list, which stays shared
     * until the next import overwrites it.
     */
    private void initSchemas(List allObjects) {
        List schema = new ArrayList();
        Iterator iterObj = allObjects.iterator();
        while (iterObj.hasNext()) {
            DBObject obj = (DBObject) iterObj.next();
            if ("SCHEMA".equalsIgnoreCase(obj.getType()))
                schema.add(obj);
        }
        MOHOwnerUDB.schema = schema;
    }

    public void generateDesign(Connection con, List allObjects,
            ImportLogger logger, ProgressDialog monitor) throws Exception {

        List objMOHList = getMOHObjects();
        if ((allObjects.size() > 0) && (objMOHList.size() > 0)
                && (con != null)) {

            // Done before the first handler runs, so the static schema list already holds this
            // import's schemas when any generate is called.
            initSchemas(allObjects);

            try {

                int xx = 0;
                double prc = 10;
                int totMOH = objMOHList.size();

                Iterator iter = objMOHList.iterator();
                while (iter.hasNext()) {
                    AbstractMOHandler objMO = (AbstractMOHandler) iter.next();

                    objMO.generate(con, allObjects, logger);

                    objMO.clearHandledObjects(allObjects);
                    xx++;
                    // Progress starts at 10, and each handler adds 75/totMOH, ending at 85. With
                    // eight handlers each step is 9.375, so the dialog shows 19, 28, 38 and so on,
                    // up to 85.
                    prc += 75.0 / totMOH;
                    monitor.setProgress((int) prc);
                }
                // This second pass starts only after every generate has returned. An exception
                // from any handler skips the remaining handlers and this whole pass.
                iter = objMOHList.iterator();
                while (iter.hasNext()){
                    AbstractMOHandler objMO = (AbstractMOHandler) iter.next();
                    objMO.postGenerateProcessing(con);
                }
            } catch (Exception gex) {
                // Only the message is logged; the exception is not rethrown, so the caller sees a
                // normal return.
                logger.addError(gex.getMessage());
            } finally {

            }

        }

    }

}
