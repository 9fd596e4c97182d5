/*
 * Imports metadata over a generic ODBC connection using three handlers for tables, foreign keys
 * and views, run in that order. init copies the product name, version and major version from the
 * connection's metadata. getRDBMSSite derives a missing major version from the version string,
 * then matches the product name to an Oracle, SQL Server or UDB storage site. generateDesign calls
 * setSupportInformation_Schema(true) on each handler, then runs generate and clearHandledObjects
 * in list order while advancing the progress dialog. Once all handlers have generated, it calls
 * every handler's postGenerateProcessing.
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
import oracle.dbtools.crest.imports.metadata.odbc.MOHForeignKeyODBC;
import oracle.dbtools.crest.imports.metadata.odbc.MOHTableODBC;
import oracle.dbtools.crest.imports.metadata.odbc.MOHViewODBC;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.util.logging.ImportLogger;

public class ExtractionHandlerODBC extends AbstractDBMExtractionHandler
        implements DBMOConstants {

	/**
	 * Matched as substrings of the upper-cased product name, checked in the order ORACLE, SQL
	 * SERVER, UDB.
	 */
	private static final String DB_NAME_UDB = "UDB";

	private static final String DB_NAME_ORACLE = "ORACLE";

	private static final String DB_NAME_SQL_SERVER = "SQL SERVER";

	private ApplicationView view;

    /**
     * Built once by getMOHObjects and reused across calls, whatever database or version is
     * connected.
     */
    private List mohObjects = null;

    public ExtractionHandlerODBC(ApplicationView view) {
        this.view = view;
    }

    /**
     * A SQLException from getMetaData is ignored, and any Throwable while reading is printed,
     * leaving unread fields with their prior values.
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

    public List getMOHObjects() {
        if (mohObjects == null) {
            mohObjects = new ArrayList();
            mohObjects.add(new MOHTableODBC(this,view));
             mohObjects.add(new MOHForeignKeyODBC(this,view));
            mohObjects.add(new MOHViewODBC(this,view));
        }
        return mohObjects;
    }

	public RDBMSSite getRDBMSSite() {
		// When the major version is still -1, it is parsed from the text before the first dot of
		// the product version, or from the whole string if there is no dot. For example,
		// 09.07.0000 gives 9. The result is stored, so later calls skip this step.
		if (dbMajorVersion == -1) {
			String version = "";
			if (this.dbProductVersion.indexOf('.') > -1)
				version = this.dbProductVersion.substring(0, this.dbProductVersion.indexOf('.'));
			else
				version = this.dbProductVersion;
			/* A non-numeric major version leaves the version unknown */
			try {
				dbMajorVersion = Integer.parseInt(version);
			} catch (Exception ignore) {
			}
		}
		// ORACLE is tested first, so a name matching several constants takes this branch. Versions
		// 8 and 9 map to 9i and 10 to 10g; 11 and anything else, including an unparsed -1, map to
		// 11g.
		if (dbProductName.toUpperCase().indexOf(DB_NAME_ORACLE) > -1) {
			switch (dbMajorVersion) {
				case 8:
				case 9: {
					RDBMSSite rdbms = view.getCurrentDesign().getRDBMSSiteSet().get(
							StorageDesignOraclev9i.RDBMS_TYPE);
					return rdbms;
				}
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
		} else if (dbProductName.toUpperCase().indexOf(DB_NAME_SQL_SERVER) > -1) {
			// Every SQL Server version maps to the same site.
			RDBMSSite rdbms = view.getCurrentDesign().getRDBMSSiteSet().get(
					StorageDesignSqlServerv2k.RDBMS_TYPE);
			return rdbms;
		} else if (dbProductName.toUpperCase().indexOf(DB_NAME_UDB) > -1) {
			// UDB 7 maps to the v7.1 site, and all other versions map to v8.1.
			switch (dbMajorVersion) {
				case 7:
					return view.getCurrentDesign().getRDBMSSiteSet().get(
							StorageDesignUDBv71.RDBMS_TYPE);
				case 8:
				case 9:
					return view.getCurrentDesign().getRDBMSSiteSet().get(
							StorageDesignUDBv81.RDBMS_TYPE);
				default:
					return view.getCurrentDesign().getRDBMSSiteSet().get(
							StorageDesignUDBv81.RDBMS_TYPE);
			}
		} else {
			// Products matching none of the three names fall back to the Oracle 11g site.
			return view.getCurrentDesign().getRDBMSSiteSet().get(
					StorageDesignOraclev11g.RDBMS_TYPE);
		}
	}

    public void generateDesign(Connection con, List allObjects,
            ImportLogger logger, ProgressDialog monitor) throws Exception {

        List objMOHList = getMOHObjects();
        // Nothing is done when there are no objects, no handlers or no connection.
        if ((allObjects.size() > 0) && (objMOHList.size() > 0)
                && (con != null)) {
            try {

                int xx = 0;
                double prc = 10;
                int totMOH = objMOHList.size();

				Iterator iter = objMOHList.iterator();
                while (iter.hasNext()) {
                    AbstractMOHandler objMO = (AbstractMOHandler) iter.next();
					// Set on each handler immediately before its generate call.
					objMO.setSupportInformation_Schema(true);
                    objMO.generate(con, allObjects, logger);
                    objMO.clearHandledObjects(allObjects);
                    xx++;
                    // With three handlers each step is 75/3 = 25, so progress reads 35, 60, then
                    // 85.
                    prc += 75.0 / totMOH;
                    monitor.setProgress((int) prc);
                }
                // Runs only after all generate calls return. An exception anywhere skips the
                // remaining handlers and this pass, and is logged rather than rethrown.
                iter = objMOHList.iterator();
                while (iter.hasNext()){
                    AbstractMOHandler objMO = (AbstractMOHandler) iter.next();
                    objMO.postGenerateProcessing(con);
                }
            } catch (Exception gex) {
                logger.addError(gex.getMessage());
            } finally {

            }
        }

    }

}
