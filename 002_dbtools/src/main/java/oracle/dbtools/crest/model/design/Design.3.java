package oracle.dbtools.crest.model.design;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.logical.EntitySet;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.model.design.process.ProcessModel;
import oracle.dbtools.crest.model.design.process.TransformationPackage;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesignSet;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSSiteSet;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.model.xtdmapping.RMExtendedMap;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.OpenDesignDialog;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.TimeLog;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.options.namingstandards.NamingConstants;
import oracle.ide.Ide;

public class Design extends ModelIDObject implements ModelObjectSetListener, NamingConstants {
    private RelationalDesign relationalDesign;
    private ProcessModel processModel;
    private RelationalDesignSet pdesignSet;

    /**
     * diagram views of the opened design
     */
    private List diagramViews = new ArrayList();

    /**
     * Static, so every Design shares this flag. openDesign resets it to false before loading and,
     * once the progress dialog is closed, shows a single error message if it has been set during
     * the load.
     */
    private static boolean OPEN_FAILED = false;

    private ApplicationView appView;
    private boolean dlSettingsChanged = false;

    private List tempProxiesToDelete = new ArrayList();
    private List proxiesToDelete = new ArrayList();

    private static final Logger LOGGER = new Logger(Design.class);


    /**
     * Opens the named design.
     * @param name the name of design.
     * @return true if the design is opened successfuly, false otherwise.
     */
    public boolean openDesign(String name, String extension) {
        TimeLog.log();
        // Drops the diagram views of any previously opened design.
        diagramViews.clear();
        OPEN_FAILED = false;
        String nameStr;
        // Longer names are cut for the progress note. For example, a 25-character name shows as
        // its first 18 characters plus "...".
        int NAME_LENGTH_LIMIT = 18;
        // Stays null until the main file and part flags are read, so the finally block only closes
        // a dialog that exists. The old-repository read at the start receives this null.
        ProgressDialog pd = null;
        boolean xmlExists;
        try {
            // Locked so the loading steps are not recorded for undo. The finally block unlocks it
            // even if loading throws.
            getUndoManager().setLocked(true);
            RelationalDesign rd = getRelationalDesign();
            // Main views are hidden and parts marked unloaded before reading. The show methods
            // later display only parts whose load marked them loaded again.
            rd.setMainViewVisible(false);
            getLogicalDesign().setLoaded(false);
            getLogicalDesign().setMainViewVisible(false);

            getBusinessInfoDesign().setLoaded(false);

            getDataTypesDesign().setLoaded(false);
            getDataTypesDesign().getMainView();

            rd.setLoaded(false);

            setFileName(name);

            // Kept true while the design parts are read.
            ApplicationView.loading = true;
            // Every part below follows the same split: the old repository type reads through the
            // persistence manager, and otherwise the XML transformation manager reads it.
            if (isOldRepositoryType()) {
                // The return value of openDesign is whether this main read succeeded. Later
                // failures propagate as exceptions instead.
                xmlExists =
                    (null != getAppView().getPersistenceManager().read(name, this, pd));
            }
            else {
                File designFile = new File(getDesignPath(), name + extension);
                xmlExists  =  getAppView().getXMLTransformationManager().openDesign(this, designFile);
            }
            // Fired after the main file is read but before any design part is loaded.
            fireDesignChange(new DesignEvent(DesignEvent.DESIGN_OPENED) );

            if (appView.getSettings().isLoadDLSettingsOnOpen()) {
                loadDesignLevelSettings();
            }
            // A design from a newer format only gets an information dialog with a single OK
            // button. Loading continues and the answer is ignored.
            if (getLoadedVersion() > getVersion()) {
                String appName = getAppView().getMDConfiguration().get("appName");
                JOptionPane.showOptionDialog(Ide.getMainWindow(),
                        MessageFormat.format(Messages.getString("Design.DesignFormatIsNewerThanFormat"), appName),
                        Messages.getString("Design.Warning"),
                        JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
                        null, new String[]{Messages.getString("Design.OK")},
                        Messages.getString("Design.OK"));
            }

            // The old-format notice appears only for editable designs.
            if (getLoadedVersion() < getVersion() && isEditable()) {
                JOptionPane.showOptionDialog(Ide.getMainWindow(),
                        Messages.getString("Design.ThisDesignIsInOldFormat"),
                        Messages.getString("Design.Warning"),
                        JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
                        null, new String[]{Messages.getString("Design.OK")},
                        Messages.getString("Design.OK"));
            }

            // Shown before the progress dialog exists, and only when there are relational models.
            if (getAppView().getSettings().showSelectRelModelDialog()) {
                if (getRelationalDesigns().size() > 0) {
                    new OpenDesignDialog(getAppView(), this).setVisible(true);
                }
            }

            pd = new ProgressDialog(getAppView(), "", 0, 100);
            pd.setNote(MessageFormat.format(Messages.getString("Design.OpenDesign"), name));

            try {
                pd.setNote(Messages.getString("Design.ReadRDBMSSites"));
                pd.setProgress(20);
                if (isOldRepositoryType()) {
                    loadRDBMSSites();
                }
                pd.setProgress(30);
            } catch (NullPointerException e) {
            }

            pd.setNote(Messages.getString("Design.ReadDomains"));
            pd.setProgress(20);

            if (isOldRepositoryType()) {
                loadDomainFiles();
            }
            else {
                getAppView().getXMLTransformationManager().loadDomains(this);
            }

            getDomainSet().sort();

            pd.setProgress(30);

            pd.setNote(Messages.getString("Design.OpenBusinessInformation"));
            if (isOldRepositoryType()) {
                getBusinessInfoDesign().load();
            }
            else {
                getAppView().getXMLTransformationManager().openDesignPart(getBusinessInfoDesign());
            }

            getBusinessInfoDesign().sortCollections();

            pd.setProgress(35);

            pd.setNote(Messages.getString("Design.OpenDataTypes"));
            if (isOldRepositoryType()) {
                getDataTypesDesign().load();
            }
            else {
                getAppView().getXMLTransformationManager().openDesignPart(getDataTypesDesign());
            }

            getDataTypesDesign().sortCollections();

            pd.setNote(Messages.getString("Design.OpenLogicalModel"));

            if (isOldRepositoryType()) {
                getLogicalDesign().load();
            }
            else {
                getAppView().getXMLTransformationManager().openDesignPart(getLogicalDesign());
            }

            getLogicalDesign().sortCollections();

            // Designs saved before version 3.41 get their data type sizes fixed. Logical
            // attributes are handled here and relational columns in the loop below.
            if (this.getLoadedVersion() < 3.41f) {
                fixDataTypeSize(getLogicalDesign().getAttributeSet());
            }

            Iterator iter = getRelationalDesigns().iterator();

            // Relational model loading fills 30 progress points starting at 40, with integer
            // division. For example, 4 models give a step of 7 (40, 47, 54, 61), and more than 30
            // models give a step of 0. With no models the step stays 30, the loop never runs, and
            // the size check avoids dividing by zero.
            int relodProgress = 40;
            int b = 30;
            if (getRelationalDesigns().size() > 0) {
                b = 30 / getRelationalDesigns().size();
            }

            while (iter.hasNext()) {
                RelationalDesign d = (RelationalDesign) iter.next();

                // Only models flagged to be open are loaded, except that designs saved before
                // version 3.5 load every relational model. The progress still advances for a
                // skipped model.
                if ((d.isShouldBeOpen()) || (getLoadedVersion() < 3.5f)) {
                    nameStr = d.getName();
                    if (nameStr.length() > NAME_LENGTH_LIMIT) {
                      nameStr = nameStr.substring(0, NAME_LENGTH_LIMIT) + "...";
                    }

                    pd.setNote(MessageFormat.format(Messages.getString("Design.OpenRelationalModel"), nameStr));
                    pd.setProgress(relodProgress);

                    if (isOldRepositoryType()) {
                        d.load();
                    }
                    else {
                        getAppView().getXMLTransformationManager().openDesignPart(d);
                    }
                    d.sortCollections();
                    if (this.getLoadedVersion() < 3.41f) {
                        fixDataTypeSize(d.getColumnSet());
                    }

                }

                relodProgress += b;
            }

            pd.setNote(Messages.getString("Design.ReadMappings"));
            System.out.println("Mappings begin - " + System.currentTimeMillis());

            if (isOldRepositoryType()) {
                getExtendedMap().load();
            }
            else {
                getAppView().getXMLTransformationManager().transformFromXMLToObject(getExtendedMap(), new File(getExtendedMap().getStorageName()), getDesign().isCompressedDesign());
            }
            getExtendedMap().setDirty(false);

            // read mappings for relational models
            if (!isOldRepositoryType()) {
                // Mappings are read for every relational model, including those not opened above.
                // Each one is marked clean afterwards, so reading does not count as a change.
                for (Iterator rmi = getRelationalDesigns().iterator(); rmi.hasNext();) {
                    RelationalDesign rm = (RelationalDesign) rmi.next();
                    RMExtendedMap rmxm = rm.getRMExtendedMap();
                    getAppView().getXMLTransformationManager().transformFromXMLToObject(rmxm, new File(rmxm.getStorageName()), getDesign().isCompressedDesign());
                    rmxm.setDirty(false);
                }
            }
            System.out.println("Mappings end - " + System.currentTimeMillis());

            iter = getMultidimensionalDesigns().iterator();
            while (iter.hasNext()) {
                MultidimensionalDesign d = (MultidimensionalDesign) iter.next();
                if (d.isShouldBeOpen()) {
                    nameStr = d.getName();
                    if (nameStr.length() > NAME_LENGTH_LIMIT) {
                      nameStr = nameStr.substring(0, NAME_LENGTH_LIMIT) + "...";
                    }

                    pd.setNote(MessageFormat.format(Messages.getString("Design.OpenMultidimensionalDiagram"), nameStr));
                    if (isOldRepositoryType()) {
                        d.load();
                    }
                    else {
                        getAppView().getXMLTransformationManager().openDesignPart(d);
                    }
                    // Unused objects are cleared before sorting.
                    d.clearUnusedObjects();
                    d.sortCollections();
                }
            }

            ProcessModel pm = getProcessModel();
            if (isOldRepositoryType()) {
                pm.load();
            }
            else {
                getAppView().getXMLTransformationManager().openDesignPart(pm);
            }
            pm.sortCollections();

            // open the data flow diagrams that should be open
            iter = pm.getDataFlowDesigns().iterator();
            while (iter.hasNext()) {
                DataFlowDesign d = (DataFlowDesign) iter.next();
                if (d.isShouldBeOpen()) {
                    nameStr = d.getName();
                    if (nameStr.length() > NAME_LENGTH_LIMIT) {
                        nameStr = nameStr.substring(0, NAME_LENGTH_LIMIT) + "...";
                    }

                    pd.setNote(MessageFormat.format(Messages.getString("Design.OpenDataFlowDiagram"), nameStr));
                    if (isOldRepositoryType()) {
                        d.load();
                    }
                    else {
                        getAppView().getXMLTransformationManager().openDesignPart(d);
                    }
                    d.sortCollections();
                }
            }
            // add synonyms to composite process diagrams
            iter = pm.getDataFlowDesigns().iterator();
            // This walks every flow, but adds synonyms and parent flows only for the old
            // repository type.
            while (iter.hasNext()) {
                Iterator flowSetIter = ((DataFlowDesign) iter.next()).getFlowSet().iterator();
                while (flowSetIter.hasNext()) {
                    Flow flow = (Flow) flowSetIter.next();
                    if (isOldRepositoryType()) {
                        flow.addSynonymToCompositeProcDiagram();
                        flow.createOrSetParentFlow();
                    }
                }
            }
            // Runs after all data flow designs are loaded. Their dirty flags are then cleared so
            // the update does not count as a change.
            pm.updateObjects();
            iter = pm.getDataFlowDesigns().iterator();
            while (iter.hasNext()) {
                DataFlowDesign d = (DataFlowDesign) iter.next();
                d.setDirty(false);
            }
            // A design in an older format has every storable object marked dirty, so all of them
            // count as changed after opening.
            if (getLoadedVersion() < getVersion()) {
                resetToDirtyStorableObjects();
            }
            // Loading mode ends before the mappings are checked and distributed, so those steps
            // run outside it. The finally block clears it again in case an exception skips this
            // line.
            ApplicationView.loading = false;
            System.out.println("Mappings check and clear begin - " + System.currentTimeMillis());
            getExtendedMap().checkAndCleanMappings();
            getExtendedMap().distributenMappings();
            System.out.println("Mappings check and clear end - " + System.currentTimeMillis());

            pd.setNote(Messages.getString("Design.CreateGraphicalObjects"));
            pd.setProgress(80);

            // add graphical objects to diagram
            if (isOldRepositoryType()) {
                iter = pm.getDataFlowDesigns().iterator();
                while (iter.hasNext()) {
                    Iterator flowSetIter = ((DataFlowDesign) iter.next()).getFlowSet().iterator();
                    while (flowSetIter.hasNext()) {
                        Flow flow = (Flow) flowSetIter.next();
                        // Graphical objects are added only for the old repository type.
                        flow.addToAllDPVs(null);
                    }
                }
            }

            pd.setNote(Messages.getString("Design.CenterDesign"));
            pd.setProgress(90);
            getAppView().centerDesign();

            // When there is at least one entity, the first entity's top view becomes the selection
            // in the logical view.
            EntitySet entitySet = getLogicalDesign().getEntitySet();
            if (entitySet.size() > 0) {
              TopView tView =
                  ((DesignObject)entitySet.getElement(0)).getTopView();
              getAppView().getDPVLogical().setCurrentSelection(
                      tView.getSelectableObject(), tView);
            }

            deleteNotUsedDiagramViews();

            pd.setNote(Messages.getString("Design.ShowModels"));
            pd.setProgress(98);

            if (getLogicalDesign().isVisible()) {
                getLogicalDesign().setMainViewVisible(true, true);
                getLogicalDesign().getMainView().getTabbedPane().setSelectedIndex(0);
            } else {
                getLogicalDesign().setMainViewVisible(false);
            }

            showLogicalSubViews();
            showAllRelationalDesigns();
            showDataTypesDesign();

            showAllMultidimensionalDesigns();
            showAllDataFlowDesigns();
            showAllTransformationTask();

            createLocalDP_Map();
            createChangeRequestsMap();

            // The relational main view becomes current when it has tables and is visible.
            // Otherwise the logical main view is used under the same conditions. If neither
            // applies, the current view is left unchanged.
            if ((getRelationalDesign().getTableSet().size() > 0)
                    && (getRelationalDesign().getMainView().isVisible())) {
                getAppView().setCurrentDPV(getRelationalDesign().getMainView());
            } else if ((getLogicalDesign().getEntitySet().size() > 0)
                    && (getLogicalDesign().getMainView().isVisible())) {
                getAppView().setCurrentDPV(getLogicalDesign().getMainView());
            }

            // Dirty flags are cleared only after all views are shown and the maps are built, so
            // anything marked dirty while showing does not count as an unsaved change.
            getRelationalDesign().setDirty(false);

            getLogicalDesign().setDirty(false);

            getAppView().addRecent(getFileName(), getDesignPath());

            setDirty(false);
            setModelListChanged(false);
            setChangeRequestListChanged(false);

            this.setLoadFromDB(false);
            this.setNewDesign(false);

        } finally {
            ApplicationView.loading = false;
            getAppView().clearTree();
            if (pd != null) {
                pd.close();
            }
            getUndoManager().setLocked(false);
        }
        TimeLog.log();

        // Shown after the finally block, so the progress dialog is already closed.
        if (OPEN_FAILED) {
            MessageDialogs.showErrorMessage(Ide.getMainWindow(),
                Messages.getString("Design.SomeObjectsNotLoadedCorrectly"));
        }

        if (ApplicationView.debugMode) {
        }
        return xmlExists;
    }


    /**
     * Iterates over a copy of diagramViews, so the loop is unaffected if a call changes the list.
     * Runs after every part is loaded, so a view's model is already present when it is checked.
     */
    private void deleteNotUsedDiagramViews() {
        Object[] arr = diagramViews.toArray();
        for (int i = arr.length - 1; i >= 0; i--) {
          ((DiagramView) arr[i]).removeIfNotModelExists();
        }
     }


    public void loadDomainFiles() {
        Iterator iter = getDomainFileNames().iterator();
        String filename;
        while (iter.hasNext()) {
            filename = (String) iter.next();
            // skip the default domains file
            if (! "defaultdomains".equalsIgnoreCase(filename)) {
                getAppView().getPersistenceManager().
                        readDomainFile(filename, this, false);
            }
        }
    }

    /**
     * Reads the RDBMS sites stored in the design's _RDBMSSites file and adds
     * them to the design's site set.
     *
     */
    public void loadRDBMSSites() {
        String name = getName();

        StringBuffer strBuff = new StringBuffer();
        // The file name is the design name plus "_RDBMSSites". For example, "Sales" is read from
        // "Sales_RDBMSSites".
        strBuff.append(name).append("_RDBMSSites");
        String fName = strBuff.toString();
        RDBMSSiteSet rdbmsSiteSet =
            (RDBMSSiteSet) getAppView().getPersistenceManager().
                read(fName, this, false);

        RDBMSSiteSet rDbmsSiteSet = getRDBMSSiteSet();


        // Read sites are added to the existing set rather than replacing it.
        for (Iterator iterator = rdbmsSiteSet.iterator(); iterator.hasNext(); ) {
            RDBMSSite rdbmsSite = (RDBMSSite)iterator.next();
            rDbmsSiteSet.add(rdbmsSite);
        }

        setRDBMSSiteSet(rDbmsSiteSet);
    }


    public void showLogicalSubViews() {
        // show logical subviews
        Iterator iter = getLogicalDesign().getLogicalDesignSubviews()
                .iterator();

        while (iter.hasNext()) {
            DesignPartViewPlaceHolder holder =
                    (DesignPartViewPlaceHolder) iter.next();
            // Only subviews whose view must be visible are shown. Box-in-box views are fixed after
            // showing, and each shown view is marked clean.
            if (holder.getDesignPartView().mustBeVisible()) {
                holder.setVisible(true, true);
                DesignPartView dpv = holder.getDesignPartView();
                if (dpv.isBoxInBox()) {
                    getLogicalDesign().fixBoxInBox(dpv);
                }
                dpv.setDirty(false);
            }
        }
    }

    public void showDataTypesDesign() {
        // show DataTypes design
        DataTypesDesign dtd = getDataTypesDesign();

        // Nothing is shown and no dirty flag is cleared unless the data types design was loaded.
        if (dtd.isLoaded()) {

            if (dtd.isVisible()) {
                dtd.setMainViewVisible(true, true);
                DesignPartView dpv = (DesignPartView) dtd.getMainView();
                dpv.getTabbedPane().setSelectedIndex(0);
            }

            Iterator iter = dtd.getDesignSubviews().iterator();
            while (iter.hasNext()) {
                DesignPartViewPlaceHolder holder =
                        (DesignPartViewPlaceHolder) iter.next();
                if (holder.getDesignPartView().mustBeVisible()) {
                    holder.setVisible(true, true);
                    holder.setDirty(false);
                }
            }
            dtd.setDirty(false);
        }
    }

    public void showAllRelationalDesigns() {
        // show multiple relational designs
        Iterator iter = pdesignSet.iterator();

        while (iter.hasNext()) {
            RelationalDesign rd = (RelationalDesign) iter.next();
            if (rd.isLoaded()) {
                // A main view that is already visible is not shown again.
                if ((rd.isVisible()) && (!rd.isMainViewVisible())) {
                    rd.setMainViewVisible(true, true);
                    rd.getMainView().getTabbedPane().setSelectedIndex(0);
                }

                Iterator iter1 = rd.getDesignSubviews().iterator();
                while (iter1.hasNext()) {
                    DesignPartViewPlaceHolder holder =
                            (DesignPartViewPlaceHolder) iter1.next();
                    if (holder.getDesignPartView().mustBeVisible()) {
                        holder.setVisible(true, true);
                        holder.setDirty(false);
                    }
                }
            }
            // Cleared for every relational model, loaded or not.
            rd.setDirty(false);
        }
        // eof show multiple relational designs
    }

    public void showAllMultidimensionalDesigns() {

        // show multidimensional designs
        Iterator iter = getMultidimensionalDesigns().iterator();

        while (iter.hasNext()) {
            MultidimensionalDesign md = (MultidimensionalDesign) iter.next();
            // Empty multidimensional designs are not shown, but they are still marked clean.
            if ((md.isLoaded()) && (!md.isEmpty())) {
                if (md.isVisible()) {
                    md.setMainViewVisible(true, true);
                }

                if (md.getCompactDiagram().mustBeVisible()) {
                    md.getCompactDiagramPlaceHolder().setVisible(true, true);
                    md.getCompactDiagramPlaceHolder().setDirty(false);
                }
            }
            md.setDirty(false);
        }
        // eof show multidimensional designs
    }

    public void showAllDataFlowDesigns() {
        // If no data flow design is open, the process model's design is cleared instead of showing
        // anything.
        if (!processModel.hasOpenedDFDesigns()) {
            processModel.clearDesign();
        } else {
            Iterator iter = processModel.getDataFlowDesigns().iterator();
            while (iter.hasNext()) {
                DataFlowDesign md = (DataFlowDesign) iter.next();
                if (md.isLoaded() && md.isVisible()) {
                    md.setMainViewVisible(true, true);
                }
                md.setDirty(false);
            }
        }
    }

    public void showAllTransformationTask() {
        Iterator pkgIter = getProcessModel().getTransformationPackageSet()
                .iterator();
        while (pkgIter.hasNext()) {
            TransformationPackage tp = (TransformationPackage) pkgIter.next();
            Iterator tIter = tp.getTransformationTaskSet().iterator();
            while (tIter.hasNext()) {
                TransformationTask task = (TransformationTask) tIter.next();
                if (task.isLoaded() && task.isVisible()) {
                    task.setMainViewVisible(true, true);
                }
                task.setDirty(false);
            }
            tp.setDirty(false);
        }
    }

    /**
     * Marks all storable objects of the design as dirty.
     */
    public void resetToDirtyStorableObjects() {
        // Collects objects from every part, including relational, data flow and multidimensional
        // designs that were not opened.
        List list = new ArrayList();
        list.addAll(getLogicalDesign().getStorableDesignObjects());
        list.addAll(getDataTypesDesign().getStorableDesignObjects());
        for (Iterator it = getRelationalDesigns().iterator(); it.hasNext(); ) {
            RelationalDesign relationalDesignObject = (RelationalDesign)it.next();
            list.addAll(relationalDesignObject.getStorableDesignObjects());
        }
        for (Iterator it = getProcessModel().getDataFlowDesigns().iterator(); it.hasNext(); ) {
            DataFlowDesign dataFlowDesignObject = (DataFlowDesign)it.next();
            list.addAll(dataFlowDesignObject.getStorableDesignObjects());
        }
        for (Iterator it = getMultidimensionalDesigns().iterator(); it.hasNext(); ) {
            MultidimensionalDesign multiDesignObject = (MultidimensionalDesign)it.next();
            list.addAll(multiDesignObject.getStorableDesignObjects());
        }
        Iterator tsIt = getProcessModel().getTransformationPackageSet().iterator();
        while (tsIt.hasNext()) {
            TransformationPackage pkg = (TransformationPackage) tsIt.next();
            Iterator tIt = pkg.getTransformationTaskSet().iterator();
            while (tIt.hasNext()) {
                TransformationTask task = (TransformationTask)tIt.next();
                list.addAll(task.getStorableDesignObjects());
            }
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            DesignObject object = (DesignObject) it.next();
            object.setDirty(true);
        }
    }




    /*
     * save all
     *
     */
     public boolean saveDesign() {
         // Same as saveAll.
         return saveAll();
     }


    /**
     * Stores all objects of design.
     *
     * @return true if the design was saved
     */
    public boolean saveAll() {
        // Stays false if any step throws. The exception is logged and an error dialog is shown
        // instead of propagating.
        boolean decision = false;
        try {
            ProgressDialog pd = new ProgressDialog(getAppView(), "", 0, 100);
            try {
                // Set before saving, so the saved design carries the current version.
                setLoadedVersion(getVersion());

                pd.setNote(MessageFormat.format(Messages
                        .getString("Design.SaveDesign"), getFileName()));
                pd.setProgress(50);

                proxiesToDelete.clear();
                // Snapshot of the pending proxies taken just before the save. The list is cleared
                // first, so nothing from an earlier save remains.
                proxiesToDelete.addAll(tempProxiesToDelete);
                decision = getAppView().getXMLTransformationManager().saveDesign(this);

                // When getCurrentOperation() returns 5, deleted parts are not removed and the
                // local and change request maps are not rebuilt.
                if (getCurrentOperation() != 5) {
                    removeDeletedDesignParts();
                }

                pd.setProgress(100);
                fireDesignChange(new DesignEvent(DesignEvent.DESIGN_SAVED));
                setDirty(false);
                dlSettingsChanged = false;
                if (getCurrentOperation() != 5) {
                    createLocalDP_Map();
                    createChangeRequestsMap();
                }
                // After any save the design uses the XML repository type, so later opens and saves
                // take the XML path.
                setOldRepositoryType(false);
            } finally {
                pd.close();
            }
        } catch (Exception e) {
            LOGGER.error(e);
            MessageDialogs.showErrorMessage(Messages
                    .getString("Design.UnableToSaveTheDesign"));
        }

        return decision;

    }
}
