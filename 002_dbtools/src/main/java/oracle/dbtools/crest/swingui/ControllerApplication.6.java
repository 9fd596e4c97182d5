package oracle.dbtools.crest.swingui;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileFilter;
import java.net.URL;
import java.text.MessageFormat;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import oracle.dbtools.crest.exports.csv.CSVExporter;
import oracle.dbtools.crest.exports.csv.SelectCSVExportDialog;
import oracle.dbtools.crest.exports.cubeviews.CubeViewsExporter;
import oracle.dbtools.crest.exports.oracleaw.OracleAWExporter;
import oracle.dbtools.crest.exports.reports.ReportsHandler;
import oracle.dbtools.crest.exports.xmla.XMLAExporter;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.swingui.domains.ImportDomainsDialog;
import oracle.dbtools.crest.swingui.wizards.cwddesigner.CWDExtractionWizard;
import oracle.dbtools.crest.swingui.wizards.metadata.DBMExtractionWizard;
import oracle.dbtools.crest.swingui.wizards.oracledesigner.ODExtractionWizard;
import oracle.dbtools.crest.swingui.wizards.reports.ExportReportsDialog;
import oracle.dbtools.crest.util.FileUtils;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFilter;

public class ControllerApplication extends AbstractController {
    private static final Logger LOGGER = new Logger(ControllerApplication.class);
    /**
     * Import and Export paths start with FILE_PATH[0], so both submenus sit under the File menu
     * and follow its caption.
     */
    private static final String[] FILE_PATH = {FILE_CAPTION};
    private static final String[] IMPORT_PATH = {FILE_PATH[0], IMPORT_CAPTION};
    private static final String[] EXPORT_PATH = {FILE_PATH[0], EXPORT_CAPTION};

    class OpenDesign extends MDBAction {
        /**
         * These fields outlive a single open. selectDesign() overwrites designPath only when the
         * chosen file exists, and ext only when the name has a dot, so stale values can carry into
         * the next open.
         */
        private String ext = ".dmd";
        private String designPath;

        private OpenDesign() {
            super(MenuUtils.getMnemonicStr(AbstractController.OPEN_DESIGN_CAPTION),
                    getConfiguration().getIcon("OPEN_ICON", getPreferredIconSize()));
            setMenuPath(FILE_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(AbstractController.OPEN_DESIGN_CAPTION));
            // The last argument false makes the shortcut fire on key press. Ctrl+O here is
            // distinct from Ctrl+Shift+O used by the Oracle Designer import.
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
                    InputEvent.CTRL_DOWN_MASK, false));
        }

        /**
         * Selects the file and returns the name of the design.
         * @return the design name, or null if no design is to be opened
         */
        private String selectDesign() {
            // The same filter and chooser setup is repeated in the design import; changes to
            // accepted extensions should be made in both.
            URLFilter urlFilter = new URLFilter() {

                public boolean accept(URL url) {
                    File file = new File(url.getPath());
                    // Directories are accepted so the user can move through folders. Extensions
                    // are matched in lower case, so "A.DMD" passes too.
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
            // The configured designs folder wins. The user home folder is only a fallback, and if
            // both are null the chooser keeps its own starting location.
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
            // Any result other than 0 counts as a cancel, and no fields are changed.
            if (retVal == 0) {
                File file = new File(chooser.getSelectedURL().getPath());
                // The null test never fails after a constructor call. exists() is the check that
                // matters, and it rejects a typed-in name that is not on disk.
                if (file != null && file.exists()) {
                    designPath = file.getParent();
                    name = file.getName();
                    String designName = FileUtils.removeExt(name);

                    // checks whether the design is already open
                    Design design = findDesign(designPath + "/" + designName);
                    if (design != null) {
                        MessageDialogs.showWarningMessage("Design: '" + designName + "' is already opened.");
                        // select the design in the treeview and return
                        getApplicationView().getBrowserPanel().expandToPath(design.getPath());
                        return null;
                    }
                    else {
                        // keeps the extension of the design file
                        int idx = name.lastIndexOf(".");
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
            // Java evaluates arguments left to right, so selectDesign() runs before designPath and
            // ext are read and they reflect this choice. When it returns null (cancel, missing
            // file, design already open), doOpenDesign still gets called with a null name.
            doOpenDesign(selectDesign(), designPath, ext, false);
        }
    }

    class ImportDomainFile extends MDBAction {
        private ImportDomainFile() {
            super(MenuUtils.getMnemonicStr(AbstractController.IMPORT_DOMAINS_CAPTION),
                    getConfiguration().getIcon("DOMAIN_ICON", getPreferredIconSize()));
            setMenuPath(IMPORT_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(AbstractController.IMPORT_DOMAINS_CAPTION));
            // Ctrl+Shift+M, W, O and B are each given to a different import action, so a new
            // shortcut must avoid all four.
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M,
                    InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
        }

        @Override
        public void doActionPerformed(ActionEvent e) {
            // Nothing runs unless a design is chosen. The choice is made current before execute(),
            // which builds the dialog from getDesign().
            Design design = getApplicationView().selectDesign();
            if (design != null) {
                // Setting the current design must come before execute(). A null selection skips
                // both steps.
                getApplicationView().setCurrentDesign(design);
                execute();
            }
        }

        public void execute() {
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
            // A separator is drawn above this item only when the application is not limited to the
            // logical model.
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
            // The chooser and wizard run on a new thread that nothing joins. The catch is the only
            // place its failures are reported; without it they would reach only the thread's
            // uncaught-exception handler.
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
                            // This test is always true. A cancelled chooser is handled by the else
                            // branch, and a file that is not on disk is passed to the wizard
                            // unchecked.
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

        public void execute() {
            new Thread() {
                @Override
                public void run() {
                    try {
                        // The inner finally restores the cursor before the outer catch logs. This
                        // covers a cancelled dialog, a normal export and an exception alike.
                        try {
                            Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                            ApplicationView.log("Exporting to Reports Schema");
                            ExportReportsDialog exportReportsDialog = new ExportReportsDialog(getApplicationView());
                            // Only a confirmed dialog triggers the export. The connection,
                            // comments and PDF flag are read after it closes.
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
         * This runs on the caller's thread, unlike the reports export. Tables are chosen first so
         * that a cancel leaves the file system untouched.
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
                        return file.getName().toLowerCase().endsWith(".csv");
                    }
                };

                // Step 2. Select the target folder. Delete all existing files
                URLChooser chooser = DialogUtil.newURLChooser();
                chooser.clearChooseableURLFilters();
                chooser.setSelectionScope(1);
                chooser.setSelectionMode(0);
                // This removes all jar files from showing in the chooser
                chooser.setShowJarsAsDirs(false);

                // The chooser opens in the last export folder when one is stored, else in the user
                // home folder.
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

                // mkdirs() may fail and its result is ignored. The exists() test below decides
                // whether the export goes on.
                File exportFolder = new File(chooser.getSelectedURL().getPath());
                // Create the folder if it does not exists
                if (!exportFolder.exists()) {
                    exportFolder.mkdirs();
                }

                // The folder is remembered only once it exists, so a path that could not be
                // created is never stored as the last export folder.
                if (exportFolder.exists()) {

                    // Remember the folder
                    getApplicationView().getSettings().setLastExportFolder(exportFolder.getPath());

                    // Deletes existing csv files in the target directory
                    if (exportFolder.exists()) {
                        File[] files = exportFolder.listFiles(filter);
                        if (files.length > 0) {
                            // Existing CSV files are deleted only after this prompt. Answering No
                            // cancels before any file is removed.
                            if (JOptionPane.showConfirmDialog(Ide.getMainWindow(),
                                    Messages.getString("ControllerApplication.FolderContainsCSVfilesDeleted"),
                                    Messages.getString("ControllerApplication.Warning"),
                                    JOptionPane.YES_NO_OPTION,
                                    JOptionPane.QUESTION_MESSAGE) == JOptionPane.NO_OPTION) {
                                ApplicationView.log(Messages.getString("ControllerApplication.ExportToCSVCanceled"));
                                return;
                            }
                            else {
                                for (int i = files.length - 1; i >= 0; i--) {
                                    files[i].delete();
                                }
                            }
                        }
                    }

                    // Creates the exporter.
                    CSVExporter csvExporter = new CSVExporter(getApplicationView());
                    // The exporter needs its folder and its table list before execute(). Both come
                    // from the steps above.
                    csvExporter.setExportFolder(exportFolder.getPath());

                    // Step 3. Generate!
                    // Set the list of table to be exported
                    csvExporter.setDesignPartObjects(selectCSVExportDialog.getDesignPartObjects());
                    // Export!
                    csvExporter.execute();
                    // The folder path fills the first placeholder of the message pattern.
                    ApplicationView.log(MessageFormat.format(Messages.getString("ControllerApplication.ExportToCSV"), exportFolder.getPath()));
                }
                else {
                    // This is reached only when the folder still does not exist after mkdirs().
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

        /**
         * This runs on the caller's thread. The finally restores the default cursor before the
         * outer catch logs any exception.
         */
        public void execute() {
            try {
                try {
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

        /**
         * This follows the same pattern as the XMLA export: wait cursor, run the export, restore
         * the cursor in finally, then log any failure.
         */
        public void execute() {
            try {
                try {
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

        /**
         * This follows the same pattern as the other exporters: the cursor is restored even when
         * export() throws.
         */
        public void execute() {
            try {
                try {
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
            super(MenuUtils.getMnemonicStr(AbstractController.IMPORT_OD_CAPTION),
                    getConfiguration().getIcon("OD_ICON", getPreferredIconSize()));
            setMenuPath(IMPORT_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(AbstractController.IMPORT_OD_CAPTION));
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
                    InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
        }

        @Override
        public boolean addSeparatorBefore() {
            // This item always starts a new group in the Import menu.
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
                // The trunk model is used only when the current design is not a new one.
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
                // The wizard runs on the caller's thread. Errors while building or showing it are
                // logged, not rethrown.
                new DBMExtractionWizard(getApplicationView()).setVisible(true);
            }
            catch (Exception e) {
                LOGGER.error("Error Importing DB Metadata!", e);
            }
        }
    }
}
