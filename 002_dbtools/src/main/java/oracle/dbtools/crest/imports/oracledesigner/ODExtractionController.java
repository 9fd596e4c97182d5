/*
 * Imports Oracle Designer repository objects into the current design. The browsing methods pass
 * straight to the ODExtractionHandler for this view to list work areas, application systems,
 * branches and objects. generateDesign prepares the design and starts a background Runner, which
 * builds the model through the handler, lays out types, entities, tables and subviews while
 * updating a progress dialog, and then restores the flags and design path it changed. Final
 * sorting, subview display and the import log are handed to the Swing event thread. The Runner
 * depends on the fields that generateDesign sets first (inExistingDesign, oldDesignPath,
 * designName).
 */
package oracle.dbtools.crest.imports.oracledesigner;

import java.awt.Dimension;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oracle.dbtools.crest.imports.Messages;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.logical.Arc;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.LogReport;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.logical.DPVLogical;
import oracle.dbtools.crest.swingui.logical.TVEntity;
import oracle.dbtools.crest.swingui.relational.DPVRelational;
import oracle.dbtools.crest.swingui.relational.TVTable;
import oracle.dbtools.crest.swingui.wizards.metadata.connection.ConnectionInfo;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;

public class ODExtractionController {
    
    /**
     * Progress dialog created by each Runner run and closed in its outer finally block.
     */
    private ProgressDialog monitor;
    /**
     * Design path saved by generateDesign before it is pointed at TEMP_DIR, so the Runner can put
     * it back.
     */
    private String oldDesignPath;
    /**
     * The connection name for a new design, otherwise the name of the design already open in the
     * view.
     */
    private String designName;
    private boolean inExistingDesign;

    private static final Logger LOGGER = new Logger (ODExtractionController.class);
    private ApplicationView view;    
    /**
     * Taken from the view once, in the constructor, and not re-read by generateDesign. The Runner
     * sets it to null when generation fails, and the deferred event-thread task checks for that.
     */
    private Design design;
    /**
     * Replaced by each Runner run and read afterwards by the event-thread task to build the import
     * report.
     */
    ImportLogger importLog;

    public ODExtractionController(ApplicationView view) {
        this.view = view;
        design = view.getCurrentDesign();
    }

    /**
     * Every call asks ODExtractionHandler.getInstance for the handler of this view. The controller
     * keeps no reference itself, so state such as the selected application systems lives in
     * whatever that call returns.
     */
    public ODExtractionHandler getExtractionHandler() {
        return ODExtractionHandler.getInstance(view);
    }

    /**
     * First step of the browsing chain: work areas feed getApplicationSystems, whose results feed
     * getODObjects, whose selection is passed to generateDesign.
     */
    public List getWorkAreas(Connection connection) throws Exception {
        return getExtractionHandler().getWorkAreas(connection);
    }

    public List getApplicationSystems(Connection connection, List workAreas) throws Exception {
        return getExtractionHandler().getApplicationSystems(connection, workAreas);
    }

    public List getODObjects(Connection connection, List appSystems) throws Exception {
        return getExtractionHandler().getODObjects(connection, appSystems);
    }
    
    public String getDBProductVersion() {
        return getExtractionHandler().getDBProductVersion();
    }
    
    public String getDBProductName() {
        return getExtractionHandler().getDBProductName();
    }

    /**
     * Prepares names, paths and the target relational design on the calling thread, then returns
     * as soon as the Runner thread starts. Failures during generation are handled inside the
     * Runner and never reach this caller.
     */
    public void generateDesign(Connection connection, Properties conInfo, List selObjects, boolean inExistingDesign) throws Exception {
        this.inExistingDesign = inExistingDesign; 
        // Saved before either branch switches the path to TEMP_DIR. The Runner restores it
        // afterwards, or clears it for a new design.
        oldDesignPath = view.getCurrentDesign().getDesignPath();
        String connectionName = ConnectionInfo.getConnectionName(conInfo);
        if(!inExistingDesign) {
            designName = connectionName;
            view.getCurrentDesign().setDesignPath(ApplicationView.TEMP_DIR);
        } else {
            designName = view.getDesignName();
            view.getCurrentDesign().setDesignPath(ApplicationView.TEMP_DIR);
        }
        
        // Any design already registered under designName is deleted before the import starts.
        if(view.designExists(designName))
            view.deleteDesign(designName);
        
        if(view != null && !inExistingDesign)
            view.setDesignName(designName);
        
        if(!inExistingDesign)
            design.setFileName(designName);
        
        // When importing into an existing design, a new relational design named after the
        // connection is added and made current, so imported tables land there rather than in the
        // existing relational model.
        if(inExistingDesign) {
            RelationalDesign newRelDesign = design.addRelationalDesign(connectionName);
            design.setRelationalDesign(newRelDesign);
        }
        
        // The site is replaced only when the handler returns one. Otherwise the previously
        // selected site stays, and the Runner later opens and marks its storage design.
        RDBMSSite newRDBMSSite = getExtractionHandler().getRDBMSSite();
        if(newRDBMSSite != null)
            design.setSelectedRDBMSSite(newRDBMSSite);
        
        // Runs on a plain thread, not the event thread. Runner records the selection size at this
        // point for the final report.
        new Thread(new Runner(connection, selObjects)).start();
    }

    /**
     * Only loaded relational designs are touched. Subviews whose views were flagged not
     * mustBeVisible, such as the per-container ones built during import, stay hidden.
     */
    public void showRelationalSubViews() {
        Iterator iter = design.getRelationalDesigns().iterator();
        while (iter.hasNext()) {
            RelationalDesign relDesign = (RelationalDesign)iter.next();
            if(relDesign.isLoaded()) {
                relDesign.setMainViewVisible(true);
                Iterator subViews = relDesign.getDesignSubviews().iterator();
                while (subViews.hasNext()) {
                    DesignPartViewPlaceHolder fvphSubView = (DesignPartViewPlaceHolder)subViews.next();
                    if(fvphSubView.getDesignPartView().mustBeVisible())
                        fvphSubView.setVisible(true);
                }
            }
        }
    }
    
    /**
     * Every exception is swallowed and an empty ArrayList returned, so an empty result can mean
     * either no branches or a failed query.
     */
    public List getBranches(Connection connection) {
        try {
            return getExtractionHandler().getBranches(connection);
        } catch (ClassNotFoundException e) {
        } catch (SQLException e) {
        } catch (Exception e) {
        }        
        return new ArrayList();
    }

    public GUIConfiguration getConfiguration() {
        return GUIConfiguration.getInstance();
    }

    // With several application systems selected, each container gets its own subview
    private void createAppSystemsSubViews(List selObjects) {
        // Does nothing when one or no application systems are selected. Types other than ENTITY,
        // TABLE and VIEW are skipped.
        if(getExtractionHandler().getSelectedAppSystems().size() > 1) {
            try {
                String pref = "APPSYS_";
                String pref2 = "FOLDER_";
                for (Iterator iter = selObjects.iterator(); iter.hasNext();) {
                    ODObject odObj = (ODObject) iter.next();
                    if("ENTITY".equalsIgnoreCase(odObj.getType())) {
                        String prefix = pref2;
                        // Container type APP, compared case-insensitively, gives the APPSYS_
                        // prefix; anything else gives FOLDER_. For example, an entity under
                        // application system HR goes into subview APPSYS_HR.
                        if(odObj.containerType.equalsIgnoreCase("APP"))
                            prefix = pref;
                        // Looking the name up first means every object sharing a parent ends up in
                        // one subview, which is created only on the first miss.
                        DesignPartView subView = design.getLogicalDesign().getSubViewByName(prefix + odObj.getParentName());
                        if(subView == null) {
                            subView = design.getLogicalDesign().createDesignPartSubView();
                            subView.setName(prefix + odObj.getParentName());
                            // New container subviews are hidden by default, so the event-thread
                            // task and showRelationalSubViews leave them hidden.
                            subView.setMustBeVisible(false);
                        }
                        // The object is found by its repository id. A null result means it was not
                        // imported, and nothing is drawn for it.
                        Entity entity = (Entity)getExtractionHandler().getImportedObject(odObj.getIrid());
                        if(entity != null) {
                            // Adds a second view of the same entity inside the subview, then draws
                            // its relations among whatever views that subview already holds.
                            ContainerView tv = entity.getTopView().createViewSynonim(subView);
                            ((TVEntity)tv).addTVRelations();
                            tv.addTVTypeSubstitutions();
                        }
                    } else if("TABLE".equalsIgnoreCase(odObj.getType()) || "VIEW".equalsIgnoreCase(odObj.getType())) {
                        String prefix = pref2;
                        if(odObj.containerType.equalsIgnoreCase("APP"))
                            prefix = pref;
                        DesignPartView subView = design.getRelationalDesign().getSubViewByName(prefix + odObj.getParentName());
                        if(subView == null) {
                            subView = design.getRelationalDesign().createDesignPartSubView();
                            subView.setName(prefix + odObj.getParentName());
                            subView.setMustBeVisible(false);
                        }
                        if("TABLE".equalsIgnoreCase(odObj.getType())) {
                            Table table = (Table)getExtractionHandler().getImportedObject(odObj.getIrid());
                            if(table != null) {
                                // Tables get foreign-key lines in the subview; views below get
                                // only type substitutions.
                                ContainerView tv = table.getTopView().createViewSynonim(subView);
                                ((TVTable)tv).addTVFKRelations();
                                tv.addTVTypeSubstitutions();
                            }                            
                        } else {
                            TableView table = (TableView)getExtractionHandler().getImportedObject(odObj.getIrid());
                            if(table != null) {
                                ContainerView tv = table.getTopView().createViewSynonim(subView);
                                tv.addTVTypeSubstitutions();
                            }
                        }
                    } 
                }
            } catch (Exception e) {
                // One catch wraps the whole loop, so the first exception leaves the remaining
                // objects without subview entries and is only logged.
                LOGGER.error("Error creating AppSystems SubViews:", e);
            }
        }        
    }

    /**
     * Lays out every logical subview and every subview of every relational design, including those
     * just created by createAppSystemsSubViews. This is why it is called after that method.
     */
    private void rearrangeSubViews() {
        for (Iterator iter = design.getLogicalDesign().getLogicalDesignSubviews().iterator(); iter.hasNext();) {
            DesignPartViewPlaceHolder subViewPh = (DesignPartViewPlaceHolder)iter.next();
            ((DPVLogical)subViewPh.getDesignPartView()).rearrangeEntities();
        }
        
        Iterator relIter = design.getRelationalDesigns().iterator();
        while (relIter.hasNext()) {
            RelationalDesign relDesign = (RelationalDesign)relIter.next();
            for (Iterator iter = relDesign.getDesignSubviews().iterator(); iter.hasNext();) {
                DesignPartViewPlaceHolder subViewPh = (DesignPartViewPlaceHolder)iter.next();
                ((DPVRelational)subViewPh.getDesignPartView()).rearrangeNewDiagram();
            }
        }
    }

    /**
     * Background task holding the whole import. The nested try/finally blocks restore global flags
     * and the design path, and close the dialog, whatever happens inside.
     */
    private class Runner implements Runnable {
        
        private Connection connection;
        private List selObjects;
        /**
         * Captured at construction, so the report uses the selection size from the moment the
         * import started.
         */
        private int selObjectsCount;

        public Runner(Connection connection, List selObjects) {
            this.connection = connection;
            this.selObjects = selObjects;
            this.selObjectsCount = selObjects.size();
        }

        @Override
        public void run() {
            try {
                // Diagrams are closed before the model is rebuilt underneath them.
                design.closeAllDiagrams();
                
                importLog = new ImportLogger(); //start logging
                
                try {
                    monitor = new ProgressDialog(view, "", 0, 100);
                    try {
                        // Importing mode, primary-key change propagation and global logging are
                        // switched off only for the build; the finally at the end of this block
                        // switches them back even on failure.
                        view.setImporting(true);
                        design.setPropagatePKChahges(false);
                        ApplicationView.canLogging = false;
                        try {
                            monitor.setProgress(5); 
                            monitor.setNote(Messages.getString("ODExtractionController.GenerateDesign"));
                            monitor.setProgress(10); 
                            // The handler does the bulk of the import and receives the monitor, so
                            // it can advance progress between 10 and 80.
                            getExtractionHandler().generateDesign(connection, selObjects, importLog, monitor);
                            monitor.setNote(Messages.getString("ODExtractionController.RearrangeTypes"));
                            monitor.setProgress(80); 

                            // Each layout step has its own catch, so a failure in one is logged
                            // and the remaining steps still run.
                            try {
                                design.getDataTypesDesign().rearrangeTypes();
                            } catch (Exception ex) {
                                LOGGER.error("Unable to rearrange Types", ex);
                            }
                            monitor.setNote(Messages.getString("ODExtractionController.RearrangeEntities"));
                            monitor.setProgress(85); 
                            try {
                                design.getLogicalDesign().rearrangeEntities();
                            } catch (Exception ex) {
                                LOGGER.error("Unable to rearrange Entities", ex);
                            }
                            try {
                                design.getLogicalDesign().rearrangeViews();
                            } catch (Exception ex) {
                                LOGGER.error("Unable to rearrange Views", ex);
                            }
                            monitor.setNote(Messages.getString("ODExtractionController.RearrangeTables"));
                            monitor.setProgress(90); 
                            try {
                                ((DPVRelational)design.getRelationalDesign().getMainView()).rearrangeNewDiagram();
                            } catch (Exception ex) {
                                LOGGER.error("Unable to rearrange Tables", ex);
                            }
                            // The RearrangeViews note and 93 percent are shown, then replaced
                            // straight away, because no step runs between them.
                            monitor.setNote(Messages.getString("ODExtractionController.RearrangeViews"));
                            monitor.setProgress(93); 
                            monitor.setNote(Messages.getString("ODExtractionController.CreateAppSystemsSubViews"));
                            monitor.setProgress(97); 
                            createAppSystemsSubViews(selObjects);
                            rearrangeSubViews();
                            design.setDirty(true);
                            // The storage design for the selected site is opened, marked as no
                            // longer temporary and dirty, and sorted, so it counts as part of the
                            // saved model.
                            design.getStorageDesign(design.getSelectedRDBMSSite()).setOpen(true);
                            design.getStorageDesign(design.getSelectedRDBMSSite()).setTempModel(false);
                            design.getStorageDesign(design.getSelectedRDBMSSite()).setDirty(true);
                            design.getStorageDesign(design.getSelectedRDBMSSite()).sortCollections();
                            monitor.setProgress(100); 
                            // An existing design gets its original path back, and the title bar is
                            // refreshed to match.
                            if(inExistingDesign) {
                                view.getCurrentDesign().setDesignPath(oldDesignPath);
                                view.synchronizeTitle();
                            } else {
                                // A new design loses its TEMP_DIR path so it is not tied to the
                                // temporary folder. The outer finally leaves this cleared path as
                                // it is.
                                view.getCurrentDesign().setDesignPath("");
                                view.synchronizeTitle();
                            }
                            System.gc();
                        } finally {
                            if (design != null) {
                                design.setPropagatePKChahges(true);
                            }
                            ApplicationView.canLogging = true;
                            view.setImporting(false);
                        }
                        // Runs after the flags are restored. For each arc, its first entity's view
                        // in every logical subview draws the arc; subviews without a view of that
                        // entity are skipped.
                        if (design != null) {
                            Iterator iter = design.getLogicalDesign().getArcSet().iterator();
                            while (iter.hasNext()) {
                                Arc arc = (Arc)iter.next();
                                Entity firstE = arc.getEntity();
                                Iterator viewIter = design.getLogicalDesign().getLogicalDesignSubviews().iterator();
                                while (viewIter.hasNext()) {
                                    DesignPartViewPlaceHolder subViewPH = (DesignPartViewPlaceHolder)viewIter.next();
                                    TVEntity fetv = (TVEntity)firstE.getFirstViewForDPV(subViewPH.getDesignPartView());
                                    if(fetv != null)
                                        fetv.addArcs();
                                }
                            }
                        }
                    } finally {
                        // Runs on every path, success or failure, so a design path still pointing
                        // at TEMP_DIR is restored and the progress dialog closed.
                        if (ApplicationView.TEMP_DIR.equals(view.getCurrentDesign().getDesignPath()))
                            view.getCurrentDesign().setDesignPath(oldDesignPath);
                        // Closed here, on the worker thread, before the deferred event-thread work
                        // below is posted.
                        monitor.close();                        
                    }
                } finally {
                    // Posted on every path, success or failure. Because the task reads the design
                    // field when it runs, it returns without doing anything if a failure has
                    // already set that field to null.
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            final Design design = ODExtractionController.this.design;
                            if (design == null)
                                return;
                            // Collections are sorted on the event thread once the worker has
                            // finished changing them.
                            design.getRelationalDesign().sortCollections();
                            design.getLogicalDesign().sortCollections();
                            design.getDataTypesDesign().sortCollections();
                            if(design.getLogicalDesign().getEntitySet().size() > 0) {
                            }
                            // Only subviews flagged mustBeVisible are shown and have their lines
                            // straightened; the hidden container subviews are left alone.
                            Iterator iter = design.getLogicalDesign().getDesignSubviews().iterator();
                            while (iter.hasNext()) {
                                DesignPartViewPlaceHolder objSubViewPh = (DesignPartViewPlaceHolder)iter.next();
                                if(objSubViewPh.getDesignPartView().mustBeVisible()) {
                                    objSubViewPh.setVisible(true);
                                    objSubViewPh.getDesignPartView().straightenLines();
                                }
                            }
                            if(design.getRelationalDesign().getTableSet().size() > 0) {
                            }
                            // The report is built only when the settings ask for it, using this
                            // run's logger and the selection count captured at start.
                            if(view.getSettings().showImportLog()) {
                                LogReport logRep = new LogReport(view);
                                logRep.setLog(importLog.generateDDLReport(view, selObjectsCount));
                                logRep.showDialog(new Dimension(750, 550));
                            }
                        }
                    });
                }

            } catch (Exception ex) {
                design.destroyAll(false);
                design = null;
                LOGGER.error("Error Generate Design: " + view.getDesignName(), ex);
                JOptionPane.showMessageDialog(Ide.getMainWindow(), Messages.getString("ODExtractionController.UnableToGenerateDesign"), Messages.getString("ODExtractionController.ErrorGenerateDesign"), JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
}
