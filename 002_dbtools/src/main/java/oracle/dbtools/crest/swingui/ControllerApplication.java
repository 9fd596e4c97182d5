/*
 * Builds the application-level menu and toolbar actions of the modeling tool and runs their file,
 * edit, view, import, export and tools commands against the design and diagram the ApplicationView
 * marks as current. initializeActions creates one inner MDBAction subclass instance per command
 * and registers them through a single array. updateMenus recomputes their enabled state from the
 * current diagram, its selection, read-only and viewer mode, and the repository connection. Many
 * actions first let the user pick a design, make it current, then run execute, often on a new
 * thread with a wait cursor. State shared through the view includes the current design and
 * diagram, the static loading and canLogging flags raised while models load, and an operation
 * code: 4 for Save As, 5 for export to a design, -1 for none. Opening code reuses the current
 * design when it is the only one and still new; otherwise it adds a design first.
 */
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
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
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
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import javax.swing.KeyStroke;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import java.awt.event.InputEvent;
import oracle.dbtools.crest.fcp.FileNavigatorWrapper;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNStatusCommand;
import oracle.dbtools.crest.swingui.wizards.reports.ReportsGenerationDialog;
import oracle.dbtools.crest.model.design.glossary.Glossary;
import oracle.dbtools.crest.swingui.glossary.GlossaryDialog;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFilter;
import oracle.dbtools.crest.swingui.logical.ControllerLogical;
import oracle.dbtools.crest.swingui.relational.ControllerRelational;
import oracle.dbtools.crest.model.persistence.xml.XMLConstants;
import oracle.dbtools.crest.swingui.wizards.TypesToDomainsDialog;
import oracle.dbtools.crest.swingui.wizards.View2TableDialog;
import oracle.dbtools.crest.swingui.wizards.Table2ViewDialog;
import javax.swing.Icon;
import oracle.dbtools.crest.swingui.diagram.Diagram;
import java.awt.Dimension;
import oracle.dbtools.crest.swingui.printing.SVGExporter;
import oracle.dbtools.crest.swingui.printing.PDFExporter;
import oracle.dbtools.crest.swingui.printing.ImageExporter;
import javax.swing.JFileChooser;
import oracle.dbtools.crest.swingui.compare.ModelChooserDialog;
import oracle.dbtools.crest.swingui.admin.rdbms.RDBMSSiteEditor;
import oracle.dbtools.crest.swingui.admin.types.TypesAdmin;
import oracle.dbtools.crest.swingui.admin.domains.DomainAdmin;
import oracle.dbtools.crest.swingui.transformations.NamesStandardizationDialog;
import oracle.dbtools.crest.model.design.logical.RestoreMappings;
import oracle.dbtools.crest.util.gui.swing.JListDialog;
import oracle.dbtools.crest.fcp.vcs.svn.SVNHistoryWindow;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNMergeWindow;
import oracle.dbtools.crest.fcp.vcs.svn.SVNViewPropertiesWindow;
import oracle.dbtools.crest.util.FileUtils;
import oracle.dbtools.crest.swingui.domains.ImportDomainsDialog;
import oracle.dbtools.crest.swingui.wizards.cwddesigner.CWDExtractionWizard;
import oracle.dbtools.crest.swingui.wizards.reports.ExportReportsDialog;
import oracle.dbtools.crest.exports.reports.ReportsHandler;
import oracle.dbtools.crest.exports.csv.CSVExporter;
import java.io.FileFilter;
import oracle.dbtools.crest.exports.csv.SelectCSVExportDialog;
import oracle.dbtools.crest.exports.xmla.XMLAExporter;
import oracle.dbtools.crest.exports.oracleaw.OracleAWExporter;
import oracle.dbtools.crest.exports.cubeviews.CubeViewsExporter;
import oracle.dbtools.crest.swingui.wizards.oracledesigner.ODExtractionWizard;
import oracle.dbtools.crest.swingui.wizards.metadata.DBMExtractionWizard;
import oracle.dbtools.crest.imports.erwin.ERwinHandler;
import oracle.dbtools.crest.imports.xmla.XMLAHandler;
import oracle.dbtools.crest.imports.cubeviews.CubeViewsHandler;
import oracle.dbtools.crest.imports.ddl.DDLFilesCollector;
import oracle.dbtools.crest.imports.ddl.DDLHandler;
import oracle.dbtools.crest.imports.var.ImportTypeSelector;
import oracle.dbtools.crest.imports.var.MappedVarsCollector;
import oracle.dbtools.crest.imports.var.VARParser;
import javax.swing.undo.UndoManager;
import javax.swing.tree.TreePath;
import java.awt.BorderLayout;
import oracle.dbtools.crest.swingui.printing.DesignPrintModule;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import java.awt.Toolkit;

/**
 * Application Controller
 */
public class ControllerApplication extends AbstractController {

  /**
   * Kept as a field so getOpenDesignAction hands out the same instance and updateMenus can disable
   * it while a repository connection is open or the design was loaded from the database.
   */
  private OpenDesign openDesign;
  private ShowDDLFileEditor ddlEditor;
  // Edit Menu
  private Undo undoAction;
  /**
   * The undo and redo actions look up the current design's undo manager each time they are used,
   * so they follow whichever design is current rather than the one present at creation.
   */
  private Redo redoAction;
  private Copy copyAction;
  private Paste pasteAction;
  private Delete deleteAction;
  /**
   * alignLeft is the reference for the layout group: updateMenus sets it from canAlign and copies
   * its enabled state into alignTop, equalWidth and equalHeight.
   */
  private AlignLeft alignLeft;
  private AlignTop alignTop;
  private EqualWidth equalWidth;
  private EqualHeight equalHeight;
  /**
   * Enabled from the read-only flag first; updateMenus' last block then overwrites it, disabling
   * it while a repository connection is open or the design came from the database.
   */
  private SaveAll saveAll;
  private SaveAs saveAs;
  private NamesStandardization namesStandardization;
  // VIEW MENU
  private ShowEditor showEditor;
  /**
   * Enabled by hasDDL, which accepts only a table, a view or a non-primary-key index selected in
   * the current diagram.
   */
  private ShowDDL showDDL;
  /**
   * Like ddlEditor, this is enabled only while the current design holds at least one relational
   * design.
   */
  private ExportDDLFile exportDDL; 
  /**
   * Has no behavior of its own; updateViewDetailsMenu refills its menu from the current diagram's
   * details menu each time menus are updated.
   */
  private ViewDetails viewDetails;
  // Specific Notation
  private ShowBarkerNotation showBarkerNotation;
  /**
   * Each notation action is enabled only for a logical diagram view whose notation differs from
   * the one it sets, so the active notation's entry is greyed out.
   */
  private ShowBachmanNotation showBachmanNotation;
  private ShowIENotation showIENotation;
/**
 * Logger
 */
private static final Logger LOGGER = new Logger(ControllerApplication.class);

  /**
   * Only hands the view to the superclass; the actions themselves are created later in
   * initializeActions.
   */
  public ControllerApplication(ApplicationView applicationView) {
    super(applicationView);
  }

  /** The application's actions work on the diagram that is current. */
  public DesignPartView getDesignPartView() {
    // Delegates to the view, so this controller holds no diagram of its own; setDesignPartView
    // writes through in the same way.
    return getApplicationView().getCurrentDPV();
  }

  public void setDesignPartView(DesignPartView designPartView) {
    getApplicationView().setCurrentDPV(designPartView);
  }

  /**
   * Creates the application's actions and registers them in menu order: File, Edit, View, Tools.
   */
  @Override
  public void initializeActions() {
    // Each constructor sets its own caption, icon, menu path, mnemonic and accelerator; nothing is
    // registered until the loop at the end of this method.
    openDesign = new OpenDesign();
    closeDesign = new CloseDesign();
    closeAllDesigns = new CloseAllDesigns();
    saveAll = new SaveAll();
    saveAs = new SaveAs();
    importDDL = new ImportDDL();
    importMD = new ImportDBMetadata();
    importCWD = new ImportCWD4ALLDesigner();
    importERwin4 = new ImportERwin4();
    importERwin7 = new ImportERwin7();
    importVAR = new ImportVar();
    importCubeViews = new ImportCubeViewsXML();
    importXMLA = new ImportXMLA();
    importOD = new ImportOracleDesigner();
    importDomains = new ImportDomainFile();
    exportDDL = new ExportDDLFile();
    exportToCWD = new ExportToCWD();
    exportToCSV = new ExportToCSV();
    exportToReports = new ExportToReportsSchema();
    exportOracleAW = new ExportToOracleAW();
    exportXMLA = new ExportXMLA();
    exportCubeViews = new ExportCubeViewsXML();
    exportToImage = new ExportToImage();
    exportToPDF = new ExportToPDF();
    exportToSVG = new ExportToSVG();
    openStorageDesign = new OpenStorageDesign();
    closeStorageDesign = new CloseStorageDesign();
    printDialog = new PrintDialog();
    exitAction = new ExitApplication();
    // With no current design yet the manager is null; this is harmless for the actions because
    // Undo and Redo fetch the current design's manager when they run, not from this argument.
    UndoManager undoManager = getApplicationView().getCurrentDesign() == null ? null : getApplicationView().getCurrentDesign().getUndoManager();
    undoAction = new Undo(undoManager);
    redoAction = new Redo(undoManager);
    copyAction = new Copy();
    pasteAction = new Paste();
    deleteAction = new Delete();
    alignLeft = new AlignLeft();
    alignTop = new AlignTop();
    equalWidth = new EqualWidth();
    equalHeight = new EqualHeight();
    showEditor = new ShowEditor();
    showDDL = new ShowDDL();
    ddlEditor = new ShowDDLFileEditor();
    viewDetails = new ViewDetails();
    showBarkerNotation = new ShowBarkerNotation();
    showBachmanNotation = new ShowBachmanNotation();
    showIENotation = new ShowIENotation();
    zoomIn = new ZoomIn();
    zoomOut = new ZoomOut();
    fitScreen = new FitScreen();
    actualSize = new ActualSize();
    search = new Search();
    showReports = new ShowReports();
    pendingChanges = new PendingChanges();
    fileNavigator = new FileNavigator();
    compareModels = new CompareModels();
    domainsAdmin = new DomainsAdministration();
    typesAdmin = new TypesAdministration();
    rdbmsAdmin = new RDBMSSiteAdministration();
    namesStandardization = new NamesStandardization();
    glossaryEditor = new GlossaryEditor();
    t2vWizard = new Table2ViewWizard();
    v2tWizard = new View2TableWizard();
    typesToDomainsWizard = new TypesToDomainsWizard();
    designRules = new ShowDesignRules();
    customDesignRules = new ShowCustomDesignRules();
    customLibraries = new ShowCustomLibrariesManager();
    customTransformations = new ShowTransformationsManager();

    // Every action created above appears exactly once in this array; an action left out of it
    // would be built but never passed to add.
    MDBAction[] all = { openDesign, closeDesign, closeAllDesigns, saveAll, saveAs, importDDL, importMD,
        importCWD, importERwin4, importERwin7, importVAR, importCubeViews, importXMLA, importOD, importDomains,
        exportDDL, exportToCWD, exportToCSV, exportToReports, exportOracleAW, exportXMLA, exportCubeViews,
        exportToImage, exportToPDF, exportToSVG, openStorageDesign, closeStorageDesign, printDialog, exitAction,
        undoAction, redoAction, copyAction, pasteAction, deleteAction, alignLeft, alignTop, equalWidth, equalHeight,
        showEditor, showDDL, ddlEditor, viewDetails, showBarkerNotation, showBachmanNotation, showIENotation,
        zoomIn, zoomOut, fitScreen, actualSize, search, showReports, pendingChanges, fileNavigator,
        compareModels, domainsAdmin, typesAdmin, rdbmsAdmin, namesStandardization, glossaryEditor, t2vWizard,
        v2tWizard, typesToDomainsWizard, designRules, customDesignRules, customLibraries, customTransformations };
    // Registration follows array position, so reordering entries here changes the order in which
    // add receives them.
    for (int i = 0; i < all.length; i++) {
      add(all[i]);
    }
  }

  /** True when the current design is a new one, so opening a design can take its place. */
  private boolean designIsEmpty() {
    // Open and import paths use this to decide reuse: a missing or still-new current design counts
    // as empty, so no extra design needs to be added.
    Design design = getApplicationView().getCurrentDesign();
    return design == null || design.isNewDesign();
  }

  /** The open design stored under that folder and name, or null. */
  private Design findDesign(String pathAndName) {
    // Matches by exact string equality of folder, a forward slash and file name; for example
    // folder "C:/m" and file name "hr" match only "C:/m/hr". The first match in the view's design
    // order is returned.
    for (Object o : getApplicationView().getDesigns()) {
      Design design = (Design) o;
      if (pathAndName.equals(design.getDesignPath() + "/" + design.getFileName())) { //$NON-NLS-1$
        return design;
      }
    }
    return null;
  }

  @Override
  public String getToolBarName() {
    // The toolbar caption is read from the messages bundle under this key.
    return Messages.getString("ControllerApplication.Application"); //$NON-NLS-1$
  }

  // Open a design
  private void doOpenDesign(final String designName, final String designPath, final String ext, final boolean newFromDesign){
    // The open runs on a new thread so the caller returns at once. A null designName arrives when
    // the chooser was cancelled, the file did not exist or the design was already open, and only
    // logs a cancel message.
    new Thread() {
      @Override
      public void run() {
        try{
        if(designName != null) {
          // Paired with the TimeLog call in the outer finally, so the open is bracketed by two
          // timing entries even when it fails.
          TimeLog.log();
          Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          try{
            // get the new design which will be used for opening the file or for the
            // new design dialog
            if(getApplicationView().getDesigns().size() > 1 || !designIsEmpty()) {
              // A new design is added unless the view holds at most one design and that one is
              // empty. Example: a single untouched new design is filled in place; with two designs
              // open a fresh one is added and made current.
              final Design newDesign = getApplicationView().addDesign(true);
              getApplicationView().setCurrentDesign(newDesign);
            }
            getApplicationView().getCurrentDesign().setFileName(designName);
            getApplicationView().getCurrentDesign().setDesignPath(designPath);
            // The extension chooses the format flags, ignoring case: ".xml" marks the old
            // repository type, ".dmdz" a compressed design, and anything else such as ".dmd"
            // leaves both false. These are set on the design before openDesign is called.
            getApplicationView().getCurrentDesign().setOldRepositoryType(".xml".equalsIgnoreCase(ext));
            getApplicationView().getCurrentDesign().setCompressedDesign(".dmdz".equalsIgnoreCase(ext));
            getApplicationView().setDesignName(designName);
            // The static loading flag stays raised for the whole load and is cleared in its
            // finally, so it drops back even when openDesign throws.
            ApplicationView.loading = true;
            try{
              // Controls are disabled for the load and re-enabled in the inner finally whatever
              // happens.
              getApplicationView().enableControls(false);
              try {
                ApplicationView.log(MessageFormat.format(Messages.getString("ControllerApplication.OpenDesignP"), designName));
                // Logging is muted while the design loads and turned back on before the completion
                // message; the finally turns it on again so an exception cannot leave it off.
                ApplicationView.canLogging = false;
                final Design currentDesign = getDesign();
                // When openDesign reports false, selecting the last diagram, the title, the tree
                // and the version-control steps are skipped, but the completion message is still
                // logged.
                if (currentDesign.openDesign(designName, ext)) {
                  getApplicationView().getCurrentDesign().selectLastOpenDPV();
                  getApplicationView().synchronizeTitle();
                  getApplicationView().getBrowserPanel().expandToPath(getDesign().getPath());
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
            // Runs after the cursor and flags are restored and only when a design name was given;
            // it checks the design now current.
            MergeConflictsDialog mergeConflictsDialog = MergeConflictsDialog.getInstance();
            mergeConflictsDialog.checkForConflicts(getDesign());
          } else {
            ApplicationView.log(Messages.getString("ControllerApplication.OpenDesignCanceled"));//$NON-NLS-1$
          }
        } catch (Exception ex) {
          // Any exception from the open, including the version-control calls, is only logged; the
          // thread ends without showing the user a dialog.
          LOGGER.error("Error Opening Design!", ex);
        }
      }

    }.start();
  }

  @Deprecated
  private void saveDesign(final Design design) {
    // Used by SaveAll for a design that already has a file and folder; unlike saveAsDesign it
    // loads no models and asks for no name.
    Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try {
      ApplicationView.log(Messages.getString("ControllerApplication.SavingDesignAndPhysicalModels"));//$NON-NLS-1$
      // The transformation manager's dirty check is switched on before saving, whereas
      // saveAsDesign switches it off before its save.
      getApplicationView().getXMLTransformationManager().setCheckDirty(true);
      saveAll();
      // Reached only when saveAll returns normally; if it throws, the design keeps its read-only
      // and dirty flags and only the cursor is reset.
      design.setReadOnly(false);
      design.setDirty(false);
    } finally {
      Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Shared by Save As (currentOp 4) and export to a design (currentOp 5). It optionally picks the
   * parts to export, asks for a name until one may be written, loads every unloaded relational and
   * physical model from the old folder, saves under the chosen folder and name, and offers version
   * control when the folder changed.
   */
  private void saveAsDesign(int currentOp) {
    try {

      // Export first asks which models and subviews to include; cancelling returns before any name
      // dialog and before the try that resets the operation.
      if (currentOp==5){
        //we have to select subviews to export and subs
        SelectExportDialog sed = new SelectExportDialog( getApplicationView(), Messages.getString("ControllerApplication.SelectModelsSubviewsToExport"));//$NON-NLS-1$
        // show model selection dialog
        boolean ok = sed.showDialog();
        if (ok){
          // The selected parts become export maps; clearExportMaps in the finally below removes
          // them once the export ends.
          getDesign().buildExporMaps(sed.getDesignParts());
        } else {
          return;
        }
      }
      // Read before the name dialog because that dialog can change the current design's folder,
      // which is why the cancel branch restores this value; newDesignPath, read right after, holds
      // the chosen folder.
      final String designPath = getApplicationView().getCurrentDesign().getDesignPath();
      String currentDesignName = null;
      // A new design passes null, so the dialog proposes no name.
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
        // While overwriteDesign refuses a name, the dialog is shown again with that name; a null
        // from the dialog ends the loop with overwriteDesign false, which leads to the cancel
        // branch.
        boolean overwriteDesign = getApplicationView().overwriteDesign(saveAsDesignName);
        if(!overwriteDesign){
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
            // Progress runs from 0 to 100: up to 70 while loading models, set to 70 afterwards,
            // plus 10 during the version-control property check, then 100.
            progress = new ProgressDialog(getApplicationView(),
                    Messages.getString("ControllerApplication.SaveAs"),//$NON-NLS-1$
                    0, 100);
            // An empty folder means the design has never been written, so there is nothing on disk
            // to load and the whole loading block is skipped.
            if (!"".equals(designPath)) {//$NON-NLS-1$
              // Points the design back at the old folder so the models are read from where they
              // were saved; newDesignPath is applied only after loading.
              getApplicationView().getCurrentDesign().setDesignPath(designPath);
              ApplicationView.loading = true;
              // Each relational model gets an equal share of 70. With no models n becomes 2 so the
              // division never sees zero. Example: 3 models give 70 / 3 = 23 in integer division,
              // so progress reaches 70 only through the explicit setProgress(70) later.
              int n = getDesign().getRelationalDesigns().size();
              if (n == 0) {
                n = 2;
              }
              final Iterator iRelationalModels;
              RelationalDesign rm = null;
              increment = 70 / (n);
              progress.setNote(Messages
                      .getString("ControllerApplication.OpenRelationalAndPhysicalModels"));//$NON-NLS-1$
              progress.setProgress(0);
              Thread.sleep(100);
              progress.setNote(Messages
                      .getString("ControllerApplication.OpenRelationalAndPhysicalModels")); //$NON-NLS-1$
              progress.setProgress(1);
              // Every relational model is visited: an unloaded one is read by the old loader for
              // the old repository type, or otherwise through the transformation manager followed
              // by its extended map file; then its mappings are distributed and its tree node
              // refreshed.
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
                    // The extended map is read from its own storage file, honoring the design's
                    // compressed flag.
                    rm.getAppView().getXMLTransformationManager().transformFromXMLToObject(rmpMap, new File(rmpMap.getStorageName()), rm.getDesign().isCompressedDesign());
                  }
                  (rm.getDesign()).getExtendedMap().distributenMappings(rm);
                  // Runs only for models loaded in this pass, so already loaded models keep their
                  // tree nodes as they are.
                  getApplicationView().getBrowserPanel().getNavigationTreeDesign().updateSubtree(rm);
                }
                // The physical models folder layout depends on the version the design was loaded
                // from. Example: version 3.1 uses the relative path, the object ID and "storage";
                // 3.3 uses the path ID string and "phys"; 3.4 or later uses the short object ID
                // and "phys".
                StringBuffer physicalPath = new StringBuffer();
                physicalPath.append(getApplicationView().getCurrentDesign().getDesignPath());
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
                // listFiles returns null when the folder is missing or not a directory, so a
                // relational model with no saved physical models is passed over.
                if (listdirs != null)
                for (int i = 0; i < listdirs.length; i++) {
                  if (listdirs[i].isDirectory()) {
                    // Each subfolder name identifies a site: designs older than 3.2 look it up by
                    // object ID, later ones by short object ID string. An unknown name or an
                    // already open storage design is skipped.
                    String phmName = listdirs[i].getName();
                    RDBMSSite key2 = null;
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
                        // Marking it open makes the isOpen check above skip it on any later visit.
                        storageSchema.setOpen(true);
                      }
                    }
                  }
                }
                // Added once per relational model whether or not it needed loading.
                progress.increaseProgress(increment);
              }

              ApplicationView.loading = false;
            }          
            progress.setProgress(70);
            // Save As renames the current design and marks it as no longer new; export keeps the
            // design's name and records the export file name and folder, and also sets the
            // operation on the view so saveAll can recognize an export.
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
            // From here the design points at the chosen folder for both operations; the export
            // branch restores the old folder in the finally.
            getApplicationView().getCurrentDesign().setDesignPath(newDesignPath);
            getApplicationView().deleteDesign(getApplicationView().getCurrentDesign().getFileName());
            // The transformation manager's dirty check is off for this save; afterwards the
            // persistence manager's check is switched on, both here and again in the finally.
            getApplicationView().getXMLTransformationManager().setCheckDirty(false);
            progress.setNote(Messages.getString("ControllerApplication.SaveAs"));//$NON-NLS-1$
            Design design = getDesign();
            boolean newPath = false;
            // Folders are compared as strings; when they differ the copy is marked unversioned
            // before saveAll so it does not inherit the original's version-control state.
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
              // The property check runs before the add, and its 10 percent is added whether or not
              // the folder turns out to be versioned.
              progress.setNote(Messages.getString("ControllerApplication.CheckingProperties")); //$NON-NLS-1$
              SVNClientHelper.getInstance().checkProperties(design, false);
              progress.increaseProgress(delay);
              progress.setNote(Messages.getString("ControllerApplication.AddingToVCS")); //$NON-NLS-1$
              // The progress dialog is hidden while addToVCS may show its confirmation and folder
              // dialogs, and shown again in the finally even when adding fails.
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
          // Runs after any chosen name, including a cancel inside the overwrite loop: it closes
          // the progress dialog, undoes the export state for operation 5 and shows the export
          // message, and resets the operation code to -1 on both the design and the view.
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
      // Errors outside the inner try, such as from the part selection dialog or the name dialogs,
      // are only logged.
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
    // Nothing happens unless the target folder is already versioned and the user answers Yes. The
    // design file and its same-named folder are added, the design is marked versioned, properties
    // are checked, both are committed together, and the design joins the change list scope.
    // Example: folder "/m", name "hr", compressed gives "/m/hr.dmdz" and "/m/hr".
    SVNClientHelper helper = SVNClientHelper.getInstance();
    if(helper.isVersioned(designPath)){
      int option = JOptionPane.showConfirmDialog(Ide.getMainWindow(), 
              Messages.getString("ControllerApplication.AddToVCSConfirmation"), 
              Messages.getString("ControllerApplication.AddToVCS"), 
              JOptionPane.YES_NO_OPTION);
      if(option == JOptionPane.YES_OPTION){
        String extension = design.isCompressedDesign() ?
                ".dmdz" :
                    ".dmd";
        File dmdFile = new File(designPath, designName + extension);
        File designFolder = new File(designPath, designName);
        // The system types folder is checked before the adds, so the user can move its default to
        // a versioned location first.
        addToVCSSystemTypesFolder(designPath);
        ApplicationView.log("Start adding files");
        TimeLog.log("Start adding files");
        helper.doAdd(dmdFile);
        helper.doAdd(designFolder);
        ApplicationView.log("End adding files");
        TimeLog.log("End adding files");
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
    // If the default system types folder is not versioned, the user picks a folder that becomes
    // the new default; any chooser result other than 0 leaves the setting unchanged.
    String defaultSystemTypesPath = XMLTransformationManager.getDefaultSystemTypesPath();
    if(!helper.isVersioned(defaultSystemTypesPath)){
      URLChooser chooser = DialogUtil.newURLChooser();
      chooser.clearChooseableURLFilters();
      // Selection scope 1 is used here, as in the CSV folder chooser, whereas the file choosers in
      // this class use 0; the chosen URL's path is stored as the directory.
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
  
  /**
   * Saves the current design through Design.saveAll with a wait cursor that the finally restores,
   * logging before and after and printing memory figures around the save.
   */
  public void saveAll() {
    Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try {
      TimeLog.log("start save operation");
      {
        // Figures are in whole megabytes of 1,048,576 bytes. Example: total 536,870,912 and free
        // 134,217,728 bytes print total 512, free 128 and used 384.
        int mb = 1024 * 1024;
         
        //Getting the runtime reference from system
        Runtime runtime = Runtime.getRuntime();
         
        System.out.println("begin memory  total  " + runtime.totalMemory() / mb + "  /memory  fre  " + runtime.freeMemory() / mb + "  /used memory  " + ( ( runtime.totalMemory() ) - ( runtime.freeMemory() ) ) / mb);
      }
      final Design design = getDesign();
      ApplicationView.log(MessageFormat.format(
              Messages.getString("ControllerApplication.SaveDesign"), design.getFileName()));//$NON-NLS-1$

      design.saveAll();      
      // Skipped while exporting (operation 5), so an exported copy neither refreshes the outgoing
      // change list nor enters the recent designs list.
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
    // Viewer mode disables every editing action outright; otherwise they follow read-only state,
    // selection and the canAlign, canCopy, canPaste and canDelete checks. The diagram-level
    // entries below are updated in both modes.
    if (!ApplicationView.IS_VIEWER) {
      this.saveAll.setEnabled(!getDesign().isReadOnly());
      this.namesStandardization.setEnabled(!getDesign().isReadOnly());
      this.alignLeft.setEnabled(canAlign());
      // alignTop, equalWidth and equalHeight copy alignLeft's state, so all four share canAlign's
      // result.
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
    // showEditor follows checkSelected, which also looks at the browser tree, so it can be enabled
    // with no diagram open.
    this.setEnabled(this.showEditor, checkSelected());
    this.setEnabled(this.showDDL, hasDDL());
    this.setEnabled(this.ddlEditor, hasRelationalModels());
    this.setEnabled(this.exportDDL, hasRelationalModels());
    getApplicationView().updateDesignRules(!getDesign().isReadOnly());
    // Because this block runs last, its result replaces the read-only value set for saveAll above:
    // open, save and save-as are all disabled while a repository connection is open or the design
    // came from the database.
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
      // The null checks cover calls made before initializeActions. Enabled state and label both
      // come from the current design's Swing UndoManager, whose presentation names include the
      // name of the next edit.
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
    // Runs only when editable and when the action's menu and a current diagram both exist. The
    // menu is emptied and refilled with the diagram's details items; separators are recreated and
    // any other component type is dropped.
    if(isEditable() && this.viewDetails != null && this.viewDetails.getMenu() != null && getApplicationView().getCurrentDPV() != null) {
      this.viewDetails.getMenu().removeAll();
      final JMenu detailsMenu = getApplicationView().getCurrentDPV().getDetailsMenu();
      this.viewDetails.getMenu().setMnemonic(MenuUtils.getMnemonicKey(Messages.getString("ControllerApplication.ViewDetails")));
      // mc is a snapshot array, which matters because adding a Swing component to another menu
      // removes it from detailsMenu as the loop proceeds.
      final Component mc[] = detailsMenu.getMenuComponents();
      for (int index = 0; index < mc.length; index++) {
        final Component component = mc[index];
        if(component instanceof JMenuItem) {
          this.viewDetails.getMenu().add(component);
        } else if(component instanceof JSeparator) {
          this.viewDetails.getMenu().addSeparator();
        }
      }
    }
  }

  private boolean isBarkerNotationEnabled() {
    // False with no diagram; true only for a logical diagram view not already at notation 1.
    boolean result = false;
    if (getApplicationView().getCurrentDPV() != null) {
      result = (getApplicationView().getCurrentDPV() instanceof DPVLogical)
              && getApplicationView().getCurrentDPV().getNotation()
                      != 1;
    }
    return result;
  }


/**
 * Tools menu path
 */
private static final String [] TOOLS_PATH = {TOOLS_CAPTION};
/**
 * Reports are placed under the File menu rather than Tools.
 */
private static final String [] REPORTS_PATH = {FILE_CAPTION};
private CloseDesign closeDesign;
private CloseAllDesigns closeAllDesigns;

private PrintDialog printDialog;
private ExportToImage exportToImage;
private ExportToPDF exportToPDF;
private ExportToSVG exportToSVG;

private ImportDDL importDDL;
private ImportCubeViewsXML importCubeViews;
private ImportVar importVAR;
private ImportXMLA importXMLA;
private ImportERwin4 importERwin4;
private ImportERwin7 importERwin7;
private ImportDBMetadata importMD;
private ImportOracleDesigner importOD;
private ImportCWD4ALLDesigner importCWD;
private ImportDomainFile importDomains;

private ExportToCWD exportToCWD;
private ExportToCSV exportToCSV;
private ExportToReportsSchema exportToReports;
private ExportToOracleAW exportOracleAW;
private ExportXMLA exportXMLA;

/**
 * Exit action
 */
private ExitApplication exitAction;
private GlossaryEditor glossaryEditor;

private DomainsAdministration domainsAdmin;
private TypesAdministration typesAdmin;
private RDBMSSiteAdministration rdbmsAdmin;

private Table2ViewWizard t2vWizard;
private View2TableWizard v2tWizard;
private TypesToDomainsWizard typesToDomainsWizard; 

private CompareModels compareModels;

/**
 * A Recent with no name or path, created with the controller and handed out by getEmptyRecent; it
 * is not in the registration array, and running it opens nothing because its thread requires both
 * name and path.
 */
private Recent emptyRecent = new Recent();

private ShowDesignRules designRules;
private ShowCustomDesignRules customDesignRules;
private ShowCustomLibrariesManager customLibraries;

private ShowTransformationsManager customTransformations;
private ExportCubeViewsXML exportCubeViews;

private OpenStorageDesign openStorageDesign;
private CloseStorageDesign closeStorageDesign;

/*
 * Zoom actions
 */
private ZoomIn zoomIn;
private ZoomOut zoomOut;
private FitScreen fitScreen;
private ActualSize actualSize;

private Search search;

private ShowReports showReports;

private PendingChanges pendingChanges;

private FileNavigator fileNavigator;

    /**
     * Defines the exit application action
     */
    public class ExitApplication extends MDBAction {
    /**
     * Constructor
     */
    private ExitApplication() {
        // Shown under File with Alt+F4 as its accelerator.
        super(MenuUtils.getMnemonicStr(EXIT_CAPTION), getConfiguration().getIcon("EXIT_ICON", getPreferredIconSize()));
        setMenuPath(FILE_PATH);

        setMnemonic(MenuUtils.getMnemonicKey(EXIT_CAPTION));
        setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, KeyEvent.ALT_DOWN_MASK, false));
    }

    /**
     * Checks if a separator must be added before this action
     * @return true if a separator is needed before
     */

    public boolean addSeparatorBefore(){
        return true;
    }

    /**
     * Exits the application
     * @param evt Event
     */

    public void doActionPerformed(ActionEvent evt){
        // Delegates to the view, which decides what happens to open designs.
        getApplicationView().exitApplication();
    }
    }

    private boolean isBachmanNotationEnabled() {
        // Same rule as Barker: false with no diagram, true only for a logical view not already at
        // notation 0.
        if (getApplicationView().getCurrentDPV() != null) {
            return (((getApplicationView().getCurrentDPV() instanceof DPVLogical) && (getApplicationView().getCurrentDPV().getNotation() != 0)));
        } else {
            return false;
        }
    }

    private boolean isIENotationEnabled() {
        // True only for a logical view whose notation is not 2.
        if (getApplicationView().getCurrentDPV() != null) {
            return (((getApplicationView().getCurrentDPV() instanceof DPVLogical) && (getApplicationView().getCurrentDPV().getNotation() != 2) ));
        } else {
            return false;
        }
    }
    public ExitApplication getExitAction(){

        return exitAction;
    }

    public MDBAction getOpenDesignAction() {
        return openDesign;
    }

    public MDBAction getCloseDesignAction() {
        return closeDesign;
    }

    public MDBAction getCloseAllDesignsAction() {
        return closeAllDesigns;
    }

    public MDBAction getSaveDesignAction() {
        return saveAll;
    }

    public MDBAction getSaveAsAction() {
        return saveAs;
    }

    public MDBAction getUndoAction() {
        return undoAction;
    }

    public MDBAction getRedoAction() {
        return redoAction;
    }

    /**
     * The File menu's recent designs, one entry each, most recent first; filled each time it opens,
     * so designs saved or opened since are listed.
     */
    public JMenu getRecentsMenu() {
        // A new JMenu per call whose listener rebuilds its items every time it is selected, so
        // designs saved or opened since the last look appear. Each settings entry is a two-element
        // array: design name at 0, folder at 1.
        final JMenu menu = new JMenu(RECENT_FILES_CAPTION);
        menu.addMenuListener(new javax.swing.event.MenuListener() {
            public void menuSelected(javax.swing.event.MenuEvent e) {
                menu.removeAll();
                for (Object o : getApplicationView().getSettings().getRecent()) {
                    String[] entry = (String[]) o;
                    // A new Recent for each entry, so every item carries its own name and path;
                    // setDesignName also makes the name the item's label.
                    Recent recent = new Recent();
                    recent.setDesignName(entry[0]);
                    recent.setDesignPath(entry[1]);
                    menu.add(recent);
                }
            }

            public void menuDeselected(javax.swing.event.MenuEvent e) {
            }

            public void menuCanceled(javax.swing.event.MenuEvent e) {
            }
        });
        return menu;
    }

    /**
     * Opens the design kept in that file (its folder, then the design name with its extension) the
     * way a recent design opens.
     */
    public void openDesign(String designFile) {
        // Null or empty input opens nothing.
        if (designFile == null || designFile.length() == 0) {
            return;
        }
        File file = new File(designFile);
        String name = file.getName();
        // The extension is cut at the last dot only when that dot is past the first character.
        // Example: "/m/hr.dmd" gives name "hr" and folder "/m"; a name such as ".dmd" keeps its
        // dot because dot is 0.
        int dot = name.lastIndexOf('.');
        Recent recent = new Recent();
        recent.setDesignName(dot > 0 ? name.substring(0, dot) : name);
        recent.setDesignPath(file.getParent());
        // The event argument is not used by Recent; the Recent finds the extension itself by
        // probing the folder and opens on its own thread.
        recent.doActionPerformed(null);
    }

    public MDBAction getPrintAction() {
        return printDialog;
    }

    public MDBAction getExportToImageAction() {
        return exportToImage;
    }

    public MDBAction getExportToPDFAction() {
        return exportToPDF;
    }

    public MDBAction getExportToSVGAction() {
        return exportToSVG;
    }

    public MDBAction getExportToReportingSchemaAction() {
        return exportToReports;
    }

    public MDBAction getShowDDLAction() {
        return showDDL;
    }

    public MDBAction getDDLEditorAction() {
        return ddlEditor;
    }

    public MDBAction getImportDDLAction() {
        return importDDL;
    }

    public MDBAction getImportCubeViewsAction() {
        return importCubeViews;
    }

    public MDBAction getImportVARAction() {
        return importVAR;
    }

    public MDBAction getImportXMLAAction() {
        return importXMLA;
    }

    public MDBAction getImportERwin4Action() {
        return importERwin4;
    }

    public MDBAction getImportERwin7Action() {
        return importERwin7;
    }

    public MDBAction getImportMDAction() {
        return importMD;
    }

    public MDBAction getImportODAction() {
        return importOD;
    }

    public MDBAction getImportOSDMAction() {
        return importCWD;
    }

    public MDBAction getImportDomainsAction() {
        return importDomains;
    }

    public MDBAction getExportToOracleAWAction() {
        return exportOracleAW;
    }

    public MDBAction getExportToCWD4ALL() {
        return exportToCWD;
    }

    public MDBAction getExportToCSV() {
        return exportToCSV;
    }

    public MDBAction getExportAsXMLAAction() {
        return exportXMLA;
    }

    public MDBAction getExportCubeViewsAction() {
        return exportCubeViews;
    }

    public MDBAction getExportDDLAction() {
        return exportDDL;
    }

    public MDBAction geDesignRulesAction() {
        return designRules;
    }

    public MDBAction getCustomDesignRulesAction() {
        return customDesignRules;
    }

    public MDBAction getCustomLibrariesAction() {
        return customLibraries;
    }

    public MDBAction getTransformationsAction() {
        return customTransformations;
    }

    public MDBAction getCompareAction() {
        return compareModels;
    }

    public MDBAction getDomainsAdminAction() { return domainsAdmin; }

    public MDBAction getTypesAdminAction() { return typesAdmin; }

    public MDBAction getRDBMSAdminAction() { return rdbmsAdmin; }

    public MDBAction getT2VWizardAction() {
        return t2vWizard;
    }

    public MDBAction getV2TWizardAction() {
        return v2tWizard;
    }

    public MDBAction getTypesToDomainsWizardAction() {
        return typesToDomainsWizard;
    }

    public MDBAction getNamesStandardizationAction() {
        return namesStandardization;
    }
    
    public MDBAction getGlossaryEditorAction() {
        return glossaryEditor;
    }
    
    public MDBAction getCopyAction() {
        return copyAction;
    }

    public MDBAction getPasteAction() {
        return pasteAction;
    }

    public MDBAction getDeleteAction() {
        return deleteAction;
    }

    public MDBAction getShowEditorAction() {
        return showEditor;
    }

    public OpenStorageDesign getOpenStorageDesignAction() {
        return openStorageDesign;
    }

    public CloseStorageDesign getCloseStorageDesignAction() {
        return closeStorageDesign;
    }

    public MDBAction getAlignLeftAction() {
        return alignLeft;
    }

    public MDBAction getAlignTopAction() {
        return alignTop;
    }

    public MDBAction getEqualWidthAction() {
        return equalWidth;
    }

    public MDBAction getEqualHeightAction() {
        return equalHeight;
    }

    public MDBAction getShowBarkerNotationAction() {
        return showBarkerNotation;
    }

    public MDBAction getShowBachmanNotationAction() {
        return showBachmanNotation;
    }

    public MDBAction getShowIENotationAction() {
        return showIENotation;
    }

    public MDBAction getZoomInAction() {
        return zoomIn;
    }

    public MDBAction getZoomOutAction() {
        return zoomOut;
    }

    public MDBAction getFitScreenAction() {
        return fitScreen;
    }

    public MDBAction getActualSizeAction() {
        return actualSize;
    }

    public MDBAction getSearchAction() {
        return search;
    }

    public MDBAction getViewDetails(){
        return viewDetails;
    }

    public ShowReports getShowReports(){
        return showReports;
    }

    public PendingChanges getPendingChanges() {
        return pendingChanges;
    }
    
    public FileNavigator getFileNavigator() {
        return fileNavigator;
    }

    private boolean canAlign() {
        boolean res = false;

        // For a repository diagram (non-null repository OID), alignment also needs the part
        // checked out by this user and, in logical-model-only mode, a logical diagram; otherwise
        // only the workspace decides.
        if (getApplicationView().getCurrentDPV() != null) {
            if (getApplicationView().getCurrentDPV().getRepositoryOID() != null) {
                if (!getApplicationView().getCurrentDPV().getDesignPart().isCheckedOutByMe()) {
                    return false;
                }
                if (ApplicationView.LOGICAL_MODEL_ONLY) {
                    if (!(getApplicationView().getCurrentDPV() instanceof DPVLogical)) {
                        return false;
                    }
                }

                res =  getApplicationView().getCurrentDPV().getWorkSpace().canAlign();

            } else {
                res = getApplicationView().getCurrentDPV().getWorkSpace().canAlign();
            }

        }
        return res;
    }

    private boolean canCopy() {
        if (getApplicationView().getCurrentDPV() != null) {
            if (getApplicationView().getCurrentDPV().getRepositoryOID() != null) {
                if (!getApplicationView().getCurrentDPV().getDesignPart().isCheckedOutByMe()) {
                    return false;
                }
                if (ApplicationView.LOGICAL_MODEL_ONLY) {
                    if (!(getApplicationView().getCurrentDPV() instanceof DPVLogical)) {
                        return false;
                    }
                }
                // Beyond the repository checks, copying needs a selection whose design object
                // allows copying itself.
                oracle.dbtools.crest.swingui.SelectableObject selObj = getApplicationView().getCurrentDPV().getCurrentSelection();
                return (selObj != null && selObj.getSelectedDesignObject() != null && selObj.getSelectedDesignObject().canCopy());

            } else {
                oracle.dbtools.crest.swingui.SelectableObject selObj = getApplicationView().getCurrentDPV().getCurrentSelection();
                return (selObj != null && selObj.getSelectedDesignObject() != null && selObj.getSelectedDesignObject().canCopy());
            }

        }
        return false;
    }

    private boolean canDelete() {
        if (getApplicationView().getCurrentDPV() != null) {
            if (getApplicationView().getCurrentDPV().getRepositoryOID() != null) {
                if (!getApplicationView().getCurrentDPV().getDesignPart().isCheckedOutByMe()) {
                    return false;
                }
                if (ApplicationView.LOGICAL_MODEL_ONLY) {
                    if (!(getApplicationView().getCurrentDPV() instanceof DPVLogical)) {
                        return false;
                    }
                }

                // Any selected design object is enough; unlike canCopy there is no per-object
                // check.
                oracle.dbtools.crest.swingui.SelectableObject selObj = getApplicationView().getCurrentDPV().getCurrentSelection();
                return (selObj != null && selObj.getSelectedDesignObject() != null);

            } else {
                oracle.dbtools.crest.swingui.SelectableObject selObj = getApplicationView().getCurrentDPV().getCurrentSelection();
                return (selObj != null && selObj.getSelectedDesignObject() != null);
            }

        }
        return false;
    }

    public boolean canPaste() {
        if (getApplicationView().getCurrentDPV() != null) {
            if (getApplicationView().getCurrentDPV().getRepositoryOID() != null) {
                if (!getApplicationView().getCurrentDPV().getDesignPart().isCheckedOutByMe()) {
                    return false;
                }
                if (ApplicationView.LOGICAL_MODEL_ONLY) {
                    if (!(getApplicationView().getCurrentDPV() instanceof DPVLogical)) {
                        return false;
                    }
                }
                // After the repository checks the diagram's own controller decides, for example
                // whether anything has been copied.
                return  getApplicationView().getCurrentDPV().getController().canPaste();

            } else {
                return getApplicationView().getCurrentDPV().getController().canPaste();
            }

        }
        return false;
    }

    private boolean checkSelected(){
        boolean res = false;
        // True when the diagram selection is a DesignObject; otherwise the browser tree's selected
        // node is tried, so the editor can be enabled from either place.
        if (getApplicationView().getCurrentDPV() != null){
            if ((getApplicationView().getCurrentDPV().getCurrentSelection() != null) && (getApplicationView().getCurrentDPV().getCurrentSelection().
                    getSelectedObject() instanceof DesignObject)){
            res = true;
            }
        }
        if (!res) {
            if (getApplicationView().getBrowserPanel() != null) {
                javax.swing.tree.TreePath path = getApplicationView().getBrowserPanel().getJTree().getSelectionPath();
                if ((path != null) && (path.getLastPathComponent() instanceof DesignObject)) {
                    res = true;
                }
            }

        }
        return res;
    }


    private boolean hasRelationalModels(){
        // Drives both the DDL file editor and the DDL export entries.
        return getDesign().getRelationalDesigns().size() > 0;
    }

    private boolean hasDDL(){
        boolean res = false;

        if (getApplicationView().getCurrentDPV() != null){
            SelectableObject obj = getApplicationView().getCurrentDPV().getCurrentSelection();
            if (obj != null){
                Object selObj = obj.getSelectedObject();
                // Tables and views always qualify; an index qualifies only when it is not a
                // primary key.
                if (selObj instanceof Table || selObj instanceof TableView || (selObj instanceof Index && !((Index) selObj).isPK())){
                    res = true;
                }
            }
        }

        return res;
    }

    public Recent getEmptyRecent() {
        return emptyRecent;
    }

    /**
     * Defines the export ddl file action
     */
    class ExportDDLFile extends MDBAction {
    /**
    * Constructor
    */

        private ExportDDLFile() {
        // Sits in the Export submenu with Shift+E as accelerator.
        super(MenuUtils.getMnemonicStr(Messages.getString("ControllerApplication.DDLFile")), getConfiguration().getIcon("DDL_FILE_ICON", getPreferredIconSize()));
        setMenuPath(EXPORT_PATH);
        setMnemonic(MenuUtils.getMnemonicKey(Messages.getString("ControllerApplication.DDLFile")));
        setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.SHIFT_DOWN_MASK, false));
    }

    /**
     * Performs the action
     * @param event ActionEvent
     */

    public void doActionPerformed(ActionEvent event) {

        // A null result, when no relational design is chosen, leaves everything unchanged;
        // otherwise the choice is made current before the editor opens.
        RelationalDesign relationalDesign = getApplicationView().selectRelationalDesign();
        if (relationalDesign != null) {
            getDesign().setRelationalDesign(relationalDesign);
            getApplicationView().setDDLFileMakerEditorVisible(true);
        }
    }
    }

    class ShowIENotation extends MDBAction {
    public ShowIENotation() {
        super(MenuUtils.getMnemonicStr(Messages.getString("ControllerApplication.IENotation")));
        setMenuPath(LOGICAL_DIAGRAM_NOTATION_PATH);
        setMnemonic(MenuUtils.getMnemonicKey(Messages.getString("ControllerApplication.IENotation")));
    }

            /**
     * Performs the action
      * @param event Event
     */

    public void doActionPerformed(ActionEvent event){
        if (getApplicationView().getCurrentDPV() != null){
            DesignPartView view = getApplicationView().getCurrentDPV();
            // 2 is the IE notation
            if (view.getNotation() != 2){
                // Skipping the same notation means diagram settings are refreshed only on a real
                // change.
                view.setNotation(2);
                view.updateDiagramSettings();
            }
        }

    }


    }

    class FileNavigator extends MDBAction {

        private FileNavigator() {
            // Only a caption and icon; no menu path is set for this action.
            super(
                  FILE_NAVIGATOR_CAPTION,
                  getConfiguration().getIcon("FILES_ICON",
                                             getPreferredIconSize()));
        }

        public void doActionPerformed(ActionEvent event) {
            FileNavigatorWrapper.getInstance().showWindow();
        }

    }
       class PendingChanges extends MDBAction {
                private PendingChanges() {
                    super(
                          MenuUtils.getMnemonicStr(PENDING_CHANGES_CAPTION));

                    setMnemonic(MenuUtils.getMnemonicKey(PENDING_CHANGES_CAPTION));
                }

                public void doActionPerformed(ActionEvent event) {
                    // Opens the pending changes window through the status command's static helper.
                    SVNStatusCommand.showSvnChangeListWindow();
                }

            }

    class ShowReports extends MDBAction {
        private ReportsGenerationDialog exportToMSWord;

        /**
         * Shift+Alt+R, placed under the File menu through REPORTS_PATH.
         */
        private ShowReports(){
            super(MenuUtils.getMnemonicStr(REPORTS_CAPTION));
            setMenuPath(REPORTS_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(REPORTS_CAPTION));
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.ALT_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK, false));
        }

        public void doActionPerformed(ActionEvent evt){
              this.execute();
        }
        
        public void execute(){
            try{
                // A new dialog is built on every run; the field keeps only the latest one.
                exportToMSWord = new ReportsGenerationDialog(getApplicationView());
                exportToMSWord.showDialog();
            }catch(Exception e){
                LOGGER.error("Error in Reports Export", e);
            }
        }
    }

    class GlossaryEditor extends MDBAction {
        private GlossaryEditor() {
            super(MenuUtils.getMnemonicStr(GLOSSARY_CAPTION), getConfiguration().getIcon("NAMES_ICON", getPreferredIconSize()));
            setMenuPath(TOOLS_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(GLOSSARY_CAPTION));
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
        }

        /**
         * Performs the action
         *
         * @param event
         */

        public void doActionPerformed(ActionEvent event) {
            try {
                // Accepts ".glossary" files and folders, comparing names in lower case.
                URLFilter filter = new URLFilter() {
                    public boolean accept(URL url) {
                        File file = new File(url.getPath());
                        return ((file.getName().toLowerCase().endsWith(".glossary")) || (file.isDirectory()));
                    }
                    public String toString() {
                        return Messages.getString("ControllerApplication.GlossaryFiles");
                    }
                };

                URLChooser chooser = DialogUtil.newURLChooser();
                chooser.clearChooseableURLFilters();
                chooser.setSelectionScope(0);
                chooser.setSelectionMode(0);
                chooser.setShowJarsAsDirs(false);
                chooser.setURLFilter(filter);
                // The chooser starts in the default import folder when set, otherwise in the
                // user's home when known.
                String path = getApplicationView().getSettings().getDefaultImportPath();
                if (path != null){
                    chooser.setSelectedURL(URLFactory.newDirURL(path));
                } else {
                    URL url = getApplicationView().getUserHomeDirectory();

                    if (url != null) {
                        chooser.setSelectedURL(url);
                    }
                }

                if (chooser.showOpenDialog(Ide.getMainWindow(), Messages.getString("ControllerApplication.SelectGlossaryFile")) == 0) {
                    Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    try {
                        File file = new File(chooser.getSelectedURL().getPath());
                        String name = file.getName();
                        name = name.toLowerCase();
                        // A chosen name without the extension gets ".glossary" appended; for
                        // example "terms" becomes "terms.glossary".
                        if (!(name.endsWith(".glossary")) && !(name.endsWith(".glossary"))) {
                            file = new File(file.getPath()+".glossary");
                        }
                        Glossary g = new Glossary(file);
                        // A non-zero load error ends here without opening the glossary dialog.
                        if (g.getLoadError() == 0) {
                            GlossaryDialog dlg = new GlossaryDialog(getApplicationView(), g);
                            dlg.showDialog();
                        }
                    } finally {
                        Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    }
                }
            } catch (Exception e) {
                LOGGER.error("Error Importing XMI File!", e);
            }
        }
    }

	/**
	 * Static fields initialize in textual order, so FILE_PATH and VIEW_PATH must stay above the
	 * paths built from their first element.
	 */
	private static final String[] FILE_PATH = new String[] { FILE_CAPTION };

	private static final String[] VIEW_PATH = new String[] { VIEW_CAPTION };

	/**
	 * Nests the Recent Files submenu under File; each menu path lists captions from the outermost
	 * menu inward.
	 */
	private static final String[] RECENT_PATH = new String[] { FILE_PATH[0], RECENT_FILES_CAPTION };
	
	/**
	 * Nests the notation submenu under View.
	 */
	private static final String[] LOGICAL_DIAGRAM_NOTATION_PATH = new String[] { VIEW_PATH[0], LOGICAL_DIAGRAM_NOTATION_CAPTION };

	class ShowBachmanNotation extends MDBAction {

		public ShowBachmanNotation() {
			super(MenuUtils.getMnemonicStr(Messages.getString("ControllerApplication.BachmanNotation")));

			setMenuPath(LOGICAL_DIAGRAM_NOTATION_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(Messages.getString("ControllerApplication.BachmanNotation")));
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			// Setting the notation only when it differs avoids a needless diagram refresh.
			if (getApplicationView().getCurrentDPV() != null) {
				DesignPartView dpv = getApplicationView().getCurrentDPV();
				// notation 0 is Bachman
				if (dpv.getNotation() != 0) {
					dpv.setNotation(0);
					dpv.updateDiagramSettings();
				}
			}
		}

	}

	class ShowBarkerNotation extends MDBAction {

		public ShowBarkerNotation() {
			super(MenuUtils.getMnemonicStr(Messages.getString("ControllerApplication.BarkerNotation")));
			setMenuPath(LOGICAL_DIAGRAM_NOTATION_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(Messages.getString("ControllerApplication.BarkerNotation")));
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			// As with the other notations, the refresh happens only on a real change.
			if (getApplicationView().getCurrentDPV() != null) {
				DesignPartView dpv = getApplicationView().getCurrentDPV();
				// notation 1 is Barker
				if (dpv.getNotation() != 1) {
					dpv.setNotation(1);
					dpv.updateDiagramSettings();
				}
			}
		}

	}

	class ViewDetails extends MDBAction {

		/**
		 * Reports itself as a popup menu and does nothing when run; updateViewDetailsMenu fills
		 * its getMenu() instead.
		 */
		public ViewDetails() {
			super(MenuUtils.getMnemonicStr(Messages.getString("ControllerApplication.ViewDetails")));
			setMenuPath(VIEW_PATH);
		}

		@Override
		public boolean isPopupMenu() {
			return true;
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
		}

	}

	class ZoomIn extends MDBAction {

		private ZoomIn() {
			super(MenuUtils.getMnemonicStr(Messages.getString("ControllerApplication.ZoomIn")),
					getConfiguration().getIcon("ZOOM_IN_ICON", getPreferredIconSize()));
			setMenuPath(VIEW_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(Messages.getString("ControllerApplication.ZoomIn")));
			// F6 with no modifier; ZoomOut uses F7, FitScreen F8 and ActualSize F5.
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0, false));
			setAllowedInToolbar(true);
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			try {
				// Both controllers are fetched before choosing, so both the logical and relational
				// views must exist; any exception ends in the catch and is only logged. Identity
				// with the logical view picks the logical zoom, and every other view gets the
				// relational one.
				if (getApplicationView().getCurrentDPV() != null) {
					ControllerLogical controllerLogical = (ControllerLogical) getApplicationView().getDPVLogical().getController();
					MDBAction zoomInL = controllerLogical.getZoomIn();
					
			        ControllerRelational controllerRelational = (ControllerRelational) getApplicationView().getDPVRelational().getController();
			        MDBAction zoomInR = controllerRelational.getZoomIn();
			        	        
					if (getApplicationView().getCurrentDPV() == getApplicationView().getDPVLogical()) {
						zoomInL.doActionPerformed(null);
					}
					else {
						zoomInR.doActionPerformed(null);
					}				
				}
			}
			catch (Exception lle) {
				LOGGER.error("Error Zooming in!", lle);
			}
		}
		
	}

	class ZoomOut extends MDBAction {

		private ZoomOut() {
			super(MenuUtils.getMnemonicStr(Messages.getString("ControllerApplication.ZoomOut")),
					getConfiguration().getIcon("ZOOM_OUT_ICON", getPreferredIconSize()));
			setMenuPath(VIEW_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(Messages.getString("ControllerApplication.ZoomOut")));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0, false));
			setAllowedInToolbar(true);
		}

		@Override
		public boolean addSeparatorAfter() {
			return true;
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			try {
				// Same routing as ZoomIn: logical view by identity, relational controller
				// otherwise.
				if (getApplicationView().getCurrentDPV() != null) {
					ControllerLogical controllerLogical = (ControllerLogical) getApplicationView().getDPVLogical().getController();
					MDBAction zoomOutL = controllerLogical.getZoomOut();
					
			        ControllerRelational controllerRelational = (ControllerRelational) getApplicationView().getDPVRelational().getController();
			        MDBAction zoomOutR = controllerRelational.getZoomOut();
			        	        
					if (getApplicationView().getCurrentDPV() == getApplicationView().getDPVLogical()) {
						zoomOutL.doActionPerformed(null);
					}
					else {
						zoomOutR.doActionPerformed(null);
					}				
				}
			} catch (Exception le) {
				LOGGER.error("Error Zooming out!", le);
			}			
		}
	
	}

	class FitScreen extends MDBAction {
		
		private FitScreen() {
			super(MenuUtils.getMnemonicStr(Messages.getString("ControllerApplication.FitScreen")),
					getConfiguration().getIcon("FIT_SCREEN_ICON", getPreferredIconSize()));
			setMenuPath(VIEW_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(Messages.getString("ControllerApplication.FitScreen")));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0, false));
			setAllowedInToolbar(true);
		}

		@Override
		public boolean addSeparatorAfter() {
			return true;
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			try {
				// Same routing as the zoom actions, delegating to the matching controller's
				// fit-to-screen action.
				if (getApplicationView().getCurrentDPV() != null) {
					ControllerLogical controllerLogical = (ControllerLogical) getApplicationView().getDPVLogical().getController();
					MDBAction fitScreenL = controllerLogical.getFitScreen();
					
			        ControllerRelational controllerRelational = (ControllerRelational) getApplicationView().getDPVRelational().getController();
			        MDBAction fitScreenR = controllerRelational.getFitScreen();
			        	        
					if (getApplicationView().getCurrentDPV() == getApplicationView().getDPVLogical()) {
						fitScreenL.doActionPerformed(null);
					}
					else {
						fitScreenR.doActionPerformed(null);
					}				
				}
			} catch (Exception le) {
				LOGGER.error("Error Fit Screen!", le);
			}			
		}

	}

	class ActualSize extends MDBAction {
		
		private ActualSize() {
			super(MenuUtils.getMnemonicStr(Messages.getString("ControllerApplication.DefaultSize")),
					getConfiguration().getIcon("ACTUAL_SIZE_ICON",
							getPreferredIconSize()));
			setMenuPath(VIEW_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(Messages.getString("ControllerApplication.DefaultSize")));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0, false));
			setAllowedInToolbar(true);
		}

		@Override
		public boolean addSeparatorAfter() {
			return true;
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			try {
				// Same routing again, delegating to the matching controller's actual-size action.
				if (getApplicationView().getCurrentDPV() != null) {
					ControllerLogical controllerLogical = (ControllerLogical) getApplicationView().getDPVLogical().getController();
					MDBAction actualSizeL = controllerLogical.getActualSize();
					
			        ControllerRelational controllerRelational = (ControllerRelational) getApplicationView().getDPVRelational().getController();
			        MDBAction actualSizeR = controllerRelational.getActualSize();
			        	        
					if (getApplicationView().getCurrentDPV() == getApplicationView().getDPVLogical()) {
						actualSizeL.doActionPerformed(null);
					}
					else {
						actualSizeR.doActionPerformed(null);
					}				
				}
			} catch (Exception le) {
				LOGGER.error("Error setting Actual Size!", le);
			}			
		}

	}

	class Search extends MDBAction {
		
		private Search() {
			super(MenuUtils.getMnemonicStr(Messages.getString("ControllerApplication.Find")),
					getConfiguration().getIcon("SEARCH_ICON",
							getPreferredIconSize()));
			setMenuPath(VIEW_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(Messages.getString("ControllerApplication.Find")));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK, false));
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			if (getApplicationView().getCurrentDPV() != null) {
				// Delegates to the current diagram controller's own search action; when that
				// controller has none, nothing happens.
				MDBAction search = getApplicationView().getCurrentDPV().getController().getSearch();
				if (search != null) {
					search.doActionPerformed(null);
				}
			}
		}

	}

	/**
	 * One entry of the recent designs list, and also the opener used by openDesign(String) for a
	 * design given by name and folder.
	 */
	public class Recent extends MDBAction {

		private String designName;

		private String designPath;

		public Recent() {
			// "EMPTY" is only the initial label; setDesignName replaces it with the design name.
			super("EMPTY", getConfiguration().getIcon("RECENT_ICON", getPreferredIconSize()));
			setMenuPath(RECENT_PATH);
		}

		public void setDesignName(String designName) {
			this.designName = designName;
			// The design name doubles as the menu label.
			setName(designName);
		}

		public void setDesignPath(String designPath) {
			this.designPath = designPath;
		}

		public String getDesignName() {
			return designName;
		}

		public String getDesignPath() {
			return designPath;
		}

		@Override
		public String getToolTipText() {
			// The tooltip shows the folder, so entries with equal names can be told apart.
			return designPath;
		}

		private String getFileExt() {
			// Tries each extension from XMLConstants.DESIGN_EXTENSIONS in array order and returns
			// the first for which name plus extension exists in the folder; null when none exists.
			// Example: folder "/m", name "hr", only "/m/hr.dmdz" present gives ".dmdz".
			for (int i = 0; i < XMLConstants.DESIGN_EXTENSIONS.length; i++) {
				String ext = XMLConstants.DESIGN_EXTENSIONS[i];
				if (new File(designPath, designName+ext).exists()) {
					return ext;
				}
			}
			return null;
		}

		@Override
		public void doActionPerformed(ActionEvent e) {

			// Runs on its own thread: refuses a design that is already open, resolves its
			// extension, then opens it as doOpenDesign does, additionally updating the recent list
			// on success.
			new Thread(){
				public void run() {
					// Memory is printed in whole megabytes before the open and again in the inner
					// finally.
					int MEGABYTE = 1024 * 1024;
					Runtime runtime = Runtime.getRuntime();
					System.out.println("open design begin memory  total  " +(runtime.totalMemory() / MEGABYTE)+"  /memory  fre  "+(runtime.freeMemory() / MEGABYTE)+"  /used memory  "+
							(runtime.totalMemory() - runtime.freeMemory())  / MEGABYTE );
					if (designName != null && designPath != null) {
						Design design = findDesign(designPath + "/" +
								designName);
						if (design != null) {
							MessageDialogs.showWarningMessage("Design: '" +
									designName +
									"' is already opened.");
							getApplicationView().getBrowserPanel().expandToPath(
									design.getPath());
							return;
						}
						String fileExt = getFileExt();
						if (fileExt != null) {
							Ide.getMainWindow().setCursor(
									Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
							try {
								// Same reuse rule as doOpenDesign: the current design is filled in
								// place only when it is the single design and still new.
								if (getApplicationView().getDesigns().size() > 1 ||
										!designIsEmpty()) {
									Design newDesign = getApplicationView().addDesign(true);
									getApplicationView().setCurrentDesign(newDesign);
								}
								getApplicationView().getCurrentDesign().setDesignPath(designPath);
								getApplicationView().getCurrentDesign().setFileName(designName);
								// Format flags follow the probed extension, ignoring case: ".xml"
								// is the old repository type and ".dmdz" compressed.
								getApplicationView().getCurrentDesign().setOldRepositoryType(".xml".equalsIgnoreCase(fileExt));
								getApplicationView().getCurrentDesign().setCompressedDesign(".dmdz".equalsIgnoreCase(fileExt));
								ApplicationView.loading = true;
								try {
									getApplicationView().enableControls(false);
									try {
										ApplicationView.log(
												MessageFormat.format(
														Messages.getString("ControllerApplication.OpenDesignP"),
														designName));
										ApplicationView.canLogging = false;
										final Design design2 = getDesign();
										if (design2.openDesign(designName,
												fileExt)) {
											// svn
											if (!design2.isOldRepositoryType()) {
												// Version-control state is checked only for designs
												// not of the old repository type.
												SVNClientHelper.getInstance().checkVersioned(design2);
												SVNChangeListWindow.addToScope(design2);	
											}
											getApplicationView().synchronizeTitle();
											// update recent models;
											getApplicationView().getSettings().removeRecent(Recent.this);
											// The entry is removed first and then added back, so
											// re-opening a design does not leave it listed twice.
											getApplicationView().getSettings().addRecent(Recent.this);
											getApplicationView().getBrowserPanel()
													.expandToPath(
															getDesign().getPath());
										}
										ApplicationView.canLogging = true;
										ApplicationView.log(
												MessageFormat.format(
														Messages.getString("ControllerApplication.OpenDesignP"),
														Messages.getString("OpenDesignDialog.OK")));
									} finally {
										System.out.println("open design END memory  total  " +(runtime.totalMemory() / MEGABYTE)+"  /memory  fre  "+(runtime.freeMemory() / MEGABYTE)+"  /used memory  "+
												(runtime.totalMemory() - runtime.freeMemory())  / MEGABYTE );
										getApplicationView().enableControls(true);
										ApplicationView.canLogging = true;
									}
								}  finally {
									ApplicationView.loading = false;
								}
							} finally {
								Ide.getMainWindow().setCursor(
										Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							}
							
							// Runs for every design that had a file on disk, after cursor and
							// flags are restored.
							MergeConflictsDialog.getInstance().checkForConflicts(getDesign());
						} else {
							// Reached when no file with any known extension exists under that name
							// and folder.
							JOptionPane.showMessageDialog(Ide.getMainWindow(),
									MessageFormat.format(Messages.getString("ControllerApplication.DesignDoNotExist"), designName));
						}
					}
				}
			}.start();
		}
	}

	class TypesToDomainsWizard extends MDBAction {

		TypesToDomainsWizard() {
			// Shift+Alt+P; unlike its two wizard neighbours it adds no separator before itself.
			super(MenuUtils.getMnemonicStr(TYPES_TO_DOMAINS_WIZARD_CAPTION),
					getConfiguration().getIcon("TYPES_TO_DOMAINS_WIZARD_ICON", getPreferredIconSize()));
			setMenuPath(TOOLS_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(TYPES_TO_DOMAINS_WIZARD_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.SHIFT_DOWN_MASK | KeyEvent.ALT_DOWN_MASK, false));
		}

		@Override
		public boolean addSeparatorBefore() {
			return false;
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			// The common pattern for many actions here: let the user pick a design, make it
			// current, then run execute; a null choice does nothing.
			Design design = getApplicationView().selectDesign();
			if (design != null) {
				getApplicationView().setCurrentDesign(design);
				execute();
			}
		}

		public void execute() {
			TypesToDomainsDialog diag = new TypesToDomainsDialog(
					getApplicationView(), MenuUtils.getMnemonicStr(TYPES_TO_DOMAINS_WIZARD_CAPTION));
			// A new dialog is built on every run, unlike the two view/table wizards, which reuse
			// theirs.
			diag.showDialog();
		}

	}

	class View2TableWizard extends MDBAction {
		
		private View2TableDialog view2TableDialog;

		View2TableWizard() {
			super(MenuUtils.getMnemonicStr(V2TW_CAPTION),
					getConfiguration().getIcon("VIEW_2_TABLE_WIZARD_ICON", getPreferredIconSize()));
			setMenuPath(TOOLS_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(V2TW_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.SHIFT_DOWN_MASK | KeyEvent.ALT_DOWN_MASK, false));
		}

		@Override
		public boolean addSeparatorBefore() {
			return true;
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			Design design = getApplicationView().selectDesign();
			if (design != null) {
				getApplicationView().setCurrentDesign(design);
				execute();
			}
		}

		public void execute() {
			try {
				// The dialog is created on first use and reused on later runs of this action.
				if (this.view2TableDialog == null) {
					this.view2TableDialog = new View2TableDialog(getApplicationView(), MenuUtils.getMnemonicStr(V2TW_CAPTION));
				}
				this.view2TableDialog.showDialog();
			} catch (Exception ex) {
				LOGGER.error("Error in View2TableWizard", ex);
			}
		}

	}

	class Table2ViewWizard extends MDBAction {
		private Table2ViewDialog table2ViewDialog;

		Table2ViewWizard() {
			super(MenuUtils.getMnemonicStr(T2VW_CAPTION),
					getConfiguration().getIcon("TABLE_2_VIEW_WIZARD_ICON", getPreferredIconSize()));
			setMenuPath(TOOLS_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(T2VW_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.SHIFT_DOWN_MASK | KeyEvent.ALT_DOWN_MASK, false));
		}

		@Override
		public boolean addSeparatorBefore() {
			return true;
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			Design design = getApplicationView().selectDesign();
			if (design != null) {
				getApplicationView().setCurrentDesign(design);
				execute();
			}
		}

		public void execute() {
			try {
				// Created once and reused, so state left in the dialog carries over to the next
				// run.
				if (this.table2ViewDialog == null) {
					this.table2ViewDialog = new Table2ViewDialog(getApplicationView(), MenuUtils.getMnemonicStr(T2VW_CAPTION));
				}
				this.table2ViewDialog.showDialog();
			} catch (Exception ex) {
				LOGGER.error("Error in Table2ViewWizard", ex);
			}
		}

	}

	/**
	 * Built from FILE_PATH[0], which is already initialized because it is declared earlier in the
	 * class.
	 */
	private static final String[] EXPORT_PATH = new String[] { FILE_PATH[0],
			EXPORT_CAPTION };

	/**
	 * Image, PDF and SVG exports sit in the print diagram submenu of File.
	 */
	private static final String[] EXPORT_DIAGRAM_PATH = new String[] {
			FILE_PATH[0], PRINT_DIAGRAM_CAPTION };

	private static final String[] EDIT_PATH = new String[] { EDIT_CAPTION };
	
	class SaveAs extends MDBAction
	{
		/**
		 * Passed to saveAsDesign: 4 for Save As; ExportToCWD sets it to 5 in its constructor, and
		 * it is read only when the thread runs.
		 */
		protected int	operation = 4;

		private SaveAs() {
			super(MenuUtils.getMnemonicStr(SAVE_AS_CAPTION),
					getConfiguration().getIcon("SAVE_AS_ICON",
							getPreferredIconSize()));
			setMenuPath(FILE_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(SAVE_AS_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
					InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
		}
		
		/**
		 * Used by subclasses that then set their own menu path, mnemonic and operation.
		 */
		private SaveAs(String caption, Icon icon)
		{
			super(caption, icon);
		}

		public boolean addSeparatorAfter()
		{
			return true;
		}
		
		public void doActionPerformed(ActionEvent evt)
		{
			// The chosen design is made current so saveAsDesign, which works on the current
			// design, saves that one.
			Design selectedDesign = ControllerApplication.this
					.getApplicationView().selectDesign();
			if (selectedDesign != null)
			{
				ControllerApplication.this.getApplicationView().setCurrentDesign(selectedDesign);
				execute();
			}
		}
		
		public void execute() {
			// saveAsDesign runs on a new thread so its dialogs and loading do not run on the
			// calling thread.
			Thread as = new Thread() {
				public void run() {
					saveAsDesign(operation);
				}
			};
			as.start();
		}
	}

	/**
	 * The Class ExportToCWD.
	 */
	class ExportToCWD extends SaveAs
	{

		/**
		 * Instantiates a new export to Data Modeler design.
		 */
		private ExportToCWD()
		{
			// Takes the plain caption-and-icon constructor, so none of SaveAs' menu path, mnemonic
			// or accelerator apply.
			super(MenuUtils.getMnemonicStr(Messages
					.getString("ControllerApplication.ToDataModelerDesign")),
					getConfiguration().getIcon("APPLICATION_ICON",
							getPreferredIconSize()));
			// 5 selects the export branch of saveAsDesign: part selection first, an export name
			// and folder, and no rename of the current design.
			operation = 5;
			setMenuPath(EXPORT_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(Messages
					.getString("ControllerApplication.ToDataModelerDesign")));
		}

		public boolean addSeparatorAfter()
		{
			return true;
		}

	}

	/**
	 * The Class Delete.
	 */
	class Delete extends MDBAction
	{

		/**
		 * Instantiates a new delete.
		 */
		private Delete()
		{
			super(MenuUtils.getMnemonicStr(Messages
					.getString("ControllerApplication.Delete")),
					getConfiguration().getIcon("DELETE_ICON",
							getPreferredIconSize()));
			setMenuPath(EDIT_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(Messages
					.getString("ControllerApplication.Delete")));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, false));
			// Starts disabled; updateMenus enables it from canDelete.
			setEnabled(false);
		}

		public void doActionPerformed(ActionEvent evt)
		{
            // Deletes every selected element in the current diagram's workspace.
            getApplicationView().getCurrentDPV().getWorkSpace().deleteAllSelected();
        }
		
	}

	/**
	 * The Class Paste.
	 */
	class Paste extends MDBAction
	{

		/**
		 * Instantiates a new paste.
		 */
		private Paste()
		{
			super(MenuUtils.getMnemonicStr(Messages
					.getString("ControllerApplication.Paste")),
					getConfiguration().getIcon("PASTE_ICON",
							getPreferredIconSize()));
			setMenuPath(EDIT_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(Messages
					.getString("ControllerApplication.Paste")));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK, false));
			// Starts disabled; updateMenus enables it from canPaste.
			setEnabled(false);
		}
        public void doActionPerformed(ActionEvent evt)
        {
        	if (getApplicationView().getCurrentDPV() != null)
            {
	            // Delegates to the diagram controller's paste with no position argument.
	            getApplicationView().getCurrentDPV().getController().paste(null);
            }
        }	
	}

	/**
	 * The Class Copy.
	 */
	class Copy extends MDBAction
	{

		/**
		 * Instantiates a new copy.
		 */
		private Copy()
		{
			super(MenuUtils.getMnemonicStr(Messages
					.getString("ControllerApplication.Copy")),
					getConfiguration().getIcon("COPY_ICON",
							getPreferredIconSize()));
			setMenuPath(EDIT_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(Messages
					.getString("ControllerApplication.Copy")));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK, false));
			// Starts disabled; updateMenus enables it from canCopy.
			setEnabled(false);
		}

		public void doActionPerformed(ActionEvent evt)
		{
			// The copy buffer is cleared first, so each copy replaces the previous one; selected
			// items that are not DesignObjects are left out.
			getApplicationView().clearCopiedObjects();
			Object[] selObjs = getApplicationView().getCurrentDPV().getSelectedObjects();
			for (int i = 0; i < selObjs.length; i++)
            {
				if (selObjs[i] instanceof DesignObject)
					getApplicationView().addCopiedObject((DesignObject)selObjs[i]);
            }
		}
	}

	class ExportToSVG extends MDBAction
	{
		/**
		 * Instantiates a new export to SVG.
		 */
		ExportToSVG()
		{
			// Shares the image export icon with the PDF and image actions.
			super(MenuUtils.getMnemonicStr(TO_SVG_CAPTION),
					getConfiguration().getIcon("EXPORT_TO_IMAGE",
							getPreferredIconSize()));
			setMenuPath(EXPORT_DIAGRAM_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(TO_SVG_CAPTION));
		}

		public void doActionPerformed(ActionEvent evt)
		{
			// Runs on a new maximum-priority thread. The selection is cleared before export and
			// restored in the outer finally; the wait cursor is reset in the inner finally.
			Thread as = new Thread()
			{
				public void run()
				{
					try
					{
						final Diagram ws = (Diagram)getApplicationView()
								.getSelectedWorkSpaceComponent();
						Object[] selectedCells = ws.getSelectionCells();
						try
						{
							ws.clearSelection();
							ws.setCursor(Cursor
									.getPredefinedCursor(Cursor.WAIT_CURSOR));

							try
							{
								Dimension viewportSize = ws.getPreferredScrollableViewportSize();
								// A zero or negative preferred viewport size means there is
								// nothing to export; the warning is shown and both finally blocks
								// still restore cursor and selection.
								if (viewportSize.height <= 0
										|| viewportSize.width <= 0)
								{
									JOptionPane
											.showMessageDialog(Ide
													.getMainWindow(),
													new Object[] { Messages
															.getString(
																	"ControllerApplication.NoPrintableArea") },
													Messages
															.getString("ControllerApplication.Information"),
													JOptionPane.WARNING_MESSAGE);
									return;
								}
								try
								{
									// Throwables are rethrown unchanged; exceptions are logged
									// below, while errors leave run after the finally blocks have
									// run.
									new SVGExporter(getApplicationView()).export(ws);
								}
								catch (Throwable t)
								{
									throw t;
								}
							}
							finally
							{
								ws.setCursor(Cursor
										.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							}
						}
						finally
						{
							ws.setSelectionCells(selectedCells);
						}
					}
					catch (Exception ex)
					{
						 LOGGER.error("Error Printing to SVG File!", ex);
					}
				}
			};
			as.setPriority(Thread.MAX_PRIORITY);
			as.start();
		}

	}
	class ExportToPDF extends MDBAction
	{
		/**
		 * Instantiates a new export to PDF.
		 */
		ExportToPDF()
		{
			super(MenuUtils.getMnemonicStr(TO_PDF_CAPTION),
					getConfiguration().getIcon("EXPORT_TO_IMAGE",
							getPreferredIconSize()));
			setMenuPath(EXPORT_DIAGRAM_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(TO_PDF_CAPTION));
		}

		/**
		 * Exports the selected diagram to PDF on a separate thread.
		 * 
		 * @param evt
		 *            the evt
		 */
		public void doActionPerformed(ActionEvent evt)
		{
			// Same flow as the SVG export: clear selection, wait cursor, size check, export, then
			// restore.
			Thread as = new Thread()
			{
				public void run()
				{
					try
					{
						final Diagram ws = (Diagram)getApplicationView()
								.getSelectedWorkSpaceComponent();
						Object[] selectedCells = ws.getSelectionCells();
						try
						{
							ws.clearSelection();
							ws.setCursor(Cursor
									.getPredefinedCursor(Cursor.WAIT_CURSOR));

							try
							{
								Dimension viewportSize = ws.getPreferredScrollableViewportSize();
								// Same empty-area rule as the SVG export: any non-positive width
								// or height stops before exporting.
								if (viewportSize.height <= 0
										|| viewportSize.width <= 0)
								{
									JOptionPane
											.showMessageDialog(Ide
													.getMainWindow(),
													new Object[] { Messages
															.getString(
																	"ControllerApplication.NoPrintableArea") },
													Messages
															.getString("ControllerApplication.Information"),
													JOptionPane.WARNING_MESSAGE);
									return;
								}
								try
								{
									new PDFExporter(getApplicationView()).export(ws);
								}
								catch (Throwable t)
								{
									throw t;
								}
							}
							finally
							{
								ws.setCursor(Cursor
										.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							}
						}
						finally
						{
							ws.setSelectionCells(selectedCells);
						}
					}
					catch (Exception ex)
					{
						 LOGGER.error("Error Printing to PDF File!", ex);
					}
				}
			};
			as.setPriority(Thread.MAX_PRIORITY);
			as.start();
		}

	}

	/**
	 * The Class ExportToImage.
	 */
	class ExportToImage extends MDBAction
	{

		/**
		 * Instantiates a new export to image.
		 */
		ExportToImage()
		{
			super(MenuUtils.getMnemonicStr(TO_IMAGE_CAPTION),
					getConfiguration().getIcon("EXPORT_TO_IMAGE",
							getPreferredIconSize()));
			setMenuPath(EXPORT_DIAGRAM_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(TO_IMAGE_CAPTION));
		}

		/**
		 * Adds a separator after this entry in the root menu.
		 */
		public boolean addSeparatorAfterInRoot()
		{
			return true;
		}

		/**
		 * Exports the selected diagram to an image on a separate thread.
		 * 
		 * @param evt
		 *            the evt
		 */
		public void doActionPerformed(ActionEvent evt)
		{
			// Same flow as the SVG and PDF exports, using the image exporter.
			Thread as = new Thread()
			{
				public void run()
				{
					try
					{
						final Diagram ws = (Diagram)getApplicationView()
								.getSelectedWorkSpaceComponent();
						Object[] selectedCells = ws.getSelectionCells();
						try
						{
							ws.clearSelection();
							ws.setCursor(Cursor
									.getPredefinedCursor(Cursor.WAIT_CURSOR));

							try
							{
								Dimension viewportSize = ws.getPreferredScrollableViewportSize();
								// A non-positive width or height stops the image export with the
								// same warning.
								if (viewportSize.height <= 0
										|| viewportSize.width <= 0)
								{
									JOptionPane
											.showMessageDialog(Ide
													.getMainWindow(),
													new Object[] { Messages
															.getString(
																	"ControllerApplication.NoPrintableArea") },
													Messages
															.getString("ControllerApplication.Information"),
													JOptionPane.WARNING_MESSAGE);
									return;
								}
								try
								{
									new ImageExporter(getApplicationView()).export(ws);
								}
								catch (Throwable t)
								{
									throw t;
								}
							}
							finally
							{
								ws.setCursor(Cursor
										.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							}
						}
						finally
						{
							ws.setSelectionCells(selectedCells);
						}
					}
					catch (Exception ex)
					{
						 LOGGER.error("Error Printing to Image File!", ex);
					}
				}
			};
			as.setPriority(Thread.MAX_PRIORITY);
			as.start();
		}

	}

	/**
	 * The Class CompareModels.
	 */
	class CompareModels extends MDBAction
	{

		/**
		 * Instantiates a new compare models.
		 */
		CompareModels()
		{
			// Shift+Alt+M under Tools.
			super(MenuUtils.getMnemonicStr(CM_CAPTION),
					getConfiguration().getIcon("COMPARE_ICON",
							getPreferredIconSize()));
			setMenuPath(TOOLS_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(CM_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M,
					InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
		}

		public boolean addSeparatorBefore()
		{
			return true;
		}

		public void doActionPerformed(ActionEvent evt)
		{
			Design selectedDesign = ControllerApplication.this
					.getApplicationView().selectDesign();
			if (selectedDesign != null)
			{
				ControllerApplication.this.getApplicationView().setCurrentDesign(selectedDesign);
				execute();
			}
		}

		public void execute() {
			// The file chooser and comparison dialog run on a new thread.
			Thread as = new Thread()
			{
				public void run()
				{
					try
					{
						// Offers ".dmd", ".dmdz" and ".xml" files plus folders, comparing names in
						// lower case.
						URLFilter filter = new URLFilter()
						{
							public boolean accept(URL url)
							{
								File testfile = new File(url.getPath());
								return (testfile.getName().toLowerCase().endsWith(".dmd")
										|| testfile.getName().toLowerCase().endsWith(".dmdz")
										|| testfile.getName().toLowerCase().endsWith(".xml")
										|| testfile.isDirectory());
							}

							public String toString()
							{
								return Messages.getString("ControllerApplication.OracleSQLDeveloperModelingDesigns");
							}
						};
						URLChooser chooser = DialogUtil.newURLChooser();
						chooser.clearChooseableURLFilters();
						chooser
								.setSelectionScope(0);
						chooser
								.setSelectionMode(0);
						chooser.setShowJarsAsDirs(false);
						chooser.setURLFilter(filter);
						// Starts in the default designs folder when set, otherwise the user's home
						// when known.
						String dp = getApplicationView().getSettings()
								.getDefaultDesignsPath();
						if (dp != null)
							chooser.setSelectedURL(URLFactory.newDirURL(dp));
						else
						{
							URL url = getApplicationView().getUserHomeDirectory();
							if (url != null)
								chooser.setSelectedURL(url);
						}
						int i = chooser.showOpenDialog(Ide.getMainWindow(),
								Messages.getString("ControllerApplication.ImportDesign"));
						// APPROVE_OPTION is 0, the same value the other choosers in this class
						// compare against directly.
						if (i == JFileChooser.APPROVE_OPTION)
						{
							URL url = chooser.getSelectedURL();
							File f = new File(url.getPath());
							// Only a regular file proceeds; choosing a folder ends without a
							// message.
							if (f != null && f.isFile())
							{
								try
								{
									ModelChooserDialog mcd = new ModelChooserDialog(getApplicationView(), f);
									mcd.setVisible(true);
								}
								catch (Exception ex)
								{
									LOGGER.error("Error in Engineering status", ex);
								}
							}
						}
						else
						{
							ApplicationView.log(Messages.getString("ControllerApplication.CompareModelsCanceled"));
						}
					}
					catch (Exception ex)
					{
						 LOGGER.error("Error Importing Oracle SQL Developer Modeling Designer!", ex);
					}
				}
			};
			as.start();
		}
	}

	/**
	 * The Class RDBMSSiteAdministration.
	 */
	class RDBMSSiteAdministration extends MDBAction
	{
		/**
		 * Replaced by a new editor on every run.
		 */
		private RDBMSSiteEditor	rdbmsSiteEditor;

		/**
		 * Instantiates a new RDBMS site administration.
		 */
		RDBMSSiteAdministration()
		{
			super(MenuUtils.getMnemonicStr(RDBMS_SITE_CAPTION),
					getConfiguration().getIcon("RDBMS_ICON",
							getPreferredIconSize()));
			setMenuPath(TOOLS_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(RDBMS_SITE_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B,
					InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
		}

		public void doActionPerformed(ActionEvent evt)
		{
			Design selectedDesign = ControllerApplication.this
					.getApplicationView().selectDesign();
			if (selectedDesign != null)
			{
				ControllerApplication.this.getApplicationView().setCurrentDesign(selectedDesign);
				execute();
			}
		}
		public void execute()
        {
            try
            {
                // The site list is refreshed after showDialog returns.
                rdbmsSiteEditor = new RDBMSSiteEditor(getApplicationView());
                if (!rdbmsSiteEditor.isDialogVisible())
                {
                    rdbmsSiteEditor.showDialog();
                    rdbmsSiteEditor.refreshCurrentRDBMSSiteList();
                }
            }
            catch (Exception ex)
            {
                 LOGGER.error("Error in RDBMSSiteEditor", ex);
            }
        }
	}

	/**
	 * The Class TypesAdministration.
	 */
	class TypesAdministration extends MDBAction
	{
		private TypesAdmin	typesAdmin;

		/**
		 * Instantiates a new types administration.
		 */
		TypesAdministration()
		{
			// Shift+Alt+T under Tools.
			super(MenuUtils.getMnemonicStr(TA_CAPTION),
					getConfiguration().getIcon("TYPES_ADMIN_ICON",
							getPreferredIconSize()));
			setMenuPath(TOOLS_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(TA_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T,
					InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
		}

		public void doActionPerformed(ActionEvent evt)
		{
			// Unlike its neighbours it asks for no design; it works on whichever design is
			// current.
			try
			{
				typesAdmin = new TypesAdmin(getApplicationView());
				typesAdmin.showDialog();
			}
			catch (Exception ex)
			{
				 LOGGER.error("Error in Types Administration", ex);
			}
		}
	}

	/**
	 * The Class DomainsAdministration.
	 */
	class DomainsAdministration extends MDBAction
	{
		private DomainAdmin	domainAdmin;

		/**
		 * Instantiates a new domains administration.
		 */
		DomainsAdministration()
		{
			// Shift+Alt+D under Tools.
			super(MenuUtils.getMnemonicStr(DA_CAPTION),
					getConfiguration().getIcon("DOMAIN_ICON",
							getPreferredIconSize()));
			setMenuPath(TOOLS_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(DA_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,
					InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
		}

		public void doActionPerformed(ActionEvent evt)
		{
			Design selectedDesign = ControllerApplication.this
					.getApplicationView().selectDesign();
			if (selectedDesign != null)
			{
				ControllerApplication.this.getApplicationView().setCurrentDesign(selectedDesign);
				execute();
			}
		}
		public void execute()
        {
            try
            {
                // A new administration dialog is built for each run.
                domainAdmin = new DomainAdmin(getApplicationView());
                domainAdmin.showDialog();
            }
            catch (Exception ex)
            {
                 LOGGER.error("Error in Domains Administration", ex);
            }
        }
	}

	/**
	 * The Class NamesStandardization.
	 */
	class NamesStandardization extends MDBAction
	{

		/**
		 * Instantiates a new names standardization.
		 */
		NamesStandardization()
		{
			// Shift+Alt+N under Tools; updateMenus disables it for read-only designs and in viewer
			// mode.
			super(MenuUtils.getMnemonicStr(NS_CAPTION),
					getConfiguration().getIcon("NAMES_ICON",
							getPreferredIconSize()));
			setMenuPath(TOOLS_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(NS_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,
					InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
		}

		public boolean addSeparatorBefore()
		{
			return true;
		}

		public void doActionPerformed(ActionEvent evt)
		{
			Design selectedDesign = ControllerApplication.this
					.getApplicationView().selectDesign();
			if (selectedDesign != null)
			{
				ControllerApplication.this.getApplicationView().setCurrentDesign(selectedDesign);
				execute();
			}
			
		}
		public void execute()
        {
            try
            {
                // A new dialog for each run, working on the design just made current.
                new NamesStandardizationDialog(getApplicationView()).showDialog();
            }
            catch (Exception ex)
            {
                 LOGGER.error("Error in Names Standardization!", ex);
            }
        }
	}
	/**
	 * Storage actions are placed in their own top-level menu.
	 */
	private static final String[] STORAGE_PATH = { STORAGE_CAPTION };

	class RestoreLostMappings extends MDBAction {
		RestoreLostMappings() {
			super(
					Messages.getString("ControllerApplication.RestoreMappings"), //$NON-NLS-1$
					getConfiguration().getIcon("NAMES_ICON", //$NON-NLS-1$
							getPreferredIconSize()));
			setMenuPath(TOOLS_PATH);
		}

		public boolean addSeparatorBefore() {
			return true;
		}

		public void doActionPerformed(ActionEvent e) {
			Design design = getApplicationView().selectDesign();
			if (design != null) {
				getApplicationView().setCurrentDesign(design);
				this.execute();
			}
		}

		public void execute() {
			try {
				// Restores mappings of the current design, which doActionPerformed has just set.
				RestoreMappings restore = new RestoreMappings(getDesign());
				restore.restore();
			} catch (Exception ex) {
				LOGGER.error("Error in Restore Mappings!", ex); //$NON-NLS-1$
			}
		}
	}

	public class SaveAll extends MDBAction {
		/**
		 * Ctrl+S under File.
		 */
		public SaveAll() {
			super(MenuUtils.getMnemonicStr(SAVE_DESIGN_CAPTION), getConfiguration()
					.getIcon("SAVE_ICON", getPreferredIconSize())); //$NON-NLS-1$
			setMenuPath(FILE_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(SAVE_DESIGN_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke('S', InputEvent.CTRL_DOWN_MASK, false));
		}

		public void doActionPerformed(ActionEvent e) {
			Design design = getApplicationView().selectDesign();
			if (design != null) {
				// Designs in the old format, or loaded from an earlier version than the current
				// one, are not saved here; only an information dialog with a single OK button is
				// shown. Example: loaded version 3.1 against current 3.4 stops here.
				if (design.isOldRepositoryType()
						|| (design.getLoadedVersion() < design.getVersion())) {
					JOptionPane.showOptionDialog(Ide.getMainWindow(), oracle.dbtools.crest.model.Messages
							.getString("Design.ThisDesignIsInOldFormat"), //$NON-NLS-1$
							oracle.dbtools.crest.model.Messages.getString("Design.Warning"), //$NON-NLS-1$
							JOptionPane.YES_NO_OPTION,
							JOptionPane.INFORMATION_MESSAGE, null, new String[] { oracle.dbtools.crest.model.Messages
									.getString("Design.OK") }, oracle.dbtools.crest.model.Messages.getString("Design.OK")); //$NON-NLS-1$ //$NON-NLS-2$
				} else {

					getApplicationView().setCurrentDesign(design);
					this.execute();
				}
			}
		}

		public void execute() {
			new Thread() {
				public void run() {
					try {
						Design design = getDesign();
						// A design never saved, or one with an empty folder, goes through Save As
						// with operation 4 so a name is chosen; otherwise saveDesign writes it in
						// place.
						if (design.isNewDesign()
								|| "".equalsIgnoreCase(getApplicationView().getCurrentDesign().getDesignPath())) { //$NON-NLS-1$
							saveAsDesign(4);
						}
						else {
							saveDesign(design);
						}
					} catch (Exception ex) {
						LOGGER.error("Error Save All!", ex); //$NON-NLS-1$
					}
				}
			}.start();
		}
	}

	class CloseStorageDesign extends MDBAction {
		private CloseStorageDesign() {
			// Shift+Alt+C under the storage menu.
			super(
					MenuUtils.getMnemonicStr(CLOSE_STORAGE_DESIGN_CAPTION),
					getConfiguration().getIcon("CLOSE_STORAGE_ICON", //$NON-NLS-1$
							getPreferredIconSize()));
			setMenuPath(STORAGE_PATH);
			setMnemonic(MenuUtils
					.getMnemonicKey(CLOSE_STORAGE_DESIGN_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke('C', InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
		}

		public void doActionPerformed(ActionEvent evt) {
			try {
				RelationalDesign rd = getApplicationView()
						.selectRelationalDesign();
				if (rd != null) {
					// Every open physical model of the chosen relational model is offered for
					// closing; when closeStorageDesign returns false that one stays open and the
					// loop moves on.
					StorageDesign[] sds = rd.getStorageDesignFactory()
							.getOpenStorageDesigns();
					StorageDesign sd;
					for (int i = 0; i < sds.length; i++) {
						sd = sds[i];
						if (getApplicationView().closeStorageDesign(sd)) {
							ApplicationView
									.log(MessageFormat
											.format(
													Messages
															.getString("ControllerApplication.ClosePhysicalModel"), sd.getName())); //$NON-NLS-1$
							sd.close();
						}
						// else its cancelled anyway
					}
				}
			} catch (Exception ex) {
				LOGGER.error("Error Closing Storage Design!", ex); //$NON-NLS-1$
			}
		}
	}

	class OpenStorageDesign extends MDBAction {
		/**
		 * Shift+Alt+O under the storage menu.
		 */
		private OpenStorageDesign() {
			super(
					MenuUtils.getMnemonicStr(OPEN_STORAGE_DESIGN_CAPTION),
					getConfiguration().getIcon("OPEN_STORAGE_ICON", //$NON-NLS-1$
							getPreferredIconSize()));
			setMenuPath(STORAGE_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(OPEN_STORAGE_DESIGN_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke('O', InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
		}

		public boolean addSeparatorAfter() {
			return true;
		}

		public void doActionPerformed(ActionEvent e) {
				// Site selection and loading run on a new thread.
				new Thread() {
					public void run() {
						try {
							RelationalDesign rd = getApplicationView()
									.selectRelationalDesign();
							if (rd != null) {
								getDesign().setRelationalDesign(rd); // make sure
																	// current
																	// design is
																	// set
								RDBMSSite[] sites = getApplicationView()
										.getCurrentDesign().getRDBMSSiteSet()
										.toSiteArray();
								RDBMSSite site = null;
								// The list holds every site of the current design, preselecting
								// the relational model's selected site; null means the user
								// cancelled.
								site = (RDBMSSite) JListDialog.showDialog(
										getApplicationView().getFrame(),
										Messages.getString("ControllerApplication.SelectSite"), //$NON-NLS-1$
										Messages.getString("ControllerApplication.DatabaseSites"), //$NON-NLS-1$
										sites, rd.getSelectedRDBMSSite());
								if (site != null) {
									Ide.getMainWindow().setCursor(
											Cursor
													.getPredefinedCursor(Cursor.WAIT_CURSOR));
									try {
										ProgressDialog dialog = new ProgressDialog(
												getApplicationView(), "", 0, 100); //$NON-NLS-1$
										try {
											ApplicationView
													.log(MessageFormat
															.format(
																	Messages
																			.getString("ControllerApplication.OpenPhysicalModel"), site)); //$NON-NLS-1$
											ApplicationView.canLogging = false;
											dialog
													.setNote(MessageFormat
															.format(
																	Messages
																			.getString("ControllerApplication.OpenDesignP"), String.valueOf(site))); //$NON-NLS-1$
											// Progress goes straight to 50 before loading and 100
											// after; there are no finer steps.
											dialog.setProgress(50);
											StorageDesign s = rd
													.getStorageDesign(site);
											// Three sources: the database repository for designs
											// loaded from it, the old loader for old repository
											// designs, otherwise the XML transformation manager.
											if (getApplicationView().getCurrentDesign().isLoadFromDB()) {
												getApplicationView()
														.getDBPersistenceManager()
														.getDBRepositoryManager()
														.readPhysicalModel(s);
											}
											else {
											if (rd.getDesign()
													.isOldRepositoryType()) {
												s.load();
											} else {
												getApplicationView()
														.getXMLTransformationManager()
														.openPhysicalModel(s);
											}
											}
											dialog.setProgress(100);
											// Marked open only after loading completes without an
											// exception.
											s.setOpen(true);
										} finally {
											// Closes progress, turns logging back on and logs
											// completion, even after a failure.
											dialog.close();
											ApplicationView.canLogging = true;
											ApplicationView
													.log(Messages
															.getString("ControllerApplication.OpenPhysicalModelFinished")); //$NON-NLS-1$
										}
									} finally {
										Ide.getMainWindow().setCursor(
												Cursor.getDefaultCursor());
									}
								} else {
									ApplicationView
											.log(Messages
													.getString("ControllerApplication.OpenPhysicalModelCanceled")); //$NON-NLS-1$
								}
							}
						} catch (Exception ex) {
							LOGGER.error("Error Opening Storage Design!", ex); //$NON-NLS-1$
						}
					}
				}.start();
		}
	}

	public class CloseAllDesigns extends MDBAction {
		public CloseAllDesigns() {
			super(MenuUtils.getMnemonicStr(CLOSE_ALL_DESIGNS_CAPTION),
					getConfiguration().getIcon("CLOSE_ICON", //$NON-NLS-1$
							getPreferredIconSize()));
			// Ctrl+A under File.
			setMenuPath(FILE_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(CLOSE_ALL_DESIGNS_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke('A', InputEvent.CTRL_DOWN_MASK, false));
		}

		public boolean addSeparatorAfter() {
			return true;
		}

		public void doActionPerformed(ActionEvent e) {
			// The designs are closed first; then every version-control window and the change list
			// scope are cleared of entries.
			getApplicationView().closeAllDesigns();
			SVNChangeListWindow.removeAllDesignsFromScope();
			SVNHistoryWindow.getInstance().clear();
			SVNMergeWindow.getInstance().clear();
			SVNViewPropertiesWindow.getInstance().clear();
		}
	}

	public class CloseDesign extends MDBAction {
		public CloseDesign() {
			super(MenuUtils.getMnemonicStr(CLOSE_DESIGN_CAPTION),
					getConfiguration().getIcon("CLOSE_ICON", //$NON-NLS-1$
							getPreferredIconSize()));
			// Ctrl+W under File.
			setMenuPath(FILE_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(CLOSE_DESIGN_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke('W', InputEvent.CTRL_DOWN_MASK, false));
		}

		public boolean addSeparatorAfter() {
			return false;
		}

		public void doActionPerformed(ActionEvent e) {
            // Prints memory in whole megabytes before and after the close, with a garbage
            // collection and finalization requested before the second printout.
            int mb = 1024*1024;
            Runtime runtime = Runtime.getRuntime();
       		System.out.println("close before execute end memory  total  "+ runtime.totalMemory() / mb+"  /memory  fre  "+runtime.freeMemory()/mb+"  /used memory  "+ (runtime.totalMemory() - runtime.freeMemory())/mb );

			Design design = getApplicationView().selectDesign();
			if (design != null) {
				getApplicationView().setCurrentDesign(design);
				this.execute();
			}
       		System.gc();
       		System.runFinalization();
       		System.out.println("close after execute end memory  total  "+ runtime.totalMemory() / mb+"  /memory  fre  "+runtime.freeMemory()/mb+"  /used memory  "+ (runtime.totalMemory() - runtime.freeMemory())/mb );
		}

		public void execute() {
			try {
				// cancel is a field on the view, reset here and set to true only when the user
				// cancels naming an unsaved design; it decides whether the design is closed below.
				getApplicationView().cancel = false;
				Design d = getApplicationView().getCurrentDesign();
				if (!ApplicationView.IS_VIEWER) {
					// Designs loaded from the database, or already saved to a folder, are saved in
					// place after asking what to save; new or folderless designs ask what to save
					// and then for a name.
					if (getDesign().isLoadFromDB() || !(getDesign().isNewDesign() || "".equalsIgnoreCase(getApplicationView() //$NON-NLS-1$
										.getCurrentDesign()

								.getDesignPath()))) {
						Object[] os = getApplicationView().whatToSave(false);
						if (os != null && os.length > 0) {
							try {
								// The design itself is joined to the chosen items before saving.
								os = ApplicationView.checkAndAddDesign(getDesign(), os);
								Ide.getMainWindow().setCursor(
										Cursor
												.getPredefinedCursor(Cursor.WAIT_CURSOR));
								getApplicationView().doSave(os);
							} finally {
								Ide.getMainWindow().setCursor(
										Cursor
												.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							}
						}
					} else {
						// The argument differs from the saved-design branch above (true here,
						// false there).
						Object[] os = getApplicationView().whatToSave(true);
						if (os != null && os.length > 0) {
							os = ApplicationView.checkAndAddDesign(getDesign(), os);
						}
						String newName = null;
						// When nothing is chosen to save, naming and saving are skipped and cancel
						// stays false, so the design is closed.
						if (os != null && os.length > 0) {
							String oldPath = getApplicationView().getCurrentDesign()
									.getDesignPath();
							String oldName = null;
							if (!getDesign().isNewDesign()) {
								oldName = getDesign().getName();
							}
							newName = getApplicationView().selectDesignName(oldName);
							if (newName != null) {
								Ide.getMainWindow().setCursor(
										Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
								try {
									boolean ok = getApplicationView().overwriteDesign(
											newName);
									if (!ok){
										// keep asking for a name until one may be written or the user cancels
										while (newName != null && !ok){
											// Same loop as Save As: the dialog repeats with the
											// last name until overwriteDesign accepts it or the
											// dialog returns null.
											newName = getApplicationView().selectDesignName(newName);
											if (newName != null) {
												ok = getApplicationView().overwriteDesign(newName);
											}else{
												ok=false;
											}
										}
									}
									if (ok) {
										d.setFileName(newName);
										getApplicationView().setDesignName(newName);
										getApplicationView().synchronizeTitle();
										// The dirty check is on for a design saved before and off
										// for a new one; setNewDesign(false) comes only after the
										// save.
										getApplicationView().getXMLTransformationManager()
												.setCheckDirty(!getDesign().isNewDesign());
										ApplicationView
												.log(Messages
														.getString("ControllerApplication.SavingDesignAndPhysicalModels")); //$NON-NLS-1$
										getApplicationView().doSave(os);
										getApplicationView().getCurrentDesign()
												.setNewDesign(false);
										getApplicationView().addRecent(
												getApplicationView().getDesignName(),
												getApplicationView().getCurrentDesign()
														.getDesignPath());
										getApplicationView().getCurrentDesign()
												.setReadOnly(false);
										getApplicationView().getCurrentDesign()
												.setDirty(false);
									} else {
										// saveDesignAs was canceled,
										// so go back to what the design
										// path was before we started
										getApplicationView().getCurrentDesign()
												.setDesignPath(oldPath);
										ApplicationView
												.log(Messages
														.getString("ControllerApplication.SaveDesignAsCanceled")); //$NON-NLS-1$
									}
								} finally {
									Ide.getMainWindow().setCursor(
											Cursor
													.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
								}
							} else {
								ApplicationView
										.log(Messages
												.getString("ControllerApplication.SaveDesignAsCanceled")); //$NON-NLS-1$
								// Only cancelling the first name dialog stops the close.
								getApplicationView().cancel = true;
							}
						} 
					}
				}
				// The close itself: version-control views drop the design, the view removes it,
				// the current diagram's selection is cleared, and the design the view now reports
				// as current has its site cleared and dirty flag reset before the tree is expanded
				// to it.
				if (!getApplicationView().cancel) {
					Ide.getMainWindow().setCursor(
							Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					try {
						ApplicationView
								.log(Messages
										.getString("ControllerApplication.CloseDesign") + getApplicationView().getDesignName()); //$NON-NLS-1$
						SVNChangeListWindow.removeFromScope(d);
						SVNHistoryWindow.getInstance().clearForDesign(d);
						SVNMergeWindow.getInstance().clearForDesign(d);
						SVNViewPropertiesWindow.getInstance().clearForDesign(d);
						getApplicationView().removeDesign(d);
						if(getApplicationView().getCurrentDPV()!=null)
							getApplicationView().getCurrentDPV().setCurrentSelection(null, null);
						// x is whichever design the view reports as current after removeDesign,
						// not d.
						Design x = getApplicationView().getCurrentDesign();
						getApplicationView().clearTitle();
						// clear Site from memory.
						x.setSelectedRDBMSSite(null);
						x.setDirty(false);
						getApplicationView().getCurrentDesign().setDirty(false);
						getApplicationView().getBrowserPanel()
								.expandToPath(getDesign().getPath());
					} finally {
						Ide.getMainWindow().setCursor(
								Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
				}
			} catch (Exception ex) {
				LOGGER.error("Error Closing Design!", ex); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Import entries nest under File, built from FILE_PATH, which is declared earlier.
	 */
	private static final String[] IMPORT_PATH = { ControllerApplication.FILE_PATH[0], ControllerApplication.IMPORT_CAPTION };

    class OpenDesign extends MDBAction {
        /**
         * ext keeps the extension of the last file picked, defaulting to ".dmd"; a later pick
         * without a dot keeps the previous value. designPath changes only when an existing file is
         * chosen.
         */
        private String ext = ".dmd";
        private String designPath;

        /**
         * Ctrl+O under File.
         */
        private OpenDesign() {
            super(MenuUtils.getMnemonicStr(AbstractController.OPEN_DESIGN_CAPTION),
                    getConfiguration().getIcon("OPEN_ICON", getPreferredIconSize()));
            setMenuPath(FILE_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(AbstractController.OPEN_DESIGN_CAPTION));
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
                    InputEvent.CTRL_DOWN_MASK, false));
        }

        /**
         * Selects the file and returns the name of the design.
         * @return the design name, or null if no design is to be opened
         */
        private String selectDesign() {
            // Accepts ".dmd", ".dmdz" and ".xml" files plus folders, comparing names in lower
            // case.
            URLFilter urlFilter = new URLFilter() {

                public boolean accept(URL url) {
                    File file = new File(url.getPath());
                    return (file.getName().toLowerCase().endsWith(".dmd") ||
                            file.getName().toLowerCase().endsWith(".dmdz") ||
                            file.getName().toLowerCase().endsWith(".xml") ||
                            file.isDirectory());
                }

                @Override
                public String toString() {
                    return Messages.getString("ControllerApplication.OracleSQLDeveloperModelingDesigns");
                }
            };
            URLChooser chooser = DialogUtil.newURLChooser();
            chooser.clearChooseableURLFilters();
            chooser.setSelectionScope(0);
            chooser.setSelectionMode(0);
            chooser.setShowJarsAsDirs(false);
            chooser.setURLFilter(urlFilter);

            // set defaultdesign path
            String defaultDesignsPath = getApplicationView().getSettings().getDefaultDesignsPath();
            // Starts in the default designs folder when set, otherwise the user's home when known.
            if (defaultDesignsPath != null) {
                chooser.setSelectedURL(URLFactory.newDirURL(defaultDesignsPath));
            }
            else {
                // set application path
                URL userHomeDirectory = getApplicationView().getUserHomeDirectory();
                if (userHomeDirectory != null) {
                    chooser.setSelectedURL(userHomeDirectory);
                }
            }

            // Open the dialog
            String name = null;
            int retVal = chooser.showOpenDialog(Ide.getMainWindow(), Messages.getString("ControllerApplication.OpenDesign"));
            // 0 is the approve result; any other value returns null, which doOpenDesign treats as
            // a cancel.
            if (retVal == 0) {
                File file = new File(chooser.getSelectedURL().getPath());
                if (file != null && file.exists()) {
                    designPath = file.getParent();
                    name = file.getName();
                    String designName = FileUtils.removeExt(name);

                    // checks whether the design is already open
                    Design design = findDesign(designPath + "/" + designName);
                    // An already open design is only selected in the tree, and null keeps
                    // doOpenDesign from opening it again.
                    if (design != null) {
                        MessageDialogs.showWarningMessage("Design: '" + designName + "' is already opened.");
                        // select the design in the treeview and return
                        getApplicationView().getBrowserPanel().expandToPath(design.getPath());
                        return null;
                    }
                    else {
                        // keeps the extension of the design file
                        int idx = name.lastIndexOf(".");
                        // The extension is taken from the last dot; for example "hr.v2.dmdz" gives
                        // ".dmdz".
                        if (idx > -1) {
                            ext = name.substring(idx);
                        }
                        return designName;
                    }
                }
                else {
                    MessageDialogs.showWarningMessage("Selected Design does not exists.");
                    return null;
                }
            }
            else {
                return null;
            }
        }

        @Override
        public void doActionPerformed(ActionEvent e) {
            // selectDesign runs first, on the calling thread, before doOpenDesign starts its
            // worker; designPath and ext are read from the fields it just set.
            doOpenDesign(selectDesign(), designPath, ext, false);
        }
    }

    class ImportDomainFile extends MDBAction {
        private ImportDomainFile() {
            super(MenuUtils.getMnemonicStr(AbstractController.IMPORT_DOMAINS_CAPTION),
                    getConfiguration().getIcon("DOMAIN_ICON", getPreferredIconSize()));
            setMenuPath(IMPORT_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(AbstractController.IMPORT_DOMAINS_CAPTION));
            // Ctrl+Shift+M under Import.
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M,
                    InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
        }

        @Override
        public void doActionPerformed(ActionEvent e) {
            Design design = getApplicationView().selectDesign();
            if (design != null) {
                getApplicationView().setCurrentDesign(design);
                execute();
            }
        }

        public void execute() {
            // Domains are imported into the logical design of the design just made current.
            new ImportDomainsDialog(getApplicationView(), getDesign().getLogicalDesign()).show();
        }
    }

    class ImportCWD4ALLDesigner extends MDBAction {
        private ImportCWD4ALLDesigner() {
            super(MenuUtils.getMnemonicStr(Messages.getString("ControllerApplication.DataModelingDesign")),
                    getConfiguration().getIcon("APPLICATION_ICON", getPreferredIconSize()));
            setMenuPath(IMPORT_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(Messages.getString("ControllerApplication.DataModelingDesign")));
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,
                    InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
        }

        @Override
        public boolean addSeparatorBefore() {
            // A separator appears only when the application is not limited to the logical model.
            return ApplicationView.LOGICAL_MODEL_ONLY == false;
        }


        @Override
        public void doActionPerformed(ActionEvent e) {
            Design design = getApplicationView().selectDesign();
            if (design != null) {
                getApplicationView().setCurrentDesign(design);
                execute();
            }
        }

        public void execute() {
            // The chooser and extraction wizard run on a new thread.
            new Thread() {
                @Override
                public void run() {
                    try {
                        URLFilter urlFilter = new URLFilter() {

                            public boolean accept(URL url) {
                                File file = new File(url.getPath());
                                return (file.getName().toLowerCase().endsWith(".dmd") ||
                                        file.getName().toLowerCase().endsWith(".dmdz") ||
                                        file.getName().toLowerCase().endsWith(".xml") ||
                                        file.isDirectory());
                            }

                            @Override
                            public String toString() {
                                return Messages.getString("ControllerApplication.OracleSQLDeveloperModelingDesigns");
                            }
                        };
                        URLChooser chooser = DialogUtil.newURLChooser();
                        chooser.clearChooseableURLFilters();
                        chooser.setSelectionScope(0);
                        chooser.setSelectionMode(0);
                        chooser.setShowJarsAsDirs(false);
                        chooser.setURLFilter(urlFilter);

                        // set default path
                        String defaultDesignsPath = getApplicationView().getSettings().getDefaultDesignsPath();
                        if (defaultDesignsPath != null) {
                            chooser.setSelectedURL(URLFactory.newDirURL(defaultDesignsPath));
                        }
                        else {
                            // set application path
                            URL userHomeDirectory = getApplicationView().getUserHomeDirectory();
                            if (userHomeDirectory != null) {
                                chooser.setSelectedURL(userHomeDirectory);
                            }
                        }

                        // Open the dialog
                        int retVal = chooser.showOpenDialog(Ide.getMainWindow(), Messages.getString("ControllerApplication.ImportDesign"));
                        if (retVal == 0) {
                            File file = new File(chooser.getSelectedURL().getPath());
                            // The chosen file goes straight to the extraction wizard; there is no
                            // existence check here.
                            if (file != null) {
                                new CWDExtractionWizard(getApplicationView(), file).setVisible(true);
                            }
                        }
                        else {
                            ApplicationView.log(Messages.getString("ControllerApplication.ImportDesignCanceled"));
                        }
                    }
                    catch (Exception e) {
                        LOGGER.error("Error Importing Oracle SQL Developer Modeling Designer!", e);
                    }
                }

            }.start();
        }
    }

    class ExportToReportsSchema extends MDBAction {
        private ExportToReportsSchema() {
            super(MenuUtils.getMnemonicStr(Messages.getString("ControllerApplication.ToReportModel")),
                    getConfiguration().getIcon("REPORTS_ICON", getPreferredIconSize()));
            setMenuPath(EXPORT_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(Messages.getString("ControllerApplication.ToReportModel")));
        }

        @Override
        public void doActionPerformed(ActionEvent e) {
            Design design = getApplicationView().selectDesign();
            if (design != null) {
                getApplicationView().setCurrentDesign(design);
                execute();
            }
        }

        /**
         * Runs on a new thread, so the wait cursor covers dialog and export together.
         */
        public void execute() {
            new Thread() {
                @Override
                public void run() {
                    try {
                        try {
                            Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                            ApplicationView.log("Exporting to Reports Schema");
                            ExportReportsDialog exportReportsDialog = new ExportReportsDialog(getApplicationView());
                            // The export runs only when the dialog is confirmed; it receives the
                            // connection, the comments and whether diagrams are exported as PDF.
                            if (exportReportsDialog.showDialog()) {
                                (new ReportsHandler(getApplicationView(), exportReportsDialog.getConnection(), exportReportsDialog.getComments(), exportReportsDialog.exportDiagramsAsPDF())).export();
                            }
                        }
                        finally {
                            Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        }
                    }
                    catch (Exception e) {
                        LOGGER.error("Error in Export to Reports Schema.", e);
                    }
                }
            }.start();
        }
    }

    class ExportToCSV extends MDBAction {
        private ExportToCSV() {
            super(MenuUtils.getMnemonicStr(Messages.getString("ControllerApplication.ToCSV")),
                    getConfiguration().getIcon("CSV_FILE", getPreferredIconSize()));
            setMenuPath(EXPORT_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(Messages.getString("ControllerApplication.ToCSV")));
        }

        @Override
        public void doActionPerformed(ActionEvent e) {
            Design design = getApplicationView().selectDesign();
            if (design != null) {
                getApplicationView().setCurrentDesign(design);
                execute();
            }
        }

        /**
         * Three steps: choose tables, choose a folder and clear old CSV files, then export.
         * Cancelling either dialog logs and returns without touching the folder.
         */
        public void execute() {
            try {
                // Step 1. Select the tables to generate CSV files for.
                SelectCSVExportDialog selectCSVExportDialog = new SelectCSVExportDialog(getApplicationView());
                if (!selectCSVExportDialog.showDialog()) {
                    ApplicationView.log(Messages.getString("ControllerApplication.ExportToCSVCanceled"));
                    return;
                }

                // Creates the filters
                FileFilter filter = new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        // Only ".csv" names, in lower case, count as existing export files.
                        return file.getName().toLowerCase().endsWith(".csv");
                    }
                };

                // Step 2. Select the target folder. Delete all existing files
                URLChooser chooser = DialogUtil.newURLChooser();
                // Selection scope 1 is used for this folder chooser, whereas the file choosers in
                // this class use 0.
                chooser.clearChooseableURLFilters();
                chooser.setSelectionScope(1);
                chooser.setSelectionMode(0);
                // This removes all jar files from showing in the chooser
                chooser.setShowJarsAsDirs(false);

                // Starts in the last export folder when known, otherwise the user's home.
                String lastExportFolder = getApplicationView().getSettings().getLastExportFolder();
                if (lastExportFolder != null) {
                    chooser.setSelectedURL(URLFactory.newDirURL(lastExportFolder));
                }
                else {
                    // set application path
                    URL userHomeDirectory = getApplicationView().getUserHomeDirectory();
                    if (userHomeDirectory != null) {
                        chooser.setSelectedURL(userHomeDirectory);
                    }
                }

                // Open the dialog
                int retVal = chooser.showOpenDialog(Ide.getMainWindow(), Messages.getString("ControllerApplication.SelectFolder"));
                if (retVal != 0) {
                    ApplicationView.log(Messages.getString("ControllerApplication.ExportToCSVCanceled"));
                    return;
                }

                File exportFolder = new File(chooser.getSelectedURL().getPath());
                // Create the folder if it does not exists
                if (!exportFolder.exists()) {
                    // If creation fails, exists stays false and the else branch logs the failure.
                    exportFolder.mkdirs();
                }

                if (exportFolder.exists()) {

                    // Remember the folder
                    getApplicationView().getSettings().setLastExportFolder(exportFolder.getPath());

                    // Deletes existing csv files in the target directory
                    if (exportFolder.exists()) {
                        // Existing CSV files are collected so they can be cleared before the
                        // export writes new ones.
                        File[] files = exportFolder.listFiles(filter);
                        if (files.length > 0) {
                            // Existing CSV files are deleted only after this prompt. Answering No
                            // or closing it cancels before any file is removed.
                            if (JOptionPane.showConfirmDialog(Ide.getMainWindow(),
                                    Messages.getString("ControllerApplication.FolderContainsCSVfilesDeleted"),
                                    Messages.getString("ControllerApplication.Warning"),
                                    JOptionPane.YES_NO_OPTION,
                                    JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
                                ApplicationView.log(Messages.getString("ControllerApplication.ExportToCSVCanceled"));
                                return;
                            }
                            else {
                                // Deleted from the end of the array backwards; the result of each
                                // delete is not checked.
                                for (int i = files.length - 1; i >= 0; i--) {
                                    files[i].delete();
                                }
                            }
                        }
                    }

                    // Creates the exporter.
                    CSVExporter csvExporter = new CSVExporter(getApplicationView());
                    // The exporter writes into the folder that was just remembered and cleared.
                    csvExporter.setExportFolder(exportFolder.getPath());

                    // Step 3. Generate!
                    // Set the list of table to be exported
                    csvExporter.setDesignPartObjects(selectCSVExportDialog.getDesignPartObjects());
                    // Export!
                    csvExporter.execute();
                    ApplicationView.log(MessageFormat.format(Messages.getString("ControllerApplication.ExportToCSV"), exportFolder.getPath()));
                }
                else {
                    ApplicationView.log(Messages.getString("ControllerApplication.ExportToCSVFailed"));
                    return;
                }
            }
            catch (Exception e) {
                LOGGER.error("Error in Export to CSV!", e);
            }
        }
    }

    class ExportXMLA extends MDBAction {
        private ExportXMLA() {
            super(MenuUtils.getMnemonicStr(Messages.getString("ControllerApplication.ToMicrosoftXMLA")),
                    getConfiguration().getIcon("XMLA_FILE_ICON", getPreferredIconSize()));
            setMenuPath(EXPORT_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(Messages.getString("ControllerApplication.ToMicrosoftXMLA")));
        }

        @Override
        public void doActionPerformed(ActionEvent e) {
            Design design = getApplicationView().selectDesign();
            if (design != null) {
                getApplicationView().setCurrentDesign(design);
                execute();
            }
        }

        public void execute() {
            try {
                try {
                    // Runs on the calling thread, so the wait cursor spans the whole export.
                    Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    ApplicationView.log(Messages.getString("ControllerApplication.ExportAsXMLAFile"));
                    XMLAExporter xmlaExporter = new XMLAExporter(getApplicationView());
                    xmlaExporter.export();
                }
                finally {
                    Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }
            catch (Exception e) {
                LOGGER.error("Error in Export as XMLA File!", e);
            }
        }
    }



    class ExportToOracleAW extends MDBAction {
        private ExportToOracleAW() {
            super(MenuUtils.getMnemonicStr(Messages.getString("ControllerApplication.ToOracleAW")),
                    getConfiguration().getIcon("XML_FILE_ICON", getPreferredIconSize()));
            setMenuPath(EXPORT_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(Messages.getString("ControllerApplication.ToOracleAW")));
        }

        @Override
        public void doActionPerformed(ActionEvent e) {
            Design design = getApplicationView().selectDesign();
            if (design != null) {
                getApplicationView().setCurrentDesign(design);
                execute();
            }
        }

        public void execute() {
            try {
                try {
                    // Same shape as the XMLA export: wait cursor, log, export, cursor restored in
                    // the finally.
                    Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    ApplicationView.log(Messages.getString("ControllerApplication.ExportToOracleAW"));
                    OracleAWExporter oracleAWExporter = new OracleAWExporter(getApplicationView());
                    oracleAWExporter.export();
                }
                finally {
                    Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }
            catch (Exception e) {
                LOGGER.error("Error in Export to Oracle AW!", e);
            }
        }
    }

    class ExportCubeViewsXML extends MDBAction {
        private ExportCubeViewsXML() {
            super(MenuUtils.getMnemonicStr(Messages.getString("ControllerApplication.CubeViewsMetadata")),
                    getConfiguration().getIcon("XML_FILE_ICON", getPreferredIconSize()));
            setMenuPath(EXPORT_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(Messages.getString("ControllerApplication.CubeViewsMetadata")));
        }

        @Override
        public void doActionPerformed(ActionEvent e) {
            Design design = getApplicationView().selectDesign();
            if (design != null) {
                getApplicationView().setCurrentDesign(design);
                execute();
            }
        }

        public void execute() {
            try {
                try {
                    // Same shape again; only the exporter class and log message differ.
                    Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    ApplicationView.log(Messages.getString("ControllerApplication.ExportCubeViewsMetaData"));
                    CubeViewsExporter cubeViewsExporter = new CubeViewsExporter(getApplicationView());
                    cubeViewsExporter.export();
                }
                finally {
                    Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }
            catch (Exception e) {
                LOGGER.error("Error Exporting Cube Views Meta Data!", e);
            }
        }
    }

    class ImportOracleDesigner extends MDBAction {
        private ImportOracleDesigner() {
            // Ctrl+Shift+O under Import, with a separator before it.
            super(MenuUtils.getMnemonicStr(AbstractController.IMPORT_OD_CAPTION),
                    getConfiguration().getIcon("OD_ICON", getPreferredIconSize()));
            setMenuPath(IMPORT_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(AbstractController.IMPORT_OD_CAPTION));
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
                    InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
        }

        @Override
        public boolean addSeparatorBefore() {
            return true;
        }

        @Override
        public void doActionPerformed(ActionEvent e) {
            Design design = getApplicationView().selectDesign();
            if (design != null) {
                getApplicationView().setCurrentDesign(design);
                execute();
            }
        }

        public void execute() {
            try {
                // Passes true to the wizard when the current design is not new.
                boolean useTrunkModel = getDesign().isNewDesign() == false;
                new ODExtractionWizard(getApplicationView(), useTrunkModel).setVisible(true);
            }
            catch (Exception e) {
                LOGGER.error("Error Importing Oracle Designer!", e);
            }
        }
    }

    class ImportDBMetadata extends MDBAction {
        private ImportDBMetadata() {
            // Ctrl+Shift+B under Import, with a separator before it.
            super(MenuUtils.getMnemonicStr(AbstractController.IMPORT_MD_CAPTION),
                    getConfiguration().getIcon("DBM_ICON", getPreferredIconSize()));
            setMenuPath(IMPORT_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(AbstractController.IMPORT_MD_CAPTION));
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B,
                    InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
        }

        @Override
        public boolean addSeparatorBefore() {
            return true;
        }

        @Override
        public void doActionPerformed(ActionEvent e) {
            Design design = getApplicationView().selectDesign();
            if (design != null) {
                getApplicationView().setCurrentDesign(design);
                execute();
            }
        }

        public void execute() {
            try {
                // The wizard is built for the current design and shown; exceptions during
                // construction or display are logged.
                new DBMExtractionWizard(getApplicationView()).setVisible(true);
            }
            catch (Exception e) {
                LOGGER.error("Error Importing DB Metadata!", e);
            }
        }
    }

    class ImportERwin7 extends MDBAction {

    	private ImportERwin7() {
            // Ctrl+Shift+R under Import.
            super(MenuUtils.getMnemonicStr(IMPORT_ERWIN7_CAPTION), getConfiguration().getIcon("XML_FILE_ICON", getPreferredIconSize()));
            this.setMenuPath(IMPORT_PATH);
            this.setMnemonic(MenuUtils.getMnemonicKey(IMPORT_ERWIN7_CAPTION));
            this.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_R,
            InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
        }
    	
        public void doActionPerformed(ActionEvent e) {
            // Uses selectFirstDesign, whereas ImportERwin4 uses selectDesign.
            Design item = getApplicationView().selectFirstDesign();
            if (item != null) {
                getApplicationView().setCurrentDesign(item);
                execute();
            }
        }
        
        public void execute() {
            try {
            	// A non-empty current design is not imported into: a new design is added with
            	// addDesign(false) and made current first.
            	if (!designIsEmpty()) {            		
					Design item = getApplicationView().addDesign(false);
		            getApplicationView().setCurrentDesign(item);
				}
                URLFilter urlFilter = new URLFilter() {
                    public boolean accept(URL url) {
                        File f = new File(url.getPath());
                        return f.getName().toLowerCase().endsWith(".xml") || f.isDirectory();
                    }

                    public String toString() {
                        return Messages.getString("ControllerApplication.ERwin7xFiles");
                    }
                };

                // Create a URLChooser
                URLChooser urlChooser = DialogUtil.newURLChooser();
                // Clear any pre-existing Filters on the URLChooser
                urlChooser.clearChooseableURLFilters();
                // Single-file selection with only ".xml" files and folders shown.
                urlChooser.setSelectionScope(0);
                urlChooser.setSelectionMode(0);
                // Set URLChooser to not display JARs as directories in
                // file system
                urlChooser.setShowJarsAsDirs(false);
                // Add the custom filter to the URLChooser
                urlChooser.setURLFilter(urlFilter);

                // Starts in the default import folder when set, otherwise the user's home when
                // known.
                String defPath = getApplicationView().getSettings().getDefaultImportPath();
                if (defPath != null) {
                    urlChooser.setSelectedURL(URLFactory.newDirURL(defPath));
                } else {
                	URL homeURL = getApplicationView().getUserHomeDirectory();
                	if (homeURL != null) {
                		urlChooser.setSelectedURL(homeURL);
                	}
                }
                // Pop up a dialog, asking for open URL.
                if (urlChooser.showOpenDialog(Ide.getMainWindow(), Messages.getString("ControllerApplication.ImportERwinFileTitle")) == 0) {
                	Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                	try {
						File file = new File(urlChooser.getSelectedURL().getPath());
						if (file != null) {
							ApplicationView.log(Messages.getString("ControllerApplication.ImportERwinFileTitle"));			        	
							ERwinHandler handler = new ERwinHandler(getApplicationView(), false);
							// The second argument 7 tells the handler which format version to
							// parse; the 4.x action passes 4.
							handler.parse(file, 7);
						}
                	} finally {
                		Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                	}
                }
            } catch (Exception ex) {
            	LOGGER.error("Error Importing ERwin 7.x File", ex);
            }
        }
    }

    class ImportERwin4 extends MDBAction {

    	private ImportERwin4() {
            // No accelerator is set for this action.
            super(MenuUtils.getMnemonicStr(IMPORT_ERWIN4_CAPTION), getConfiguration().getIcon("XML_FILE_ICON", getPreferredIconSize()));
            this.setMenuPath(IMPORT_PATH);
            this.setMnemonic(MenuUtils.getMnemonicKey(IMPORT_ERWIN4_CAPTION));
        }

        public void doActionPerformed(ActionEvent e) {
            Design item = getApplicationView().selectDesign();
            if (item != null) {
                getApplicationView().setCurrentDesign(item);
                execute();
            }
        }

        public void execute() {
            try {
            	// Same rule as the 7.x import: a non-empty current design gets a new design added
            	// before importing.
            	if (!designIsEmpty()) {
					Design item = getApplicationView().addDesign(false);
		            getApplicationView().setCurrentDesign(item);
				}
                URLFilter urlFilter = new URLFilter() {
                    public boolean accept(URL url) {
                        File f = new File(url.getPath());
                        return f.getName().toLowerCase().endsWith(".xml") || f.isDirectory();
                    }

                    public String toString() {
                        return Messages.getString("ControllerApplication.ERwin4xFiles");
                    }
                };

                // Create a URLChooser
                URLChooser urlChooser = DialogUtil.newURLChooser();
                // Clear any pre-existing Filters on the URLChooser
                urlChooser.clearChooseableURLFilters();
                urlChooser.setSelectionScope(0);
                urlChooser.setSelectionMode(0);
                // Set URLChooser to not display JARs as directories in
                // file system
                urlChooser.setShowJarsAsDirs(false);
                // Add the custom filter to the URLChooser
                urlChooser.setURLFilter(urlFilter);

                String defPath = getApplicationView().getSettings().getDefaultImportPath();
                if (defPath != null) {
                    urlChooser.setSelectedURL(URLFactory.newDirURL(defPath));
                } else {
                	URL homeURL = getApplicationView().getUserHomeDirectory();
                	if (homeURL != null) {
                		urlChooser.setSelectedURL(homeURL);
                	}
                }
                // Pop up a dialog, asking for open URL.
                if (urlChooser.showOpenDialog(Ide.getMainWindow(), Messages.getString("ControllerApplication.ImportERwinFileTitle")) == 0) {
                	Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                	try {
						File file = new File(urlChooser.getSelectedURL().getPath());
						if (file != null) {
							ApplicationView.log(Messages.getString("ControllerApplication.ImportERwinFileTitle"));			        	
							ERwinHandler handler = new ERwinHandler(getApplicationView(), false);
							// Parses with format version 4.
							handler.parse(file, 4);
						}
                	} finally {
                		Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                	}
                }
            } catch (Exception ex) {
            	LOGGER.error("Error Importing ERwin 4.x File", ex);
            }
        }
    }
    
    class ImportXMLA extends MDBAction {

    	private ImportXMLA() {
            // Ctrl+Shift+A under Import.
            super(MenuUtils.getMnemonicStr(IMPORT_XMLA_CAPTION), getConfiguration().getIcon("XMLA_FILE_ICON", getPreferredIconSize()));
            this.setMenuPath(IMPORT_PATH);
            this.setMnemonic(MenuUtils.getMnemonicKey(IMPORT_XMLA_CAPTION));
            this.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_A,
            InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
        }

        public void doActionPerformed(ActionEvent e) {
            Design item = getApplicationView().selectDesign();
            if (item != null) {
                getApplicationView().setCurrentDesign(item);
                execute();
            }
        }

        public void execute() {
            try {
            	// A non-empty current design gets a new design added and made current first.
            	if (!designIsEmpty()) {
					Design item = getApplicationView().addDesign(false);
		            getApplicationView().setCurrentDesign(item);
				}
                URLFilter urlFilter = new URLFilter() {
                    public boolean accept(URL url) {
                        File f = new File(url.getPath());
                        // Only ".xmla" files and folders are shown.
                        return f.getName().toLowerCase().endsWith(".xmla") || f.isDirectory();
                    }

                    public String toString() {
                        return Messages.getString("ControllerApplication.XMLAFiles");
                    }
                };

                // Create a URLChooser
                URLChooser urlChooser = DialogUtil.newURLChooser();
                // Clear any pre-existing Filters on the URLChooser
                urlChooser.clearChooseableURLFilters();
                urlChooser.setSelectionScope(0);
                urlChooser.setSelectionMode(0);
                // Set URLChooser to not display JARs as directories in
                // file system
                urlChooser.setShowJarsAsDirs(false);
                // Add the custom filter to the URLChooser
                urlChooser.setURLFilter(urlFilter);

                String defPath = getApplicationView().getSettings().getDefaultImportPath();
                if (defPath != null) {
                    urlChooser.setSelectedURL(URLFactory.newDirURL(defPath));
                } else {
                	URL homeURL = getApplicationView().getUserHomeDirectory();
                	if (homeURL != null) {
                		urlChooser.setSelectedURL(homeURL);
                	}
                }
                // Pop up a dialog, asking for open URL.
                if (urlChooser.showOpenDialog(Ide.getMainWindow(), Messages.getString("ControllerApplication.ImportXMLAFileTitle")) == 0) {
                	Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                	try {
						File file = new File(urlChooser.getSelectedURL().getPath());
						if (file != null) {
							String newName = file.getName();
							int dot = newName.lastIndexOf('.');
				            if (dot > -1) {
				                newName = newName.substring(0, dot);
				            }
							ApplicationView.log(Messages.getString("ControllerApplication.ImportXMLAFileTitle"));
							// true when the current design is not new, which is possible only if
							// it was the empty-check above that kept it.
							boolean importToExisting = !getDesign().isNewDesign();				        	
							XMLAHandler handler = new XMLAHandler(getApplicationView(), importToExisting);
							handler.parse(file);
						}
                	} finally {
                		Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                	}
                }
            } catch (Exception ex) {
            	LOGGER.error("Error Importing XMLA File!", ex);
            }
        }
    }

	class ImportCubeViewsXML extends MDBAction {

		private ImportCubeViewsXML() {
			// Ctrl+Shift+C under Import; shares its caption key with the cube views export.
			super(MenuUtils.getMnemonicStr(Messages.getString("ControllerApplication.CubeViewsMetadata")), getConfiguration().getIcon("XML_FILE_ICON", getPreferredIconSize()));
			this.setMenuPath(IMPORT_PATH);
			this.setMnemonic(MenuUtils.getMnemonicKey(Messages.getString("ControllerApplication.CubeViewsMetadata")));
			this.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
		}

		public void doActionPerformed(ActionEvent e) {
			Design item = getApplicationView().selectDesign();
			if (item != null) {
				getApplicationView().setCurrentDesign(item);
				execute();
			}
		}

		public void execute() {
			// Counts entities in the logical design and tables across all relational models. If
			// the design is not new or holds any, the user must agree to import into it, otherwise
			// the import is abandoned. Example: 5 entities and 12 tables in 2 models fill the
			// messages with 5, 12 and 2.
			boolean importToCurrent = false;
			int entCount = getLogicalDesign().getEntitySet().size();
			int tabCount = 0;
			int rmCount = 0;
			for (Iterator it = getDesign().getRelationalDesigns().iterator(); it.hasNext();) {
				RelationalDesign rd = (RelationalDesign) it.next();
				tabCount += rd.getTableSet().size();
				rmCount++;
			}
			// Reached for a new design only when it already has entities or tables; an empty new
			// design skips the question and imports with importToCurrent false.
			if (!getDesign().isNewDesign() || (entCount+tabCount)>0) {
				String qEntityCount = String.valueOf(entCount);
				String qTableCount = String.valueOf(tabCount);
				String qRMCount = String.valueOf(rmCount);
				
				String entMsg = MessageFormat.format(Messages.getString("ControllerApplication.LogicalModelEntities"), qEntityCount);				
				String tabMsg = MessageFormat.format(Messages.getString("ControllerApplication.TablesInrelationalModel"), qTableCount, qRMCount);				
				String msg = Messages.getString("ControllerApplication.ImportToCurrentDesign");
				
				int ret = JOptionPane.showConfirmDialog(
						Ide.getMainWindow(), 
						entMsg+tabMsg+msg,
						Messages.getString("ControllerApplication.CubeViewsImportToExistingDesign"),  JOptionPane.YES_NO_OPTION);
				if (ret == JOptionPane.YES_OPTION) {
					importToCurrent = true;
				} else {
					return;
				}
			}
			try {
				URLFilter urlFilter = new URLFilter() {
					public boolean accept(URL url) {
						File f = new File(url.getPath());
						return f.getName().toLowerCase().endsWith(".xml") || f.isDirectory();
					}

					public String toString() {
						return Messages.getString("ControllerApplication.CubeViewsMetadataFiles");
					}
				};

				// Create a URLChooser
				URLChooser urlChooser = DialogUtil.newURLChooser();
				// Clear any pre-existing Filters on the URLChooser
				urlChooser.clearChooseableURLFilters();
				urlChooser.setSelectionScope(0);
				urlChooser.setSelectionMode(0);
				// Set URLChooser to not display JARs as directories in
				// file system
				urlChooser.setShowJarsAsDirs(false);
				// Add the custom filter to the URLChooser
				urlChooser.setURLFilter(urlFilter);

				String defPath = getApplicationView().getSettings().getDefaultImportPath();
				if (defPath != null) {
					urlChooser.setSelectedURL(URLFactory.newDirURL(defPath));
				} else {
					URL homeURL = getApplicationView().getUserHomeDirectory();
					if (homeURL != null) {
						urlChooser.setSelectedURL(homeURL);
					}
				}
				// Pop up a dialog, asking for open URL.
				if (urlChooser.showOpenDialog(Ide.getMainWindow(), Messages.getString("ControllerApplication.ImportCubeViewsMetadata")) == 0) {
					Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					try {
						File file = new File(urlChooser.getSelectedURL().getPath());
						if (file != null) {
							String newName = file.getName();
							int dot = newName.lastIndexOf('.');
				            if (dot > -1) {
				                newName = newName.substring(0, dot);
				            }
							ApplicationView.log(Messages.getString("ControllerApplication.ImportCubeViewsMetadata"));
							// The flag is set just for the parse and cleared in the finally, so
							// later imports start with it off.
							getDesign().setImportToCurrent(importToCurrent);
							CubeViewsHandler handler = new CubeViewsHandler(getApplicationView());
							handler.parse(file);
						}
					} finally {
						getDesign().setImportToCurrent(false);
						Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
				}
			} catch (Exception ex) {
				LOGGER.error("Error Importing Cube Views Meta Data!", ex);
			}
		}
	}
    
    class ImportDDL extends MDBAction {

    	private ImportDDL() {
            // Ctrl+Shift+D under Import.
            super(MenuUtils.getMnemonicStr(IMPORT_DDL_CAPTION), getConfiguration().getIcon("DDL_FILE_ICON", getPreferredIconSize()));
            this.setMenuPath(IMPORT_PATH);
            this.setMnemonic(MenuUtils.getMnemonicKey(IMPORT_DDL_CAPTION));
            this.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_D,
            InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
        }

        public void doActionPerformed(ActionEvent e) {
            Design item = getApplicationView().selectDesign();
            if (item != null) {
                getApplicationView().setCurrentDesign(item);
                execute();
            }
        }

        public void execute() {
            try {
            	DDLFilesCollector collector = new DDLFilesCollector(getApplicationView());
                // Only a confirmed dialog with at least one file continues.
                if (collector.showDialog()) {
                	Object[] dds = collector.getDDLFiles();
                	if(dds.length > 0){
                    	Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    	try {
        					// The first file's name without extension becomes the name passed to
        					// the handler; for example "schema.sql" gives "schema".
        					String newName = ((File) dds[0]).getName();
        					int dot = newName.lastIndexOf('.');
        		            if (dot > -1) {
        		                newName = newName.substring(0, dot);
        		            }
        		            String designPath = getApplicationView().getCurrentDesign().getDesignPath();
        		            ApplicationView.log(Messages.getString("ControllerApplication.ImportingDDLFile"));
        		            // The handler also receives the collector's selected model and its
        		            // swap and skip-merge choices.
        		            DDLHandler handler = new DDLHandler(getApplicationView(), collector.getSelectedModel(), collector.swapTargetModel(), collector.skipMergeDialog());
        		        	handler.parse(collector.getDDLFiles(), newName, designPath);
                    	} finally {
                    		Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    	}
                	}
                }
            } catch (Exception ex) {
            	LOGGER.error("Error Importing DDL File!", ex);
            }
        }
    }
    
    class ImportVar extends MDBAction {
    	
    	/**
    	 * Created on first use by getImportTypeSelector and reused, so its last choices carry over
    	 * to the next import.
    	 */
    	ImportTypeSelector typeSelector = null;
    	
    	private ImportVar() {
            // Ctrl+Shift+V under Import.
            super(MenuUtils.getMnemonicStr(IMPORT_VAR_CAPTION), getConfiguration().getIcon("VAR_FILE_ICON", getPreferredIconSize()));
            this.setMenuPath(IMPORT_PATH);
            this.setMnemonic(MenuUtils.getMnemonicKey(IMPORT_VAR_CAPTION));
            this.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_V,
            InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
   	
        }
        
    	public ImportTypeSelector getImportTypeSelector() {
    		if (typeSelector == null) {
    			typeSelector = new ImportTypeSelector(getApplicationView());
    		}
    		return typeSelector;
    	}

        /**
         * Shows the selector, then reads its result; callers then read dbType, process model and
         * combo index from the same selector.
         */
        private int getImportType() {
            getImportTypeSelector().showDialog();
            return getImportTypeSelector().getResult();
        }
        
        public void doActionPerformed(ActionEvent e) {
        	// This runs before the type selector, so the added design stays even when the selector
        	// is cancelled.
        	if (!designIsEmpty()) {            		
				Design item = getApplicationView().addDesign(false);
	            getApplicationView().setCurrentDesign(item);
			}
            try {
            	File vars = null;
                int result = getImportType();
                // result 2 means the selector was cancelled
                if (result == 2) {
                	// Cancel stops here, before any file dialog.
                	return;
                }
                // dbType 2 gathers several mapped files through MappedVarsCollector; dbType 1 asks
                // for one ".var" file; other values do nothing.
                int dbType = getImportTypeSelector().getdbType();
                boolean importProcessModel = getImportTypeSelector().importProcessModel();
                
                if (dbType == 2) {                
                	MappedVarsCollector collector = new MappedVarsCollector(getApplicationView());
                	if (collector.showDialog(getApplicationView())){
                        Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                		try {
                	    	VARParser parser = new VARParser();
                           	ApplicationView.log(Messages.getString("ControllerApplication.ImportMultiMappedVARFiles"));
                    		// The multi-file path passes the collector and no single file or
                    		// parser type.
                    		parser.parse(null, getApplicationView(), collector, null, importProcessModel);                                		
                    	} finally {
                    		Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    	}
                	}
                } else if ( dbType == 1) {
			        // Only ".var" files and folders are shown.
			        URLFilter urlFilter = new URLFilter() {
			            public boolean accept(URL url) {
			                File f = new File(url.getPath());
			                return f.getName().toLowerCase().endsWith(".var") || f.isDirectory();
			            }
			            public String toString() {
			                return Messages.getString("ControllerApplication.VARFiles");
			            }
			        };
			        // Create a URLChooser
	                URLChooser urlChooser = DialogUtil.newURLChooser();
	                // Clear any pre-existing Filters on the URLChooser
	                urlChooser.clearChooseableURLFilters();
	                urlChooser.setSelectionScope(0);
	                urlChooser.setSelectionMode(0);
	                // Set URLChooser to not display JARs as directories in
	                // file system
	                urlChooser.setShowJarsAsDirs(false);
	                // Add the custom filter to the URLChooser
	                urlChooser.setURLFilter(urlFilter);
	                
	                String defPath = getApplicationView().getSettings().getDefaultImportPath();
	                if (defPath != null) {
	                    urlChooser.setSelectedURL(URLFactory.newDirURL(defPath));
	                } else {
	                	URL homeURL = getApplicationView().getUserHomeDirectory();
	                	if (homeURL != null) {
	                		urlChooser.setSelectedURL(homeURL);
	                	}
	                }
	                // Pop up a dialog, asking for open URL.
	                if (urlChooser.showOpenDialog(Ide.getMainWindow(), Messages.getString("ControllerApplication.SelectAFile")) == 0) {
	                	vars = new File(urlChooser.getSelectedURL().getPath());	        		        	
		            if (vars != null){
			            File selectedFile = vars;
	                	Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	                	try {
	                    	VARParser parser = new VARParser(); 
	                       	// The loading flag is raised only on the single-file path, around the
	                       	// parse, and cleared in its finally.
	                       	ApplicationView.loading = true;
	                    	try {
		                    	String parserType;
		                    	// The combo index picks the parser type string; any index outside
		                    	// 0 to 2 falls back to the index 0 string.
		                    	switch (getImportTypeSelector().getComboIndex()) {
		                    	case 0:
		                    		parserType = "Sterling COOL:DBA V2.1";
		                    		break;
		                    	case 1:
		                    		parserType = "Sterling Bsnteam V7.2";
		                    		break;
		                    	case 2:
		                    		parserType = "Cayenne Bsnteam V7.2";
		                    		break;
		                    	default:
		                    		parserType = "Sterling COOL:DBA V2.1";      			
		                    	}		
		                    	ApplicationView.log(Messages.getString("ControllerApplication.ImportVARFile"));
		                		parser.parse(selectedFile, getApplicationView(), null, parserType, importProcessModel);
		                	} finally {
		                		ApplicationView.loading = false;
		                	}
	                	} finally {
	                		Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	                	}
                	}
	                }
                }
            } catch (Exception ex) {
            	LOGGER.error("Error Importing VAR File!", ex);
            }
        }
    }

	class Undo extends MDBAction {
		/**
		 * Ctrl key bindings are not set; only caption, icon, Edit menu path and mnemonic.
		 */
		private Undo(UndoManager undoManager) {
			super(MenuUtils.getMnemonicStr(UNDO_CAPTION), getConfiguration().getIcon("UNDO_ICON", getPreferredIconSize()));
			setMenuPath(EDIT_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(UNDO_CAPTION));
		}

		private UndoManager getUndoManager() {
			// Looked up at every use, so undo always applies to the design current at that moment.
			return getApplicationView().getCurrentDesign().getUndoManager();
		}

		protected void updateUndoState() {
		}

		@Override
		public String getName() {
			// The label comes from the undo manager's presentation name rather than a fixed
			// caption.
			return getUndoManager().getUndoPresentationName();
		}

		@Override
		public void doActionPerformed(ActionEvent event) {
			getUndoManager().undo();
		}
	}

	class Redo extends MDBAction {
		private Redo(UndoManager undoManager) {
			// Mirrors Undo, adding a separator after itself in the Edit menu.
			super(MenuUtils.getMnemonicStr(REDO_CAPTION), getConfiguration().getIcon("REDO_ICON", getPreferredIconSize()));
			setMenuPath(EDIT_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(REDO_CAPTION));
		}

		private UndoManager getUndoManager() {
			return getApplicationView().getCurrentDesign().getUndoManager();
		}

		protected void updateRedoState() {
		}

		@Override
		public String getName() {
			// The label comes from the undo manager's redo presentation name.
			return getUndoManager().getRedoPresentationName();
		}

		@Override
		public void doActionPerformed(ActionEvent event) {
			getUndoManager().redo();
		}

		@Override

		public boolean addSeparatorAfter() {
			return true;
		}

	}

	class AlignLeft extends MDBAction {
		private AlignLeft() {
			// Ctrl+L under Edit, starting disabled until updateMenus enables it from canAlign.
			super(MenuUtils.getMnemonicStr(ALIGN_LEFT_CAPTION), GUIConfiguration.getInstance().getIcon("ALIGN_LEFT_ICON", getPreferredIconSize()));
			setMenuPath(EDIT_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(ALIGN_LEFT_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_DOWN_MASK, false));
			setEnabled(false);
		}

		@Override
		public void doActionPerformed(ActionEvent event) {
			// Passes 0 to the workspace; AlignTop passes 1, EqualWidth 3 and EqualHeight 4.
			getApplicationView().getCurrentDPV().getWorkSpace().alignSelected(0);
		}

		@Override
		public boolean addSeparatorBefore() {
			return true;
		}
	}

	class AlignTop extends MDBAction {
		private AlignTop() {
			super(MenuUtils.getMnemonicStr(ALIGN_TOP_CAPTION), getConfiguration().getIcon("ALIGN_TOP_ICON", getPreferredIconSize()));
			setMenuPath(EDIT_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(ALIGN_TOP_CAPTION));
			// Ctrl+T under Edit, disabled until updateMenus copies alignLeft's state.
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK, false));
			setEnabled(false);
		}

		@Override
		public void doActionPerformed(ActionEvent event) {
			getApplicationView().getCurrentDPV().getWorkSpace().alignSelected(1);
		}
	}

	class EqualWidth extends MDBAction {
		private EqualWidth() {
			super(MenuUtils.getMnemonicStr(EQUAL_WIDTH_CAPTION), getConfiguration().getIcon("EQUAL_WIDTH_ICON", getPreferredIconSize()));
			setMenuPath(EDIT_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(EQUAL_WIDTH_CAPTION));
			// No accelerator; enabled only through alignLeft's state in updateMenus.
			setEnabled(false);
		}

		@Override
		public void doActionPerformed(ActionEvent event) {
			getApplicationView().getCurrentDPV().getWorkSpace().alignSelected(3);
		}
	}

	class EqualHeight extends MDBAction {
		private EqualHeight() {
			super(MenuUtils.getMnemonicStr(EQUAL_HEIGHT_CAPTION), getConfiguration().getIcon("EQUAL_HEIGHT_ICON", getPreferredIconSize()));
			setMenuPath(EDIT_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(EQUAL_HEIGHT_CAPTION));
			// No accelerator; enabled only through alignLeft's state in updateMenus.
			setEnabled(false);
		}

		@Override
		public void doActionPerformed(ActionEvent event) {
			getApplicationView().getCurrentDPV().getWorkSpace().alignSelected(4);
		}
	}

	class ShowDesignRules extends MDBAction {
		private ShowDesignRules() {
			super(MenuUtils.getMnemonicStr(DESIGN_RULES_CAPTION), getConfiguration().getIcon("DESIGN_RULES_ICON", getPreferredIconSize()));
			setMenuPath(TOOLS_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(DESIGN_RULES_CAPTION));
			// Shift+Alt+R under Tools.
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
		}

		@Override
		public void doActionPerformed(ActionEvent event) {
			getApplicationView().setDesignRuleViewVisible(true);
		}

		@Override
		public boolean addSeparatorBefore() {
			// The four design-rule entries draw a separator only when the controller is editable.
			return isEditable();
		}
	}

	class ShowCustomDesignRules extends MDBAction {
		private ShowCustomDesignRules() {
			super(MenuUtils.getMnemonicStr(DESIGN_RULES_CUSTOM_CAPTION), getConfiguration().getIcon("DESIGN_RULES_ICON", getPreferredIconSize()));
			setMenuPath(TOOLS_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(DESIGN_RULES_CUSTOM_CAPTION));
		}

		@Override
		public void doActionPerformed(ActionEvent event) {
			// Only asks the view to show the custom rules manager.
			getApplicationView().setCustomDesignRulesManagerVisible(true);
		}

		@Override
		public boolean addSeparatorBefore() {
			return isEditable();
		}
	}

	class ShowCustomLibrariesManager extends MDBAction {
		private ShowCustomLibrariesManager() {
			super(MenuUtils.getMnemonicStr(DESIGN_RULES_LIBRARIES_CAPTION), getConfiguration().getIcon("DESIGN_RULES_ICON", getPreferredIconSize()));
			setMenuPath(TOOLS_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(DESIGN_RULES_LIBRARIES_CAPTION));
		}

		@Override
		public void doActionPerformed(ActionEvent event) {
			// Only asks the view to show the libraries manager.
			getApplicationView().setCustomLibrariesManagerVisible(true);
		}

		@Override
		public boolean addSeparatorBefore() {
			return isEditable();
		}
		
	}
	
	class ShowTransformationsManager extends MDBAction {
		private ShowTransformationsManager() {
			super(MenuUtils.getMnemonicStr(DESIGN_RULES_TRANSFORMATIONS_CAPTION), getConfiguration().getIcon("DESIGN_RULES_ICON", getPreferredIconSize()));
			setMenuPath(TOOLS_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(DESIGN_RULES_TRANSFORMATIONS_CAPTION));
		}

		@Override
		public void doActionPerformed(ActionEvent event) {
			// Only asks the view to show the transformations manager.
			getApplicationView().setTransformationsManagerVisible(true);
		}

		@Override
		public boolean addSeparatorBefore() {
			return isEditable();
		}
	}

	class ShowDDL extends MDBAction {
		@Override
		public boolean addSeparatorBefore() {
			return isEditable();
		}

		private ShowDDL() {
			super(MenuUtils.getMnemonicStr(DDL_PREVIEW_CAPTION), getConfiguration().getIcon("DDL_PREVIEW_ICON", getPreferredIconSize()));
			setMenuPath(VIEW_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(DDL_PREVIEW_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
		}

		@Override
		public void doActionPerformed(ActionEvent event) {
			getApplicationView().setDDLViewerVisible(true);
		}
	}

	class ShowEditor extends MDBAction {
		private ShowEditor() {
			super(MenuUtils.getMnemonicStr(EDITOR_CAPTION), getConfiguration().getIcon("EDIT_ICON", getPreferredIconSize()));
			setMenuPath(VIEW_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(EDITOR_CAPTION));
			// Alt+Enter under View.
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.ALT_DOWN_MASK, false));
		}

		@Override
		public void doActionPerformed(ActionEvent event) {
			SelectableObject selectedObject = null;
			// When a diagram with a selection exists, only that selection is used, and a selection
			// without a design object opens nothing; the browser tree is read only when there is
			// no diagram or no selection.
			if (getApplicationView().getCurrentDPV() != null && (selectedObject = getApplicationView().getCurrentDPV().getCurrentSelection()) != null) {
				if (selectedObject.getSelectedDesignObject() != null) {
					selectedObject.getSelectedDesignObject().showPropertyDialog();
				}
			} else {
				TreePath tp = getApplicationView().getBrowserPanel().getJTree().getSelectionPath();
				if (tp != null) {
					Object obj = tp.getLastPathComponent();
					if (obj instanceof DesignObject) {
						DesignObject dob = (DesignObject) obj;
						dob.showPropertyDialog();
					}
				}
			}
		}

		@Override
		public boolean addSeparatorAfter() {
			return true;
		}
	}

	class ShowDDLFileEditor extends MDBAction {
		private ShowDDLFileEditor() {
			super(MenuUtils.getMnemonicStr(DDL_FILE_EDITOR_CAPTION), getConfiguration().getIcon("DDL_EDITOR_ICON", getPreferredIconSize()));
			setMenuPath(VIEW_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(DDL_FILE_EDITOR_CAPTION));
			// Shift+Alt+L under View; enabled only when relational models exist.
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
		}

		@Override
		public boolean addSeparatorAfter() {
			return true;
		}

		@Override
		public void doActionPerformed(ActionEvent event) {
			// Same flow as ExportDDLFile: a chosen relational design is made current before the
			// DDL editor is shown, and null changes nothing.
			RelationalDesign selectedRelationalDesign = getApplicationView().selectRelationalDesign();
			if (selectedRelationalDesign != null) {
				getDesign().setRelationalDesign(selectedRelationalDesign);

				getApplicationView().setDDLFileMakerEditorVisible(true);
			}
		}
	}

	class PrintDialog extends MDBAction {
		/**
		 * Created on first print and reused for later ones.
		 */
		DesignPrintModule printer = null;

		private PrintDialog() {
			super(MenuUtils.getMnemonicStr(PRINT_CAPTION), getConfiguration().getIcon("PRINT_ICON", getPreferredIconSize()));
			setMenuPath(FILE_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(PRINT_CAPTION));
			// Ctrl+P under File.
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK, false));
		}

		@Override
		public void doActionPerformed(ActionEvent event) {
			new Thread() {
				@Override
				public void run() {
					try {
						Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						try {
							if (printer == null) {
								printer = new DesignPrintModule();
							}

							String[] errors;
							// connect returns error strings: an empty array means printing can
							// proceed, otherwise all of them are shown in one error dialog.
							if ((errors = printer.connect()).length == 0) {
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
								}

								Component boxToPrint = getApplicationView().getSelectedWorkSpaceComponent();
								Dimension d = getApplicationView().getSelectedWorkSpaceSize();

								// The workspace must be larger than 20 in both width and height;
								// for example 21 by 300 proceeds while 20 by 300 shows the
								// warning.
								if (!(d.height > 20 && d.width > 20)) {
									JOptionPane.showMessageDialog(Ide.getMainWindow(), new Object[] { Messages.getString("ControllerApplication.NoPrintableArea") }, Messages.getString("ControllerApplication.Information"), JOptionPane.WARNING_MESSAGE);
									return;
								}
								// The grid is hidden while the preview is open and restored in the
								// finally to its earlier state; components that are not diagrams
								// keep the default true, which is never applied to them.
								boolean gridVisible = true;
								if (boxToPrint instanceof Diagram) {
									Diagram diagram = (Diagram) boxToPrint;
									gridVisible = diagram.isGridVisible();
									diagram.setGridVisible(false);
								}
								try {
									printer.setComponentToPrint(boxToPrint, d);
									JPanel rootPanel = new JPanel(new BorderLayout());
									rootPanel.add(printer.getButtonPanel(), BorderLayout.NORTH);
									JScrollPane printJScrollPane = new JScrollPane(printer.getViewComponent());
									printJScrollPane.getVerticalScrollBar().setUnitIncrement(50);
									rootPanel.add(printJScrollPane, BorderLayout.CENTER);
									JDialog modelDialog = new JDialog(getApplicationView().getFrame(), Messages.getString("ControllerApplication.Print"), false);
									modelDialog.setContentPane(rootPanel);
									printer.setDialog(modelDialog);
									modelDialog.pack();
									Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
									// The dialog is two thirds of the screen width and the screen
									// height minus 150; for example a 1920 by 1080 screen gives
									// 1280 by 930.
									modelDialog.setSize(new Double(screenSize.getWidth() / 1.5).intValue(), new Double(screenSize.getHeight() - 150).intValue());
									// adjust dialog location
									CommonUtil.centerOnScreen(modelDialog);
									// Made modal only after sizing and centering, so setVisible
									// blocks this worker thread until the dialog closes, and the
									// grid is restored only then.
									modelDialog.setModal(true);
									modelDialog.setVisible(true);
								} finally {
									if (boxToPrint instanceof Diagram) {
										((Diagram) boxToPrint).setGridVisible(gridVisible);
									}
								}
							} else {
								JOptionPane.showMessageDialog(Ide.getMainWindow(), errors, Messages.getString("ControllerApplication.PrintError"), JOptionPane.ERROR_MESSAGE);
							}
						} finally {
							// The wait cursor is reset even when connect reports errors or the
							// area is too small.
							Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						}
					} catch (Exception exception) {
						LOGGER.error("Error Printing Design!", exception);
					}
				}
			}.start();
		}

		@Override
		public boolean addSeparatorBefore() {
			return isEditable();
		}
	}
}
