/*
 * Provides a single shared controller for the database cart's toolbar, with four actions: deploy
 * to a file, deploy to the cloud, open a cart file and save a cart file. Callers set three flags
 * and then call toggleToolbar to enable or disable the deploy and save buttons. handleEvent
 * dispatches on the command id. The two deploy paths first check any selected pre and post
 * scripts, then show a one-page dialog. On apply, that dialog builds DbCartDeployOptions from
 * cloned cart rows and hands them to ExportAPI. Open and save read and write an XML cart file.
 * Every dialog reuses the shared fields _targetFormat, _targetOptions and _actionDialog, so only
 * one of these dialogs should be open at a time.
 */
package oracle.dbtools.dbcart;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import oracle.bali.ewt.border.TitledPane;
import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.cloud.CloudAddin;
import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.ddl.DDLResources;
import oracle.dbtools.raptor.ddl.TargetFormat;
import oracle.dbtools.raptor.export.DbCartDeployOptions;
import oracle.dbtools.raptor.export.ExportAPI;
import oracle.dbtools.raptor.export.wizard.ExportDdlOptionsPanel;
import oracle.dbtools.raptor.export.wizard.TargetOptionsPanel;
import oracle.dbtools.raptor.extract.models.ExtractObject;
import oracle.dbtools.raptor.images.RaptorImage;
import oracle.dbtools.raptor.report.Messages;
import oracle.dbtools.raptor.sftp.SftpParms;
import oracle.dbtools.raptor.ui.URLFileChooser;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.Toolbar;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.help.HelpSystem;
import oracle.ide.util.IdeUtil;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;

/**
 * Acts as the Controller for all four IdeActions, which register it in createAction, so their
 * events reach handleEvent and update here; the ContextMenuListener and ActionListener methods do
 * nothing.
 */
public class DbCartController implements Controller, ContextMenuListener, ActionListener {

    /**
     * Lazily created by getInstance, which is synchronized so that concurrent first calls still
     * build just one instance and register the actions only once.
     */
    private static DbCartController _instance = null;

    /**
     * Command ids are resolved once when the class loads; handleEvent tells the actions apart by
     * comparing getCommandId() against these values.
     */
    public static int DEPLOY_CLOUD_ACTION = Ide.findOrCreateCmdID("cart_deploy_cloud");
    public static int DEPLOY_ACTION = Ide.findOrCreateCmdID("cart_deploy");
    public static int CART_OPEN_ACTION = Ide.findOrCreateCmdID("cart_filesave");
    public static int CART_SAVE_ACTION = Ide.findOrCreateCmdID("cart_fileopen");

    public static final String DEPLOY_CLOUD = "DBCART_DEPLOY_CLOUD";
    public static final String DEPLOY_FILE = "DBCART_DEPLOY_FILE";

    public static final String CART_OPEN = "DBCART_CART_OPEN";
    public static final String CART_SAVE = "DBCART_CART_SAVE";

    private IdeAction _cartDeployCloud;
    private IdeAction _cartDeploy;

    private IdeAction _cartOpen;
    private IdeAction _cartSave;

    /**
     * Holds the dialog most recently built by any of the three dialog methods; each apply listener
     * hides and disposes whatever this field holds when it runs.
     */
    private JEWTDialog _actionDialog;

    /**
     * Rebuilt on every successful apply in either deploy dialog and then handed to a fresh
     * ExportAPI.
     */
    private DbCartDeployOptions _deployOptions;

    private ExportDdlOptionsPanel _ddlOptions;
    private TargetOptionsPanel _targetOptions;

    /**
     * These three panels are created once with the controller, and the same instances are placed
     * into every cloud deploy dialog.
     */
    private DbCartDeployCloudDdlPanel _deployCloudDDLPanel = new DbCartDeployCloudDdlPanel();
    private DbCartDeployAuthPanel _deployAuthPanel = new DbCartDeployAuthPanel();
    private DbCartDeployDataOptionPanel _deployDataOptionPanel = new DbCartDeployDataOptionPanel();

    private TargetFormat _targetFormat;

    private ExportAPI _expApi;

    /**
     * Remembers the last cart file chosen in OpenCartDialog so the next file chooser starts there;
     * it is null until the first open, when it falls back to a default directory.
     */
    private File _file;

    /**
     * These three flags are written by the setters below and read only by toggleToolbar.
     */
    private boolean _modelEnable = false;
    private boolean _preScriptEnable = false;
    private boolean _postScriptEnable = false;

    /**
     * Private so that getInstance is the only way in, which keeps the actions from being created
     * twice.
     */
    private DbCartController() {
        createAction();
    }

    public static synchronized DbCartController getInstance() {
        if (_instance == null)
            _instance = new DbCartController();
        return _instance;
    }

    /**
     * Creates the four actions, each with this controller attached. Open starts enabled; deploy,
     * cloud deploy and save start disabled until toggleToolbar sees at least one flag set.
     */
    private void createAction() {

        _cartDeployCloud = IdeAction.get(DEPLOY_CLOUD_ACTION, null, DbCartAddinArb.getString("DEPLOY_CLOUD_LABEL"),
                null, null, RaptorImage.getIcon("cloud.png"), null, true);
        _cartDeployCloud.addController(this);
        _cartDeployCloud.setEnabled(false);

        _cartDeploy = IdeAction.get(DEPLOY_ACTION, null, DbCartAddinArb.getString("DEPLOY_LABEL"), null, null,
                RaptorImage.getIcon("shopping_cart_deploy.png"), null, true);
        _cartDeploy.addController(this);
        _cartDeploy.setEnabled(false);

        _cartOpen = IdeAction.get(CART_OPEN_ACTION, null, DbCartAddinArb.getString("CART_OPEN_LABEL"), null, null,
                OracleIcons.getIcon("open.png"), null, true);
        _cartOpen.addController(this);
        _cartOpen.setEnabled(true);

        _cartSave = IdeAction.get(CART_SAVE_ACTION, null, DbCartAddinArb.getString("CART_SAVE_LABEL"), null, null,
                OracleIcons.getIcon("filesave.png"), null, true);
        _cartSave.addController(this);
        _cartSave.setEnabled(false);

    }

    /**
     * Adds the buttons in the order cloud deploy, deploy, open, save. Each new button is named
     * after its action's "Name" value and stored back on the action under "BUTTON".
     */
    public void installToolbar(Toolbar tb) {

        JComponent oldBtn = (JComponent) _cartDeployCloud.getValue("BUTTON");
        JComponent newBtn = tb.add(_cartDeployCloud);
        newBtn.setName(_cartDeployCloud.getValue("Name").toString());
        // The cloud button is still added to the toolbar but hidden when the cloud add-in is off.
        // Visibility is set only here, so toggleToolbar can enable the action without showing the
        // button.
        if (!CloudAddin.isEnabled()) {
            newBtn.setVisible(false);
        }
        _cartDeployCloud.putValue("BUTTON", newBtn);

        oldBtn = (JComponent) _cartDeploy.getValue("BUTTON");
        newBtn = tb.add(_cartDeploy);
        newBtn.setName(_cartDeploy.getValue("Name").toString());
        _cartDeploy.putValue("BUTTON", newBtn);

        oldBtn = (JComponent) _cartOpen.getValue("BUTTON");
        newBtn = tb.add(_cartOpen);
        newBtn.setName(_cartOpen.getValue("Name").toString());
        _cartOpen.putValue("BUTTON", newBtn);

        oldBtn = (JComponent) _cartSave.getValue("BUTTON");
        newBtn = tb.add(_cartSave);
        newBtn.setName(_cartSave.getValue("Name").toString());
        _cartSave.putValue("BUTTON", newBtn);
    }

    /**
     * The setters only record state; the buttons change only when toggleToolbar is called
     * afterwards.
     */
    public void setModelEnable(boolean enable) {
        _modelEnable = enable;
    }

    public void setPreScriptEnable(boolean enable) {
        _preScriptEnable = enable;
    }

    public void setPostScriptEnable(boolean enable) {
        _postScriptEnable = enable;
    }

    /**
     * Any single true flag enables all three actions; for example, model false, pre-script true
     * and post-script false enables deploy, cloud deploy and save. The open action is never
     * touched here.
     */
    public void toggleToolbar() {
        if (!_modelEnable && !_preScriptEnable && !_postScriptEnable) {
            _cartDeploy.setEnabled(false);
            _cartDeployCloud.setEnabled(false);
            _cartSave.setEnabled(false);
        } else {
            _cartDeploy.setEnabled(true);
            _cartDeployCloud.setEnabled(true);
            _cartSave.setEnabled(true);
        }
    }

    // ****************************************************
    // ****************************************************
    // Controller Implementation
    // ****************************************************
    // ****************************************************
    public boolean handleEvent(IdeAction ideAction, Context context) {

        // The short-circuit || means a script's file is checked only when its checkbox is set. The
        // pre script is checked first, so a bad pre script shows one error and the post script is
        // not examined. True is returned even when no dialog opens, because the command was still
        // recognised.
        if (ideAction.getCommandId() == DEPLOY_ACTION) {
            if (!DbCartUtil.getPanel().isPreScript()
                    || validateFile(DbCartUtil.getPanel().getPreScriptName(), DbCartAddinArb.getString("PRE_SCRIPT_TAG"))) {
                if (!DbCartUtil.getPanel().isPostScript()
                        || validateFile(DbCartUtil.getPanel().getPostScriptName(), DbCartAddinArb.getString("POST_SCRIPT_TAG"))) {
                    DeployDialog();
                }
            }
            return true;
        } else if (ideAction.getCommandId() == DEPLOY_CLOUD_ACTION) {
            // Runs the same pre and post script checks as the file deploy, then opens the cloud
            // variant of the dialog.
            if (!DbCartUtil.getPanel().isPreScript()
                    || validateFile(DbCartUtil.getPanel().getPreScriptName(), DbCartAddinArb.getString("PRE_SCRIPT_TAG"))) {
                if (!DbCartUtil.getPanel().isPostScript()
                        || validateFile(DbCartUtil.getPanel().getPostScriptName(), DbCartAddinArb.getString("POST_SCRIPT_TAG"))) {
                    DeployCloudDialog();
                }
            }
            return true;
        } else if (ideAction.getCommandId() == CART_SAVE_ACTION) {
            // Saving needs no script validation; missing script files are simply recorded as they
            // are named.
            SaveCartDialog();
            return true;
        } else if (ideAction.getCommandId() == CART_OPEN_ACTION) {
            OpenCartDialog();
            return true;
        }
        // Any other command id is reported as not handled by this controller.
        return false;
    } // handleEvent()

    /**
     * Reports no update for any action; enabled state is set directly through setEnabled in
     * createAction and toggleToolbar.
     */
    public boolean update(IdeAction ideAction, Context context) {
        return false;
    }

    // ****************************************************
    // ****************************************************
    // ContextMenuListener Implementation
    // ****************************************************
    // ****************************************************
    public void menuWillShow(ContextMenu contextMenu) {
    }

    public void menuWillHide(ContextMenu contextMenu) {
    }

    public boolean handleDefaultAction(Context paramContext) {
        return false;
    }

    @Override
    public void actionPerformed(ActionEvent paramActionEvent) {
    }

    /**
     * Builds the cloud deploy dialog from four stacked sections: authentication, work file, DDL
     * options and data options. The DDL section is enabled only when some cart row extracts
     * metadata, and the data section only when some row extracts data. On apply, it sets the
     * target up for SFTP transfer of a generated script, uses "LOADER" as the data format and runs
     * the export.
     */
    public void DeployCloudDialog() {

        String title = DbCartAddinArb.getString("DEPLOY_CLOUD_DIALOG_TITLE");

        JPanel panelMain = new JPanel();
        panelMain.setLayout(new GridBagLayout());

        HelpSystem.getHelpSystem().registerTopic(panelMain, "f1_deployobjects_html");

        // add the file options
        _targetFormat = new TargetFormat(1, 5);
        // A fresh TargetFormat is built on every opening, so choices from an earlier dialog do not
        // carry over. It is marked compressed and given its own default save-as path before the
        // options panel reads it.
        _targetFormat.setShowEncoding(false);
        _targetFormat.setShowCompression(true);
        _targetFormat.setShowSaveAsType(false);
        _targetFormat.setShowCompression(false);
        _targetFormat.isCompressed(true);
        _targetFormat.setSaveAsType(1);
        _targetFormat.setSaveAs(_targetFormat.getDefaultSaveAs());

        // The options panel is built around this format; the apply listener reads the edited
        // values back with getFormat().
        _targetOptions = new TargetOptionsPanel(panelMain, _targetFormat);

        _deployCloudDDLPanel.allowDisable(false);
        _deployCloudDDLPanel.showDDLCheckBox(false);

        _deployDataOptionPanel.showDisableConstraints(true);
        _deployDataOptionPanel.showFormatOptions(true);

        // Sections sit in a single column ordered by gridy: auth 2, work file 3, DDL 4, data 5.
        // Only rows 2 and 3 carry weight 1.0, so they take up any extra space.
        panelMain.add(_deployAuthPanel.getPanel(),
                new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,
                        new Insets(6, 0, 0, 0), 0, 0));

        // The target options get an 8-pixel empty border before being wrapped in the "WORK_FILE"
        // titled pane.
        JPanel pnlBorder = new JPanel(new BorderLayout());
        pnlBorder.add(_targetOptions.getPanel(), BorderLayout.CENTER);
        pnlBorder.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

        // pass it to the constructor for the titled pane
        TitledPane tp = new TitledPane(new JLabel(DbCartAddinArb.getString("WORK_FILE")), pnlBorder);
        JPanel pnlMain = new JPanel(new BorderLayout());
        pnlMain.add(tp, BorderLayout.CENTER);

        panelMain.add(pnlMain,
                new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,
                        new Insets(6, 0, 0, 0), 0, 0));

        panelMain.add(_deployCloudDDLPanel.getPanel(),
                new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,
                        new Insets(6, 0, 0, 0), 0, 0));

        panelMain.add(_deployDataOptionPanel.getPanel(), new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START,
                GridBagConstraints.HORIZONTAL, new Insets(16, 0, 16, 0), 0, 0));

        // Each scan stops at the first matching row. An empty cart leaves both flags false, which
        // disables both option sections.
        ArrayList<ExtractObject> extractObjects = DbCartUtil.getTableModel().getIncludedRows();
        boolean isMetaData = false;
        for (ExtractObject extractObj : extractObjects) {
            if (extractObj.isExtractMetaData()) {
                isMetaData = true;
                break;
            }
        }
        _deployCloudDDLPanel.enableOptions(isMetaData);

        boolean isData = false;
        for (ExtractObject extractObj : extractObjects) {
            if (extractObj.isExtractData()) {
                isData = true;
                break;
            }
        }

        _deployDataOptionPanel.enableOptions(isData);
        panelMain.setBackground(UIManager.getColor("EWTDialog.background"));

        // A new dialog replaces _actionDialog on every call, which is why the listener below
        // reaches the dialog through the field.
        _actionDialog = OnePageWizardDialogFactory.createJEWTDialog(panelMain, null, title, 14);

        // okToContinue starts at 0, so any action command other than apply, such as a cancel,
        // skips the export and just closes the dialog.
        ActionListener actionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                int okToContinue = 0;
                if (e.getActionCommand().equalsIgnoreCase("apply")) {
                    _targetFormat = _targetOptions.getFormat();

                    // The result decides what happens next: 0 runs the export and closes the
                    // dialog; 1 keeps the dialog open and shows the format's validation message;
                    // any other value keeps it open with no message from this code.
                    okToContinue = _targetFormat.validateSaveAsFile(Ide.getMainWindow());
                    if (okToContinue == 0) {

                        _targetFormat.isGenScript(true);
                        _targetFormat.isOpenTarget(false);
                        _targetFormat.isExcutableControlFile(false);
                        _targetFormat.isSftp(true);

                        // Exactly one kind of credential is filled in. Key authentication sets the
                        // key file and clears user and password; any other auth type sets user and
                        // password and clears the key file. The local file is always the validated
                        // save-as path.
                        SftpParms parms = new SftpParms();
                        parms.setAuthType(_deployAuthPanel.getAuthType());
                        if (_deployAuthPanel.getAuthType() == SftpParms.KEY_AUTH) {
                            parms.setKeyFile(_deployAuthPanel.getKeyFileName());
                            parms.setUser(null);
                            parms.setPass(null);
                        } else {
                            parms.setUser(_deployAuthPanel.getUser());
                            parms.setPass(_deployAuthPanel.getPass());
                            parms.setKeyFile(null);
                        }
                        parms.setLocalFile(_targetFormat.getSaveAs());
                        _targetFormat.setSftpParms(parms);

                        // The deploy rows are clones, plus entries for any checked scripts. DDL
                        // output includes constraints, referential constraints and triggers,
                        // leaves out dependencies and alter statements, and its drop flag follows
                        // the replace-destination checkbox.
                        _deployOptions = new DbCartDeployOptions();

                        _deployOptions.setExtractObjectList(getClonedExtractObjects());
                        _deployOptions.setTargetFormat(_targetFormat);
                        DDLFormat ddlFormat = new DDLFormat(3);
                        ddlFormat.setShowDDLOptionsEnabled(true);
                        ddlFormat.setShowDep(false);
                        ddlFormat.setShowAlter(false);
                        ddlFormat.setShowConstraint(true);
                        ddlFormat.setShowRefConstraint(true);
                        ddlFormat.setShowTrigger(true);
                        ddlFormat.setDrop(_deployCloudDDLPanel.getDoReplaceDest());
                        _deployOptions.setDDLFormat(ddlFormat);
                        _deployOptions.isDataTruncate(_deployDataOptionPanel.getChkbxTruncData());
                        _deployOptions.isDisableConstraints(_deployDataOptionPanel.getChkbxDisableConstraints());
                        _deployOptions.setDataFormat("LOADER");
                        // A new ExportAPI is created per apply. writeExportWithDialog is called
                        // before the dialog is closed below.
                        _expApi = new ExportAPI();
                        _expApi.setDeploy(_deployOptions);
                        _expApi.writeExportWithDialog();
                    }
                }

                // The closing branch is shared by apply and non-apply commands; see the result
                // codes noted at the validation call.
                if (okToContinue == 0) {
                    _actionDialog.setVisible(false);
                    _actionDialog.dispose();
                } else if (okToContinue == 1) {
                    MessageDialog.error(Ide.getMainWindow(), _targetFormat.getValidationMessage(),
                            DbCartAddinArb.getString("DEPLOY_LABEL"), "DBCART_FILE_ERROR");
                }
            }
        };

        _actionDialog.addActionListener(actionListener);
        // The dialog is sized from the panel's preferred size plus 28 pixels of width and 100 of
        // height; for example, a 400×300 panel gives a 428×400 dialog. The listener is attached
        // before the dialog is shown.
        Dimension d = panelMain.getPreferredSize();
        int preferredHeight = (int) d.getHeight() + 100;
        int preferredWidth = (int) d.getWidth() + 28;
        _actionDialog.setSize(preferredWidth, preferredHeight);
        _actionDialog.setPreferredSize(preferredWidth, preferredHeight);

        // center it on IDE
        IdeUtil.centerWindow(Ide.getMainWindow(), _actionDialog);
        // show the dialog
        _actionDialog.setVisible(true);
    }

    /**
     * Builds the file deploy dialog. Unlike the cloud path, the DDL options are shown in an
     * editable ExportDdlOptionsPanel, there is no SFTP or authentication, data is written as
     * "INSERT", and only the truncate choice is taken from the data panel.
     */
    public void DeployDialog() {

        String title = DbCartAddinArb.getString("DEPLOY_DIALOG_TITLE");

        JLabel lblInstructions = new JLabel(DbCartAddinArb.getString("DEPLOY_INSTRUCTIONS"));

        JPanel panelMain = new JPanel();
        panelMain.setLayout(new GridBagLayout());

        HelpSystem.getHelpSystem().registerTopic(panelMain, "f1_deployobjects_html");

        // add the file options
        _targetFormat = new TargetFormat(1, 5);
        _targetFormat.setShowEncoding(false);
        _targetFormat.setShowCompression(true);
        _targetFormat.setShowSaveAsType(false);
        _targetFormat.isCompressed(true);
        _targetFormat.setSaveAsType(1);
        _targetFormat.setSaveAs(_targetFormat.getDefaultSaveAs());

        _targetOptions = new TargetOptionsPanel(panelMain, _targetFormat);

        // This seeds the DDL panel with the same settings the cloud path uses; here the user can
        // change them, and apply reads the result from _ddlOptions.getFormat().
        DDLFormat ddlFormat = new DDLFormat(3);
        ddlFormat.setShowDDLOptionsEnabled(true);
        ddlFormat.setShowDep(false);
        ddlFormat.setShowAlter(false);
        ddlFormat.setShowConstraint(true);
        ddlFormat.setShowRefConstraint(true);
        ddlFormat.setShowTrigger(true);
        _ddlOptions = new ExportDdlOptionsPanel(ddlFormat);
        _ddlOptions.allowDisable(false);

        // A local panel created on each opening and captured by the listener, so its truncate
        // checkbox starts from the panel's defaults every time.
        DbCartDeployDataOptionPanel panelData = new DbCartDeployDataOptionPanel();

        JPanel panelDDL = _ddlOptions.getPanel();

        // Rows 0 to 3 hold the instructions, target options, DDL options and data options; only
        // the target options row is weighted.
        panelMain.add(lblInstructions, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        panelMain.add(_targetOptions.getPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START,
                GridBagConstraints.HORIZONTAL, new Insets(16, 0, 0, 0), 0, 0));
        panelMain.add(panelDDL, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        panelMain.add(panelData.getPanel(), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START,
                GridBagConstraints.HORIZONTAL, new Insets(16, 0, 16, 0), 0, 0));

        panelMain.setBackground(UIManager.getColor("EWTDialog.background"));

        _actionDialog = OnePageWizardDialogFactory.createJEWTDialog(panelMain, null, title, 14);

        ActionListener actionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                int okToContinue = 0;
                // Follows the same validate-then-export sequence as the cloud listener, minus the
                // SFTP setup.
                if (e.getActionCommand().equalsIgnoreCase("apply")) {
                    _targetFormat = _targetOptions.getFormat();

                    // validate
                    okToContinue = _targetFormat.validateSaveAsFile(Ide.getMainWindow());
                    if (okToContinue == 0) {

                        _targetFormat.isGenScript(true);
                        _targetFormat.isOpenTarget(false);

                        _deployOptions = new DbCartDeployOptions();

                        _deployOptions.setExtractObjectList(getClonedExtractObjects());
                        _deployOptions.setTargetFormat(_targetFormat);
                        _deployOptions.setDDLFormat(_ddlOptions.getFormat());
                        _deployOptions.isDataTruncate(panelData.getChkbxTruncData());
                        // Data is written as "INSERT" here, where the cloud deploy uses "LOADER".
                        _deployOptions.setDataFormat("INSERT");
                        _expApi = new ExportAPI();
                        _expApi.setDeploy(_deployOptions);
                        _expApi.writeExportWithDialog();
                    }
                }

                if (okToContinue == 0) {
                    _actionDialog.setVisible(false);
                    _actionDialog.dispose();
                } else if (okToContinue == 1) {
                    MessageDialog.error(Ide.getMainWindow(), _targetFormat.getValidationMessage(),
                            DbCartAddinArb.getString("DEPLOY_LABEL"), "DBCART_FILE_ERROR");
                }
            }
        };

        _actionDialog.addActionListener(actionListener);
        Dimension d = panelMain.getPreferredSize();
        int preferredHeight = (int) d.getHeight() + 100;
        int preferredWidth = (int) d.getWidth() + 28;
        _actionDialog.setSize(preferredWidth, preferredHeight);
        _actionDialog.setPreferredSize(preferredWidth, preferredHeight);

        // center it on IDE
        IdeUtil.centerWindow(Ide.getMainWindow(), _actionDialog);
        // show the dialog
        _actionDialog.setVisible(true);
    }

    /**
     * When the cart already has rows, the user is asked to remove them. Declining keeps them, and
     * the file chooser opens in either case.
     */
    public void OpenCartDialog() {
        if (!DbCartUtil.getTableModel().isEmpty()) {
            if (MessageDialog.confirm(Ide.getMainWindow(), DbCartAddinArb.getString("REMOVE_OBJECTS_INFO"),
                    DbCartAddinArb.getString("OPEN_CART_DIALOG_TITLE"), null)) {
                DbCartUtil.getTableModel().removeAll();
            }
        }
        String title = DbCartAddinArb.getString("OPEN_CART_DIALOG_TITLE");
        URLFileChooser fileChooser = new URLFileChooser();

        fileChooser.setName(title);
        fileChooser.showEncodings(true);

        // The first open starts from a TargetFormat default directory; later opens start from the
        // last file selected.
        if (_file == null) {
            TargetFormat _targetFormatT = new TargetFormat(1, 3);
            _file = new File(_targetFormatT.getDefaultDirectory());
        }
        fileChooser.setCurrentDirectory(_file);

        // Only a return value of 0 loads the file and updates _file; any other value leaves both
        // the cart and _file unchanged.
        int retValue = fileChooser.showOpenDialog(Ide.getMainWindow());

        if (retValue == 0) {
            _file = fileChooser.getSelectedFile();
            openCart(_file, fileChooser.getEncoding());
        }
    }

    /**
     * Import mode is switched on around the parse and back off afterwards, including after an
     * IOException, since the catch does not rethrow. Each returned entry sets the pre or post
     * script checkbox from isSelectedFile and stores only the path of its URL; for example,
     * file:/work/pre.sql becomes /work/pre.sql. If several entries share a kind, the last one
     * wins.
     */
    private void openCart(File fName, String encoding) {
        DbCartXMLUtil cartUtil = new DbCartXMLUtil();

        cartUtil.setImport(true);
        try {
            // A null encoding from the chooser defaults to UTF-8.
            if (encoding == null)
                encoding = "UTF-8";
            FileInputStream fis = new FileInputStream(fName);
            InputStreamReader inputFileReader = new InputStreamReader(fis, encoding);
            // type 2 is the pre script, anything else the post script
            for (ExtractObject retObj : cartUtil.parseXML(inputFileReader, true)) {
                if (retObj.getType() == 2) {
                    DbCartUtil.getPanel().isPreScript(retObj.isSelectedFile());
                    DbCartUtil.getPanel().setPreScriptName(URI.create(retObj.getUrl().toString()).getPath());
                } else {
                    DbCartUtil.getPanel().isPostScript(retObj.isSelectedFile());
                    DbCartUtil.getPanel().setPostScriptName(URI.create(retObj.getUrl().toString()).getPath());
                }
            }
            inputFileReader.close();
        } catch (IOException ee) {
            Logger logger = Logger.getLogger(this.getClass().getName());
            // Read failures are only logged at WARNING level, using the first stack frame as the
            // message; the user sees no dialog.
            logger.log(Level.WARNING, ee.getStackTrace()[0].toString(), ee);
        }
        cartUtil.setImport(false);
    }

    /**
     * Builds the save dialog on a fresh TargetFormat with encoding shown, no compression and
     * save-as type 0. The default path is the default directory plus DEFAULT_CART_FILENAME and
     * ".xml".
     */
    public void SaveCartDialog() {

        String title = DbCartAddinArb.getString("SAVE_CART_DIALOG_TITLE");

        JLabel lblInstructions = new JLabel(DbCartAddinArb.getString("SAVE_CART_INSTRUCTIONS"));

        JPanel panelMain = new JPanel();
        panelMain.setLayout(new GridBagLayout());

        HelpSystem.getHelpSystem().registerTopic(panelMain, "f1_savecartobjects_html");

        _targetFormat = new TargetFormat(1, 3);
        _targetFormat.setShowEncoding(true);
        _targetFormat.setShowCompression(false);
        _targetFormat.setShowSaveAsType(false);
        _targetFormat.isCompressed(false);
        _targetFormat.setSaveAsType(0);

        // alter default filename
        String fileName = "";
        String sep = File.separator;
        fileName = _targetFormat.getDefaultDirectory();

        // The separator is added only when it is missing; for example, "/work" becomes "/work/"
        // and then "/work/<name>.xml", while "/work/" is left as it is.
        if (!fileName.endsWith(sep))
            fileName = fileName + sep;

        fileName = fileName + DDLResources.getString("DEFAULT_CART_FILENAME") + ".xml";

        _targetFormat.setSaveAs(fileName);

        _targetOptions = new TargetOptionsPanel(panelMain, _targetFormat);

        panelMain.add(lblInstructions, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        panelMain.add(_targetOptions.getPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START,
                GridBagConstraints.HORIZONTAL, new Insets(16, 0, 0, 0), 0, 0));

        // set background color
        panelMain.setBackground(UIManager.getColor("EWTDialog.background"));

        _actionDialog = OnePageWizardDialogFactory.createJEWTDialog(panelMain, null, title, 14);

        ActionListener actionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                int okToContinue = 0;
                if (e.getActionCommand().equalsIgnoreCase("apply")) {
                    _targetFormat = _targetOptions.getFormat();

                    // validate
                    okToContinue = _targetFormat.validateSaveAsFile(Ide.getMainWindow());
                    // saveCart reports its own I/O errors and leaves okToContinue at 0, so the
                    // dialog closes even if the write failed.
                    if (okToContinue == 0)
                        saveCart(new File(_targetFormat.getSaveAs()), _targetFormat.getEncoding());
                }

                if (okToContinue == 0) {
                    _actionDialog.setVisible(false);
                    _actionDialog.dispose();
                } else if (okToContinue == 1) {
                    MessageDialog.error(Ide.getMainWindow(), _targetFormat.getValidationMessage(),
                            DbCartAddinArb.getString("CART_SAVE_LABEL"), "DBCART_FILE_ERROR");
                }
            }
        };

        _actionDialog.addActionListener(actionListener);

        Dimension d = panelMain.getPreferredSize();
        int preferredHeight = (int) d.getHeight() + 100;
        int preferredWidth = (int) d.getWidth() + 28;
        _actionDialog.setSize(preferredWidth, preferredHeight);
        _actionDialog.setPreferredSize(preferredWidth, preferredHeight);

        // center it on IDE
        IdeUtil.centerWindow(Ide.getMainWindow(), _actionDialog);
        // show the dialog
        _actionDialog.setVisible(true);

    }

    /**
     * Writes the cart XML by hand. It writes the declaration naming the chosen encoding, then one
     * <connection> per distinct source connection of the included rows, then each row's toXML(0),
     * then a pre-script entry of type 2 and a post-script entry of type 3. Both script entries are
     * always written, and their selected flag records the checkbox state. openCart relies on type
     * 2 meaning the pre script.
     */
    public void saveCart(File fName, String encoding) {

        try {
            if (encoding == null)
                encoding = "UTF-8";
            FileOutputStream fos = new FileOutputStream(fName);

            BufferedOutputStream bos = new BufferedOutputStream(fos);
            OutputStreamWriter osw = new OutputStreamWriter(bos, encoding);

            osw.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\" ?>" + "\n");
            osw.write("<cart>\n");

            osw.write("<connections>\n");
            ArrayList<ExtractObject> extractObjects = DbCartUtil.getTableModel().getIncludedRows();
            // Keyed by connection name, so duplicate rows add nothing and the first row's user is
            // kept. Connections come out in HashMap key order, not row order.
            HashMap<String, String> connections = new HashMap<String, String>();

            for (ExtractObject extractObj : extractObjects) {
                if (!connections.containsKey(extractObj.getSourceConnName())) {
                    connections.put(extractObj.getSourceConnName(), extractObj.getSourceConnUser(false));
                }
            }

            for (String conn : connections.keySet()) {
                osw.write("<connection>\n");
                // Values are wrapped in CDATA sections; the display name is looked up from the
                // stored connection name.
                osw.write("<displayname><![CDATA[" + Connections.getDisplayName(conn) + "]]></displayname>\n");
                osw.write("<connectionname><![CDATA[" + conn + "]]></connectionname>\n");
                osw.write("<connectionuser><![CDATA[" + connections.get(conn) + "]]></connectionuser>\n");
                osw.write("</connection>\n");
            }

            osw.write("</connections>\n");

            osw.write("<objects>\n");

            for (ExtractObject extractObj : extractObjects) {
                osw.write(extractObj.toXML(0));
            }

            // add pre Script and postScript
            URL preScriptURL = null;
            // If conversion to a URL throws MalformedURLException, the URL stays null and the
            // entry is still written with it.
            try {

                preScriptURL = (new File(DbCartUtil.getPanel().getPreScriptName())).toURI().toURL();
            } catch (MalformedURLException ee) {
            }
            ExtractObject retObj = new ExtractObject(preScriptURL, null);
            retObj.setType(2);
            retObj.isSelectedFile(DbCartUtil.getPanel().isPreScript());
            osw.write(retObj.toXML(0));

            URL postScriptURL = null;
            try {

                postScriptURL = (new File(DbCartUtil.getPanel().getPostScriptName())).toURI().toURL();
            } catch (MalformedURLException ee) {
            }
            retObj = new ExtractObject(postScriptURL, null);
            retObj.setType(3);
            retObj.isSelectedFile(DbCartUtil.getPanel().isPostScript());
            osw.write(retObj.toXML(0));

            osw.write("</objects>\n");
            osw.write("</cart>");
            osw.flush();

            // Closing the writer also closes the buffered and file streams beneath it.
            osw.close();
        } catch (IOException ee) {
            // Any IOException while opening or writing the file is reported in an error dialog
            // instead of being rethrown.
            MessageDialog.error(Ide.getMainWindow(),
                    Messages.getString("ReportNavigatorContextMenu.73"), //$NON-NLS-1$
                    Messages.getString("ReportNavigatorContextMenu.74"), //$NON-NLS-1$
                    "f1_exportbadfile_html"); //$NON-NLS-1$

        }
    }

    /**
     * Clones every included row and clears each clone's list model, so the deploy options do not
     * point back into the cart table. Entries for the pre script (type 2) and post script (type 3)
     * are appended only when their checkboxes are set, in that order after the rows. This differs
     * from saveCart, which always writes both.
     */
    private ArrayList<ExtractObject> getClonedExtractObjects() {
        ArrayList<ExtractObject> extractObjects = DbCartUtil.getTableModel().getIncludedRows();

        ArrayList<ExtractObject> cloneExtractObjects = new ArrayList<ExtractObject>();

        for (ExtractObject obj : extractObjects) {
            ExtractObject cloneObj = obj.clone();
            cloneObj.setListModel(null);
            cloneExtractObjects.add(cloneObj);
        }

        if (DbCartUtil.getPanel().isPreScript()) {
            File scriptFile = new File(DbCartUtil.getPanel().getPreScriptName());
            URL scriptFileURL;
            try {
                scriptFileURL = scriptFile.toURI().toURL();
                ExtractObject retObj = new ExtractObject(scriptFileURL, null);
                retObj.setType(2);
                cloneExtractObjects.add(retObj);
            } catch (MalformedURLException e1) {
            }

        }

        if (DbCartUtil.getPanel().isPostScript()) {
            File scriptFile = new File(DbCartUtil.getPanel().getPostScriptName());
            URL scriptFileURL;
            try {
                scriptFileURL = scriptFile.toURI().toURL();
                ExtractObject retObj = new ExtractObject(scriptFileURL, null);
                retObj.setType(3);
                cloneExtractObjects.add(retObj);
            } catch (MalformedURLException e1) {
            }
        }
        return cloneExtractObjects;
    }



    /**
     * Returns true only for a non-null, non-empty name that denotes an existing regular file, so a
     * directory fails. Otherwise it shows an error with the tag filled into the message twice and
     * returns false.
     */
    private boolean validateFile(String file, String tag) {
        if (file != null && file.length() > 0 && (new File(file)).isFile())
            return true;

        String message = DbCartAddinArb.format("DEPLOY_SCRIPT_FILE_ERROR", tag, tag);
        MessageDialog.error(Ide.getMainWindow(), message, DbCartAddinArb.getString("DEPLOY_LABEL"), null);
        return false;
    }

}
