/*
 * Imports Oracle dictionary metadata into the current design by running an ordered list of twelve
 * metadata-object handlers. init reads the product name, version and major version from the
 * connection's metadata. That major version selects both the handler list and the storage site: 9i
 * for 8 and 9, and 10g otherwise. generateDesign calls generate then clearHandledObjects on each
 * handler in list order, advancing the progress dialog from 10 to 85. Once every handler has
 * generated, it calls postGenerateProcessing on each of them.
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
import oracle.dbtools.crest.imports.metadata.oracle.MOHCollectionTypeOracle;
import oracle.dbtools.crest.imports.metadata.oracle.MOHDirectoryOracle;
import oracle.dbtools.crest.imports.metadata.oracle.MOHObjectColumnsOracle;
import oracle.dbtools.crest.imports.metadata.oracle.MOHProcedureOracle;
import oracle.dbtools.crest.imports.metadata.oracle.MOHSequenceOracle;
import oracle.dbtools.crest.imports.metadata.oracle.MOHSynonymOracle;
import oracle.dbtools.crest.imports.metadata.oracle.MOHUserOracle;
import oracle.dbtools.crest.imports.metadata.oracle.MOHViewOracle;
import oracle.dbtools.crest.imports.metadata.oracle.v10g.MOHBitmapIndexesv10g;
import oracle.dbtools.crest.imports.metadata.oracle.v9i.MOHBitmapIndexesv9i;
import oracle.dbtools.crest.imports.metadata.oracle.v9i.MOHTableOraclev9i;
import oracle.dbtools.crest.imports.metadata.oracle.v9i.MOHTypeIncompleteOraclev9i;
import oracle.dbtools.crest.imports.metadata.oracle.v9i.MOHTypeOraclev9i;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * Package-private, so only code in this package can construct it.
 */
class ExtractionHandlerOracle extends AbstractDBMExtractionHandler {

    /**
     * Passed to every handler, and used to reach the current design's RDBMS site set.
     */
    private ApplicationView view;

    /**
     * Cached handler list for major versions 8 and 9, built on the first getMOHObjectsv9i call.
     */
    private List mohObjectsv9i = null;

    /**
     * Cached handler list for every other major version, including 10, 11 and any unrecognised
     * value.
     */
    private List mohObjectsv10g = null;

    public ExtractionHandlerOracle(ApplicationView view) {
        this.view = view;
    }

    /**
     * A SQLException from getMetaData is ignored, and any Throwable while reading is only printed.
     * Unread fields keep their previous values.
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
     * Versions 8 and 9 share the 9i list. Versions 10, 11 and anything else use the 10g list,
     * including a version init could not read.
     */
    public List getMOHObjects() {
        switch (dbMajorVersion) {
        case 8:
        case 9:
            return getMOHObjectsv9i();
        case 10:
            return getMOHObjectsv10g();

        case 11:
            return getMOHObjectsv10g();

        default:
            return getMOHObjectsv10g();
        }
    }

    public List getMOHObjectsv9i() {
        // List order is run order in generateDesign: incomplete types, types, collections,
        // directories, users and tables come first. They are followed by bitmap indexes, object
        // columns, views, procedures, sequences and synonyms. Reordering changes which handlers
        // have already run when each one starts.
        if (mohObjectsv9i == null) {
            mohObjectsv9i = new ArrayList();

            mohObjectsv9i.add(new MOHTypeIncompleteOraclev9i(this,view));
            mohObjectsv9i.add(new MOHTypeOraclev9i(this,view));
            mohObjectsv9i.add(new MOHCollectionTypeOracle(this,view));
            mohObjectsv9i.add(new MOHDirectoryOracle(this,view));
            mohObjectsv9i.add(new MOHUserOracle(this,view));
            mohObjectsv9i.add(new MOHTableOraclev9i(this,view));
            mohObjectsv9i.add(new MOHBitmapIndexesv9i(this,view));
            // assign columns to objects type and collections
            mohObjectsv9i.add(new MOHObjectColumnsOracle(this,view));

            // construct views
            mohObjectsv9i.add(new MOHViewOracle(this,view));
            mohObjectsv9i.add(new MOHProcedureOracle(this,view));
            mohObjectsv9i.add(new MOHSequenceOracle(this,view));
            mohObjectsv9i.add(new MOHSynonymOracle(this,view));

        }
        return mohObjectsv9i;
    }

    public List getMOHObjectsv10g() {
        // Identical to the 9i list apart from the 10g bitmap index handler; the 9i handlers are
        // still used for types and tables.
        if (mohObjectsv10g == null) {
            mohObjectsv10g = new ArrayList();

            mohObjectsv10g.add(new MOHTypeIncompleteOraclev9i(this,view));
            mohObjectsv10g.add(new MOHTypeOraclev9i(this,view));
            mohObjectsv10g.add(new MOHCollectionTypeOracle(this,view));
            mohObjectsv10g.add(new MOHDirectoryOracle(this,view));
            mohObjectsv10g.add(new MOHUserOracle(this,view));
            mohObjectsv10g.add(new MOHTableOraclev9i(this,view));
            mohObjectsv10g.add(new MOHBitmapIndexesv10g(this,view));
            // assign columns to objects type and collections
            mohObjectsv10g.add(new MOHObjectColumnsOracle(this,view));

            // construct views
            mohObjectsv10g.add(new MOHViewOracle(this,view));
            mohObjectsv10g.add(new MOHProcedureOracle(this,view));
            mohObjectsv10g.add(new MOHSequenceOracle(this,view));
            mohObjectsv10g.add(new MOHSynonymOracle(this,view));

        }
        return mohObjectsv10g;
    }

    /**
     * Versions 8 and 9 map to 9i and 10 to 10g; 11 and any other value map to 11g. Version 11
     * therefore pairs the 10g handler list with the 11g site.
     */
    public RDBMSSite getRDBMSSite() {
        switch (dbMajorVersion) {

        case 8:
        case 9:
            return view.getCurrentDesign().getRDBMSSiteSet().get(
                    StorageDesignOraclev9i.RDBMS_TYPE);
        case 10:
            return view.getCurrentDesign().getRDBMSSiteSet().get(
                    StorageDesignOraclev10g.RDBMS_TYPE);
        case 11:
            return view.getCurrentDesign().getRDBMSSiteSet().get(
                    StorageDesignOraclev11g.RDBMS_TYPE);
        default:
            return view.getCurrentDesign().getRDBMSSiteSet().get(
                    StorageDesignOraclev11g.RDBMS_TYPE);

        }
    }

    public void generateDesign(Connection con, List allObjects,
            ImportLogger logger, ProgressDialog monitor) throws Exception {

        List objMOHList = getMOHObjects();
        // No work is done when there are no objects, no handlers or no connection.
        if ((allObjects.size() > 0) && (objMOHList.size() > 0)
                && (con != null)) {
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
                    // Twelve handlers give steps of 75/12 = 6.25, so progress reads 16, 22, 28, 35
                    // and so on, ending at 85.
                    prc += 75.0 / totMOH;
                    monitor.setProgress((int) prc);
                }
                // This pass begins only after every generate has returned. An exception from any
                // handler skips the rest of both passes.
                iter = objMOHList.iterator();
                while (iter.hasNext()){
                    AbstractMOHandler objMO = (AbstractMOHandler) iter.next();
                    objMO.postGenerateProcessing(con);
                }
            } catch (Exception gex) {
                // Only the message is logged; the exception is not rethrown, so generateDesign
                // returns normally.
                logger.addError(gex.getMessage());
            } finally {

            }

        }
    }

}
