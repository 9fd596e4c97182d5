package oracle.dbtools.crest.swingui.browser;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.MultiShapedDesignObject;
import oracle.dbtools.crest.model.design.ConnectionInterface;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectCollection;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.multidimensional.MeasureFolder;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.model.persistence.db.AbstractRepositoryManager;
import oracle.dbtools.crest.model.persistence.db.RepositoryObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.editor.DefaultMaxNameLength;
import oracle.dbtools.crest.util.TimeLog;
import oracle.dbtools.crest.util.gui.swing.JListDialog;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;

/**
 * The BrowserPanel contains the JTree and handles JTree expansions means the
 * JTree could be changed.
 */
@SuppressWarnings("serial")
public class BrowserPanel extends JPanel implements TreeSelectionListener, DefaultMaxNameLength {

    private Object selectedNode = null;


    // Storage Design
    private JPopupMenu popupMenuSD = new JPopupMenu();
    private JMenuItem saveSD = new JMenuItem(Messages.getString("BrowserPanel.Save"));
    private JMenuItem openSD = new JMenuItem(Messages.getString("BrowserPanel.Open"));
    private JMenuItem closeSD = new JMenuItem(Messages.getString("BrowserPanel.Close"));
    private JPopupMenu.Separator sepCloneFromSD = new JPopupMenu.Separator();
    private JMenuItem cloneFromSD = new JMenuItem(Messages.getString("BrowserPanel.Clonefrom"));
    private JMenuItem showSCalcSD = new JMenuItem(Messages.getString("BrowserPanel.SpaceCalculation"));
    private JMenuItem miDBMigration = new JMenuItem(Messages.getString("BrowserPanel.DatabaseMigrationOracle9i"));
    private JMenuItem miDB2Oracle_CTLFiles = new JMenuItem(Messages.getString("BrowserPanel.GenerateOracleDB2Data"));
    private JMenuItem miImportStorageObjects = new JMenuItem(Messages.getString("BrowserPanel.ImportStorageObjectsFromDDL"));
    private JMenuItem distinctTypesSD = new JMenuItem(Messages.getString("BrowserPanel.DistinctTypes"));
    private JMenuItem userDefinedTypesSD = new JMenuItem(Messages.getString("BrowserPanel.UserDefinedTypes"));
    private static final Logger LOGGER = new Logger(BrowserPanel.class);
    NavigationTreeDesign navigationTreeDesign;

    class GoToAction extends AbstractAction {
        DesignPartView dpv;
        DesignObject mso;

        GoToAction(String text, DesignPartView dpv, DesignObject mso) {
            super(text);
            this.dpv = dpv;
            this.mso = mso;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Showing the diagram and selecting the object runs on a new thread, not on the event
            // thread that invoked the action.
            new Thread(new ShowDiagramAndSelectRunner(dpv, mso)).start();

        }

    }

    /**
     * Adjusts and shows the popup menu of a storage design.
     */
    private void processSMMenu(Component component, int x, int y) {
        // The popup is built for the current selection, which must be a StorageDesign or this cast
        // fails.
        StorageDesign sd = (StorageDesign)selectedNode;
        // Each fixed entry is shown only when it is enabled, so a closed design offers only Open
        // and an open one offers Save, Close and Clone from.
        saveSD.setEnabled(sd.isOpen());
        saveSD.setVisible(saveSD.isEnabled());
        openSD.setEnabled(!sd.isOpen());
        openSD.setVisible(openSD.isEnabled());
        closeSD.setEnabled(sd.isOpen());
        closeSD.setVisible(closeSD.isEnabled());
        cloneFromSD.setEnabled(sd.isOpen());
        cloneFromSD.setVisible(cloneFromSD.isEnabled());
        // The separator goes with the clone entry and is hidden whenever that entry is hidden, so
        // a closed design shows no stray divider.
        sepCloneFromSD.setVisible(cloneFromSD.isVisible());

        if (sd.isOpen() && sd.hasSpaceCalculation()) {
            // Items are appended only when absent, so repeated popups keep at most one copy of
            // each optional entry and its separator.
            if (this.popupMenuSD.getComponentIndex(this.showSCalcSD) == -1) {
                this.popupMenuSD.addSeparator();
                this.popupMenuSD.add(this.showSCalcSD);
            }
        } else {
            int idx = this.popupMenuSD.getComponentIndex(this.showSCalcSD);
            if (idx > -1) {
                // Each optional entry was added together with its own separator right before it,
                // so removing index idx-1 twice drops the separator and then the item, which has
                // shifted down into that slot.
                this.popupMenuSD.remove(idx - 1);
                this.popupMenuSD.remove(idx - 1);
            }
        }

        if (sd.isOpen() && sd.hasDistinctTypes()) {
            if (this.popupMenuSD.getComponentIndex(this.distinctTypesSD) == -1) {
                this.popupMenuSD.addSeparator();
                this.popupMenuSD.add(this.distinctTypesSD);
            }
        } else {
            int idx = this.popupMenuSD.getComponentIndex(this.distinctTypesSD);
            if (idx > -1) {
                this.popupMenuSD.remove(idx - 1);
                this.popupMenuSD.remove(idx - 1);
            }
        }

        if (sd.isOpen() && sd.hasUserDefinedTypes()) {
            if (this.popupMenuSD.getComponentIndex(this.userDefinedTypesSD) == -1) {
                this.popupMenuSD.addSeparator();
                this.popupMenuSD.add(this.userDefinedTypesSD);
            }
        } else {
            int idx = this.popupMenuSD.getComponentIndex(this.userDefinedTypesSD);
            if (idx > -1) {
                this.popupMenuSD.remove(idx - 1);
                this.popupMenuSD.remove(idx - 1);
            }
        }
        // MIGRATION
        if (sd.isOpen() && this.selectedNode instanceof StorageDesignDB2v80) {
            if (this.popupMenuSD.getComponentIndex(this.miDBMigration) == -1) {
                this.popupMenuSD.addSeparator();
                this.popupMenuSD.add(this.miDBMigration);
            }
        } else {
            int idx = this.popupMenuSD.getComponentIndex(this.miDBMigration);
            if (idx > -1) {
                this.popupMenuSD.remove(idx - 1);
                this.popupMenuSD.remove(idx - 1);
            }
        }
        // DB2 DATA GENERATION AND IMPORT OF STORAGE OBJECTS
        if (sd.isOpen() && this.selectedNode instanceof AbstractStorageDesignDB2) {
            if (this.popupMenuSD.getComponentIndex(this.miDB2Oracle_CTLFiles) == -1) {
                this.popupMenuSD.addSeparator();
                this.popupMenuSD.add(this.miDB2Oracle_CTLFiles);
            }
            if (this.popupMenuSD.getComponentIndex(this.miImportStorageObjects) == -1) {
                this.popupMenuSD.addSeparator();
                this.popupMenuSD.add(this.miImportStorageObjects);
            }
        } else {
            int idx = this.popupMenuSD.getComponentIndex(this.miDB2Oracle_CTLFiles);
            if (idx > -1) {
                this.popupMenuSD.remove(idx - 1);
                this.popupMenuSD.remove(idx - 1);
            }
            idx = this.popupMenuSD.getComponentIndex(this.miImportStorageObjects);
            if (idx > -1) {
                this.popupMenuSD.remove(idx - 1);
                this.popupMenuSD.remove(idx - 1);
            }
        }
        // Menu contents are adjusted before showing, because the same popup instance is reused for
        // every storage design.
        this.popupMenuSD.show(component, x, y);
    }

    /**
     * True when tp equals one of the tree's selected paths; false when nothing is selected.
     */
    private boolean inSelectedPaths(TreePath tp) {
        TreePath[] selectedTreePaths = getJTree().getSelectionPaths();
        if (selectedTreePaths != null) {
            for (int i = 0; i < selectedTreePaths.length; i++) {
                if (tp.equals(selectedTreePaths[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the selection without duplicates, dropping contained, key and FK-index objects whose
     * container is also selected, with connections first and everything else after.
     */
    private List filterObjects(List selectes) {
        List directSelects = new ArrayList();
        List containedSelects = new ArrayList();
        for (Object obj : selectes) {
            // Keys and FK-index associations count as contained objects here, even though their
            // container is found through getContainerWithKeyObject.
            if (obj instanceof ContainedObject || obj instanceof KeyObject || obj instanceof FKIndexAssociation) {
                if (!containedSelects.contains(obj)) {
                    containedSelects.add(obj);
                }
            } else {
                if (!directSelects.contains(obj)) {
                    directSelects.add(obj);
                }
            }
        }
        for (Object obj : containedSelects) {
            ContainerObject co = null;
            if (obj instanceof ContainedObject) {
                co = ((ContainedObject) obj).getContainer();
            } else if (obj instanceof KeyObject) {
                co = ((KeyObject) obj).getContainerWithKeyObject();
            } else if (obj instanceof FKIndexAssociation) {
                co = ((FKIndexAssociation) obj).getContainerWithKeyObject();
            }
            // A contained object is kept only when its container is not in the direct selection;
            // one with a null container is always dropped.
            if (co != null && !directSelects.contains(co)) {
                directSelects.add(obj);
            }
        }
        // now move all connections to the start
        List destObjects = new ArrayList(directSelects);
        directSelects.clear();
        containedSelects.clear();
        // Connections are moved ahead of all other objects, keeping their relative order, e.g.
        // [tableA, rel1, tableB] becomes [rel1, tableA, tableB].
        for (Object obj : destObjects) {
            if (obj instanceof ConnectionInterface) {
                directSelects.add(obj);
            } else {
                containedSelects.add(obj);
            }
        }
        directSelects.addAll(containedSelects);
        return directSelects;
    }

    /**
     * Returns null when the list holds no DesignObject.
     */
    private DesignObject getFirstDesignObject(List list) {
        for (Object next : list) {
            if (next instanceof DesignObject) {
                return (DesignObject)next;
            }
        }
        return null;
    }

    /**
     * Removes the folder together with all its subfolders.
     */
    private void deleteMeasureFolder(oracle.dbtools.crest.model.design.multidimensional.MeasureFolder folder) {
        Object[] folders = ((MultidimensionalDesign)folder.getDesignPart()).getMeasureFolderSet().toArray();
        for (int i = 0; i < folders.length; i++) {
            MeasureFolder mf = (MeasureFolder)folders[i];
            if (mf.getParentFolder() == folder) {
                deleteMeasureFolder(mf);
            }
        }
        folder.remove();
    }

    public NavigationTreeDesign getNavigationTreeDesign() {
        return this.navigationTreeDesign;
    }

    private boolean isEditable() {
        // Viewer mode turns off all editing.
        return !ApplicationView.IS_VIEWER;
    }

    private boolean logicalModelOnly() {
        return ApplicationView.LOGICAL_MODEL_ONLY;
    }

    /**
     * Sets the maximum name lengths for the selected RDBMS type.
     */
    private void setDefaultValues(DesignPart designPart) {
        RDBMSType type = designPart.getSelectedRDBMSType();
        if (type != null) {
            if (type.equals(StorageDesignDB2v70.RDBMS_TYPE)) {
                // For example, DB2 v7.0 limits all three names to 18, while DB2 v8.0 allows 128
                // for the first and third and 30 for the second.
                designPart.setMaxLength(18, 18, 18);
            } else if (type.equals(StorageDesignDB2v80.RDBMS_TYPE)) {
                designPart.setMaxLength(128, 30, 128);
            } else if (type.equals(StorageDesignOraclev9i.RDBMS_TYPE)) {
                designPart.setMaxLength(30, 30, 30);
            } else if (type.equals(StorageDesignOraclev10g.RDBMS_TYPE)) {
                designPart.setMaxLength(30, 30, 30);
            } else if (type.equals(StorageDesignOraclev11g.RDBMS_TYPE)) {
                designPart.setMaxLength(30, 30, 30);
            } else if (type.equals(StorageDesignSqlServerv2k.RDBMS_TYPE)) {
                designPart.setMaxLength(128, 128, 128);
            } else if (type.equals(StorageDesignSqlServerv2k5.RDBMS_TYPE)) {
                designPart.setMaxLength(128, 128, 128);
            } else if (type.equals(StorageDesignUDBv71.RDBMS_TYPE)) {
                designPart.setMaxLength(128, 30, 128);
            } else if (type.equals(StorageDesignUDBv81.RDBMS_TYPE)) {
                designPart.setMaxLength(128, 128, 128);
            }
        }
    }

    private boolean hasGotoDiagramMenu(ModelIDObject item) {
        // Only tables, table views, entities, entity views and structured types get a "go to
        // diagram" submenu.
        if (item instanceof Table || item instanceof TableView || item instanceof Entity || item instanceof EntityView || item instanceof StructuredType) {

            return true;
        }
        return false;
    }

    private boolean hasCreateSubviewWithNeighbours(ModelIDObject item) {
        if (item instanceof Table) {
            return true;
        }
        return false;
    }

    public void buildGotoDiagramMenu(JMenu menu, oracle.dbtools.crest.model.design.DesignObject item) {
        // The menu is rebuilt from scratch on every call, so entries from earlier items never
        // remain.
        menu.removeAll();

        List dpvs = getObjectDiagrams(item);
        if (dpvs.size() > 0) {
            Collections.sort(dpvs, DesignPartView.DPV_NAME_COMPARATOR);

            menu.setEnabled(true);
            Iterator it = dpvs.iterator();
            while (it.hasNext()) {
                DesignPartView dpv = (DesignPartView)it.next();
                // The label is the diagram name if it has one, then the design part name for a
                // main diagram, then the placeholder name; a diagram with none of these gets no
                // entry.
                if (dpv.getName() != null && !"".equals(dpv.getName())) {
                    menu.add(new GoToAction(dpv.getName(), dpv, item));
                } else if (dpv.isMainDiagram()) {
                    menu.add(new GoToAction(dpv.getDesignPart().getName(), dpv, item));
                } else if (dpv.getPlaceHolder() != null) {
                    menu.add(new GoToAction(dpv.getPlaceHolder().getName(), dpv, item));

                }
            }
        } else {
            // A disabled submenu is left when the item appears on no diagram.
            menu.setEnabled(false);
        }
    }

    /**
     * Returns the diagrams showing the item, or an empty list for types without affected diagrams.
     */
    private List getObjectDiagrams(oracle.dbtools.crest.model.design.DesignObject item) {
        List objectdiagrams = new ArrayList();

        Collection itemDpvs = null;
        if (item instanceof MultiShapedDesignObject) {
            itemDpvs = ((MultiShapedDesignObject)item).getAffectedDPVs();
        } else if (item instanceof StructuredType) {
            itemDpvs = ((StructuredType)item).getAffectedDPVs();
        }

        if (itemDpvs != null) {
            Iterator it = itemDpvs.iterator();
            while (it.hasNext()) {
                DesignPartView dpv = (DesignPartView)it.next();
                if (item.isVisible()) {
                    objectdiagrams.add(dpv);
                } else {
                    // invisible objects are not offered for main diagrams
                    if (dpv.isMasterDPV() && dpv.isMainDiagram() || !dpv.isMasterDPV() && dpv.getMasterDPV().isMainDiagram()) {
                        continue;
                    }
                    objectdiagrams.add(dpv);
                }
            }
        }
        return objectdiagrams;
    }

    /**
     * Returns false without contacting the repository when the manager is not connected.
     */
    private boolean checkIn(oracle.dbtools.crest.model.persistence.db.RepositoryObject repositoryObject) {

        AbstractRepositoryManager manager = getAppView().getDBPersistenceManager().getDBRepositoryManager();
        boolean ok = false;
        if (manager.isConnected()) {
            // Pending changes are written before check-in so the repository receives the current
            // state, and the dirty flag is cleared only after the write.
            if (hasChanges(repositoryObject)) {
                manager.writeObject(repositoryObject);
                repositoryObject.setDirty(false);
            }
            ok = manager.checkInObject(repositoryObject);
            // The local checked-out flags are cleared only when the check-in succeeds, so a failed
            // check-in leaves the object checked out.
            if (ok) {
                repositoryObject.setCheckedOut(false);
                repositoryObject.setCheckedOutByMe(false);
            }

        }
        return ok;
    }

    /**
     * A design part also counts as changed when any of its storable objects is dirty, even if the
     * part itself is clean.
     */
    private boolean hasChanges(oracle.dbtools.crest.model.persistence.db.RepositoryObject repositoryObject) {
        if (repositoryObject.isDirty()) {
            return true;
        }
        if (repositoryObject instanceof DesignPart) {
            if (((DesignPart)repositoryObject).hasDirtyStorableObjects()) {
                return true;
            }
        }
        return false;
    }


    /**
     * In logical-model-only mode the logical design and its objects cannot be edited; everything
     * else depends only on viewer mode.
     */
    private boolean isEditable(Object item) {
        if (!isEditable()) {
            return false;
        }
        if (item instanceof LogicalDesign) {
            return !logicalModelOnly();
        } else if (item instanceof DesignObject) {
            if (((DesignObject)item).getDesignPart() instanceof LogicalDesign) {
                return !logicalModelOnly();
            }
        }
        return true;
    }

    /**
     * For a model loaded from the database, new objects may be created only when the owning design
     * part is checked out by this user; otherwise creation is always allowed.
     */
    private boolean newEnabled(Object item) {
        if (item instanceof ModelObject) {
            if (((ModelObject)item).getDesign().isLoadFromDB()) {
                if (item instanceof DesignObject) {
                    return ((DesignObject)item).getDesignPart().isCheckedOutByMe();
                }
                if (item instanceof DesignObjectCollection) {
                    // The parent of a collection or set is cast to DesignPart, so it must be one.
                    return ((DesignPart)((DesignObjectCollection)item).getParent()).isCheckedOutByMe();
                }
                if (item instanceof DesignObjectSet) {
                    return ((DesignPart)((DesignObjectSet)item).getParent()).isCheckedOutByMe();
                }
            }
        }
        return true;
    }

    /**
     * The clone runs on a background thread; all failures are logged there and never reach the
     * caller.
     */
    private void cloneSD(final StorageDesign storageDesign) {
        new Thread() {
            public void run() {
                try {
                    Object[] sites = storageDesign.getDesign().getRDBMSSiteSet().toSiteArray();
                    RDBMSSite site = null;
                    final RelationalDesign rd = storageDesign.getPhysicalDesign();
                    RDBMSSite excludedSite = storageDesign.getRDBMSSite();
                    final List sitesCompatibleTo = storageDesign.getDesign().getRDBMSSiteSet().getRDBMSSitesForTypes(storageDesign.getRDBMSTypesForClone());
                    // The design's own site is removed, so a design is never cloned from itself.
                    sitesCompatibleTo.remove(excludedSite);
                    // keep only the sites that have a directory
                    sites = sitesCompatibleTo.toArray();
                    // Sites are copied to an array first so that removing entries from the list
                    // does not disturb this loop.
                    for (int s = 0; s < sites.length; s++) {
                        site = (RDBMSSite)sites[s];
                        if (!siteHasDirectory(site, rd.getDesign(), rd)) {
                            sitesCompatibleTo.remove(site);
                        }
                    }

                    if (sitesCompatibleTo.size() > 0) {

                        Object[] possibleSites = sitesCompatibleTo.toArray();
                        site = (RDBMSSite)JListDialog.showDialog(getAppView().getFrame(), Messages.getString("BrowserPanel.SelectSite"), Messages.getString("BrowserPanel.DatabaseSites"), possibleSites, storageDesign
                                .getSelectedRDBMSSite());
                        // Cancelling the site dialog ends the clone after a log entry, before the
                        // cursor or progress dialog are changed.
                        if (site == null) {
                            ApplicationView.log(Messages.getString("BrowserPanel.OpenPhysicalDesignCanceled"));
                            return;
                        }


                        // Each resource opened from here on (the wait cursor, the progress dialog,
                        // the clone flags) is reset in its own finally block, so failures cannot
                        // leave the cursor busy or the flags set.
                        Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        try {
                            ProgressDialog pd = new ProgressDialog(getAppView(), "", 0, 100);
                            try {
                                TimeLog.log();
                                ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.OpenPhysicalDesign"), new Object[] { site }));
                                pd.setNote(MessageFormat.format(Messages.getString("BrowserPanel.OpenDesign"), String.valueOf(site)));
                                pd.setProgress(50);
                                try {
                                    // The clone site and flag must be set before loading, since
                                    // the load reads its data from that site.
                                    storageDesign.setClonedSite(site);
                                    storageDesign.setCloneOperation(true);

                                    if (rd.getDesign().isOldRepositoryType()) {
                                        storageDesign.load();
                                    } else {
                                        getAppView().getXMLTransformationManager().openPhysicalModel(storageDesign, false);
                                        // The clone state is cleared right after the XML open, so
                                        // the later recalculation and doAfterLoad run as a normal
                                        // design.
                                        storageDesign.setCloneOperation(false);
                                        storageDesign.setClonedSite(null);

                                        List extraDirtyObjects = storageDesign.getDirtyObjects();
                                        Iterator it = extraDirtyObjects.iterator();
                                        while (it.hasNext()) {
                                            ModelIDObject idObj = (ModelIDObject)it.next();
                                            // Clearing the segmented storage name and reading it
                                            // back makes each object derive the name again for
                                            // this design.
                                            idObj.setSegmentedStorageName(null);
                                            idObj.getSegmentedStorageName();
                                        }

                                        storageDesign.doAfterLoad();
                                        // mark the objects dirty again after loading
                                        if (extraDirtyObjects != null) {
                                            storageDesign.setObjectListChanged(true);
                                            it = extraDirtyObjects.iterator();
                                            while (it.hasNext()) {
                                                ModelIDObject idObj = (ModelIDObject)it.next();
                                                idObj.setDirty(true);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                } finally {
                                    storageDesign.setCloneOperation(false);
                                    storageDesign.setClonedSite(null);
                                }
                                pd.setProgress(100);
                            } finally {
                                TimeLog.log();
                                pd.close();
                            }
                        } finally {
                            Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        }

                    } else {
                        // Shown when no other compatible site exists or none of them has a
                        // directory.
                        JOptionPane.showMessageDialog(Ide.getMainWindow(), new Object[] { Messages.getString("BrowserPanel.NoStoredCompatibleModels") }, Messages.getString("BrowserPanel.ClonePhysicalModel"),
                                JOptionPane.WARNING_MESSAGE);
                    }
                } catch (Exception ex) {
                    LOGGER.error("Error during Clone of Storage Design!", ex);

                }
            }
        }.start();
    }

}
