/*
 * Imports database metadata into a relational model. It picks a per-database extraction handler
 * from an integer type and runs the import on a background thread. generateDesign works out the
 * connection name and type and records an import connection stamp. For a non-empty model it then
 * builds a temporary design and starts Runner, which imports there and opens a compare dialog
 * against the existing model; otherwise it starts EmptyRunner, which imports straight into an
 * empty or newly added model. Instance fields carry state from generateDesign into the runner
 * threads, and doCancel uses the saved original design to switch the view back.
 */
package oracle.dbtools.crest.imports.metadata;

import java.awt.Dimension;
import java.sql.Connection;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oracle.dbtools.crest.imports.DBConnectionStamp;
import oracle.dbtools.crest.imports.Messages;
import oracle.dbtools.crest.imports.metadata.db2.DBMExtractionHandlerDB2;
import oracle.dbtools.crest.imports.metadata.odbc.DBMExtractionHandlerODBC;
import oracle.dbtools.crest.imports.metadata.oracle.DBMExtractionHandlerOracle;
import oracle.dbtools.crest.imports.metadata.sqlserver.DBMExtractionHandlerSQLServer;
import oracle.dbtools.crest.imports.metadata.udb.DBMExtractionHandlerUDB;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.LogReport;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.compare.CompareModelsDialog;
import oracle.dbtools.crest.swingui.compare.ModelChooserDialog;
import oracle.dbtools.crest.swingui.relational.DPVRelational;
import oracle.dbtools.crest.swingui.wizards.metadata.DefaultDBMExtractionWizard;
import oracle.dbtools.crest.swingui.wizards.metadata.connection.ConnectionInfo;
import oracle.dbtools.crest.swingui.wizards.metadata.db2.DBMExtractionWizardDB2;
import oracle.dbtools.crest.swingui.wizards.metadata.db2.v80.DBMExtractionWizardDB2v80;
import oracle.dbtools.crest.swingui.wizards.metadata.odbc.DBMExtractionWizardODBC;
import oracle.dbtools.crest.swingui.wizards.metadata.oracle.DBMExtractionWizardOracle;
import oracle.dbtools.crest.swingui.wizards.metadata.sqlserver.DBMExtractionWizardSqlServer;
import oracle.dbtools.crest.swingui.wizards.metadata.udb.DBMExtractionWizardUDB;
import oracle.dbtools.crest.util.TimeLog;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;

/**
 * Drives the import of database metadata into a relational design.
 */
public class DBMExtractionController {
  
  
  /**
   * Application view given to every handler and used to switch the current design, report import
   * state and show dialogs.
   */
  private ApplicationView view;
  
  /**
   * Design the import writes into: a new temporary design for a non-empty model, otherwise the
   * model's own design or the view's current design; Runner switches it back to oldDesign when
   * done.
   */
  private Design design;
  
  /**
   * Progress dialog created inside each runner and passed to the handler; each runner closes it in
   * a finally block.
   */
  private ProgressDialog monitor;
  
  /**
   * Design path saved before the current design is pointed at the temporary directory, and
   * restored after the import.
   */
  private String oldDesignPath;
  
  /**
   * Model chosen for the import; set to the newly added model when none was given, and read by
   * both runners.
   */
  private RelationalDesign relModel = null;
  /**
   * Also sets the FKIndexAssociation flag and decides the order of the two models in the compare
   * dialog.
   */
  private boolean swapTargetModel = false; //target as source to compare
  /**
   * Design that held the existing model; set only in the non-empty branch, and restored by
   * doCancel and at the end of Runner.
   */
  private Design oldDesign;
  /**
   * Passed on to the compare dialog; the non-empty branch sets it to false.
   */
  private boolean isNewModel = false;
  private static final Logger LOGGER = new Logger(DBMExtractionController.class);

  /**
   * Creates a new instance of the class DBMExtractionController.
   */
  public DBMExtractionController(ApplicationView view) {
    this.view = view;
    // Clears the cached handler instances of all five database kinds before this controller asks
    // for any of them.
    clearInstances();
  }
  
  private void clearInstances() {
    DBMExtractionHandlerDB2.clearInstance();
    DBMExtractionHandlerUDB.clearInstance();
    DBMExtractionHandlerOracle.clearInstance();
    DBMExtractionHandlerSQLServer.clearInstance();
    DBMExtractionHandlerODBC.clearInstance();
  }

  /**
   * Returns the handler for the given type: 0 ODBC, 1 Oracle, 2 SQL Server,
   * 3 DB2, 4 UDB; any other value gives null.
   */
  public AbstractDBMExtractionHandler getDBMExtractionHandler(
    int handlerType) {
    AbstractDBMExtractionHandler ret = null;

    switch (handlerType) {
      case 0:
        ret = DBMExtractionHandlerODBC.getInstance(view);

        break;

      case 1:
        ret = DBMExtractionHandlerOracle.getInstance(view);
        break;

      case 2:
        ret = DBMExtractionHandlerSQLServer.getInstance(view);
        break;

      case 3:
        ret = DBMExtractionHandlerDB2.getInstance(view);

        break;

      case 4:
        ret = DBMExtractionHandlerUDB.getInstance(view);
        break;
    }

    return ret;
  }

  /**
   * Delegates to the handler for the type; a type outside 0 to 4 yields a null handler and so a
   * NullPointerException here, as in the other delegating methods.
   */
  public List getSchemas(int handlerType,
    Connection connection) throws Exception {
    return getDBMExtractionHandler(handlerType).getSchemas(connection);
  }

  public List getDBObjects(int handlerType, List schemas,
    Connection connection) throws Exception {
    return getDBMExtractionHandler(handlerType).getDBObjects(connection,
      schemas);
  }

  public String getDBProductVersion(int handlerType) {
    return getDBMExtractionHandler(handlerType).getDBProductVersion();
  }

  public String getDBProductName(int handlerType) {
    return getDBMExtractionHandler(handlerType).getDBProductName();
  }

  /**
   * Switches the view back to the design saved by the non-empty branch of generateDesign; does
   * nothing if no such design was saved.
   */
  public void doCancel() {
    if (oldDesign != null) {
      design = oldDesign;
      view.setCurrentDesign(design);
    }
  }

  
  public void generateDesign(Connection conn, Properties data,
		    List selObj, RelationalDesign model,
		    boolean synchronize, RDBMSSite site) throws Exception {
	    // Passes its fifth argument in the swapTargetModel position and false as synchronize, with
	    // no selected IDs.
	    generateDesign(conn,data,selObj,model,synchronize,site,false,null);
  }
  
  /**
   * Imports into a temporary design and compares it with a non-empty model,
   * or imports directly into an empty or new model.
   */
  public void generateDesign(Connection conn, Properties data,
    List selObj, RelationalDesign model, boolean swapTargetModel, RDBMSSite site, boolean synchronize, Map selectedIDs) throws Exception {
    // Stored for the runner threads, which keep running after this method returns.
    this.relModel = model;
    this.swapTargetModel = swapTargetModel;
    // Shared static flag: false when the imported model is swapped in the comparison, true
    // otherwise; Runner sets it back to true afterwards.
    if (swapTargetModel) {
	    	FKIndexAssociation.RESET_COLUMNS_IN_RESETMANDATORY_FROM_COLUMNS = false;
    } else {
    		FKIndexAssociation.RESET_COLUMNS_IN_RESETMANDATORY_FROM_COLUMNS = true;
    }
	// Name and type are taken from the connection properties first.
	String connName = ConnectionInfo.getConnectionName(data);
	int type = ConnectionInfo.getConnectionType(data);
	// With no connection properties, both fall back to the stamp at the model's current
	// import-stamp index, provided the model has stamps and that index is not -1.
	if(data.isEmpty()){
		
		if(!model.getImportConnectionStamps().isEmpty() && model.getImportConnectionStampIndex() > -1){
			DBConnectionStamp conns = model.getImportConnectionStamp(model.getImportConnectionStampIndex());
			connName = conns.getConnName();
			type = conns.getConnType();
		}
	}
    // A non-empty model is not imported into directly: a new design receives the import, and the
    // existing model is kept for the comparison in Runner.
    if (model != null && (!model.isEmpty())) {

      oldDesign = model.getDesign();
      // The new design becomes the view's current design for the duration of the import.
      design = new Design(view);
      view.setCurrentDesign(design);

      oldDesignPath = oldDesign.getDesignPath();

      // Points the temporary design at the temp directory; the saved path is restored after the
      // import.
      view.getCurrentDesign().setDesignPath(ApplicationView.TEMP_DIR);
      
      design.getRelationalDesign().setName(connName );

      // Links the imported model to the existing model it will be compared and synchronized with.
      design.getRelationalDesign().setRelatedSyncModel(model);
      oldDesign.setRelationalDesign(model);
      isNewModel = false;
      // Both designs get the same site; Runner later reads the storage design of the selected site
      // from each of them.
      if (site != null) {
          design.setSelectedRDBMSSite(site);
          oldDesign.setSelectedRDBMSSite(site);
      } else {
    	  LOGGER.error("DBMExtractionController.generateDesign(): Unable to get approperiate RDBMS Site");
      }
      
      //add connection;
      if(design.getRelationalDesign().getImportConnectionStamps().isEmpty()){
    	  // Without properties, the stamp with the same name is copied from the existing model.
    	  // With properties, a new stamp is built from the name, custom URL, user and type they
    	  // hold. In both cases the added stamp's index becomes the current one.
    	  if (data.isEmpty()){
    		  int index = model.findImportConnectionStamp(connName);
    		  if(index > -1){
    			  DBConnectionStamp connS = model.getImportConnectionStamp(index);
    			  int i = design.getRelationalDesign().addImportConnectionStamp(connS);
    			  design.getRelationalDesign().setImportConnectionStampIndex(i);
    		  }
    	  }else{
    	  int i  = design.getRelationalDesign().addImportConnectionStamp(new DBConnectionStamp(ConnectionInfo.getConnectionName(data), data.getProperty(PROPERTIES_CUSTOM_URL),data.getProperty(PROPERTIES_USER),ConnectionInfo.getConnectionType(data)));
    	  design.getRelationalDesign().setImportConnectionStampIndex(i);
    	  }
      }
      
      // The import and comparison run off the calling thread, so this method returns before they
      // finish, and their errors are handled inside Runner.
      Thread t = new Thread(new Runner(conn, selObj, type, synchronize, selectedIDs));
      t.start();

    } else {
    	
      // Empty model or none: the import goes straight into the model's design, or into the view's
      // current design when no model was given.
      if (model != null) {
        design = model.getDesign();
        oldDesignPath = design.getDesignPath();

      } else {
        design = view.getCurrentDesign();
        oldDesignPath = view.getCurrentDesign().getDesignPath();
      }

      // The path is changed on the view's current design; EmptyRunner restores the saved path when
      // it is done.
      view.getCurrentDesign().setDesignPath(ApplicationView.TEMP_DIR);
      


        if (model == null) {
            // With no model, a new relational model named after the connection is added and made
            // the target; relModel is updated so EmptyRunner uses it.
            RelationalDesign newModel = design.addRelationalDesign(connName);
            design.setRelationalDesign(newModel);
            model = newModel;
            relModel = model;
        }else{
            design.setRelationalDesign(model);
        }
        
        if (site != null) {
            design.setSelectedRDBMSSite(site);
        } else {
        	  LOGGER.error("DBMExtractionController.generateDesign(): Unable to get approperiate RDBMS Site");
        }
        
        //add connection;
        if(design.getRelationalDesign().getImportConnectionStamps().isEmpty() || design.getRelationalDesign().findImportConnectionStamp(connName) == -1){
      	  // A stamp is added when the design's model has none or none with this connection name;
      	  // the copy source is model, which here is the new model when none was given.
      	  if (data.isEmpty()){
      		  int index = model.findImportConnectionStamp(connName);
      		  if(index > -1){
      			  DBConnectionStamp connS = model.getImportConnectionStamp(index);
      			  int i = design.getRelationalDesign().addImportConnectionStamp(connS);
      			  design.getRelationalDesign().setImportConnectionStampIndex(i);
      		  }
      	  }else{
      	  int i  = design.getRelationalDesign().addImportConnectionStamp(new DBConnectionStamp(ConnectionInfo.getConnectionName(data), data.getProperty(PROPERTIES_CUSTOM_URL),data.getProperty(PROPERTIES_USER),type));
      	  design.getRelationalDesign().setImportConnectionStampIndex(i);
      	  }
        }
        
        // Like Runner, EmptyRunner works on its own thread, so generateDesign returns at once.
        Thread t = new Thread(new EmptyRunner(conn, selObj, type));
        t.start();

    }
    
  }



  public boolean isSecondaryTables(int type) {
    return getDBMExtractionHandler(type).isSecondaryTables();
  }

  /**
   * Passes an option to the handler for the type, with the same null-handler rule as the getters
   * above.
   */
  public void setSecondaryTables(int type, boolean secTables) {
    getDBMExtractionHandler(type).setSecondaryTables(secTables);
  }

  public boolean isSpatialProperties(int type) {
    return getDBMExtractionHandler(type).isSpatialProperties();
  }

  public void setSpatialProperties(int type, boolean spatialProperties) {
    getDBMExtractionHandler(type).setSpatialProperties(spatialProperties);
  }
  

  public GUIConfiguration getConfiguration() {
    return GUIConfiguration.getInstance();
  }

  /**
   * Property keys for connection data; the URL and user keys are read when generateDesign builds a
   * new import stamp.
   */
  public static final String PROPERTIES_CONN_NAME = "ConnName";
  public static final String PROPERTIES_CUSTOM_URL = "customUrl";
  public static final String PROPERTIES_USER = "user";

  
  
  /**
   * Imports into a temporary design, then opens the compare dialog against the existing model.
   */
  private class Runner implements Runnable {
    private Connection conn;
    private List selectedObjects;
    private int type;
    private boolean synchronize;
    private Map selectedIDs;
    ImportLogger importLog;


    /**
     * Creates a new instance of the class Runner.
     */
    public Runner(Connection conn, List selectedObjects, int type, boolean synchronize, Map selectedIDs) {
      this.conn = conn;
      this.selectedObjects = selectedObjects;
      this.type = type;
      this.synchronize = synchronize;
      this.selectedIDs = selectedIDs;
    }

    public void run() {
    		try {
                // Tree updates are turned off on both designs while the import changes them.
                oldDesign.getDesign().setDisableTreeUpdate(true);
	            design.getDesign().setDisableTreeUpdate(true);
	            // Reads the persistence manager's system initialization into the new design before
	            // anything is imported into it.
	            oldDesign.getAppView().getPersistenceManager().readSystemInit(design);
	        	importLog = new ImportLogger();
		        // Progress runs from 0 to 100: the handler receives it at 10, and this code moves
		        // it to 85, 90, 93, 95 and 100 after the import.
		        monitor = new ProgressDialog(view, "", 0, 100);
		        
		
		        try {
		       	  
		          // Primary key change propagation stays off during the import and is turned back
		          // on in the finally block.
		          design.setPropagatePKChahges(false);
		          
		          view.setImporting(true);
		          ApplicationView.log(Messages.getString("DBMExtractionController.ImportingDBMetadata"));
		          // General logging is suspended until the outer finally sets canLogging back.
		          ApplicationView.canLogging = false;
		
		          try {
		            monitor.setProgress(5);
		            monitor.setNote(Messages.getString("DBMExtractionController.GenerateDesign"));
		            monitor.setProgress(10);
		            TimeLog.log("Import begin");
		            // The handler for the type reads the selected objects over the connection into
		            // the current design; an exception here skips the rest and reaches the catch
		            // at the end of run.
		            getDBMExtractionHandler(type).generateDesign(conn,
						            		selectedObjects, importLog,
							 monitor);
		            TimeLog.log("Import end");
		            monitor.setNote(Messages.getString("DBMExtractionController.RearrangeTypes"));
		            monitor.setProgress(85);
		            // Each layout step catches its own exception and only logs it, so a failed
		            // rearrangement does not stop the import.
		            try {
		            design.getDataTypesDesign().rearrangeTypes();
		            } catch (Exception ex) {LOGGER.error("Unable to rearrange Types",ex);}
		            monitor.setNote(Messages.getString("DBMExtractionController.RearrangeTables"));
		            monitor.setProgress(90);
		            try {
		            ( (DPVRelational) design.getRelationalDesign().getMainView()).rearrangeNewDiagram();
		            } catch (Exception ex) {LOGGER.error("Unable to rearrange Tables",ex);}
		            monitor.setNote(Messages.getString("DBMExtractionController.RearrangeViews"));
		            monitor.setProgress(93);
		            try {
		            design.getRelationalDesign().createSubviewsOnSchema(design.getStorageDesign(design.getSelectedRDBMSSite()));
		            } catch (Exception ex) {LOGGER.error("Unable to create subviews ",ex);}
		            monitor.setProgress(95);
		            // Marks the design as changed, and the storage design of the selected site as
		            // open and no longer temporary.
		            design.setDirty(true);
		            design.getStorageDesign(design.getSelectedRDBMSSite()).setOpen(true);
		            design.getStorageDesign(design.getSelectedRDBMSSite()).setTempModel(false);
		            monitor.setProgress(100);
		            TimeLog.log("Import end graphics");
		            view.getCurrentDesign().setDesignPath(oldDesignPath);
		          } finally {
		            // Runs whether or not the import failed: clears the cached wizard instances of
		            // each database kind and restores the design's flags.
		            DefaultDBMExtractionWizard.clearInstance();
		            DBMExtractionWizardDB2.clearInstance();
		            DBMExtractionWizardDB2v80.clearInstance();
		            DBMExtractionWizardODBC.clearInstance();
		            DBMExtractionWizardOracle.clearInstance();
		            DBMExtractionWizardSqlServer.clearInstance();
		            DBMExtractionWizardUDB.clearInstance();
		            design.setDirty(true);
		            design.getStorageDesign(design.getSelectedRDBMSSite()).setOpen(true);
		            design.getStorageDesign(design.getSelectedRDBMSSite()).sortCollections();
		            design.setPropagatePKChahges(true);
		            oldDesign.setDisableTreeUpdate(false);
                    design.setDisableTreeUpdate(true);
		          }
		        } finally {
		          // Restores the path, import state and logging, and closes the progress dialog,
		          // even if the import threw.
		          view.getCurrentDesign().setDesignPath(oldDesignPath);
		          view.setImporting(false);
		          ApplicationView.canLogging = true;
		          ApplicationView.log(Messages.getString("DBMExtractionController.ImportOfDBMetadataFinished"));
		          monitor.close();
		        }
		        // Keeps the imported model before design is switched back to the original.
		        RelationalDesign sourceModel = null;
		        if (design != null) {
		        	sourceModel =design.getRelationalDesign();
		        }
		        
		         // Taken from relModel, the model passed to generateDesign, and handed to the
		         // compare dialog.
		         boolean isEmpty = ((relModel == null) || relModel.isEmpty());
		          // The original design becomes current again, and its storage design is opened
		          // and marked dirty before the comparison.
		          design = oldDesign;
		          view.setCurrentDesign(design);
		          view.getCurrentDesign().setDesignPath(oldDesignPath);
		          StorageDesign storage = design.getStorageDesign(design.getSelectedRDBMSSite());
		          storage.openStorageDesign();
		          
		          
		          storage.setDirty(true);

		          design.getRelationalDesign().sortCollections();
		          design.getDataTypesDesign().sortCollections();
                  try {
                      // DDL_ONLY is set for the comparison and reset in the finally block,
                      // together with the FK flag, even if the dialog throws.
                      PropertiesComparator.DDL_ONLY = true;
                      ModelChooserDialog.isSelectedDatabase = true;
                      CompareModelsDialog diff = null;
		          
		          // With the swap, the existing model is passed first and the imported model
		          // second, with true as the sixth argument; otherwise the order is reversed and
		          // false is passed. For example, swap set gives (existing, imported), and swap
		          // clear gives (imported, existing).
		          if (swapTargetModel) {
		        	  diff = new CompareModelsDialog(view, 
		        			  	design.getRelationalDesign(), 
		        			  	sourceModel,
		        			  	isEmpty,
				  			  isNewModel,
				  			  true,
							  synchronize,
							  selectedIDs);
		          } else {
		        	  diff = new CompareModelsDialog(view, 
		        			  	sourceModel,
		        			  	design.getRelationalDesign(),
		        			  	isEmpty,
				  			  isNewModel,
							  false,
							  synchronize,
							  selectedIDs);
		          }
		          
		          view.setMerging(false);
		          diff.show();
                  } finally {
                      PropertiesComparator.DDL_ONLY = false;
			          view.setMerging(false);
			          FKIndexAssociation.RESET_COLUMNS_IN_RESETMANDATORY_FROM_COLUMNS = true;
                  }
		      } catch (Exception e) {
		        // Any failure in the steps above puts the original design and path back, resets
		        // the FK flag and shows an error dialog over the main window.
		        view.setImporting(false);
		        FKIndexAssociation.RESET_COLUMNS_IN_RESETMANDATORY_FROM_COLUMNS = true;
		        design = oldDesign;
		        view.setCurrentDesign(design);
		        view.getCurrentDesign().setDesignPath(oldDesignPath);
		        LOGGER.error("Error Generate Design: " +
		                          view.getDesignName(), e);
		        JOptionPane.showMessageDialog(Ide.getMainWindow(),
		        		Messages.getString("DBMExtractionController.UnableToGenerateDesign"),
		                                      Messages.getString("DBMExtractionController.ErrorGenerateDesign"),
		                                      JOptionPane.ERROR_MESSAGE);
		      } 
          }
    }
  


  /**
   * Imports directly into an empty or new model.
   */
  private class EmptyRunner implements Runnable {
    private Connection conn;
    private List selectedObjects;
    /**
     * Taken once at construction, so a null list throws on generateDesign's thread; the count is
     * later used for the log report.
     */
    private int selectedObjectsCount;
    private int type;
    ImportLogger importLog;


    /**
     * Creates a new instance of the class EmptyRunner.
     */
    public EmptyRunner(Connection conn, List selectedObjects, int type) {
      this.conn = conn;
      this.selectedObjects = selectedObjects;
      this.selectedObjectsCount = selectedObjects.size();
      this.type = type;
    }

    public void run() {
    	try {
    		// The model's main view is hidden during the import and shown again in the Swing task
    		// at the end.
    		relModel.setMainViewVisible(false);
            design.setDisableTreeUpdate(true);
        	importLog = new ImportLogger();
        	try {
	        // Uses the same progress steps as Runner; the inner finally blocks close the dialog
	        // and restore the view's state even on failure.
	        monitor = new ProgressDialog(view, "", 0, 100);
	
	        try {
	       	  
	          design.setPropagatePKChahges(false);
	          
	          view.setImporting(true);
	          ApplicationView.log(Messages.getString("DBMExtractionController.ImportingDBMetadata"));
	          ApplicationView.canLogging = false;
	
	          try {
	            monitor.setProgress(5);
	            monitor.setNote(Messages.getString("DBMExtractionController.GenerateDesign"));
	            monitor.setProgress(10);
	            TimeLog.log("Import begin");
	            getDBMExtractionHandler(type).generateDesign(conn,
					            		selectedObjects, importLog,
						 monitor);
	            TimeLog.log("Import end");
	            monitor.setNote(Messages.getString("DBMExtractionController.RearrangeTypes"));
	            monitor.setProgress(85);
	            try {
	            design.getDataTypesDesign().rearrangeTypes();
	            // Unlike Runner, inheritances are also updated here; a failure in either call is
	            // only logged.
	            design.getDataTypesDesign().updateInheritances();
	            } catch (Exception ex) {LOGGER.error("Unable to rearrange Types",ex);}
	            monitor.setNote(Messages.getString("DBMExtractionController.RearrangeTables"));
	            monitor.setProgress(90);
	            try {
	            ( (DPVRelational) design.getRelationalDesign().getMainView()).rearrangeNewDiagram();
	            } catch (Exception ex) {LOGGER.error("Unable to rearrange Tables",ex);}
	            monitor.setNote(Messages.getString("DBMExtractionController.RearrangeViews"));
	            monitor.setProgress(93);
	            try {
	            design.getRelationalDesign().createSubviewsOnSchema(design.getStorageDesign(design.getSelectedRDBMSSite()));
	            } catch (Exception ex) {LOGGER.error("Unable to create subviews ",ex);}
	            monitor.setProgress(95);
	            design.setDirty(true);
	            design.getStorageDesign(design.getSelectedRDBMSSite()).setOpen(true);
	            design.getStorageDesign(design.getSelectedRDBMSSite()).setTempModel(false);
	            monitor.setProgress(100);
	            TimeLog.log("Import end graphics");
	            view.getCurrentDesign().setDesignPath(oldDesignPath);
	          } finally {
	            DefaultDBMExtractionWizard.clearInstance();
	            DBMExtractionWizardDB2.clearInstance();
	            DBMExtractionWizardDB2v80.clearInstance();
	            DBMExtractionWizardODBC.clearInstance();
	            DBMExtractionWizardOracle.clearInstance();
	            DBMExtractionWizardSqlServer.clearInstance();
	            DBMExtractionWizardUDB.clearInstance();
	            // Under this null check, the design's flags and tree updates are restored and the
	            // storage design is sorted.
	            if(design != null ){
	            design.setDirty(true);
	            design.getStorageDesign(design.getSelectedRDBMSSite()).setOpen(true);
	            design.getStorageDesign(design.getSelectedRDBMSSite()).sortCollections();
	            design.setPropagatePKChahges(true);
                design.setDisableTreeUpdate(false);
	            }
	            view.setImporting(false);
	            ApplicationView.canLogging = true;
	            view.getCurrentDesign().setDesignPath(oldDesignPath);
	            ApplicationView.log(Messages.getString("DBMExtractionController.ImportOfDBMetadataFinished"));
	          }
	        } finally {
	          monitor.close();
	        }
        	} finally {
	    	  // Runs even after a failed import, so the main view is shown again.
	    	  view.setImporting(false);
	    	  // The final sorting, showing and centering run on the Swing event thread, after
	    	  // which the import log report is shown if the settings ask for it.
	    	  SwingUtilities.invokeLater(new Runnable() {
			    	  public void run() {
				    	  view.getCurrentDesign().getRelationalDesign().sortCollections();
				    	  view.getCurrentDesign().getDataTypesDesign().sortCollections();
				    	  relModel.setMainViewVisible(true);
				    	  relModel.getMainView().straightenLines();
				    	  
				    	  
				    	  view.centerDesign();
				    	  
				    	  if(view.getSettings().showImportLog()){
				    		  LogReport logReport = new LogReport(view);
                  // The report is built from the logger and the number of selected objects, and
                  // shown at 750 by 550.
                  logReport.setLog(importLog.generateDDLReport(view, selectedObjectsCount));
				    		  logReport.showDialog(new Dimension(750, 550));
				    	  }
			    	  }});
        	}
	      } catch (Exception e) {
	        // No design is swapped back here, as this path never replaced the current design with
	        // a temporary one.
	        view.setImporting(false);
	        
	        LOGGER.error("Error Generate Design: " +
	                          view.getDesignName(), e);
	        JOptionPane.showMessageDialog(Ide.getMainWindow(),
	        		Messages.getString("DBMExtractionController.UnableToGenerateDesign"),
	                                      Messages.getString("DBMExtractionController.ErrorGenerateDesign"),
	                                      JOptionPane.ERROR_MESSAGE);
	      }
    }
  }

}
