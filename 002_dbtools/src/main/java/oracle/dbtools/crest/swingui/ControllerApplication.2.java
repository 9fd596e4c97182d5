package oracle.dbtools.crest.swingui;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import javax.swing.KeyStroke;
import oracle.dbtools.crest.fcp.FileNavigatorWrapper;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNStatusCommand;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.glossary.Glossary;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.swingui.glossary.GlossaryDialog;
import oracle.dbtools.crest.swingui.logical.DPVLogical;
import oracle.dbtools.crest.swingui.wizards.reports.ReportsGenerationDialog;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFilter;

/**
 * Holds the application-level actions (file, import and export, edit, alignment, notation, zoom,
 * tools). Each is exposed through a getter, and their enablement rules live in the can/has
 * helpers.
 */
public class ControllerApplication extends AbstractController {
/**
 * Logger
 */
private static final Logger LOGGER = new Logger(ControllerApplication.class);

/**
 * Tools menu path
 */
private static final String [] TOOLS_PATH = {TOOLS_CAPTION};

private OpenDesign openDesign;
private CloseDesign closeDesign;
private CloseAllDesigns closeAllDesigns;

private PrintDialog printDialog;
private ExportToImage exportToImage;
private ExportToPDF exportToPDF;
private ExportToSVG exportToSVG;

private ShowDDLFileEditor ddlEditor;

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

private Copy copyAction;
private Paste pasteAction;
private Delete deleteAction;

private AlignLeft alignLeft;
private AlignTop alignTop;
private EqualWidth equalWidth;
private EqualHeight equalHeight;

/**
 * Exit action
 */
private ExitApplication exitAction;

private SaveAll saveAll;
private SaveAs saveAs;
private NamesStandardization namesStandardization; 
private GlossaryEditor glossaryEditor;

private ShowEditor showEditor;
private ShowDDL showDDL;

private DomainsAdministration domainsAdmin;
private TypesAdministration typesAdmin;
private RDBMSSiteAdministration rdbmsAdmin;

private Table2ViewWizard t2vWizard;
private View2TableWizard v2tWizard;
private TypesToDomainsWizard typesToDomainsWizard; 

private CompareModels compareModels;

/**
 * A single shared Recent instance is handed out by getEmptyRecent rather than built per call.
 */
private Recent emptyRecent = new Recent();

private ShowDesignRules designRules;
private ShowCustomDesignRules customDesignRules;
private ShowCustomLibrariesManager customLibraries;

private ShowTransformationsManager customTransformations;

private ExportDDLFile exportDDL;
private ExportCubeViewsXML exportCubeViews;

private ViewDetails viewDetails;

private ShowBarkerNotation showBarkerNotation;
private ShowBachmanNotation showBachmanNotation;
private ShowIENotation showIENotation;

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
        super(MenuUtils.getMnemonicStr(EXIT_CAPTION), getConfiguration().getIcon("EXIT_ICON", getPreferredIconSize()));
        setMenuPath(FILE_PATH);

        setMnemonic(MenuUtils.getMnemonicKey(EXIT_CAPTION));
        // Alt+F4 triggers exit. The trailing false makes the key fire on press, not release.
        setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, KeyEvent.ALT_DOWN_MASK, false));
    }

    /**
     * Checks if a separator must be added before this action
     * @return true if a separator is needed before
     */

    public boolean addSeparatorBefore(){
        // Always true, so a separator is drawn above Exit in the File menu.
        return true;
    }

    /**
     * Exits the application
     * @param evt Event
     */

    public void doActionPerformed(ActionEvent evt){
        // Shutdown, including any prompts, is left to the application view.
        getApplicationView().exitApplication();
    }
    }

    private boolean isBachmanNotationEnabled() {
        if (getApplicationView().getCurrentDPV() != null) {
            // Enabled only for a logical diagram whose notation is not already 0. Any other view
            // type, or no current view, disables it.
            return (((getApplicationView().getCurrentDPV() instanceof DPVLogical) && (getApplicationView().getCurrentDPV().getNotation() != 0)));
        } else {
            return false;
        }
    }

    private boolean isIENotationEnabled() {
        if (getApplicationView().getCurrentDPV() != null) {
            // Enabled only for a logical diagram not already in notation 2, so choosing IE again
            // is never offered.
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

    /**
     * A design stored in a repository (non-null repository OID) can be aligned only when it is
     * checked out by this user. In LOGICAL_MODEL_ONLY mode it must also be a logical view. After
     * those checks the workspace decides. With no current view the result is false.
     */
    private boolean canAlign() {
        boolean res = false;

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

    /**
     * Applies the same repository and logical-only gate as canAlign. Copy also needs a selected
     * design object that reports canCopy.
     */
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
                oracle.dbtools.crest.swingui.SelectableObject selObj = getApplicationView().getCurrentDPV().getCurrentSelection();
                return (selObj != null && selObj.getSelectedDesignObject() != null && selObj.getSelectedDesignObject().canCopy());

            } else {
                oracle.dbtools.crest.swingui.SelectableObject selObj = getApplicationView().getCurrentDPV().getCurrentSelection();
                return (selObj != null && selObj.getSelectedDesignObject() != null && selObj.getSelectedDesignObject().canCopy());
            }

        }
        return false;
    }

    /**
     * Applies the same repository and logical-only gate as canAlign. Any non-null selected design
     * object can be deleted, without a per-object check.
     */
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

                oracle.dbtools.crest.swingui.SelectableObject selObj = getApplicationView().getCurrentDPV().getCurrentSelection();
                return (selObj != null && selObj.getSelectedDesignObject() != null);

            } else {
                oracle.dbtools.crest.swingui.SelectableObject selObj = getApplicationView().getCurrentDPV().getCurrentSelection();
                return (selObj != null && selObj.getSelectedDesignObject() != null);
            }

        }
        return false;
    }

    /**
     * Applies the same repository and logical-only gate as canAlign. The final answer comes from
     * the current view's controller.
     */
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
                return  getApplicationView().getCurrentDPV().getController().canPaste();

            } else {
                return getApplicationView().getCurrentDPV().getController().canPaste();
            }

        }
        return false;
    }

    /**
     * A design object selected either in the current diagram or as the last node of the browser
     * tree's selection path counts. The diagram is checked first, and the tree only when it gives
     * no match.
     */
    private boolean checkSelected(){
        boolean res = false;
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


    /**
     * Expects getDesign() to be non-null. An empty relational design list gives false.
     */
    private boolean hasRelationalModels(){
        return getDesign().getRelationalDesigns().size() > 0;
    }

    private boolean hasDDL(){
        boolean res = false;

        if (getApplicationView().getCurrentDPV() != null){
            SelectableObject obj = getApplicationView().getCurrentDPV().getCurrentSelection();
            if (obj != null){
                Object selObj = obj.getSelectedObject();
                // Only tables, views and indexes other than primary-key indexes count as having
                // DDL. A PK index alone does not enable the DDL action.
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
        super(MenuUtils.getMnemonicStr(Messages.getString("ControllerApplication.DDLFile")), getConfiguration().getIcon("DDL_FILE_ICON", getPreferredIconSize()));
        setMenuPath(EXPORT_PATH);
        setMnemonic(MenuUtils.getMnemonicKey(Messages.getString("ControllerApplication.DDLFile")));
        // Shift+E opens the DDL file export, firing on key press.
        setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.SHIFT_DOWN_MASK, false));
    }

    /**
     * Performs the action
     * @param event ActionEvent
     */

    public void doActionPerformed(ActionEvent event) {

        // Nothing happens when no relational design is returned. The chosen design is set on the
        // main design before the editor is shown, so the editor works on that design.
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
                view.setNotation(2);
                view.updateDiagramSettings();
            }
        }

    }


    }

    class FileNavigator extends MDBAction {

        private FileNavigator() {
            // No menu path or mnemonic is set, so this action appears only where it is placed
            // explicitly.
            super(
                  FILE_NAVIGATOR_CAPTION,
                  getConfiguration().getIcon("FILES_ICON",
                                             getPreferredIconSize()));
        }

        public void doActionPerformed(ActionEvent event) {
            // The file navigator window is a single shared instance. This action only shows it.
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
                    // Opens the SVN change list window. No menu path is set here, so placement is
                    // left to whoever registers the action.
                    SVNStatusCommand.showSvnChangeListWindow();
                }

            }

    class ShowReports extends MDBAction {
        /**
         * A new dialog is built on every execute, and this field keeps only the most recent one.
         */
        private ReportsGenerationDialog exportToMSWord;

        private ShowReports(){
            super(MenuUtils.getMnemonicStr(REPORTS_CAPTION));
            setMenuPath(REPORTS_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(REPORTS_CAPTION));
            // Alt+Shift+R opens report generation, firing on key press.
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.ALT_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK, false));
        }

        public void doActionPerformed(ActionEvent evt){
              // Menu events and direct callers share execute, so both get the same error handling.
              this.execute();
        }
        
        public void execute(){
            try{
                exportToMSWord = new ReportsGenerationDialog(getApplicationView());
                exportToMSWord.showDialog();
            }catch(Exception e){
                // Failures building or showing the reports dialog are logged, not rethrown.
                LOGGER.error("Error in Reports Export", e);
            }
        }
    }

    class GlossaryEditor extends MDBAction {
        private GlossaryEditor() {
            super(MenuUtils.getMnemonicStr(GLOSSARY_CAPTION), getConfiguration().getIcon("NAMES_ICON", getPreferredIconSize()));
            setMenuPath(TOOLS_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(GLOSSARY_CAPTION));
            // Alt+Shift+Y opens the glossary editor, firing on key press.
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
        }

        /**
         * Performs the action
         *
         * @param event
         */

        public void doActionPerformed(ActionEvent event) {
            try {
                URLFilter filter = new URLFilter() {
                    public boolean accept(URL url) {
                        File file = new File(url.getPath());
                        // Directories pass the filter so the user can browse through folders.
                        // Files match on a lowercased name, so ".GLOSSARY" is accepted too.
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
                // The default import path is preferred. The user home directory is the fallback,
                // and if both are null the chooser keeps its own starting location.
                String path = getApplicationView().getSettings().getDefaultImportPath();
                if (path != null){
                    chooser.setSelectedURL(URLFactory.newDirURL(path));
                } else {
                    URL url = getApplicationView().getUserHomeDirectory();

                    if (url != null) {
                        chooser.setSelectedURL(url);
                    }
                }

                // Only a return value of 0 from the chooser goes on to load a file. Any other
                // result leaves the cursor and state untouched.
                if (chooser.showOpenDialog(Ide.getMainWindow(), Messages.getString("ControllerApplication.SelectGlossaryFile")) == 0) {
                    Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    try {
                        File file = new File(chooser.getSelectedURL().getPath());
                        String name = file.getName();
                        name = name.toLowerCase();
                        // A chosen name without the ".glossary" suffix gets it appended, so
                        // "model" opens "model.glossary". The check is case-insensitive because
                        // the name was lowercased first, but the file keeps its original case.
                        if (!(name.endsWith(".glossary")) && !(name.endsWith(".glossary"))) {
                            file = new File(file.getPath()+".glossary");
                        }
                        Glossary g = new Glossary(file);
                        // The dialog opens only when the glossary loaded with error code 0. On any
                        // other code nothing is shown here and the user gets no message from this
                        // method.
                        if (g.getLoadError() == 0) {
                            GlossaryDialog dlg = new GlossaryDialog(getApplicationView(), g);
                            dlg.showDialog();
                        }
                    } finally {
                        // The cursor is reset in finally, so a failure in Glossary or
                        // GlossaryDialog never leaves the main window stuck on the wait cursor.
                        Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    }
                }
            } catch (Exception e) {
                // Any exception from the chooser, the glossary load or the dialog is logged and
                // swallowed, so the action never propagates an error to the menu.
                LOGGER.error("Error Importing XMI File!", e);
            }
        }
    }


}
