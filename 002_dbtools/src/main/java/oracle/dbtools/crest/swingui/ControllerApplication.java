package oracle.dbtools.crest.swingui;
import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Iterator;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import oracle.dbtools.crest.fcp.vcs.MergeConflictsDialog;
import oracle.dbtools.crest.fcp.vcs.svn.SVNChangeListWindow;
import oracle.dbtools.crest.fcp.vcs.svn.SVNClientHelper;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.metadata.XMLTransformationManager;
import oracle.dbtools.crest.model.persistence.xml.WXMLRelationalDesign;
import oracle.dbtools.crest.model.xtdmapping.RMExtendedMap;
import oracle.dbtools.crest.swingui.editor.SelectExportDialog;
import oracle.dbtools.crest.swingui.logical.DPVLogical;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.TimeLog;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;

/**
 * Application Controller
 */
public class ControllerApplication extends AbstractController {

  private OpenDesign openDesign;
  private ShowDDLFileEditor ddlEditor;
  // Edit Menu
  private Undo undoAction;
  private Redo redoAction;
  private Copy copyAction;
  private Paste pasteAction;
  private Delete deleteAction;
  private AlignLeft alignLeft;
  private AlignTop alignTop;
  private EqualWidth equalWidth;
  private EqualHeight equalHeight;
  private SaveAll saveAll;
  private SaveAs saveAs;
  private NamesStandardization namesStandardization;
  // VIEW MENU
  private ShowEditor showEditor;
  private ShowDDL showDDL;
  private ExportDDLFile exportDDL; 
  private ViewDetails viewDetails;
  // Specific Notation
  private ShowBarkerNotation showBarkerNotation;
  private ShowBachmanNotation showBachmanNotation;
  private ShowIENotation showIENotation;

  private static final Logger LOGGER = new Logger(ControllerApplication.class);

  // Open a design
  private void doOpenDesign(final String designName, final String designPath, final String ext, final boolean newFromDesign){
    // Opening runs on its own thread; every failure is logged and not rethrown, and the nested
    // finally blocks restore the cursor, the loading flag, controls and logging in reverse order.
    new Thread() {
      @Override
      public void run() {
        try{
        if(designName != null) {
          TimeLog.log();
          Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          try{
            // get the new design which will be used for opening the file or for the
            // new design dialog
            if(getApplicationView().getDesigns().size() > 1 || !designIsEmpty()) {
              final Design newDesign = getApplicationView().addDesign(true);
              getApplicationView().setCurrentDesign(newDesign);
            }
            getApplicationView().getCurrentDesign().setFileName(designName);
            getApplicationView().getCurrentDesign().setDesignPath(designPath);
            // The extension decides the storage format: ".xml" marks the old repository type and
            // ".dmdz" a compressed design.
            getApplicationView().getCurrentDesign().setOldRepositoryType(".xml".equalsIgnoreCase(ext));
            getApplicationView().getCurrentDesign().setCompressedDesign(".dmdz".equalsIgnoreCase(ext));
            getApplicationView().setDesignName(designName);
            ApplicationView.loading = true;
            try{
              getApplicationView().enableControls(false);
              try {
                ApplicationView.log(MessageFormat.format(Messages.getString("ControllerApplication.OpenDesignP"), designName));
                // Logging is switched off while the design opens and switched back on in the
                // finally block even if opening throws.
                ApplicationView.canLogging = false;
                final Design currentDesign = getDesign();
                if (currentDesign.openDesign(designName, ext)) {
                  getApplicationView().getCurrentDesign().selectLastOpenDPV();
                  getApplicationView().synchronizeTitle();
                  getApplicationView().getBrowserPanel().expandToPath(getDesign().getPath());
                  // Only designs stored in the current format are checked against Subversion and
                  // added to the change list.
                  if (!currentDesign.isOldRepositoryType()) {
                  // Check if .dmd is versioned and add it to Subversion changelist if necessary
                    SVNClientHelper.getInstance().checkVersioned(currentDesign);
                    SVNChangeListWindow.addToScope(currentDesign);
                  }
                }
                ApplicationView.canLogging = true;
                ApplicationView.log(MessageFormat.format(Messages.getString("ControllerApplication.OpenDesignP"), Messages.getString("OpenDesignDialog.OK")));//$NON-NLS-1$ $NON-NLS-2$
                } finally {
                  getApplicationView().enableControls(true);
                  ApplicationView.canLogging = true;
                }
              } finally {
                ApplicationView.loading = false;
              }
            } finally {
              Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
              TimeLog.log();
            }
            // Runs after the cursor is reset, and only when a design name was given.
            MergeConflictsDialog mergeConflictsDialog = MergeConflictsDialog.getInstance();
            mergeConflictsDialog.checkForConflicts(getDesign());
          } else {
            ApplicationView.log(Messages.getString("ControllerApplication.OpenDesignCanceled"));//$NON-NLS-1$
          }
        } catch (Exception ex) {
          LOGGER.error("Error Opening Design!", ex);
        }
      }

    }.start();
  }

  @Deprecated
  private void saveDesign(final Design design) {
    Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try {
      ApplicationView.log(Messages.getString("ControllerApplication.SavingDesignAndPhysicalModels"));//$NON-NLS-1$
      // Dirty checking is switched on before saving; on success the design is left writable and
      // clean.
      getApplicationView().getXMLTransformationManager().setCheckDirty(true);
      saveAll();
      design.setReadOnly(false);
      design.setDirty(false);
    } finally {
      Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }

  private void saveAsDesign(int currentOp) {
    try {

      // Operation 5 is an export of a user-chosen subset; cancelling the selection returns before
      // any cursor or state change. Operation 4 is a plain Save As.
      if (currentOp==5){
        //we have to select subviews to export and subs
        SelectExportDialog sed = new SelectExportDialog( getApplicationView(), Messages.getString("ControllerApplication.SelectModelsSubviewsToExport"));//$NON-NLS-1$
        // show model selection dialog
        boolean ok = sed.showDialog();
        if (ok){
          getDesign().buildExporMaps(sed.getDesignParts());
        } else {
          return;
        }
      }
      // Captured before the name dialog so the original path can be restored on cancel, and after
      // an export; newDesignPath is read after the dialog and holds the chosen location.
      final String designPath = getApplicationView().getCurrentDesign().getDesignPath();
      String currentDesignName = null;
      if (!this.getDesign().isNewDesign()) {
        currentDesignName = this.getDesign().getName();
      }
      String saveAsDesignName = this.getApplicationView().selectDesignName(currentDesignName);
      final String newDesignPath = getApplicationView().getCurrentDesign().getDesignPath();
      ProgressDialog progress = null;
      int increment;
      if (saveAsDesignName != null) {
        Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
        boolean overwriteDesign = getApplicationView().overwriteDesign(saveAsDesignName);
        if(!overwriteDesign){
          // Keeps asking for a name until the user accepts overwriting one or cancels; a cancelled
          // dialog returns null, which ends the loop with overwriteDesign false.
          while (saveAsDesignName != null && !overwriteDesign){
            final String temp = getApplicationView().selectDesignName(saveAsDesignName); // show save dialog
            if (temp != null){
              overwriteDesign = getApplicationView().overwriteDesign(temp);
            } else{
              overwriteDesign = false;
            }
            saveAsDesignName = temp;
          }
        }
        if (overwriteDesign) {
          try {
            progress = new ProgressDialog(getApplicationView(),
                    Messages.getString("ControllerApplication.SaveAs"),//$NON-NLS-1$
                    0, 100);
            if (!"".equals(designPath)) {//$NON-NLS-1$
              getApplicationView().getCurrentDesign().setDesignPath(designPath);
              ApplicationView.loading = true;
              int n = getDesign().getRelationalDesigns().size();
              if (n == 0) {
                n = 2;
              }
              final Iterator iRelationalModels;
              RelationalDesign rm = null;
              // Each relational model gets an equal share of the first 70 percent of the bar; with
              // 3 models each step is 70 / 3 = 23, reaching 69, and the bar is set to 70
              // explicitly after the loop. A count of 0 is replaced by 2 so the division never
              // divides by zero.
              increment = 70 / (n);
              progress.setNote(Messages
                      .getString("ControllerApplication.OpenRelationalAndPhysicalModels"));//$NON-NLS-1$
              progress.setProgress(0);
              Thread.sleep(100);
              progress.setNote(Messages
                      .getString("ControllerApplication.OpenRelationalAndPhysicalModels")); //$NON-NLS-1$
              progress.setProgress(1);
              iRelationalModels = getDesign().getRelationalDesigns().iterator();
              //load every relational design which is not opened 
              for (; iRelationalModels.hasNext(); ) {
                rm = (RelationalDesign) iRelationalModels.next();
                if (!rm.isLoaded()) {
                  progress.setNote(Messages
                          .getString("ControllerApplication.Open") //$NON-NLS-1$
                          + rm.getName());
                  if (rm.getDesign().isOldRepositoryType()) {
                    rm.load();
                  } else {
                    rm.getAppView().getXMLTransformationManager().openDesignPart(rm);
                    RMExtendedMap rmpMap = rm.getRMExtendedMap();
                    rm.getAppView().getXMLTransformationManager().transformFromXMLToObject(rmpMap, new File(rmpMap.getStorageName()), rm.getDesign().isCompressedDesign());
                  }
                  (rm.getDesign()).getExtendedMap().distributenMappings(rm);
                  getApplicationView().getBrowserPanel().getNavigationTreeDesign().updateSubtree(rm);
                }
                StringBuffer physicalPath = new StringBuffer();
                physicalPath.append(getApplicationView().getCurrentDesign().getDesignPath());
                // The folder layout of physical models depends on the version the design was
                // loaded from: below 3.2 it is <objectID>/storage, below 3.4 <pathIDString>/phys,
                // otherwise <shortObjectID>/phys.
                if (getDesign().getLoadedVersion() < 3.2f) {
                  physicalPath.append(WXMLRelationalDesign.getRelativePath(rm))
                    .append('/').append(rm.getObjectID())
                    .append("/storage");//$NON-NLS-1$
                } else if (getDesign().getLoadedVersion() < 3.4f) {
                  physicalPath.append(WXMLRelationalDesign.getRelativePath(rm))
                    .append('/').append(rm.getPathIDString())
                    .append("/phys");//$NON-NLS-1$
                }else {
                  physicalPath.append(WXMLRelationalDesign.getRelativePath(rm))
                    .append('/').append(rm.getShortObjectID())
                    .append("/phys");//$NON-NLS-1$
                }
                String path = physicalPath.toString();
                File physicalModels = new File(path);
                File[] listdirs = physicalModels.listFiles();
                if (listdirs != null)
                for (int i = 0; i < listdirs.length; i++) {
                  if (listdirs[i].isDirectory()) {
                    String phmName = listdirs[i].getName();
                    RDBMSSite key2 = null;
                    // Folder names are matched against sites by object ID below 3.2 and by short
                    // object ID string from 3.2 on; folders that match no site, and plain files,
                    // are skipped.
                    if (getDesign().getLoadedVersion() < 3.2f) {
                      key2 = rm.getStorageDesignFactory().getRDBMSSiteSet().getByObjectID(phmName);
                    } else {
                      key2 = rm.getStorageDesignFactory().getRDBMSSiteSet().getByShortObjectIDString(phmName);
                    }
                    if (key2 != null) {
                      StorageDesign storageSchema = rm.getStorageDesignFactory().getStorageDesign(key2);
                      if (storageSchema != null && storageSchema.isOpen() == false) {
                        progress
                          .setNote(Messages
                            .getString("ControllerApplication.Open")//$NON-NLS-1$
                            + storageSchema.getName());
                        if (storageSchema.getDesign().isOldRepositoryType()) {
                          storageSchema.load();
                        } else {
                          getApplicationView().getXMLTransformationManager().openPhysicalModel(storageSchema);
                        }                       
                        // Marking the model open keeps a later pass from loading it a second time.
                        storageSchema.setOpen(true);
                      }
                    }
                  }
                }
                progress.increaseProgress(increment);
              }

              ApplicationView.loading = false;
            }          
            progress.setProgress(70);
            if (currentOp == 4) {
              getApplicationView().getCurrentDesign().setFileName(saveAsDesignName);
              getApplicationView().synchronizeTitle();
              getApplicationView().getCurrentDesign().setNewDesign(false);
              getApplicationView().getCurrentDesign().setCurrentOperation(4);
              getDesign().resetDomains();
            } else if (currentOp == 5) {              
              getApplicationView().getCurrentDesign().setCurrentOperation(currentOp);
              getApplicationView().setCurrentOperation(currentOp);
              getApplicationView().getCurrentDesign().setExportFileName(saveAsDesignName);
              getApplicationView().getCurrentDesign().setExportDesignPath(newDesignPath);
            }
            getApplicationView().getCurrentDesign().setDesignPath(newDesignPath);
            // Runs after the file name is updated, so for operation 4 it removes what is stored
            // under the newly chosen name before saveAll writes it.
            getApplicationView().deleteDesign(getApplicationView().getCurrentDesign().getFileName());
            getApplicationView().getXMLTransformationManager().setCheckDirty(false);
            progress.setNote(Messages.getString("ControllerApplication.SaveAs"));//$NON-NLS-1$
            Design design = getDesign();
            boolean newPath = false;
            // A copy saved to another folder is not under version control until addToVCS adds it,
            // so the versioned flag is cleared first.
            if (!newDesignPath.equals(designPath)){
              newPath = true;
              design.setVersioned(false);//save as path changed
            }
            saveAll();
            getApplicationView().getPersistenceManager().setCheckDirty(true);
            design.setReadOnly(false);
            if(newPath){
              // get new folder and check for .dmd folder is versioned
              int delay = 10;//10%               
              progress.setNote(Messages.getString("ControllerApplication.CheckingProperties")); //$NON-NLS-1$
              SVNClientHelper.getInstance().checkProperties(design, false);
              progress.increaseProgress(delay);
              progress.setNote(Messages.getString("ControllerApplication.AddingToVCS")); //$NON-NLS-1$
              // The progress dialog is hidden while addToVCS shows its confirmation and folder
              // chooser, and is shown again in the finally block even if adding fails.
              progress.getDialog().setVisible(false);
              try {
                addToVCS(design, newDesignPath, saveAsDesignName);
              } finally {
                progress.getDialog().setVisible(true);
              }


            }
            progress.setProgress(100);
          } catch (Exception ex) {
            LOGGER.error("Error loading design during Save As...!", ex);
            ApplicationView.log(Messages
                    .getString("ControllerApplication.ErrorLoadingDesignDuringSaveAs"));//$NON-NLS-1$
            MessageDialogs.showErrorMessage(
                    Ide.getMainWindow(),
              Messages
                      .getString("ControllerApplication.ErrorInSaveAsOperation"));//$NON-NLS-1$
          }
          finally{
            // at the end must be false 
            // set to false our flags state, which was changed above
            ApplicationView.loading = false;
            getApplicationView().getPersistenceManager().setCheckDirty(true);
            getDesign().setReadOnly(false);
          }
        } else {
          getApplicationView().getCurrentDesign().setDesignPath(designPath);
          ApplicationView.log(Messages
                  .getString("ControllerApplication.SaveDesignAsCanceled"));//$NON-NLS-1$
        }
              } finally {
          if (progress != null) {
            progress.close();
          }
          //set to false even if exception
          if(currentOp == 5){
            getDesign().clearExportMaps();
            getApplicationView().getCurrentDesign().setDesignPath(designPath);
            getApplicationView().getCurrentDesign().setExportFileName("");//$NON-NLS-1$
            MessageDialogs.showMessage(Ide.getMainWindow(), Messages.getString("ControllerApplication.ExportedOk")); //$NON-NLS-1$
          }
          Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          // set curent operation to NONE
          getApplicationView().getCurrentDesign().setCurrentOperation(-1);
          getApplicationView().setCurrentOperation(-1);
        }
      } else {
        ApplicationView.log(Messages.getString("ControllerApplication.SaveDesignAsCanceled"));//$NON-NLS-1$
      }
    } catch (Exception ex) {
      LOGGER.error("Error Saving Design as...!", ex);
    }
  }
  
  /**
   * Adds newDesign.dmd and newDesign folder to VCS
   * @param design
   * @param designPath
   * @param designName
   */
  private void addToVCS(Design design, String designPath, String designName){
    SVNClientHelper helper = SVNClientHelper.getInstance();
    // Nothing is added unless the target folder is already inside a working copy and the user
    // agrees.
    if(helper.isVersioned(designPath)){
      int option = JOptionPane.showConfirmDialog(Ide.getMainWindow(), 
              Messages.getString("ControllerApplication.AddToVCSConfirmation"), 
              Messages.getString("ControllerApplication.AddToVCS"), 
              JOptionPane.YES_NO_OPTION);
      if(option == JOptionPane.YES_OPTION){
        // The design file and its folder share the design name; the extension follows the
        // compressed flag.
        String extension = design.isCompressedDesign() ?
                ".dmdz" :
                    ".dmd";
        File dmdFile = new File(designPath, designName + extension);
        File designFolder = new File(designPath, designName);
        addToVCSSystemTypesFolder(designPath);
        ApplicationView.log("Start adding files");
        TimeLog.log("Start adding files");
        helper.doAdd(dmdFile);
        helper.doAdd(designFolder);
        ApplicationView.log("End adding files");
        TimeLog.log("End adding files");
        // Set before checkProperties and the commit, which both operate on the design marked as
        // versioned.
        design.setVersioned(true);
        helper.checkProperties(design, false, false);
        helper.doCommit(new File[]{dmdFile, designFolder}, null, true, false);
        SVNChangeListWindow.addToScope(design);
      }
    }
  }
  
  /**
   * Checks if the default system types folder is versioned and lets the user choose a new one if not.
   * @param designPath 
   */
  private void addToVCSSystemTypesFolder(String designPath){
    SVNClientHelper helper = SVNClientHelper.getInstance();
    String defaultSystemTypesPath = XMLTransformationManager.getDefaultSystemTypesPath();
    // Asks for a new location only when the default system types folder is outside version
    // control; only the path part of the chosen URL is stored as the new default.
    if(!helper.isVersioned(defaultSystemTypesPath)){
      URLChooser chooser = DialogUtil.newURLChooser();
      chooser.clearChooseableURLFilters();
      chooser.setSelectionScope(1);
      chooser.setSelectionMode(0);
      chooser.setShowJarsAsDirs(false);
      int result = chooser.showOpenDialog(Ide.getMainWindow(), Messages.getString("ControllerApplication.SaveSystemTypes"));
      if(result == 0){
        URL url = chooser.getSelectedURL();
        File dir = new File(url.getPath());
        ApplicationView.getInstance().getSettings().setDefaultSystemTypesPath(dir.getPath());
      }
    }
  }
  
  public void saveAll() {
    Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try {
      TimeLog.log("start save operation");
      {
        int mb = 1024 * 1024;
         
        //Getting the runtime reference from system
        Runtime runtime = Runtime.getRuntime();
         
        // Sizes are shown in megabytes; for example, totalMemory of 536870912 bytes divided by
        // 1048576 prints 512.
        System.out.println("begin memory  total  " + runtime.totalMemory() / mb + "  /memory  fre  " + runtime.freeMemory() / mb + "  /used memory  " + ( ( runtime.totalMemory() ) - ( runtime.freeMemory() ) ) / mb);
      }
      final Design design = getDesign();
      ApplicationView.log(MessageFormat.format(
              Messages.getString("ControllerApplication.SaveDesign"), design.getFileName()));//$NON-NLS-1$

      design.saveAll();      
      // An export (operation 5) writes elsewhere, so the outgoing change list and the recent
      // designs list are left unchanged.
      if(getApplicationView().getCurrentOperation() != 5){
        SVNChangeListWindow.getSVNOutgoingChangesChangeList().refresh();
        getApplicationView().addRecent(getApplicationView().getDesignName(), getApplicationView().getCurrentDesign().getDesignPath());
      }
      TimeLog.log("End save operation");
      {
        int mb = 1024 * 1024;
         
        //Getting the runtime reference from system
        Runtime runtime = Runtime.getRuntime();
         
        System.out.println("END memory  total  " + runtime.totalMemory() / mb + "  /memory  fre  " + runtime.freeMemory() / mb + "  /used memory  " + ( ( runtime.totalMemory() ) - ( runtime.freeMemory() ) ) / mb);
      }

      ApplicationView.log(MessageFormat.format(
              Messages.getString("ControllerApplication.DesignSaved"), design.getFileName()));//$NON-NLS-1$
    } finally {
      Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Update all menu/toolbar actions of this controller.
   */
  public void updateMenus() {
    if (!ApplicationView.IS_VIEWER) {
      this.saveAll.setEnabled(!getDesign().isReadOnly());
      this.namesStandardization.setEnabled(!getDesign().isReadOnly());
      this.alignLeft.setEnabled(canAlign());
      // The align and equal-size actions always share the enabled state computed for alignLeft.
      this.alignTop.setEnabled(this.alignLeft.isEnabled());
      this.equalWidth.setEnabled(this.alignLeft.isEnabled());
      this.equalHeight.setEnabled(this.alignLeft.isEnabled());
      this.copyAction.setEnabled(canCopy());
      this.pasteAction.setEnabled(canPaste());
      this.deleteAction.setEnabled(canDelete());
      updateViewDetailsMenu();
      this.showBarkerNotation.setEnabled(isBarkerNotationEnabled());
      this.showBachmanNotation.setEnabled(isBachmanNotationEnabled());
      this.showIENotation.setEnabled(isIENotationEnabled());
      this.updateUndoRedoMenu();
    } else {
      // In viewer mode every editing action is disabled regardless of the selection.
      this.setEnabled(this.namesStandardization, false);
      this.setEnabled(this.alignLeft, false);
      this.setEnabled(this.alignTop, false);
      this.setEnabled(this.equalWidth, false);
      this.setEnabled(this.equalHeight, false);
      this.setEnabled(this.copyAction, false);
      this.setEnabled(this.pasteAction, false);
      this.setEnabled(this.deleteAction, false);
      updateViewDetailsMenu();
      this.setEnabled(this.showBarkerNotation, isBarkerNotationEnabled());
      this.setEnabled(this.showBachmanNotation, isBachmanNotationEnabled());
      this.setEnabled(this.showIENotation, isIENotationEnabled());
      this.updateUndoRedoMenu();
    }
    this.setEnabled(this.showEditor, checkSelected());
    this.setEnabled(this.showDDL, hasDDL());
    this.setEnabled(this.ddlEditor, hasRelationalModels());
    this.setEnabled(this.exportDDL, hasRelationalModels());
    getApplicationView().updateDesignRules(!getDesign().isReadOnly());
    // Designs tied to a database repository, whether connected or loaded from the database, cannot
    // be opened, saved or saved as here; this overrides the save state set above.
    boolean enabled = getApplicationView().getDBPersistenceManager().getDBRepositoryManager().isConnected() || 
            getDesign().isLoadFromDB();
    if (enabled == false){
      this.setEnabled(this.openDesign, true);
      this.setEnabled(this.saveAll, !ApplicationView.IS_VIEWER);
      this.setEnabled(this.saveAs, !ApplicationView.IS_VIEWER);
    } else {
      this.setEnabled(this.openDesign, false);
      this.setEnabled(this.saveAll, false);
      this.setEnabled(this.saveAs, false);
    }
  }

  public void updateUndoRedoMenu(){
      // Either action may be absent, and then it is skipped.
      if(undoAction != null) {
        undoAction.setEnabled(getDesign().getUndoManager().canUndo());
        undoAction.setName(getDesign().getUndoManager().getUndoPresentationName());
      }
      if(redoAction != null) {
        redoAction.setEnabled(getDesign().getUndoManager().canRedo());
        redoAction.setName(getDesign().getUndoManager().getRedoPresentationName());
      }
  }

  private void updateViewDetailsMenu() {
    // The menu is rebuilt only for an editable view with an existing View Details menu and a
    // current diagram.
    if(isEditable() && this.viewDetails != null && this.viewDetails.getMenu() != null && getApplicationView().getCurrentDPV() != null) {
      this.viewDetails.getMenu().removeAll();
      final JMenu detailsMenu = getApplicationView().getCurrentDPV().getDetailsMenu();
      this.viewDetails.getMenu().setMnemonic(MenuUtils.getMnemonicKey(Messages.getString("ControllerApplication.ViewDetails")));
      // getMenuComponents returns an array, so moving each item into the View Details menu does
      // not disturb this loop, even though Swing removes a component from its previous parent when
      // it is added to another container.
      final Component mc[] = detailsMenu.getMenuComponents();
      for (int index = 0; index < mc.length; index++) {
        final Component component = mc[index];
        if(component instanceof JMenuItem) {
          this.viewDetails.getMenu().add(component);
        } else if(component instanceof JSeparator) {
          // A new separator is added instead of reusing the source one; components that are
          // neither menu items nor separators are dropped.
          this.viewDetails.getMenu().addSeparator();
        }
      }
    }
  }

  private boolean isBarkerNotationEnabled() {
    boolean result = false;
    if (getApplicationView().getCurrentDPV() != null) {
      // Enabled only for logical diagrams whose notation is not already 1.
      result = (getApplicationView().getCurrentDPV() instanceof DPVLogical)
              && getApplicationView().getCurrentDPV().getNotation()
                      != 1;
    }
    return result;
  }

}
