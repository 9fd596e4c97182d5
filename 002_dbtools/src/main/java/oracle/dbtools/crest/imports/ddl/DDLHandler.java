/*
 * Imports one or more DDL script files into the modeling tool's designs. parse works out the
 * database platform from an RDBMS site, either from a given storage design or from a site the user
 * picks. It then builds the matching chain of statement handlers, stamps each file on the
 * relational design and starts a worker thread. The worker (Runner or EmptyRunner) reads every
 * statement into a shared list, can build domains from it, feeds each statement to the chain,
 * resolves foreign keys and rearranges diagrams. Runner parses into a temporary design and then
 * opens a compare dialog against the original design; EmptyRunner parses straight into the current
 * design.
 */
package oracle.dbtools.crest.imports.ddl;

import java.awt.Dimension;
import java.io.File;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oracle.dbtools.crest.imports.DDLFileStamp;
import oracle.dbtools.crest.imports.Messages;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.db2.DomainHandlerReadDDLDB2;
import oracle.dbtools.crest.imports.ddl.db2.SHAlterTable;
import oracle.dbtools.crest.imports.ddl.db2.SHCommentOn;
import oracle.dbtools.crest.imports.ddl.db2.SHCreateAUXIndex;
import oracle.dbtools.crest.imports.ddl.db2.SHCreateAUXTable;
import oracle.dbtools.crest.imports.ddl.db2.SHCreateAlias;
import oracle.dbtools.crest.imports.ddl.db2.SHCreateDatabase;
import oracle.dbtools.crest.imports.ddl.db2.SHCreateDistinctTypeDB2;
import oracle.dbtools.crest.imports.ddl.db2.SHCreateIndex;
import oracle.dbtools.crest.imports.ddl.db2.SHCreateStoragegroup;
import oracle.dbtools.crest.imports.ddl.db2.SHCreateStoredProcedureDB2;
import oracle.dbtools.crest.imports.ddl.db2.SHCreateSynonym;
import oracle.dbtools.crest.imports.ddl.db2.SHCreateTable;
import oracle.dbtools.crest.imports.ddl.db2.SHCreateTablespace;
import oracle.dbtools.crest.imports.ddl.db2.SHCreateTriggerDB2;
import oracle.dbtools.crest.imports.ddl.db2.SHCreateView;
import oracle.dbtools.crest.imports.ddl.db2.SHGrant;
import oracle.dbtools.crest.imports.ddl.db2.SHLabelOn;
import oracle.dbtools.crest.imports.ddl.db2.v80.DomainHandlerReadDDLDB2v80;
import oracle.dbtools.crest.imports.ddl.db2.v80.SHAlterTableDB2v80;
import oracle.dbtools.crest.imports.ddl.db2.v80.SHCreateDistinctTypeDB2v80;
import oracle.dbtools.crest.imports.ddl.db2.v80.SHCreateIndexDB2v80;
import oracle.dbtools.crest.imports.ddl.db2.v80.SHCreateSequenceDB2v80;
import oracle.dbtools.crest.imports.ddl.db2.v80.SHCreateTableDB2v80;
import oracle.dbtools.crest.imports.ddl.db2.v80.SHCreateTablespaceDB2v80;
import oracle.dbtools.crest.imports.ddl.oracle.SHCommentOnOracle;
import oracle.dbtools.crest.imports.ddl.oracle.SHCreateDimensionOracle;
import oracle.dbtools.crest.imports.ddl.oracle.SHCreateDirectoryOracle;
import oracle.dbtools.crest.imports.ddl.oracle.SHCreateFunctionOracle;
import oracle.dbtools.crest.imports.ddl.oracle.SHCreatePackageBodyOracle;
import oracle.dbtools.crest.imports.ddl.oracle.SHCreatePackageOracle;
import oracle.dbtools.crest.imports.ddl.oracle.SHCreateRollbackSegment;
import oracle.dbtools.crest.imports.ddl.oracle.SHCreateSequenceOracle;
import oracle.dbtools.crest.imports.ddl.oracle.SHCreateSnapshotOracle;
import oracle.dbtools.crest.imports.ddl.oracle.SHCreateStoredProcedureOracle;
import oracle.dbtools.crest.imports.ddl.oracle.SHCreateSynonymOracle;
import oracle.dbtools.crest.imports.ddl.oracle.SHCreateTemporaryTablespaceOracle;
import oracle.dbtools.crest.imports.ddl.oracle.SHCreateTriggerOracle;
import oracle.dbtools.crest.imports.ddl.oracle.SHCreateUserOracle;
import oracle.dbtools.crest.imports.ddl.oracle.SHCreateViewOracle;
import oracle.dbtools.crest.imports.ddl.oracle.v10g.DomainHandlerReadDDLOraclev10g;
import oracle.dbtools.crest.imports.ddl.oracle.v10g.SHAlterTableOraclev10g;
import oracle.dbtools.crest.imports.ddl.oracle.v10g.SHCreateClusterOraclev10g;
import oracle.dbtools.crest.imports.ddl.oracle.v10g.SHCreateCollectionTypeOraclev10g;
import oracle.dbtools.crest.imports.ddl.oracle.v10g.SHCreateDatabaseOraclev10g;
import oracle.dbtools.crest.imports.ddl.oracle.v10g.SHCreateDimensionOraclev10g;
import oracle.dbtools.crest.imports.ddl.oracle.v10g.SHCreateDiskGroupOraclev10g;
import oracle.dbtools.crest.imports.ddl.oracle.v10g.SHCreateExternalTableOraclev10g;
import oracle.dbtools.crest.imports.ddl.oracle.v10g.SHCreateRoleOraclev10g;
import oracle.dbtools.crest.imports.ddl.oracle.v10g.SHCreateSnapshotOraclev10g;
import oracle.dbtools.crest.imports.ddl.oracle.v10g.SHCreateTableOraclev10g;
import oracle.dbtools.crest.imports.ddl.oracle.v10g.SHCreateTablespaceOraclev10g;
import oracle.dbtools.crest.imports.ddl.oracle.v10g.SHCreateTemporaryTablespaceOraclev10g;
import oracle.dbtools.crest.imports.ddl.oracle.v10g.SHCreateTypeOraclev10g;
import oracle.dbtools.crest.imports.ddl.oracle.v10g.SHCreateUndoTablespaceOraclev10g;
import oracle.dbtools.crest.imports.ddl.oracle.v10g.SHCreateUserOraclev10g;
import oracle.dbtools.crest.imports.ddl.oracle.v10g.SHGrantPermissionsOraclev10g;
import oracle.dbtools.crest.imports.ddl.oracle.v9i.DomainHandlerReadDDLOraclev9i;
import oracle.dbtools.crest.imports.ddl.oracle.v9i.SHAlterTableOraclev9i;
import oracle.dbtools.crest.imports.ddl.oracle.v9i.SHCreateClusterOraclev9i;
import oracle.dbtools.crest.imports.ddl.oracle.v9i.SHCreateCollectionTypeOraclev9i;
import oracle.dbtools.crest.imports.ddl.oracle.v9i.SHCreateContextOraclev9i;
import oracle.dbtools.crest.imports.ddl.oracle.v9i.SHCreateDatabaseOraclev9i;
import oracle.dbtools.crest.imports.ddl.oracle.v9i.SHCreateExternalTableOraclev9i;
import oracle.dbtools.crest.imports.ddl.oracle.v9i.SHCreateIndexOraclev9i;
import oracle.dbtools.crest.imports.ddl.oracle.v9i.SHCreateRoleOraclev9i;
import oracle.dbtools.crest.imports.ddl.oracle.v9i.SHCreateTableOraclev9i;
import oracle.dbtools.crest.imports.ddl.oracle.v9i.SHCreateTablespaceOraclev9i;
import oracle.dbtools.crest.imports.ddl.oracle.v9i.SHCreateTypeOraclev9i;
import oracle.dbtools.crest.imports.ddl.oracle.v9i.SHCreateUndoTablespaceOraclev9i;
import oracle.dbtools.crest.imports.ddl.oracle.v9i.SHGrantPermissionsOraclev9i;
import oracle.dbtools.crest.imports.ddl.sqlserver.DDLStatementHandlerSqlServer;
import oracle.dbtools.crest.imports.ddl.sqlserver.DomainHandlerReadDDLSqlServer;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHAddDataTypeSqlServer;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHAlterDatabaseSqlServer;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHAlterTableSqlServer;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHCreateDatabaseSqlServer;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHCreateDefaultSqlServer;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHCreateIndexSqlServer;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHCreateLoginSqlServer;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHCreateRoleSqlServer;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHCreateRuleSqlServer;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHCreateStoredProcedureSqlServer;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHCreateTableSqlServer;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHCreateTriggerSqlServer;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHCreateViewSqlServer;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHExtendedPropertiesSqlServer;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHGrantPermissionsSqlServer;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHGrantPrivilegesSqlServer;
import oracle.dbtools.crest.imports.ddl.sqlserver.v2k5.DomainHandlerReadDDLSqlServerv2k5;
import oracle.dbtools.crest.imports.ddl.sqlserver.v2k5.SCHCreateSchemaSqlServerv2k5;
import oracle.dbtools.crest.imports.ddl.sqlserver.v2k5.SHAddDataTypeSqlServerv2k5;
import oracle.dbtools.crest.imports.ddl.sqlserver.v2k5.SHAlterDatabaseSqlServerv2k5;
import oracle.dbtools.crest.imports.ddl.sqlserver.v2k5.SHAlterTableSqlServerv2k5;
import oracle.dbtools.crest.imports.ddl.sqlserver.v2k5.SHCreateDatabaseSqlServerv2k5;
import oracle.dbtools.crest.imports.ddl.sqlserver.v2k5.SHCreateDefaultSqlServerv2k5;
import oracle.dbtools.crest.imports.ddl.sqlserver.v2k5.SHCreateIndexSqlServerv2k5;
import oracle.dbtools.crest.imports.ddl.sqlserver.v2k5.SHCreateLoginSqlServerv2k5;
import oracle.dbtools.crest.imports.ddl.sqlserver.v2k5.SHCreatePartitionFunctionSqlServerv2k5;
import oracle.dbtools.crest.imports.ddl.sqlserver.v2k5.SHCreatePartitionSchemeSqlServerv2k5;
import oracle.dbtools.crest.imports.ddl.sqlserver.v2k5.SHCreateRoleSqlServerv2k5;
import oracle.dbtools.crest.imports.ddl.sqlserver.v2k5.SHCreateRuleSqlServerv2k5;
import oracle.dbtools.crest.imports.ddl.sqlserver.v2k5.SHCreateStoredProcedureSqlServerv2k5;
import oracle.dbtools.crest.imports.ddl.sqlserver.v2k5.SHCreateSynonymSqlServerv2k5;
import oracle.dbtools.crest.imports.ddl.sqlserver.v2k5.SHCreateTableSqlServerv2k5;
import oracle.dbtools.crest.imports.ddl.sqlserver.v2k5.SHCreateTriggerSqlServerv2k5;
import oracle.dbtools.crest.imports.ddl.sqlserver.v2k5.SHCreateViewSqlServerv2k5;
import oracle.dbtools.crest.imports.ddl.sqlserver.v2k5.SHCreateXMLCollectionSqlServerv2k5;
import oracle.dbtools.crest.imports.ddl.sqlserver.v2k5.SHExtendedPropertiesSqlServerv2k5;
import oracle.dbtools.crest.imports.ddl.sqlserver.v2k5.SHGrantPermissionsSqlServerv2k5;
import oracle.dbtools.crest.imports.ddl.sqlserver.v2k5.SHGrantPrivilegesSqlServerv2k5;
import oracle.dbtools.crest.imports.ddl.udb.DomainHandlerReadDDLUDB;
import oracle.dbtools.crest.imports.ddl.udb.SHAlterTableUDB;
import oracle.dbtools.crest.imports.ddl.udb.SHCommentOnUDB;
import oracle.dbtools.crest.imports.ddl.udb.SHCreateAliasUDB;
import oracle.dbtools.crest.imports.ddl.udb.SHCreateBufferPoolUDB;
import oracle.dbtools.crest.imports.ddl.udb.SHCreateDatabaseUDB;
import oracle.dbtools.crest.imports.ddl.udb.SHCreateDistinctTypeUDB;
import oracle.dbtools.crest.imports.ddl.udb.SHCreateIndexUDB;
import oracle.dbtools.crest.imports.ddl.udb.SHCreateMethodUDB;
import oracle.dbtools.crest.imports.ddl.udb.SHCreateNodeGroupUDB;
import oracle.dbtools.crest.imports.ddl.udb.SHCreateSchemaUDB;
import oracle.dbtools.crest.imports.ddl.udb.SHCreateStoredProcedureUDB;
import oracle.dbtools.crest.imports.ddl.udb.SHCreateTableUDB;
import oracle.dbtools.crest.imports.ddl.udb.SHCreateTablespaceUDB;
import oracle.dbtools.crest.imports.ddl.udb.SHCreateTriggerUDB;
import oracle.dbtools.crest.imports.ddl.udb.SHCreateTypeUDB;
import oracle.dbtools.crest.imports.ddl.udb.SHCreateViewUDB;
import oracle.dbtools.crest.imports.ddl.udb.SHGrantUDB;
import oracle.dbtools.crest.imports.ddl.udb.v81.DomainHandlerReadDDLUDBv81;
import oracle.dbtools.crest.imports.ddl.udb.v81.SHAlterTableUDBv81;
import oracle.dbtools.crest.imports.ddl.udb.v81.SHCreateBufferPoolUDBv81;
import oracle.dbtools.crest.imports.ddl.udb.v81.SHCreateDBPartitionGroupUDBv81;
import oracle.dbtools.crest.imports.ddl.udb.v81.SHCreateDatabaseUDBv81;
import oracle.dbtools.crest.imports.ddl.udb.v81.SHCreateIndexUDBv81;
import oracle.dbtools.crest.imports.ddl.udb.v81.SHCreateSequenceUDBv81;
import oracle.dbtools.crest.imports.ddl.udb.v81.SHCreateTableUDBv81;
import oracle.dbtools.crest.imports.ddl.udb.v81.SHCreateTablespaceUDBv81;
import oracle.dbtools.crest.imports.ddl.udb.v81.SHCreateTriggerUDBv81;
import oracle.dbtools.crest.imports.ddl.udb.v81.SHCreateTypeUDBv81;
import oracle.dbtools.crest.imports.ddl.udb.v81.SHCreateViewUDBv81;
import oracle.dbtools.crest.imports.ddl.udb.v81.SHGrantUDBv81;
import oracle.dbtools.crest.model.View;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.IndexProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.LogReport;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.compare.CompareModelsDialog;
import oracle.dbtools.crest.swingui.compare.ModelChooserDialog;
import oracle.dbtools.crest.swingui.relational.DPVRelational;
import oracle.dbtools.crest.util.gui.swing.JListDialog;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;

/**
 * This class is created to parse one or more DDL deploy files.<br/>
 * It will create the chain of handlers necessary to parse the DDL statements.
 */
public class DDLHandler {
    // DB2
	/**
	 * DB2 v70 handler type
	 */
    public static final int DB_TYPE_DB2v70 = 1;
    /**
     * UBD v7.1 handler type
     */
    public static final int DB_TYPE_UDBv71 = 2;
    /**
     * SQL Server 2000 handler type
     */
    public static final int DB_TYPE_SQL_SERVER2K = 4;
    /**
     * DB2 v8.0 handler type
     */
    public static final int DB_TYPE_DB2v80 = 5;
    /**
     * UDB v8.1 handler type
     */
    public static final int DB_TYPE_UDBv81 = 6;
    /**
     * Oracle v9i handler type
     */
    public static final int DB_TYPE_ORACLEv9i = 7;
    /**
     * Oracle v10g handler type
     */
    public static final int DB_TYPE_ORACLEv10g = 8;
    /**
     * SQL Server v2k5 handler type
     */
    public static final int DB_TYPE_SQL_SERVERV2K5 = 9;
    /**
	 * Oracle v11g handler type
	 */
	public static final int DB_TYPE_ORACLEv11g = 10;

    // Store the main handler
    private DDLStatementHandler chain;

    // Store the main handler for SQL Server
    private DDLStatementHandlerSqlServer chainSqlServer;

    // This is the new Design containing the DDL statements
    private Design design;

    // Design in which the domains are created
    private Design designDomains;

    // Collection of statements
    private LinkedList statementCollection;

    // Index of the first statement of each file mapped to the file name
    private Map statementFileMap;

    // This database's name
    private String databaseName;

    // If true, the imported model is placed on the left side of the compare dialog
    private boolean swapTargetModel;

    // Main application
    private ApplicationView view;

    // File
    private Object[] files;

    // Need to reset the designPath to its old value after import
    private String oldDesignPath;

    // Storage Design, set when only storage objects are imported
    private StorageDesign storageDesign = null;

    // Relational Design.
    private RelationalDesign relModel = null;

    // Skip the compare dialog and import directly into the current design
    private boolean skipMergeDialog = false;

    // This is to store in memory the old storage designs before import
    private List oldStorageDesigns = null;

    // The type of DDLFile
    private int dbType = DB_TYPE_DB2v70;

    // The RDBMSSite
    private RDBMSSite site;

    // Progress Monitor for intensive operation
    private ProgressDialog monitor;

    // Original design
    private Design oldDesign;

    // Is this a new model
    private boolean isNewModel = false;

	/**
	 * Shared by every instance. Failures in domain creation, statement handling, foreign-key
	 * processing and diagram layout are logged here, and the import carries on.
	 */
	private static final Logger LOGGER = new Logger(DDLHandler.class);

    /**
     * The constructor of the handler. Can be used to merge 2 relational models
     * into a single one
     * 
     * @param view
     *            the application view
     * @param relModel
     *            relational design
     * @param swapTargetModel
     *            if to swap the location of the target model to the left
     * @param skipMergeDialog
     *            if skip the comparator and just parse the model(no merging)
     */
    public DDLHandler(View view, RelationalDesign relModel, boolean swapTargetModel, boolean skipMergeDialog) {
        // Passes a null storage design, which makes this a full import: parse then asks the user
        // for a site instead of reading it from a storage design.
        this(view, relModel, swapTargetModel, skipMergeDialog, null);
    }

    /**
     * The constructor of the handler. Can be used to merge 2 relational models
     * into a single one
     * 
     * @param view
     *            the application view
     * @param relModel
     *            relational design
     * @param swapTargetModel
     *            if to swap the location of the target model to the left
     * @param skipMergeDialog
     *            if skip the comparator and just parse the model(no merging)
     * @param storageDesign
     *            storage design
     */
    public DDLHandler(View view, RelationalDesign relModel, boolean swapTargetModel, boolean skipMergeDialog,
            StorageDesign storageDesign) {
        // Callers must pass an ApplicationView. this.view is used without a null check just below,
        // in parse and in both runners.
        if (view instanceof ApplicationView) {
            this.view = (ApplicationView) view;
        }
        this.storageDesign = storageDesign;
        this.relModel = relModel;
        this.swapTargetModel = swapTargetModel;
        this.skipMergeDialog = skipMergeDialog;
        // With skipMergeDialog the statements are written into the current design directly.
        // Otherwise the current design is kept as oldDesign and a fresh Design is made current, so
        // the handlers built later in parse write into that temporary design. Runner switches back
        // to oldDesign once parsing ends.
        if (skipMergeDialog) {
            this.design = this.view.getCurrentDesign();
            // The storage designs open before the import are captured here. Runner passes this
            // list to CompareModelsDialog; the direct path records it too but does not read it
            // again.
            oldStorageDesigns = Arrays.asList(this.design.getRelationalDesign().getStorageDesignFactory().getOpenStorageDesigns());
        } else {
            this.oldDesign = this.view.getCurrentDesign();
            this.design = new Design((ApplicationView) view);
            oldStorageDesigns = Arrays.asList(oldDesign.getRelationalDesign().getStorageDesignFactory().getOpenStorageDesigns());
            ((ApplicationView) view).setCurrentDesign(this.design);
        }
        // Both collections are created once and reused, and parse clears them before each run.
        // Because statementFileMap is a TreeMap, the start offsets of the files are kept in
        // ascending order.
        statementCollection = new LinkedList();
        statementFileMap = new TreeMap();
    }

    /*
     * Parses the given DDL files into the design
     */
    public void parse(Object[] file, final String databaseName, String designPath) {
        // Need to reset the designPath to its old value after import
        this.oldDesignPath = designPath;
        // These fields are read later on the worker thread. databaseName names the new relational
        // design, the temporary design's file name and error log entries, and files is the list
        // the worker reads statements from.
        this.databaseName = databaseName;
        this.files = file;
        // Clearing here lets a second call to parse on the same handler start from empty lists.
        // The worker thread, not parse, fills them again.
        statementCollection.clear();
        statementFileMap.clear();

        // if importing storageOnly get RDBMSType from here
        if (this.storageDesign != null) {
            // A storage-only import takes the platform from the storage design's site, with no
            // dialog. getDDLTypeFor also stores that site in the site field when it is not null.
            dbType = getDDLTypeFor(this.storageDesign.getRDBMSSite());
        } else {
            // For a full import the user picks a site from a list. If the dialog returns no site,
            // site becomes null.
            dbType = getDDLType();
        }
        // Without a site nothing is parsed: no chain is built, no file is stamped and no worker
        // thread starts.
        if (site == null) {
        	LOGGER.error("Error getting RDBMS Site: DDLHandler.parse");
            return;
        }

        // Chooses the handler chain for dbType. The two SQL Server versions fill chainSqlServer
        // and every other platform fills chain; parseFile applies the same dbType test to decide
        // which of the two it drives.
        switch (dbType) {
        case DB_TYPE_DB2v70:
            buildDB2v70Chain();
            break;
        case DB_TYPE_UDBv71:
            buildUDBv71Chain();
            break;
        case DB_TYPE_SQL_SERVER2K:
            buildSqlServerChain();
            break;
        case DB_TYPE_DB2v80:
            buildDB2v80Chain();
            break;
        case DB_TYPE_UDBv81:
            buildUDBv81Chain();
            break;
        case DB_TYPE_ORACLEv9i:
            buildOraclev9iChain();
            break;
        case DB_TYPE_ORACLEv10g:
            buildOraclev10gChain();
            break;
        case DB_TYPE_SQL_SERVERV2K5:
            buildSqlServerv2k5Chain();
            break;
        // Oracle 11g reuses the 10g handler chain. The version difference only shows in
        // constructDomains, which passes the 11g RDBMS type to the shared 10g domain reader.
        case DB_TYPE_ORACLEv11g:
        	buildOraclev10gChain();
        	break;
        default:
            // Any value outside the constants falls back to the DB2 v7.0 chain, the same default
            // that getDDLTypeFor returns.
            buildDB2v70Chain();
            break;
        }

        // Direct import path, run by EmptyRunner. The target is the relational design passed in;
        // when neither a relational nor a storage design was given, a new relational design named
        // after databaseName is added to the current design and becomes relModel.
        if (skipMergeDialog) {
            if (relModel == null && this.storageDesign == null) {
                RelationalDesign rm = this.design.addRelationalDesign(databaseName);
                this.design.setRelationalDesign(rm);
                // This is the model to be imported into
                relModel = rm;
            } else {
                this.design.setRelationalDesign(relModel);
            }
            // set the temporary Design's RDBMSSite
            this.design.setSelectedRDBMSSite(site);
            // On this path domains are created in the same design the statements are parsed into.
            designDomains = this.design;
            // Create target storage Design
            this.design.getStorageDesign(this.site);

            // put them into relational design
            for (int i = 0; i < file.length; i++) {
                // One stamp per file, holding the file and the platform. parseFile later finds
                // each stamp by file name to mark which file the current statement came from, so
                // the stamps must exist before the worker thread starts.
                DDLFileStamp ddlFileStamp = new DDLFileStamp((File) file[i], dbType);
                this.design.getRelationalDesign().addImportDDLFileStamp(ddlFileStamp);
            }
            // run the runner in a separate thread
            (new Thread(new EmptyRunner())).start();
        } else {
            // setting old design relational design if it exists
            if (relModel == null && this.storageDesign == null) {
                // Compare path. The relational design to compare against lives in oldDesign; when
                // none was given, a new one named after the database is added there. isNewModel
                // records which case applied and is passed to the compare dialog.
                RelationalDesign rm = this.oldDesign.addRelationalDesign(databaseName);
                this.oldDesign.setRelationalDesign(rm);
                isNewModel = true;
            } else {
                this.oldDesign.setRelationalDesign(relModel);
                isNewModel = false;
            }

            // An existing target model's main diagram is brought forward. If it is already visible
            // its first tab is selected and it becomes the current view; otherwise it is only made
            // visible.
            if (relModel != null) {
                if (relModel.isVisible()) {
                    relModel.getMainView().getTabbedPane().setSelectedIndex(0);
                    view.setCurrentDPV(relModel.getMainView());
                } else {
                    relModel.setMainViewVisible(true);
                }
            }
            // Now set the name of old Design to this database
            // and set the design's RDBMSSite to this site
            this.design.setSelectedRDBMSSite(site);
            // Both designs get the same site. After Runner switches back to oldDesign it looks up
            // that design's storage design through this selected site.
            this.oldDesign.setSelectedRDBMSSite(site);

            // The temporary design's relational design takes the database name. This needs the new
            // Design to already hold a relational design, since none is added to it here.
            this.design.getRelationalDesign().setName(databaseName);

            // create domains on temporary model as in the old one they are not
            // created
            designDomains = this.design;

            this.design.setFileName(this.databaseName);
            // Create target storage Design
            this.design.getStorageDesign(this.site);

            // put them into relational design
            for (int i = 0; i < file.length; i++) {
                // As on the direct path, the stamps go on the relational design that parseFile
                // works in, which here is the temporary design's.
                DDLFileStamp ddlFileStamp = new DDLFileStamp((File) file[i], dbType);
                this.design.getRelationalDesign().addImportDDLFileStamp(ddlFileStamp);
            }
            // run the runner in a separate thread
            (new Thread(new Runner())).start();
        }
    }

    /**
     * Reads domain definitions from the whole collected statement list. It is built on
     * designDomains and runs before parseFile handles any statement. Each platform constant has
     * its own reader class, and the reader is chosen by an if-chain on dbType.
     */
    private void constructDomains() {
        try {
            if (dbType == DB_TYPE_ORACLEv9i) {
                DomainHandlerReadDDLOraclev9i dhr = new DomainHandlerReadDDLOraclev9i(designDomains);
                dhr.createDomains(statementCollection);
            } else if (dbType == DB_TYPE_ORACLEv10g) {
                DomainHandlerReadDDLOraclev10g dhr = new DomainHandlerReadDDLOraclev10g(designDomains);
                // The 10g reader takes the RDBMS type as an argument. 10g and 11g imports share
                // the reader and differ only in this value.
                dhr.createDomains(statementCollection, StorageDesignOraclev10g.RDBMS_TYPE);
            } else if (dbType == DB_TYPE_ORACLEv11g) {
            	DomainHandlerReadDDLOraclev10g dhr = new DomainHandlerReadDDLOraclev10g(designDomains);
            	dhr.createDomains(statementCollection, StorageDesignOraclev11g.RDBMS_TYPE);
            } else if (dbType == DB_TYPE_SQL_SERVER2K) {
                DomainHandlerReadDDLSqlServer dhr = new DomainHandlerReadDDLSqlServer(designDomains);
                dhr.createDomains(statementCollection);
            } else if (dbType == DB_TYPE_SQL_SERVERV2K5) {
                DomainHandlerReadDDLSqlServerv2k5 dhr = new DomainHandlerReadDDLSqlServerv2k5(designDomains);
                dhr.createDomains(statementCollection);
            } else if (dbType == DB_TYPE_DB2v70) {
                DomainHandlerReadDDLDB2 dhr = new DomainHandlerReadDDLDB2(designDomains);
                dhr.createDomains(statementCollection);
            } else if (dbType == DB_TYPE_DB2v80) {
                DomainHandlerReadDDLDB2v80 dhr = new DomainHandlerReadDDLDB2v80(designDomains);
                dhr.createDomains(statementCollection);
            } else if (dbType == DB_TYPE_UDBv71) {
                DomainHandlerReadDDLUDB dhr = new DomainHandlerReadDDLUDB(designDomains);
                dhr.createDomains(statementCollection);
            } else if (dbType == DB_TYPE_UDBv81) {
                DomainHandlerReadDDLUDBv81 dhr = new DomainHandlerReadDDLUDBv81(designDomains);
                dhr.createDomains(statementCollection);
            } else {
                DomainHandlerReadDDL dhr = new DomainHandlerReadDDL(designDomains);
                dhr.createDomains(statementCollection);
            }
            // resetDomains runs only when the reader finished without throwing. Any exception is
            // logged, and the import continues without domains instead of failing.
            designDomains.resetDomains();
        } catch (Exception e) {
        	LOGGER.error("Unable to create domains!", e);
        }
    }

    /**
     * Runs on the worker thread after the statements are collected, and needs monitor and the
     * chain for dbType to exist. SQL Server scripts go through chainSqlServer, with GO and USE
     * handled here. Other platforms go through chain, with DB2 SQLID and UDB schema settings read
     * first. Foreign keys are resolved after all statements; for full imports the diagrams are
     * then rearranged.
     */
    private void parseFile(ImportLogger importLog) {
        // Set the design's RDBMSSite to this site
        this.design.setSelectedRDBMSSite(site);
        // Make the special case chainSqlServer
        int counter = 0;
        // Progress runs from 10 up to 90 across the statements, each adding 80 divided by the
        // count. With 4 statements the monitor reads 30, 50, 70 and 90; later steps then set 85,
        // 90, 93 and 95.
        double doubleCounter = 10;
        // delim is the statement count. With no statements the loops never run, so the divisions
        // by delim are never evaluated.
        int delim = statementCollection.size();

        Iterator i = statementCollection.iterator();
        String originalStatement = null;
        // currentDB starts empty and is replaced by each USE statement. Every later statement is
        // therefore handled in the context of the last USE seen.
        if (dbType == DB_TYPE_SQL_SERVER2K || dbType == DB_TYPE_SQL_SERVERV2K5) {
            String currentDB = "";
            chainSqlServer.setCurrentDB(currentDB);
            chainSqlServer.setImportLog(importLog);
            while (i.hasNext()) {
                // Add the name of file under counter
                if (statementFileMap.get(counter) != null) {
                    String filename = (String) statementFileMap.get(counter);
                    int index = this.design.getRelationalDesign().findImportDDLFileStamp(filename);
                    this.design.getRelationalDesign().setImportDDLFileStampIndex(index);
                }
                counter++;
                doubleCounter += (((double) 80) / ((double) delim));
                monitor.setNote(MessageFormat.format(Messages.getString("DDLHandler.ProcessingStatement"),
                        new Object[] { Integer.valueOf(counter) }));
                monitor.setProgress((int) doubleCounter);
                String statement = (String) i.next();
                originalStatement = statement;
                // The copy cleaned of carriage returns and trimmed is only used to spot GO and
                // USE. The handlers always receive the original text.
                statement = DDLStatementHandler.clearCR(statement).trim();

                // GO batch separators are counted as imported statements and never reach the
                // handlers.
                if (statement.equalsIgnoreCase("GO")) {
                    importLog.incrementImportedStatements();
                    continue;
                }
                // A statement starting with USE and a space switches the current database for the
                // statements after it. The name after USE is read with square brackets passed as
                // delimiters, then trimmed. USE statements are counted as imported and not handed
                // to the chain.
                if (statement.toUpperCase().startsWith("USE ")) {
                    String currentDB1 = Token.getNameAfterToken(statement, "USE", '[', ']');
                    currentDB = currentDB1.trim();
                    chainSqlServer.setCurrentDB(currentDB);
                    importLog.incrementImportedStatements();
                    continue;
                }

                // A handler failure is logged with the statement, and the original statement is
                // passed to nextHandler. The loop then moves on to the next statement.
                try {
                    chainSqlServer.handle(originalStatement);
                } catch (Exception e) {
                	LOGGER.error("Unable to handle the line: " + originalStatement, e);
                    chainSqlServer.nextHandler(originalStatement);
                }
            }

            // The foreign keys reference forward columns
            // So must be created in the end to ensure a valid model
            CreateTableHandler cFKHandler = chainSqlServer.getCreateTableHandler();
            cFKHandler.setImportLog(importLog);
            if (cFKHandler != null) {
                // Foreign keys from CREATE TABLE are processed before those from ALTER TABLE. Each
                // step has its own try, so a failure in the first still lets the second run.
                try {
                    cFKHandler.processForeignKeys();
                } catch (Exception e) {
                	LOGGER.error("Unable to process ForeignKeys", e);
                }
            }

            // ALTER TABLE foreign keys are resolved second, after every statement has been applied
            // to the model.
            AlterTableHandler aFKHandler = chainSqlServer.getAlterTableHandler();
            aFKHandler.setImportLog(importLog);
            if (aFKHandler != null) {
                try {
                    aFKHandler.processForeignKeys();
                } catch (Exception e) {
                	LOGGER.error("Unable to process ForeignKeys", e);
                }
            }

        } else {
            while (i.hasNext()) {
                // Add the name of file under counter
                if (statementFileMap.get(counter) != null) {
                    String filename = (String) statementFileMap.get(counter);
                    int index = this.design.getRelationalDesign().findImportDDLFileStamp(filename);
                    this.design.getRelationalDesign().setImportDDLFileStampIndex(index);
                }
                counter++;
                doubleCounter += (((double) 80) / ((double) delim));
                monitor.setNote(MessageFormat.format(Messages.getString("DDLHandler.ProcessingStatement"),
                        new Object[] { Integer.valueOf(counter) }));
                monitor.setProgress((int) doubleCounter);
                String statement = (String) i.next();
                originalStatement = statement;
                // Here search for "SET CURRENT SCHEMA"
                // We cannot get rid of it now, it must be set as the creator
                // for all these new generated objects
                if (DB_TYPE_DB2v70 == dbType || DB_TYPE_DB2v80 == dbType) {
                    // DB2 SET CURRENT SQLID and UDB SET CURRENT SCHEMA statements change the owner
                    // the chain gives to later objects. They are read before chain.handle sees the
                    // same statement. A failure is written to both the application log and the
                    // import log, and the statement still goes on to chain.handle.
                    try {
                        processSQLIDSettings(chain, originalStatement, importLog);
                    } catch (Exception e) {
                    	LOGGER.error("Unable to process SQLID Settings: " + originalStatement, e);
                        importLog.addError("Unable to process SQLID Settings: " + originalStatement);
                        importLog.addFailedStatement(DDLStatementHandler.FormatCR(originalStatement, "\n"));
                    }
                } else if (DB_TYPE_UDBv71 == dbType || DB_TYPE_UDBv81 == dbType) {
                    try {
                        processCurrentSchemaSettings(chain, originalStatement, importLog);
                    } catch (Exception e) {
                    	LOGGER.error("Unable to process Set Current SCHEMA Settings: " + originalStatement, e);
                        importLog.addError("Unable to process Set Current SCHEMA Settings: " + originalStatement);
                        importLog.addFailedStatement(DDLStatementHandler.FormatCR(originalStatement, "\n"));
                    }
                }

                // The import log is set on the chain for every statement; this is the only place
                // in the class that sets it on chain. A failing statement is logged and passed to
                // nextHandler, so the loop keeps going.
                try {
                    chain.setImportLog(importLog);
                    chain.handle(originalStatement);
                } catch (Exception e) {
                	LOGGER.error("Unable to handle the line: " + statement, e);
                    chain.nextHandler(statement);
                }
            }
            // The foreign keys reference fore columns
            // So must be created in the end to ensure a valid model
            CreateTableHandler cFKHandler = chain.getCreateTableHandler();
            // Each foreign-key step runs only when the chain returns the matching handler.
            // Failures are logged without stopping the import.
            if (cFKHandler != null) {
                try {
                    cFKHandler.processForeignKeys();
                } catch (Exception e) {
                	LOGGER.error("Unable to process ForeignKeys", e);
                }
            }

            AlterTableHandler aFKHandler = chain.getAlterTableHandler();
            if (aFKHandler != null) {
                try {
                    aFKHandler.processForeignKeys();
                } catch (Exception e) {
                	LOGGER.error("Unable to process ForeignKeys", e);
                }
            }

            // DB2 only, and only after all statements have run: integrity indexes that still have
            // no owner take their table's owner. By this point every SET CURRENT SQLID statement
            // has already been applied.
            if (DB_TYPE_DB2v70 == dbType || DB_TYPE_DB2v80 == dbType) {
                processDB2IntegrityIndexes();
            }

        }
        // Here rearrange new Types and Tables in Diagrams!
        if (storageDesign == null) {
            // Layout work is done only for full imports, so a storage-only import leaves the
            // relational diagrams untouched. Types, tables, self-referencing keys and schema
            // subviews each get their own try, so one failure does not stop the rest.
            monitor.setNote(Messages.getString("DDLHandler.RearrangeTypes"));
            monitor.setProgress(85);
            try {
                this.design.getDataTypesDesign().rearrangeTypes();
            } catch (Exception e) {
            	LOGGER.error("Unable to rearrange Types", e);
            }
            monitor.setNote(Messages.getString("DDLHandler.RearrangeTables"));
            monitor.setProgress(90);
            try {
                // The main diagram is rearranged first, then every display listed under it. The
                // casts require each of them to be a relational diagram view.
                DPVRelational diagramView = (DPVRelational) this.design.getRelationalDesign().getMainView();
                diagramView.rearrangeNewDiagram();
                Iterator j = this.design.getRelationalDesign().getMainView().getDisplays().iterator();
                while (j.hasNext()) {
                    DesignPartViewPlaceHolder holder = ((DesignPartViewPlaceHolder) j.next());
                    DPVRelational dpv = (DPVRelational) holder.getDesignPartView();
                    dpv.rearrangeNewDiagram();
                }
            } catch (Exception e) {
            	LOGGER.error("Unable to rearrange Tables", e);
            }

            monitor.setNote(Messages.getString("DDLHandler.RearrangeViews"));
            monitor.setProgress(93);
            try {
                // Self-referencing foreign keys are repaired here, after the table diagrams have
                // been rearranged.
                fixFKSelfReferences();
            } catch (Exception e) {
            	LOGGER.error("Unable to fix FK SelfReferences", e);
            }

            // create the subviews for each schema
            try {
                // Subviews are created per schema, taken from the storage design of the selected
                // site.
                this.design.getRelationalDesign().createSubviewsOnSchema(
                        this.design.getStorageDesign(this.design.getSelectedRDBMSSite()));
            } catch (Exception e) {
            	LOGGER.error("Unable to create subviews ", e);
            }
        }
        monitor.setProgress(95);
        // For both full and storage-only imports, the design ends up dirty. Its storage design for
        // the selected site is left open, not temporary, and dirty.
        this.design.setDirty(true);
        this.design.getStorageDesign(this.design.getSelectedRDBMSSite()).setOpen(true);
        this.design.getStorageDesign(this.design.getSelectedRDBMSSite()).setTempModel(false);
        this.design.getStorageDesign(this.design.getSelectedRDBMSSite()).setDirty(true);
    }

    /**
     * Gives integrity indexes without an owner the owner of their table.
     */
    private void processDB2IntegrityIndexes() {
        // The cast to AbstractStorageDesignDB2 means this may only run for DB2 sites; parseFile
        // calls it only for the two DB2 types. Every table proxy of that storage design is
        // visited, and within each one its integrity indexes.
        RDBMSSite selectedSite = this.design.getSelectedRDBMSSite();
        AbstractStorageDesignDB2 storage = (AbstractStorageDesignDB2) this.design.getStorageDesign(selectedSite);
        Iterator iterT = storage.getTableProxySet().iterator();
        while (iterT.hasNext()) {
            TableProxyDB2 tableProxy = (TableProxyDB2) iterT.next();
            List<IndexProxyDB2> integrityIndexes = (List<IndexProxyDB2>) tableProxy.getIntegrityIndexes();
            Iterator iter = integrityIndexes.iterator();
            while (iter.hasNext()) {
                IndexProxyDB2 indexProxy = (IndexProxyDB2) iter.next();
                // Indexes already marked as processed during the import are left as they are.
                if (indexProxy.isProcessedInDDLImport()) {
                    // as the owner is set in STMT change HANDLER,
                    // this must be here(as the INTEGRITY REF is processed)
                    continue;
                }
                // set owner to the comming from table
                if ((indexProxy.getOwner() == null) || (indexProxy.getOwner().isNullInstance())) {
                    // An owner counts as missing when it is null or is the owner set's null
                    // instance. In either case the index takes the owner of its table proxy.
                    indexProxy.setOwner(((TableProxyDB2) indexProxy.getTableProxy()).getOwner());
                }
            }
        }
    }

    /**
     * Reads DB2 SET CURRENT SQLID statements and makes the quoted id the chain's owner for later
     * objects. SET, CURRENT and SQLID are searched in the upper-cased text, each anywhere in it;
     * text starting with two dashes is skipped. Example: SET CURRENT SQLID = 'PAYROLL'; is cut at
     * the semicolon, the part after = is trimmed to 'PAYROLL', and dropping its first and last
     * characters gives PAYROLL.
     */
    private void processSQLIDSettings(DDLStatementHandler handler, String originalStatement, ImportLogger importLog) {
        String statement = originalStatement.toUpperCase().trim();
        if (statement.indexOf("--") == 0) {
            return; // comment
        }
        int index = statement.indexOf("SET");
        if (index > -1) {
            // found set
            index = statement.indexOf("CURRENT");
            if (index > -1) {
                // found current
                index = statement.indexOf("SQLID");
                if (index > -1) {
                    // found sqlid
                    // Start processing this statement
                    statement = originalStatement;
                    // Only the text before the first semicolon is kept. Further text on the same
                    // statement cannot add to the owner name.
                    index = statement.indexOf(';');
                    if (index > -1) {
                        // delete the content after `;'
                        statement = statement.substring(0, index);
                    }
                    // look for the equal sign
                    index = statement.indexOf('=');
                    if (index > -1) {
                        // after the equal, should be the name of the sqlid or
                        // schema
                        // strip out any spaces
                        String schemaName = statement.substring(index + 1).trim();
                        String schemaLongName = null;
                        // strip out any quotes
                        index = schemaName.indexOf("'");
                        if (index > -1) {
                            // found a quote
                            schemaLongName = schemaName.substring(1, schemaName.length() - 1);
                            if (!"".equalsIgnoreCase(schemaLongName)) {
                                RDBMSSite site = this.design.getSelectedRDBMSSite();
                                // set this in the storage design
                                AbstractStorageDesignDB2 storage = (AbstractStorageDesignDB2) (this.design
                                        .getStorageDesign(site));
                                // The owner is looked up by name in the DB2 storage design's owner
                                // set and created there if absent. Repeated settings of the same
                                // id therefore reuse one owner object.
                                Owner schema = (Owner) storage.getOwnerSet().getByName(schemaLongName);
                                if (schema == null) {
                                    schema = (Owner) storage.getOwnerSet().createElement(null);
                                    schema.setName(schemaLongName);
                                }
                                handler.setOwner(schema);
                            } else {
                                handler.setOwner(null);
                            }
                        } else {
                            // no quotes found
                            // probably got a special register
                            handler.setOwner(null);
                        }
                        // Only statements that contain = count as imported here. parseFile still
                        // passes the same statement on to the chain afterwards.
                        importLog.incrementImportedStatements();
                    } else {
                        // A matching statement without = clears the owner, so later objects get no
                        // owner from this setting.
                        handler.setOwner(null);
                    }
                }
            }
        }
    }

    /**
     * UDB counterpart for SET CURRENT SCHEMA. Unlike the SQLID variant, the text after = is
     * trimmed and passed through Token.getName whether or not it contains a quote. The owner is
     * then looked up in the UDB storage design. Example: SET CURRENT SCHEMA = PAYROLL; keeps "
     * PAYROLL", which is trimmed before Token.getName reads it.
     */
    private void processCurrentSchemaSettings(DDLStatementHandler handler, String originalStatement,
            ImportLogger importLog) {
        String statement = originalStatement.toUpperCase().trim();
        if (statement.indexOf("--") == 0) {
            return; // comment
        }
        int index = statement.indexOf("SET");
        if (index > -1) {
            // found set
            index = statement.indexOf("CURRENT");
            if (index > -1) {
                // found current
                index = statement.indexOf("SCHEMA");
                if (index > -1) {
                    // found schema
                    // Start processing this statement
                    statement = originalStatement;
                    // Text after the first semicolon is dropped before the equals sign is searched
                    // for.
                    index = statement.indexOf(';');
                    if (index > -1) {
                        // delete the content after `;'
                        statement = statement.substring(0, index);
                    }
                    // look for the equal sign
                    index = statement.indexOf('=');
                    if (index > -1) {
                        // after the equal, should be the name of the sqlid or
                        // schema
                        String schemaName = statement.substring(index + 1);
                        String schemaLongName = null;
                        index = schemaName.indexOf("'");
                        if (index > -1000) {
                            // the name may be quoted or qualified, e.g. "John".employee
                            // strip out quotes
                            schemaLongName = schemaName.trim();
                            schemaLongName = Token.getName(schemaLongName).trim();
                            if (!"".equalsIgnoreCase(schemaLongName)) {
                                RDBMSSite site = this.design.getSelectedRDBMSSite();
                                // set this in the storage design
                                StorageDesignUDB storage = (StorageDesignUDB) (this.design.getStorageDesign(site));
                                // The owner is looked up by name and created in the UDB owner set
                                // if absent, then becomes the chain's owner for the statements
                                // that follow.
                                Owner schema = (Owner) storage.getOwnerSet().getByName(schemaLongName);
                                if (schema == null) {
                                    schema = (Owner) storage.getOwnerSet().createElement(null);
                                    schema.setName(schemaLongName);
                                }
                                handler.setOwner(schema);
                            } else {
                                handler.setOwner(null);
                            }
                        } else {
                            handler.setOwner(null);
                        }
                        // Only statements that contain = count as imported. A setting without =
                        // clears the owner instead.
                        importLog.incrementImportedStatements();
                    } else {
                        handler.setOwner(null);
                    }
                }
            }
        }
    }

    /**
     * Ask the user for the type of the DDL deploy file.
     * <ul>
     * <li>DB2v70, UBDv71, Sql Server2K, DB_TYPE_DB2v80, UDBv81</li>
     * </ul>
     */
    public int getDDLType() {
        // Shows a list of the current design's RDBMS sites and stores the choice in site. The
        // choice is then turned into a DB_TYPE constant. Without a view it returns DB2 v7.0 and
        // leaves site as it was.
        if (view != null) {
            RDBMSSite[] sitesArray = view.getCurrentDesign().getRDBMSSiteSet().toSiteArray();
            RDBMSSite selectDefaultSite = null;

            selectDefaultSite = (RDBMSSite) JListDialog.showDialog(view.getFrame(),
                    Messages.getString("DDLHandler.SelectSite"), Messages.getString("DDLHandler.DatabaseSites"),
                    sitesArray);

            site = (RDBMSSite) selectDefaultSite;

            // A dialog that returns no site sets site to null, so parse stops. The null site is
            // mapped to the DB2 v7.0 default.
            return getDDLTypeFor((RDBMSSite) selectDefaultSite);
        }

        return DB_TYPE_DB2v70;
    }

    /**
     * Maps the site's type code to a DB_TYPE constant and records the site. Codes 0 to 5 and 7 to
     * 9 map as listed; for example code 9 gives Oracle 11g and code 4 gives SQL Server 2000. Any
     * other code returns DB2 v7.0. A null site returns DB2 v7.0 and leaves the site field
     * unchanged.
     */
    private int getDDLTypeFor(RDBMSSite selectDefaultSite) {
        if (selectDefaultSite == null) {
            return DB_TYPE_DB2v70;
        } else {
            site = selectDefaultSite;
            switch ((selectDefaultSite).getType().getType()) {
            case 0:
                return DB_TYPE_DB2v70;
            case 1:
                return DB_TYPE_DB2v80;
            case 2:
                return DB_TYPE_UDBv71;
            case 3:
                return DB_TYPE_UDBv81;
            case 4:
                return DB_TYPE_SQL_SERVER2K;
            case 5:
                return DB_TYPE_SQL_SERVERV2K5;
            case 7:
                return DB_TYPE_ORACLEv9i;
            case 8:
                return DB_TYPE_ORACLEv10g;
            case 9:
            	return DB_TYPE_ORACLEv11g;
            }
            return DB_TYPE_DB2v70;
        }

    }

    /**
     * Create the chain of handlers for DB2v7 platform.
     */
    private void buildDB2v70Chain() {
        // Each new chain replaces the previous one on every parse. All handlers get the same
        // design, so every statement writes into the design that parse prepared. For DB2 v7.0 the
        // handlers are registered storage group, database and tablespace first, then tables,
        // indexes and the other objects.
        chain = new DDLStatementHandler(design);
        System.gc();
        chain.add(new SHCreateStoragegroup(design));
        chain.add(new SHCreateDatabase(design));
        chain.add(new SHCreateTablespace(design));
        chain.add(new SHCreateTable(design));
        // Let the Table handler pass the table definition
        chain.add(new SHCreateAUXTable(design));
        // Let the Table handler pass the table definition
        chain.add(new SHCreateIndex(design));
        // Let the Index handler pass the Index
        chain.add(new SHCreateAUXIndex(design));
        chain.add(new SHAlterTable(design));
        chain.add(new SHCreateAlias(design));
        chain.add(new SHCreateSynonym(design));
        chain.add(new SHCreateView(design));
        chain.add(new SHCreateTriggerDB2(design));
        chain.add(new SHCreateStoredProcedureDB2(design));
        chain.add(new SHLabelOn(design));
        chain.add(new SHCommentOn(design));
        chain.add(new SHGrant(design));
        chain.add(new SHCreateDistinctTypeDB2(design));
    }

    /**
     * Create the chain of handlers for UDBv71 platform.
     */
    private void buildUDBv71Chain() {
        // UDB v7.1 registers type and method handlers ahead of the buffer pool, database, node
        // group, tablespace, schema and table handlers.
        chain = new DDLStatementHandler(design);
        System.gc();
        chain.add(new SHCreateTypeUDB(design));
        chain.add(new SHCreateMethodUDB(design));

        chain.add(new SHCreateBufferPoolUDB(design));
        chain.add(new SHCreateDatabaseUDB(design));
        chain.add(new SHCreateNodeGroupUDB(design));
        chain.add(new SHCreateTablespaceUDB(design));
        chain.add(new SHCreateSchemaUDB(design));
        chain.add(new SHCreateTableUDB(design));
        // Let the Table handler pass the table definition
        chain.add(new SHCreateIndexUDB(design));
        // Let the Index handler pass the Index
        chain.add(new SHAlterTableUDB(design));
        chain.add(new SHCreateAliasUDB(design));
        chain.add(new SHCreateViewUDB(design));
        chain.add(new SHCreateTriggerUDB(design));
        chain.add(new SHCreateStoredProcedureUDB(design));
        chain.add(new SHCreateDistinctTypeUDB(design));
        chain.add(new SHGrantUDB(design));
        chain.add(new SHCommentOnUDB(design));
    }

    /**
     * Create the chain of handlers for UDBv81 platform.
     */
    private void buildUDBv81Chain() {
        // UDB v8.1 keeps the v7.1 layout but uses v8.1 handlers where they exist. The method,
        // schema, alias, stored procedure, distinct type and comment handlers are the v7.1 ones.
        // Partition groups take the place of node groups, and a sequence handler is added before
        // comments.
        chain = new DDLStatementHandler(design);
        System.gc();
        chain.add(new SHCreateTypeUDBv81(design));
        chain.add(new SHCreateMethodUDB(design));
        chain.add(new SHCreateBufferPoolUDBv81(design));
        chain.add(new SHCreateDatabaseUDBv81(design));
        chain.add(new SHCreateDBPartitionGroupUDBv81(design));
        chain.add(new SHCreateTablespaceUDBv81(design));
        chain.add(new SHCreateSchemaUDB(design));
        chain.add(new SHCreateTableUDBv81(design));
        // Let the Table handler pass the table definition
        chain.add(new SHCreateIndexUDBv81(design));
        // Let the Index handler pass the Index
        chain.add(new SHAlterTableUDBv81(design));
        chain.add(new SHCreateAliasUDB(design));
        chain.add(new SHCreateViewUDBv81(design));
        chain.add(new SHCreateTriggerUDBv81(design));
        chain.add(new SHCreateStoredProcedureUDB(design));
        chain.add(new SHCreateDistinctTypeUDB(design));
        chain.add(new SHGrantUDBv81(design));
        chain.add(new SHCreateSequenceUDBv81(design));
        chain.add(new SHCommentOnUDB(design));
    }

    /**
     * Create the chain of handlers for Oracle v9i platform.
     */
    private void buildOraclev9iChain() {
        // Oracle 9i registers collection types and object types first, then database, tablespace,
        // undo and rollback storage objects. These are followed by roles and users, clusters,
        // contexts, tables, snapshots, indexes and alter table. Views, dimensions, sequences,
        // synonyms, directories, triggers and PL/SQL units come next, with grants and comments
        // last.
        chain = new DDLStatementHandler(design);
        System.gc();
        // Must do the types first as the table might need them
        chain.add(new SHCreateCollectionTypeOraclev9i(design));
        chain.add(new SHCreateTypeOraclev9i(design));

        chain.add(new SHCreateDatabaseOraclev9i(design));
        chain.add(new SHCreateTablespaceOraclev9i(design));
        chain.add(new SHCreateTemporaryTablespaceOracle(design));
        chain.add(new SHCreateUndoTablespaceOraclev9i(design));
        chain.add(new SHCreateRollbackSegment(design));
        chain.add(new SHCreateRoleOraclev9i(design));
        chain.add(new SHCreateUserOracle(design));
        chain.add(new SHCreateClusterOraclev9i(design));
        chain.add(new SHCreateContextOraclev9i(design));
        chain.add(new SHCreateExternalTableOraclev9i(design));
        chain.add(new SHCreateTableOraclev9i(design));
        chain.add(new SHCreateSnapshotOracle(design));
        chain.add(new SHCreateIndexOraclev9i(design));
        // Let the Table handler pass the table definition
        chain.add(new SHAlterTableOraclev9i(design));
        chain.add(new SHCreateViewOracle(design));
        chain.add(new SHCreateDimensionOracle(design));
        chain.add(new SHCreateSequenceOracle(design));
        chain.add(new SHCreateSynonymOracle(design));
        chain.add(new SHCreateDirectoryOracle(design));
        chain.add(new SHCreateTriggerOracle(design));
        chain.add(new SHCreatePackageBodyOracle(design));
        chain.add(new SHCreatePackageOracle(design));
        chain.add(new SHCreateStoredProcedureOracle(design));
        chain.add(new SHCreateFunctionOracle(design));
        chain.add(new SHGrantPermissionsOraclev9i(design));
        chain.add(new SHCommentOnOracle(design));
    }

    /**
     * Create the chain of handlers for Oracle v10g platform.
     */
    private void buildOraclev10gChain() {
        // Oracle 10g follows the 9i order with 10g handlers where they exist; the context and
        // index handlers are the 9i ones. A disk group handler is added before comments. parse
        // also uses this chain for Oracle 11g.
        chain = new DDLStatementHandler(design);
        System.gc();
        // Must do the types first as the table might need them
        chain.add(new SHCreateCollectionTypeOraclev10g(design));
        chain.add(new SHCreateTypeOraclev10g(design));

        chain.add(new SHCreateDatabaseOraclev10g(design));
        chain.add(new SHCreateTablespaceOraclev10g(design));
        chain.add(new SHCreateTemporaryTablespaceOraclev10g(design));
        chain.add(new SHCreateUndoTablespaceOraclev10g(design));
        chain.add(new SHCreateRollbackSegment(design));
        chain.add(new SHCreateRoleOraclev10g(design));
        chain.add(new SHCreateUserOraclev10g(design));
        chain.add(new SHCreateClusterOraclev10g(design));
        chain.add(new SHCreateContextOraclev9i(design));
        chain.add(new SHCreateExternalTableOraclev10g(design));
        chain.add(new SHCreateTableOraclev10g(design));
        chain.add(new SHCreateSnapshotOraclev10g(design));
        chain.add(new SHCreateIndexOraclev9i(design));
        // Let the Table handler pass the table definition
        chain.add(new SHAlterTableOraclev10g(design));
        chain.add(new SHCreateViewOracle(design));
        chain.add(new SHCreateDimensionOraclev10g(design));
        chain.add(new SHCreateSequenceOracle(design));
        chain.add(new SHCreateSynonymOracle(design));
        chain.add(new SHCreateDirectoryOracle(design));
        chain.add(new SHCreateTriggerOracle(design));
        chain.add(new SHCreatePackageBodyOracle(design));
        chain.add(new SHCreatePackageOracle(design));
        chain.add(new SHCreateStoredProcedureOracle(design));
        chain.add(new SHCreateFunctionOracle(design));
        chain.add(new SHGrantPermissionsOraclev10g(design));
        chain.add(new SHCreateDiskGroupOraclev10g(design));
        chain.add(new SHCommentOnOracle(design));
    }

    /**
     * Create the chain of handlers for SQL Server 2000 platform.
     */
    private void buildSqlServerChain() {
        // Builds chainSqlServer rather than chain. parseFile drives it with its own GO and USE
        // handling and sets the current database on it.
        chainSqlServer = new DDLStatementHandlerSqlServer(design);
        System.gc();
        chainSqlServer.add(new SHCreateDatabaseSqlServer(design));
        chainSqlServer.add(new SHAlterDatabaseSqlServer(design));
        chainSqlServer.add(new SHCreateLoginSqlServer(design));
        chainSqlServer.add(new SHCreateRoleSqlServer(design));
        chainSqlServer.add(new SHGrantPrivilegesSqlServer(design));
        chainSqlServer.add(new SHCreateRuleSqlServer(design));
        chainSqlServer.add(new SHCreateTableSqlServer(design));
        chainSqlServer.add(new SHAlterTableSqlServer(design));
        chainSqlServer.add(new SHCreateViewSqlServer(design));
        chainSqlServer.add(new SHCreateIndexSqlServer(design));
        chainSqlServer.add(new SHGrantPermissionsSqlServer(design));
        chainSqlServer.add(new SHCreateDefaultSqlServer(design));
        chainSqlServer.add(new SHExtendedPropertiesSqlServer(design));
        chainSqlServer.add(new SHCreateTriggerSqlServer(design));
        chainSqlServer.add(new SHCreateStoredProcedureSqlServer(design));
        chainSqlServer.add(new SHAddDataTypeSqlServer(design));
    }

    /**
     * Create the chain of handlers for SQL Server 2005 platform.
     */
    private void buildSqlServerv2k5Chain() {
        // SQL Server 2005 chain. It adds schemas, XML schema collections, partition functions and
        // schemes and synonyms to the 2000 set, and uses 2005 handlers throughout.
        chainSqlServer = new DDLStatementHandlerSqlServer(design);
        System.gc();
        chainSqlServer.add(new SHCreateDatabaseSqlServerv2k5(design));
        chainSqlServer.add(new SHAlterDatabaseSqlServerv2k5(design));
        // sqlserver login before synonyms
        chainSqlServer.add(new SHCreateLoginSqlServerv2k5(design));
        // schema after create database
        chainSqlServer.add(new SCHCreateSchemaSqlServerv2k5(design));
        // xml schema collection before added datatype as datatype uses this.
        chainSqlServer.add(new SHCreateXMLCollectionSqlServerv2k5(design));
        // add datatype after schema and xml schema collection but before table as
        // table uses datatype
        chainSqlServer.add(new SHAddDataTypeSqlServerv2k5(design));
        chainSqlServer.add(new SHCreateRoleSqlServerv2k5(design));
        chainSqlServer.add(new SHGrantPrivilegesSqlServerv2k5(design));
        chainSqlServer.add(new SHCreateRuleSqlServerv2k5(design));
        // partition function before partition scheme
        chainSqlServer.add(new SHCreatePartitionFunctionSqlServerv2k5(design));
        // partion scheme after partition function but before table
        chainSqlServer.add(new SHCreatePartitionSchemeSqlServerv2k5(design));
        // table after datatype and schemas
        chainSqlServer.add(new SHCreateTableSqlServerv2k5(design));
        // alter table after create table
        chainSqlServer.add(new SHAlterTableSqlServerv2k5(design));
        // view after table
        chainSqlServer.add(new SHCreateViewSqlServerv2k5(design));
        // index after table
        chainSqlServer.add(new SHCreateIndexSqlServerv2k5(design));
        // permission after index AFTER GRANT ON LOGINS
        chainSqlServer.add(new SHGrantPermissionsSqlServerv2k5(design));
        chainSqlServer.add(new SHCreateDefaultSqlServerv2k5(design));
        // extended properties after the objects they describe
        chainSqlServer.add(new SHExtendedPropertiesSqlServerv2k5(design));
        chainSqlServer.add(new SHCreateTriggerSqlServerv2k5(design));
        chainSqlServer.add(new SHCreateStoredProcedureSqlServerv2k5(design));
        chainSqlServer.add(new SHCreateSynonymSqlServerv2k5(design));
    }

    /**
     * Create the chain of handlers for DB2v8 platform.
     */
    private void buildDB2v80Chain() {
        // DB2 v8.0 follows the v7.0 layout. It swaps in v8 tablespace, table, index, alter table
        // and distinct type handlers, and adds a sequence handler after stored procedures.
        chain = new DDLStatementHandler(design);
        System.gc();
        chain.add(new SHCreateStoragegroup(design));
        chain.add(new SHCreateDatabase(design));
        chain.add(new SHCreateTablespaceDB2v80(design));
        chain.add(new SHCreateTableDB2v80(design));
        // Let the Table handler pass the table definition
        chain.add(new SHCreateAUXTable(design));
        // Let the Table handler pass the table definition
        chain.add(new SHCreateIndexDB2v80(design));
        // Let the Index handler pass the Index
        chain.add(new SHCreateAUXIndex(design));
        chain.add(new SHAlterTableDB2v80(design));
        chain.add(new SHCreateAlias(design));
        chain.add(new SHCreateSynonym(design));
        chain.add(new SHCreateView(design));
        chain.add(new SHCreateTriggerDB2(design));
        chain.add(new SHCreateStoredProcedureDB2(design));
        chain.add(new SHCreateSequenceDB2v80(design));
        chain.add(new SHLabelOn(design));
        chain.add(new SHCommentOn(design));
        chain.add(new SHGrant(design));
        chain.add(new SHCreateDistinctTypeDB2v80(design));
    }

    /**
     * For every FK-index association in the relational design, repairs its self reference and then
     * resets its mandatory flags from the columns it uses. Called near the end of parseFile for
     * full imports.
     */
    private void fixFKSelfReferences() {
        Iterator it = design.getRelationalDesign().getFKIndexAssociationSet().iterator();
        while (it.hasNext()) {
            FKIndexAssociation fkia = (FKIndexAssociation) (it.next());
            fkia.repairSelfReference();
            fkia.resetMandatoryUsingColumns();
        }
    }

    /**
     * Return the number of the imported DDL statements.
     */
    public int getStatementsCount() {
        // Counts the statements collected by the last run. parse clears the list and the worker
        // fills it, so the count is complete only after collection has finished; both runners read
        // it for the import log report.
        return statementCollection.size();
    }

    /**
     * Class used to Run handlers
     */
    private class Runner implements Runnable {

        @Override
        public void run() {
            // Compare-path worker. It parses into the temporary design, makes oldDesign current
            // again and opens the compare dialog with the two relational designs. Tree updates are
            // turned off on both designs here and turned back on in parseData's finally block.
            try {
                design.setDisableTreeUpdate(true);
                oldDesign.setDisableTreeUpdate(true);
                ImportLogger logger = new ImportLogger();

                try {
                    // Storage-only imports flag the storage design for the length of the run. The
                    // outer finally clears the flag even when parsing throws.
                    if (storageDesign != null) {
                        storageDesign.setImportStorageObjectsOnly(true);
                    }
                    // monitor is a field so that parseFile can update it. It must be created
                    // before parseData runs.
                    monitor = new ProgressDialog(view, "", 0, 100);
                    // Application-wide logging is turned off while statements are read and parsed,
                    // and turned back on in the finally block below.
                    ApplicationView.canLogging = false;
                    try {
                        view.setImporting(true);
                        monitor.setNote(Messages.getString("DDLHandler.CollectDDLStatements"));
                        monitor.setProgress(2);
                        // One reader for the platform reads each file in turn. Before a file's
                        // statements are appended, the current list size is recorded as that
                        // file's start index. This is the map parseFile uses to switch file
                        // stamps.
                        BaseDDLFileHandler reader = BaseDDLFileHandler.geDDLFileHandler(dbType);
                        for (int i = 0; i < files.length; i++) {
                            reader.setFile((File) files[i]);
                            // this shows where the import starts
                            statementFileMap.put(statementCollection.size(), ((File) files[i]).getName());
                            statementCollection.addAll(reader.getDDLStatements(dbType));
                        }

                        this.parseData(monitor, reader, logger);
                    } finally {
                        view.setImporting(false);
                        monitor.close();
                        ApplicationView.canLogging = true;
                        // Sorting sits in the finally block, so it also runs when parsing failed.
                        // Storage-only imports skip it.
                        if (storageDesign == null) {
                            // need to be sorted to appear in the tree
                            design.getDomainSet().sort();
                            design.getDataTypesDesign().sortCollections();
                            design.getRelationalDesign().sortCollections();
                        }
                        ApplicationView.log(Messages.getString("DDLHandler.ImportOfDDLFileFinished"));
                    }

                } finally {
                    if (storageDesign != null) {
                        storageDesign.setImportStorageObjectsOnly(false);
                    }
                }
                // When the setting is on, the import log report is shown as a modal dialog before
                // the compare dialog opens.
                if (view.getSettings().showImportLog()) {
                    LogReport logReport = new LogReport(view);
                    String header = logger.generateDDLReport(view, getStatementsCount());
                    logReport.setLog(header);
                    logReport.showModalDialog(new Dimension(750, 550));
                }

                RelationalDesign rdNew = design.getRelationalDesign();
                boolean isNewEmpty = false;
                // isNewEmpty is true when no relational design was passed or the passed one is
                // empty. It is handed to the compare dialog.
                if (relModel == null || relModel.isEmpty()) {
                    isNewEmpty = true;
                }

                // From here design refers to the original design again. rdNew keeps the parsed
                // relational design for the comparison.
                design = oldDesign;
                view.setCurrentDesign(design);
                view.getCurrentDesign().setDesignPath(oldDesignPath);
                design.getStorageDesign(design.getSelectedRDBMSSite()).setOpen(true);
                design.getStorageDesign(design.getSelectedRDBMSSite()).setTempModel(false);
                design.getStorageDesign(design.getSelectedRDBMSSite()).setDirty(true);
                try {
                    // DDL_ONLY is a static flag that stays true only while the dialog is built and
                    // shown; the finally block resets it.
                    PropertiesComparator.DDL_ONLY = true;
                    ModelChooserDialog.isSelectedDatabase = true;
                    CompareModelsDialog dCompareModels;
                    // swapTargetModel sets the argument order. With the swap, the existing
                    // relational design comes first, the imported one second, and true is passed.
                    // Without it, the imported design comes first and false is passed.
                    if (swapTargetModel) {
                        // true means swap top and right models(the one to be imported) in the dialog 
                        // false if always the model to be imported will be on right side
                        dCompareModels = new CompareModelsDialog(view, design.getRelationalDesign(), rdNew, isNewEmpty, isNewModel, true, oldStorageDesigns);
                        dCompareModels.setImporting(true);
                    } else {
                        dCompareModels = new CompareModelsDialog(view, rdNew, design.getRelationalDesign(), isNewEmpty, isNewModel, false, oldStorageDesigns);
                        dCompareModels.setImporting(true);
                    }

                    view.setMerging(false);
                    dCompareModels.show();
                } finally {
                    PropertiesComparator.DDL_ONLY = false;
                }
                view.setMerging(false);
            } catch (Exception e) {
                // Any failure in the run makes the original design current again with its old path
                // and drops the reference to the temporary design. The error is logged with the
                // database name and an error dialog is shown.
                view.setImporting(false);
                design = oldDesign;
                view.setCurrentDesign(design);
                view.getCurrentDesign().setDesignPath(oldDesignPath);
                design = null;
                
                LOGGER.error("Error Parsing File: " + databaseName, e);
                JOptionPane.showMessageDialog(Ide.getMainWindow(), Messages
                        .getString("DDLHandler.UnableToImportTheFile"), Messages
                        .getString("DDLHandler.ErrorImportingFile"), JOptionPane.ERROR_MESSAGE);
            }
        }

        /**
         * @param monitor
         * @param reader
         * @param logger
         */
        private void parseData(ProgressDialog monitor, BaseDDLFileHandler reader, ImportLogger logger) {
            // Primary-key change propagation is off while statements are applied and restored in
            // finally, along with tree updates on both designs. Domains are built first only when
            // the settings ask for it, on this same thread. parseFile runs next, and then the
            // storage design is marked open and not temporary, and its collections are sorted.
            design.setPropagatePKChahges(false);
            try {
                if (design.getAppView().getSettings().isCreateDomainsDuringImport()) {
                    monitor.setNote(Messages.getString("DDLHandler.ConstructDomains"));
                    monitor.setProgress(5);
                    // Do not move the code to a new thread
                    // It messes up with parallel designs
                    constructDomains();
                }
                monitor.setNote(Messages.getString("DDLHandler.ParseFile"));
                monitor.setProgress(10);
                parseFile(logger);

                monitor.setProgress(100);

                // These calls repeat the marking done at the end of parseFile and add the sort of
                // the storage design's collections.
                design.getStorageDesign(design.getSelectedRDBMSSite()).setOpen(true);
                design.getStorageDesign(design.getSelectedRDBMSSite()).setTempModel(false);
                design.getStorageDesign(design.getSelectedRDBMSSite()).sortCollections();

                System.gc();

            } finally {
                design.setPropagatePKChahges(true);
                design.setDisableTreeUpdate(false);
                oldDesign.setDisableTreeUpdate(false);
                view.setImporting(false);
            }
        }
    }

    /**
     * class used to run handlers
     */
    private class EmptyRunner implements Runnable {

        @Override
        public void run() {
            // Direct-path worker. It hides the target model's main view and parses into the
            // current design. On the Swing event thread it then shows the view again with its
            // first tab selected, centers the design for full imports and marks the view dirty.
            try {
                // relModel must be non-null here. parse sets it when no relational design was
                // given and no storage design was passed either.
                relModel.setMainViewVisible(false);
                design.setDisableTreeUpdate(true);
                ImportLogger logger = new ImportLogger();
                try {
                    // As in Runner, the storage-only flag is set only for the length of the run
                    // and cleared in the outer finally.
                    if (storageDesign != null) {
                        storageDesign.setImportStorageObjectsOnly(true);
                    }
                    monitor = new ProgressDialog(view, "", 0, 100);
                    ApplicationView.canLogging = false;
                    try {
                        view.setImporting(true);
                        monitor.setNote(Messages.getString("DDLHandler.CollectDDLStatements"));
                        monitor.setProgress(2);
                        BaseDDLFileHandler reader = BaseDDLFileHandler.geDDLFileHandler(dbType);
                        for (int i = 0; i < files.length; i++) {
                            reader.setFile((File) files[i]);
                            // this shows where the import starts
                            statementFileMap.put(statementCollection.size(), ((File) files[i]).getName());
                            statementCollection.addAll(reader.getDDLStatements(dbType));
                        }

                        // Statements from every file have been collected and their start offsets
                        // recorded before parseData, and through it parseFile, runs.
                        this.parseData(monitor, reader, logger);
                    } finally {
                        view.setImporting(false);
                        monitor.close();
                        ApplicationView.canLogging = true;
                        if (storageDesign == null) {
                            // need to be sorted to appear in the tree
                            design.getDomainSet().sort();
                            design.getDataTypesDesign().sortCollections();
                            design.getRelationalDesign().sortCollections();
                        }
                        ApplicationView.log(Messages.getString("DDLHandler.ImportOfDDLFileFinished"));
                    }

                } finally {
                    if (storageDesign != null) {
                        storageDesign.setImportStorageObjectsOnly(false);
                    }
                    // This runs in finally, so the design and its path are made current even when
                    // parsing fails.
                    view.setCurrentDesign(design);
                    view.getCurrentDesign().setDesignPath(oldDesignPath);
                    // The view changes are posted to the Swing event dispatch thread instead of
                    // being made from this worker thread.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            relModel.setMainViewVisible(true);
                            relModel.getMainView().getTabbedPane().setSelectedIndex(0);
                            if (storageDesign == null) {
                                // only do if relational model was imported
                                view.centerDesign();
                            }
                            relModel.getMainView().setDirty(true);
                        }
                    });
                }
                // present designName to file if no changes had been done to the
                // design
                if (design.getName().startsWith("Untitled")) {
                    // Only a design whose name still starts with Untitled takes the database name
                    // as its file name.
                    design.setFileName(databaseName);
                }
                if (view.getSettings().showImportLog()) {
                    LogReport logReport = new LogReport(view);
                    String header = logger.generateDDLReport(view, getStatementsCount());
                    logReport.setLog(header);
                    logReport.showModalDialog(new Dimension(750, 550));
                }

            } catch (Exception e) {
                // On failure the importing state is cleared, the design reference is dropped, the
                // error is logged with the database name and an error dialog is shown.
                view.setImporting(false);
                design = null;

                LOGGER.error("Error Parsing File: " + databaseName, e);
                JOptionPane.showMessageDialog(Ide.getMainWindow(), Messages
                        .getString("DDLHandler.UnableToImportTheFile"), Messages
                        .getString("DDLHandler.ErrorImportingFile"), JOptionPane.ERROR_MESSAGE);
            }
        }

        /**
         * @param monitor
         * @param reader
         * @param logger
         */
        private void parseData(ProgressDialog monitor, BaseDDLFileHandler reader, ImportLogger logger) {
            // Same steps as Runner.parseData, but only one design exists here. The finally block
            // re-enables PK propagation and tree updates only when design is not null, and always
            // clears the importing state.
            design.setPropagatePKChahges(false);
            try {
                if (design.getAppView().getSettings().isCreateDomainsDuringImport()) {
                    monitor.setNote(Messages.getString("DDLHandler.ConstructDomains"));
                    monitor.setProgress(5);
                    // Do not move the code to a new thread
                    // It messes up with parallel designs
                    constructDomains();
                }
                monitor.setNote(Messages.getString("DDLHandler.ParseFile"));
                monitor.setProgress(10);
                parseFile(logger);
                monitor.setProgress(100);

                design.getStorageDesign(design.getSelectedRDBMSSite()).setOpen(true);
                design.getStorageDesign(design.getSelectedRDBMSSite()).setTempModel(false);
                design.getStorageDesign(design.getSelectedRDBMSSite()).sortCollections();

                // A garbage collection is requested once the parse and the storage-design updates
                // are done.
                System.gc();
            } finally {
                if (design != null) {
                    design.setPropagatePKChahges(true);
                    design.setDisableTreeUpdate(false);
                }
                view.setImporting(false);
            }
        }
    }

}
