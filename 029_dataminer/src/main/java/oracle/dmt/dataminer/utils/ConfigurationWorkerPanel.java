/*
 * Runs a fixed sequence of SQL script files against one database connection and shows its progress
 * in a small Swing panel. The run mode chooses the sequence: setting up, upgrading or removing the
 * ODMRSYS repository schema, granting the connection's user access, and optionally loading demo
 * data. Pressing the action button opens a log file, builds the script list and queues the first
 * script as a background task. Each task parses its file and runs the statements one by one,
 * reporting errors and progress as it goes. A listener on each task commits and queues the next
 * script when that task finishes, so the scripts run one after another on the shared connection.
 * Shared flags carry failure and cancellation between the task threads, the listener and the
 * buttons until setFinalResult or setIsCanceled ends the run.
 */
package oracle.dmt.dataminer.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.help.HelpUtils;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.Messages;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.newscriptrunner.CommandRegistry;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.OutputRedirector;
import oracle.dbtools.raptor.newscriptrunner.ScriptParser;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunner;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.runner.RunManager;
import oracle.dmt.dataminer.utils.ConfigUtils.RunMode;
import oracle.ide.AddinManager;
import oracle.ide.Ide;
import oracle.ide.log.LogManager;
import oracle.ide.log.MessagePage;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.icons.OracleIcons;
import oracle.jdeveloper.db.ConnectionException;
import oracle.jdeveloper.db.DatabaseConnections;

/**
 * The panel owns the whole run: the script list, the shared connection and the output stream. Its
 * inner task and listener classes read and change these fields directly.
 */
@SuppressWarnings("serial")
class ConfigurationWorkerPanel extends JPanel {

    /**
     * Selects the script sequence that initScripts builds and the repository status that
     * setFinalResult records. The demo-data checkbox works only for INSTALLSCHEMA and GRANTS.
     */
    private RunMode runMode;
    /**
     * The task that is queued or running now, which cancel() asks to stop. taskFinished sets it to
     * null just before queueing the next script, so it can be null between scripts.
     */
    private ConfigurationWorkerPanel.ConfigExecutorTask currentTask;
    /**
     * One connection shared by every script and by the status updates in setFinalResult. The task
     * listener commits or rolls it back after each script and closes it when the chain ends.
     */
    private Connection connection = null;
    private String connectionName = null;
    /**
     * Given as runAs for the repository scripts; a task's startup switches the session's current
     * schema to it when the session's schema differs.
     */
    private String reposSchema = "ODMRSYS";
    /**
     * Given as runAs for the scripts in each sequence that are not run as reposSchema or as the
     * connection's own user.
     */
    private String sysAccountName;
    
    /**
     * Decides whether the demo data scripts are added. It starts true, initUI forces it false
     * outside INSTALLSCHEMA and GRANTS, and after that only the checkbox listener changes it.
     */
    private boolean installDemoData;
    
    private BasicDocument logDoc;
    private BasicEditorPane editor;
    private String logFileName; // log file path
    private BufferedOutputStream bos; // output stream for the log file (and piped here for display in the UI)
    /**
     * True once the log file is open. When it is false, each script's startup replaces bos with a
     * pipe that feeds logDoc, so the output can still be seen.
     */
    private boolean logFileInitialized = false;    

    private JDialog dialog = null;
    /**
     * The overall outcome, which stays true until a failure or a cancel sets it false.
     * taskFinished reads it to decide whether to continue the chain.
     */
    private Boolean _result = true;
    /**
     * Turns true in setFinalResult or setIsCanceled. From then on the action button opens the log
     * instead of starting a run.
     */
    private boolean _done = false;
    private boolean _canceled = false;
    /**
     * Set by cancel(). beforeRunStatementProcessing re-requests the cancel before each statement
     * while this is set and _canceled is not, so the request also reaches a task queued after the
     * one first asked.
     */
    private boolean _isCanceling = false;
    /**
     * Set when the first script is queued and never cleared. This means the start branch of the
     * action button is reachable only before the first run.
     */
    private boolean _isRunning = false;

    /**
     * The scripts in run order. _currentScriptIndex names the one running and becomes -1 once the
     * last has finished.
     */
    private List<ScriptItem> _scriptList;
    private int _currentScriptIndex;

    /**
     * The two tablespace names passed as positional arguments 1 and 2 of instodmrsys.sql.
     */
    private String defaultTablespace;
    private String defaultTempTablespace;
    
    /**
     * The three init calls must run in this order: initComponents creates the widgets that initRes
     * labels and initUI wires. installDemoData is set to true first because initUI copies it into
     * the checkbox.
     */
    public ConfigurationWorkerPanel(JDialog dialog, Connection connection, String connectionName,
        RunMode runMode, String defaultTablespace, String defaultTempTablespace,
        String sysAccountName) {
        this.dialog = dialog;
        this.connection = connection;
        this.connectionName = connectionName;
        this.runMode = runMode;
        this.defaultTablespace = defaultTablespace;
        this.defaultTempTablespace = defaultTempTablespace;
        this.sysAccountName = sysAccountName;
        this.installDemoData = true;
        initComponents();
        initRes();
        initUI();
    }

    public void setDialog(JDialog dialog) {
        this.dialog = dialog;
    }

    public boolean isDone() {
        return _done;
    }

    private boolean getFinalResult() {
        return _result;
    }

    /**
     * Hides the action button for the run and disables Close. setFinalResult or setIsCanceled
     * later shows the button again, now as a log viewer.
     */
    private void setIsRunning() {
        _isRunning = true;
        actionButton.setText(UtilsLrb.get("CANCEL"));
        actionButton.setVisible(false);
        statusLabel.setText(UtilsLrb.get("CONFIG_REPOS"));
        closeButton.setEnabled(false);
    }

    private boolean isRunning() {
        return _isRunning;
    }

    private boolean isCanceling() {
        return _isCanceling;
    }

    /**
     * Asks the user to confirm, then sets the canceling flag and asks the current task to stop.
     * The run only ends when that task's listener calls setIsCanceled. A call made while canceling
     * is already under way just shows a notice. The confirm still appears after the run is done,
     * but nothing then changes.
     */
    public void cancel() {
        if (isCanceling()) {
            MessageDialog.information(this, UtilsLrb.get("CANCELING_MSG"), 
                UtilsLrb.get("CANCELING_TITLE"), null);
            return;
        }
        if (!MessageDialog.confirm(this, UtilsLrb.get("CANCEL_CONFIRM"), UtilsLrb.get("CANCEL_CONFIRM_TITLE"),
                                   null)) {
            return;
        }
        if (isDone()) {
            return;
        }
        _isCanceling = true;
        // currentTask is null in the gap between one script finishing and the next being queued.
        // The _isCanceling flag set above covers that gap.
        if (currentTask != null) {
            currentTask.requestCancel();
        }
        statusLabel.setText("");
        detailedStatusLabel.setText(UtilsLrb.get("CANCELING_TASK"));
    }

    private boolean isCanceled() {
        return _canceled;
    }

    /**
     * Ends the run as a success or a failure. It updates the widgets, records the repository
     * status through the shared connection, lifts the database restriction and closes the log
     * stream. Callers must call it before the connection is closed, which the listener's order of
     * steps ensures. One failure can call it more than once, for example when taskFinished finds
     * the connection closed and then the commit throws.
     */
    private void setFinalResult(boolean result) {
        _result = result;
        _done = true;
        closeButton.setEnabled(true);
        progressBar.setVisible(false);
        installDataChk.setVisible(false);
        actionButton.setText(UtilsLrb.get("SHOW_LOG"));
        actionButton.setVisible(true);
        
        detailedStatusLabel.setText("");
        
        if (!result) {
            statusLabel.setText(UtilsLrb.get("CONFIG_FAILED"));
            statusLabel.setIcon(OracleIcons.getIcon("error.png"));
            // Failed installs, drops and upgrades mark the repository NOT_LOADED; a failed GRANTS
            // run leaves the status as it was.
            if (runMode == RunMode.INSTALLSCHEMA || runMode == RunMode.DROP_REPOS
                || runMode == RunMode.UPGRADE_REPOS) {
                ConfigUtils.setODMRSYSStatus(connection, "NOT_LOADED");
            }
            ConfigUtils.setDBRestricted(connection, false);
        } else {
            statusLabel.setText(UtilsLrb.get("CONFIG_SUCCESS"));
            // Only INSTALLSCHEMA and UPGRADE_REPOS record LOADED on success; a successful
            // DROP_REPOS run records no status.
            if (runMode == RunMode.INSTALLSCHEMA || runMode == RunMode.UPGRADE_REPOS) {
                ConfigUtils.setODMRSYSStatus(connection, "LOADED");
            }
            ConfigUtils.setDBRestricted(connection, false);
            
            // kick start the run manager for this connection
            try {
                RunManager rm = 
                    (RunManager)AddinManager.getAddinManager().getAddin(RunManager.class);
                rm.kickStart(connectionName);
            } catch (Exception e) {
                // Errors from the run manager are only printed, so they never turn a successful
                // configuration into a failure.
                e.printStackTrace();
            }
        }
        // Closing bos ends the log file, or in pipe mode ends the stream the output redirector
        // reads. IOException is ignored here because the result has already been decided.
        try {
            bos.flush();
            bos.close();
        } catch (IOException e) {
        }
    }

    /**
     * Called from the listener's taskCancelled. Like setFinalResult it marks the run done with a
     * false result, but it leaves the repository status alone, and the listener lifts the database
     * restriction itself.
     */
    private void setIsCanceled() {
        _canceled = true; //flag that we've been canceled
        _done = true; //flag task as being done
        _result = false;
        closeButton.setVisible(true);
        closeButton.setEnabled(true);
        progressBar.setVisible(false);
        statusLabel.setText("");
        detailedStatusLabel.setText(UtilsLrb.get("CONFIG_CANCELED"));
        actionButton.setText(UtilsLrb.get("SHOW_LOG"));
        actionButton.setVisible(true);
        try {
            bos.flush();
            bos.close();
        } catch (IOException e) {
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    @SuppressWarnings("unchecked")
    private void initComponents() {
        progressBar = new javax.swing.JProgressBar();
        actionButton = new javax.swing.JButton();
        statusLabel = new javax.swing.JLabel();
        detailedStatusLabel = new javax.swing.JLabel();
        closeButton = new javax.swing.JButton();
        installDataChk = new javax.swing.JCheckBox();

        // The texts set in this generated block are placeholders; initRes and initUI replace them.
        setMinimumSize(new java.awt.Dimension(498, 127));

        actionButton.setText("Start");

        statusLabel.setText("Configuring Repository");

        detailedStatusLabel.setText("Detail Status");

        closeButton.setText("Close");

        installDataChk.setText("Install Demo Data");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(progressBar, javax.swing.GroupLayout.DEFAULT_SIZE, 478, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(statusLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 367, Short.MAX_VALUE)
                        .addGap(111, 111, 111))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(detailedStatusLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 415, Short.MAX_VALUE)
                            .addComponent(installDataChk))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(actionButton, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(closeButton, javax.swing.GroupLayout.Alignment.TRAILING))))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(statusLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(progressBar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(actionButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 14, Short.MAX_VALUE)
                        .addComponent(closeButton))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(detailedStatusLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(installDataChk)))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration
    private javax.swing.JButton actionButton;
    private javax.swing.JButton closeButton;
    private javax.swing.JLabel detailedStatusLabel;
    private javax.swing.JCheckBox installDataChk;
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JLabel statusLabel;
    // End of variables declaration

    private void initRes() {
        // Each key is a resource string looked up through UtilsLrb and mapped to the widget it
        // belongs to; the map is then handed to UIResourceHelper.setComponentText.
        Map compMap = new HashMap();
        compMap.put(UtilsLrb.get("LOG_CLOSE"), closeButton);
        compMap.put(UtilsLrb.get("INSTALL_START"), actionButton);
        compMap.put(UtilsLrb.get("INSTALL_STATUS"), statusLabel);
        compMap.put(UtilsLrb.get("INSTALL_DETAIL_STATUS"), detailedStatusLabel);
        compMap.put(UtilsLrb.get("INSTALL_SAMPLE_DATA"), installDataChk);
        UIResourceHelper.setComponentText(compMap);
        initHelp();
    }

    private void initHelp() {
        HelpUtils.setHelpID(this, "configurationLog");
    }

    private void initUI() {    
        installDataChk.setSelected(installDemoData);
        
        // Only install and grants runs offer demo data. Other modes hide the box and force the
        // flag off.
        if(runMode == RunMode.INSTALLSCHEMA || runMode == RunMode.GRANTS) {
            installDataChk.addActionListener(new ActionListener() {
    
                public void actionPerformed(ActionEvent e) {
                    JCheckBox chkbox = (JCheckBox) e.getSource();
                    installDemoData = chkbox.isSelected();
                }
            });
        } else {
            installDataChk.setVisible(false);
            installDemoData = false;
        }
        actionButton.setText(UtilsLrb.get("START"));
        // One button with three roles, chosen by state: after the run it opens the log, while
        // running it cancels, and before the first run it starts.
        actionButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (isDone()) {
                    // Passes both the editor and the file name. The name is null when no log file
                    // could be created, and the editor then holds the piped output.
                    new ConfigurationLogDialog(ConfigurationWorkerPanel.this, editor, logFileName);
                } else if (isRunning()) {
                    cancel();
                } else {
                    // An install over an existing ODMRSYS schema drops that schema first, so the
                    // user must confirm before anything runs. If the user declines, the panel is
                    // left ready to start again.
                    if(runMode == RunMode.INSTALLSCHEMA) {                        
                        if(ConfigUtils.dbHasSchema(connection, "ODMRSYS")) {
                            if(!displayODMRSYSWillBeDropped()) {
                                return;
                            }
                        }
                    }
                    
                    startConfiguration();
                }
            }
        });
        closeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Only hides the dialog. Close is disabled while scripts run and enabled again
                // when the run ends.
                dialog.setVisible(false);
            }
        });
        statusLabel.setText(UtilsLrb.get("PRESS_START"));
        detailedStatusLabel.setText("");
        // The document and editor are created before any run, so the pipe fallback and the log
        // dialog always have a target.
        logDoc = new BasicDocument();
        editor = new BasicEditorPane();
        editor.setDocument(logDoc);

    }

    /*
     * Initialize the list of scripts to run
     */
    private void initScripts() {
        
        // Locks in the demo-data choice, because the list built below depends on it and is not
        // rebuilt during the run.
        installDataChk.setEnabled(false);
        
        // The list is built from scratch, with the index at 0 so that startConfiguration runs the
        // first item.
        _scriptList = new ArrayList<ScriptItem>();
        _currentScriptIndex = 0;

        // Script paths are built from the oracle.home system property using '/' separators.
        // startup relies on this when it cuts the directory out of a path.
        String scriptDir = System.getProperty("oracle.home") + "/dataminer/scripts/";
        
        // If ODMRSYS already exists, its removal is wrapped between the restrict and unrestrict
        // scripts. If it does not exist, only the synonym and role drop scripts run. Either way
        // the install scripts then run as reposSchema, and the user grants run as sysAccountName
        // for the connection's user.
        if (runMode == RunMode.INSTALLSCHEMA) {
            if (ConfigUtils.dbHasSchema(connection, "ODMRSYS")) {
                _scriptList.add(new ScriptItem(scriptDir + "alterDBRestrictSession.sql", sysAccountName,
                                            UtilsLrb.get("RESTRICT_DB"), new String[0]));
                // The single argument "DR" is passed as positional argument 1 of the script.
                _scriptList.add(new ScriptItem(scriptDir + "disconnectODMRSessions.sql", sysAccountName,
                                            UtilsLrb.get("DISCONNECT_ODMRUSER"), new String[] { "DR" }));
                _scriptList.add(new ScriptItem(scriptDir + "dropPublicSynonyms.sql", sysAccountName,
                                            UtilsLrb.get("DROPSYNONYMS"), new String[0]));
                _scriptList.add(new ScriptItem(scriptDir + "dropRepository.sql", sysAccountName,
                                            UtilsLrb.get("DROPODMRSYS"), new String[0]));
                _scriptList.add(new ScriptItem(scriptDir + "alterDBUnRestrictSession.sql", sysAccountName,
                                            UtilsLrb.get("RESTRICT_DB"), new String[0]));
            } else {
                _scriptList.add(new ScriptItem(scriptDir + "dropPublicSynonyms.sql", sysAccountName,
                                             UtilsLrb.get("DROPSYNONYMS"), new String[0]));
                _scriptList.add(new ScriptItem(scriptDir + "dropRole.sql", sysAccountName,
                                               UtilsLrb.get("DROPROLE"), new String[0]));
            }        
            // Arguments 1 and 2 are the default and temporary tablespaces given to the
            // constructor.
            _scriptList.add(new ScriptItem(scriptDir + "instodmrsys.sql", sysAccountName,
                                           UtilsLrb.get("INSTALLODMRSYS"), 
                                           new String[] { defaultTablespace, defaultTempTablespace }));
            _scriptList.add(new ScriptItem(scriptDir + "instschema_g.sql", reposSchema,
                                           UtilsLrb.get("INSTALLSCHEMA"), new String[0]));
            _scriptList.add(new ScriptItem(scriptDir + "instobjects.sql", reposSchema,
                                           UtilsLrb.get("INSTALLOBJECTS"), new String[0]));
            _scriptList.add(new ScriptItem(scriptDir + "inststopwords.sql", reposSchema,
                                           UtilsLrb.get("INSTALLSTOPWORDS"), new String[0]));
            _scriptList.add(new ScriptItem(scriptDir + "instmessages.sql", reposSchema,
                                           UtilsLrb.get("INSTALLMESSAGES"), new String[0]));
            _scriptList.add(new ScriptItem(scriptDir + "instpackages.sql", reposSchema,
                                           UtilsLrb.get("INSTALLPACKAGES"), new String[0]));
            _scriptList.add(new ScriptItem(scriptDir + "instgrants.sql", reposSchema,
                                           UtilsLrb.get("INSTALLGRANTS"), new String[0]));
            _scriptList.add(new ScriptItem(scriptDir + "validateODMRSYS.sql", reposSchema,
                                           UtilsLrb.get("VALIDATE_SCHEMA"), new String[0]));
            // getContextUser supplies the connection's user name, stored in the same case the
            // database uses, as argument 1.
            _scriptList.add(new ScriptItem(scriptDir + "usergrants.sql", sysAccountName,
                                           UtilsLrb.get("INSTALLUSERGRANTS"), 
                                           new String[] { getContextUser(connectionName) }));
            // The demo scripts run as the connection's own user. The three SH-based scripts are
            // added only when the SH schema exists; otherwise the user is told. The insurance data
            // script is added either way.
            if (isInstallDemoData()) {
                if (ConfigUtils.dbHasSchema(connection, "SH")) {
                    _scriptList.add(new ScriptItem(scriptDir + "dmshgrants.sql", sysAccountName,
                                                   UtilsLrb.get("INSTALLDEMOGRANTS"), 
                                                   new String[] { getContextUser(connectionName) }));
                    _scriptList.add(new ScriptItem(scriptDir + "dropSHDemoData.sql", getContextUser(connectionName),
                                                   UtilsLrb.get("INSTALLDEMO"), 
                                                   new String[] { getContextUser(connectionName) }));
                    _scriptList.add(new ScriptItem(scriptDir + "dmsh.sql", getContextUser(connectionName),
                                                   UtilsLrb.get("INSTALLDEMO"), 
                                                   new String[] { getContextUser(connectionName) }));
                } else {
                    displaySHMissing();
                }
                
                _scriptList.add(new ScriptItem(scriptDir + "instInsurCustData.sql", getContextUser(connectionName),
                                               UtilsLrb.get("INSTALLDEMO"), 
                                               new String[] { getContextUser(connectionName) }));
            }
        } else if (runMode == RunMode.GRANTS) {
            // Grants mode runs no repository scripts. It only runs the user grants and the same
            // demo-data steps as an install.
            _scriptList.add(new ScriptItem(scriptDir + "usergrants.sql", sysAccountName,
                                           UtilsLrb.get("INSTALLUSERGRANTS"), 
                                           new String[] { getContextUser(connectionName) }));
            if (isInstallDemoData()) {
                if (ConfigUtils.dbHasSchema(connection, "SH")) {
                    _scriptList.add(new ScriptItem(scriptDir + "dmshgrants.sql", sysAccountName,
                                                   UtilsLrb.get("INSTALLDEMOGRANTS"), 
                                                   new String[] { getContextUser(connectionName) }));
                    _scriptList.add(new ScriptItem(scriptDir + "dropSHDemoData.sql", getContextUser(connectionName),
                                                   UtilsLrb.get("INSTALLDEMO"), 
                                                   new String[] { getContextUser(connectionName) }));
                    _scriptList.add(new ScriptItem(scriptDir + "dmsh.sql", getContextUser(connectionName),
                                                   UtilsLrb.get("INSTALLDEMO"), 
                                                   new String[] { getContextUser(connectionName) }));
                } else {
                    displaySHMissing();
                }
                
                _scriptList.add(new ScriptItem(scriptDir + "instInsurCustData.sql", getContextUser(connectionName),
                                               UtilsLrb.get("INSTALLDEMO"), 
                                               new String[] { getContextUser(connectionName) }));
            }
        } else if (runMode == RunMode.UPGRADE_REPOS) {
                // The first script is given REPOSITORY_STATUS and NOT_LOADED as its arguments.
                // setFinalResult later records LOADED on success or NOT_LOADED on failure.
                _scriptList.add(new ScriptItem(scriptDir + "updateRepositoryProperty.sql", sysAccountName,
                                               UtilsLrb.get("UPDATE_REPOSITORY_STATUS"), 
                                               new String[] { "REPOSITORY_STATUS", "NOT_LOADED" }));                
                _scriptList.add(new ScriptItem(scriptDir + "alterDBRestrictSession.sql", sysAccountName,
                                               UtilsLrb.get("RESTRICT_DB"), new String[0]));
                _scriptList.add(new ScriptItem(scriptDir + "disconnectODMRSessions.sql", sysAccountName,
                                               UtilsLrb.get("DISCONNECT_ODMRUSER"), new String[] { "DR" }));
                _scriptList.add(new ScriptItem(scriptDir + "createxmlworkflowsbackup.sql", reposSchema,
                                               UtilsLrb.get("BACKUPWORKFLOWS"), new String[0]));
                _scriptList.add(new ScriptItem(scriptDir + "schema11_2_0_1_9to11_2_1_1_1.sql", sysAccountName,
                                               UtilsLrb.get("SCHEMA11_2_0_1_9TO11_2_1_1_1"), new String[0]));
                _scriptList.add(new ScriptItem(scriptDir + "upgradeRepository.sql", reposSchema,
                                               UtilsLrb.get("MIGRATING_PROPERTIES_TABLE"), new String[0]));
                _scriptList.add(new ScriptItem(scriptDir + "inststopwords.sql", reposSchema,
                                               UtilsLrb.get("INSTALLSTOPWORDS"), new String[0]));
                _scriptList.add(new ScriptItem(scriptDir + "instmessages.sql", reposSchema,
                                               UtilsLrb.get("INSTALLMESSAGES"), new String[0]));
                _scriptList.add(new ScriptItem(scriptDir + "instpackages.sql", reposSchema,
                                               UtilsLrb.get("INSTALLPACKAGES"), new String[0]));
                _scriptList.add(new ScriptItem(scriptDir + "validateODMRSYS.sql", reposSchema,
                                               UtilsLrb.get("VALIDATE_SCHEMA"), new String[0]));
                // The final check receives the repository version and the XML schema version this
                // client expects, as arguments 1 and 2.
                _scriptList.add(new ScriptItem(scriptDir + "validateVersionUpgrade.sql", reposSchema,
                                               UtilsLrb.get("VALIDATE_SCHEMA"), 
                                               new String[] { ConfigUtils.getCurrentRepositoryVersion(), 
                                                              ConfigUtils.getCurrentXMLSchemaInClient() }));
        } else if (runMode == RunMode.DROP_REPOS) {
                // The list ends with the unrestrict script. If the run stops early, the
                // restriction is also lifted through ConfigUtils by setFinalResult or by
                // taskCancelled.
                _scriptList.add(new ScriptItem(scriptDir + "updateRepositoryProperty.sql", sysAccountName,
                                               UtilsLrb.get("UPDATE_REPOSITORY_STATUS"), 
                                               new String[] { "REPOSITORY_STATUS", "NOT_LOADED" }));   
                _scriptList.add(new ScriptItem(scriptDir + "alterDBRestrictSession.sql", sysAccountName,
                                               UtilsLrb.get("RESTRICT_DB"), new String[0]));
                _scriptList.add(new ScriptItem(scriptDir + "disconnectODMRSessions.sql", sysAccountName, 
                          UtilsLrb.get("DISCONNECT_ODMRUSER"), new String[] { "DR" }));
                _scriptList.add(new ScriptItem(scriptDir + "dropUserTablesViews.sql", sysAccountName,
                                               UtilsLrb.get("DROPUSERTABLES"), new String[] { "DR" }));
                _scriptList.add(new ScriptItem(scriptDir + "dropSchedulerObjects.sql", sysAccountName, 
                                               UtilsLrb.get("DROPCHAINS"), new String[] { "DR" }));
                _scriptList.add(new ScriptItem(scriptDir + "dropPublicSynonyms.sql", sysAccountName, 
                                               UtilsLrb.get("DROPSYNONYMS"), new String[0]));
                _scriptList.add(new ScriptItem(scriptDir + "dropRepository.sql", sysAccountName, 
                                               UtilsLrb.get("DROPODMRSYS"), new String[0]));
                _scriptList.add(new ScriptItem(scriptDir + "alterDBUnRestrictSession.sql", sysAccountName, 
                                               UtilsLrb.get("RESTRICT_DB"), new String[0]));
        } else if (runMode == RunMode.MIGRATE_REPOS) {
            
        }
    }

    /**
     * Reads the user property of the named connection. A double-quoted name keeps its case and
     * loses its quotes; any other name is upper-cased. For example, dmuser becomes DMUSER and
     * "MixedUser" becomes MixedUser. The result is used as runAs and compared with SESSION_SCHEMA,
     * so its case must match exactly. A ConnectionException is rethrown as an unchecked exception.
     */
    private String getContextUser(String connName) {
        String userName = null;
        try {
            userName = DatabaseConnections.getInstance().getProperties(connName).getProperty("user");
            return StringUtils.isDoubleQuotedString(userName) ? 
                        StringUtils.trimDoubleQuotes(userName) : userName.toUpperCase();
        } catch (ConnectionException e) {
            throw new RuntimeException(e);
        }
    }    
    
    private int getCurrentScriptIndex() {
        return _currentScriptIndex;
    }

    /**
     * Valid only while _currentScriptIndex is in range; once the chain ends the index is -1.
     */
    private ScriptItem getCurrentScript() {
        return _scriptList.get(_currentScriptIndex);
    }

    /**
     * With three scripts, index 1 gives 2 < 3, which is true, and index 2 gives 3 < 3, which is
     * false.
     */
    private boolean haveNextScript() {
        return (_currentScriptIndex + 1) < _scriptList.size();
    }

    /**
     * Advances the index before queueing, so while the next script runs the index names that
     * script; progress and status text depend on this. Returns false when the list is used up,
     * after setting the index to -1, and also when runScript cannot queue the task.
     */
    private boolean runNextScript() {
        ScriptItem scriptToRun = null;
        if (haveNextScript()) {
            scriptToRun = _scriptList.get(++_currentScriptIndex);
            return runScript(scriptToRun);
        }
        _currentScriptIndex = -1;
        return false;
    }

    /**
     * Opens the log in append mode. If that fails the run still goes ahead with logFileInitialized
     * false, so each task pipes its output into the on-screen document instead.
     */
    private void startConfiguration() {
        
        try {
            logFileName = createLogFile();
            bos = new BufferedOutputStream(new FileOutputStream(logFileName, true));
            logFileInitialized = true;            
        } catch (IOException ex) {
            ex.printStackTrace();
            logFileName = null;
            logFileInitialized = false;
        }
        
        // Progress is scaled to one million units so that getUnitsCompleted can report hundredths
        // of a percent as whole numbers: 100 percent times 10000.
        progressBar.setMinimum(0);
        progressBar.setMaximum(1000000);
        
        // initScripts must come first because getCurrentScript reads the list it builds. Only the
        // first script is queued here; the rest are queued by the task listener.
        initScripts();
        if (!runScript(getCurrentScript())) {
            setFinalResult(false);
        }
    }

    /**
     * The file is named dataminer_ plus the current time formatted as yy-MM-dd.HHmm, so two runs
     * started in the same minute share one file. In that case createNewFile returns false instead
     * of failing, and the append mode keeps the output of both runs.
     */
    private String createLogFile() throws IOException {
        DateFormat postFix = new SimpleDateFormat("yy-MM-dd.HHmm");
        Calendar cal = Calendar.getInstance();
        String logFileDir = Ide.getUserSettingsDirectory();
        String logFileName = 
            "dataminer_" + postFix.format(cal.getTime()) + ".log";

        File logFile = new File(getLogFilePath(logFileDir, logFileName));
        try {
            logFile.createNewFile();
        } catch (IOException ex) {
            // we probably can't write to logFileDir - retry in user's home directory
            logFileDir = Ide.getTrueUserHomeDirectory();
            logFile = new File(getLogFilePath(logFileDir, logFileName));
            // A second failure is passed on to startConfiguration, which then runs without a log
            // file.
            logFile.createNewFile();
        }
        // The returned path is rebuilt from whichever directory actually worked.
        return getLogFilePath(logFileDir, logFileName);
    }

    /**
     * Joins directory and name with exactly one separator. On Unix, dir plus x.log gives dir/x.log
     * whether or not dir already ended with '/'.
     */
    private String getLogFilePath(String logFileDir, String logFileName) {
        String logFilePath = "";
        if (logFileDir.endsWith(System.getProperty("file.separator"))) {
            logFilePath = logFileDir + logFileName;
        } else {
            logFilePath =
                    logFileDir + System.getProperty("file.separator") + logFileName;
        }
        return logFilePath;
    }

    /**
     * Creates a task for one script that cannot be paused but can be cancelled, and hands it to
     * the task manager to run asynchronously. The result only says whether queueing worked, not
     * whether the script ran.
     */
    private boolean runScript(ScriptItem item) {
        boolean success = false;
        try {
            ConfigExecutorTask task =
                new ConfigExecutorTask(item, "ODMR Repository Task", 
                                       IRaptorTaskRunMode.NO_GUI, false, true);
            currentTask = task;
            RaptorTaskManager.getInstance().addTask(task);
            setIsRunning();
            // make sure a message page exists
            MessagePage msgPage = (MessagePage)LogManager.getLogManager().getMsgPage();
            if (msgPage == null) {
                msgPage = new MessagePage();
                LogManager.getLogManager().addPage(msgPage);
            } 
            success = true;
        } catch (Exception ex) {
            // A failure to queue is shown to the user and returned as false; startConfiguration
            // then ends the run as failed.
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex);
        }
        return success;
    }

    private void displaySHMissing() {
        MessageDialog.information(this, UtilsLrb.get("SH_MISSING_MESSAGE"), UtilsLrb.get("INSTALLDEMO"), null);
    }
    
    /**
     * Shows a modal confirm parented to the main IDE window; false stops the start.
     */
    private boolean displayODMRSYSWillBeDropped() {
        boolean proceed = MessageDialog.confirm(Ide.getMainWindow(), 
                                                   UtilsLrb.get("ODMRSYS_TO_BE_DROPPED_CONFIRM"),
                                                   UtilsLrb.get("WIZARD_TITLE"), null, true);
        return proceed;
    }
    
    /**
     * Changes the default schema used for unqualified names. The name is quoted, so it is matched
     * case-exactly, and the connection's privileges do not change. Does nothing when there is no
     * connection.
     */
    private void alterSessionCurrentSchema(String schema) throws Exception {
        if (connection == null)
            return;
        
        SQLHelper helper = new SQLHelper();
        helper.pstmt = connection.prepareStatement("alter session set current_schema = " + '"' + schema + '"');
        helper.rs    = helper.pstmt.executeQuery();
        helper.close();         
    }
    
    @Override
    public void addNotify() {
        super.addNotify();
    }
    
    /**
     * Listens to a single script task and drives the chain. When the task finishes, it commits and
     * queues the next script; when the task fails or is cancelled, it ends the run and closes the
     * connection. Each task's startup adds a new listener, which is removed when that task
     * finishes successfully.
     */
    class SchemaTaskListener extends RaptorTaskAdapter {
        private String _taskFullName = null;
        private boolean _sendToWorksheet;
        /**
         * The task's connection, which is the panel's shared connection, so closing it here stops
         * all further work.
         */
        private Connection _conn = null;

        SchemaTaskListener(String taskName, Connection connection, Boolean sendToWorksheet) {
            _taskFullName = taskName;
            _conn = connection;
            _sendToWorksheet = sendToWorksheet;
        }

        /**
         * setFinalResult runs before the rollback and close because it updates the repository
         * status through the same connection. Errors while rolling back or closing are ignored.
         */
        public void taskFailed(RaptorTaskEvent rte) {
            try {
                setFinalResult(false);
                _conn.rollback();
                _conn.close();
            } catch (Exception ex) {
            }
            System.out.println("--- Task failed");
        }

        /**
         * setIsCanceled does not touch the database, so the restriction is lifted here, and this
         * must happen before the connection is closed.
         */
        public void taskCancelled(RaptorTaskEvent rte) {
            setIsCanceled();
            try {
                _conn.rollback();
                ConfigUtils.setDBRestricted(connection, false);
                _conn.close();
            } catch (Exception ex) {
            }
            System.out.println("--- Task cancelled");
        }

        /**
         * A false _result means a statement has already failed and called setFinalResult. In that
         * case this only rolls back and closes, and the chain stays stopped.
         */
        public void taskFinished(RaptorTaskEvent rte) {
            System.out.println("--- Task finished");
            if (!getFinalResult()) {
                try {
                    _conn.rollback();
                    _conn.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                //something went wrong during one of the scripts
                return;
            }

            //Make sure everything is OK
            try {
                // A closed connection marks the run failed, and the following commit then throws,
                // which the catch turns into an early return.
                if (_conn.isClosed()) {
                    setFinalResult(false);
                }
                // Each script's work is committed before the next one starts, so a later rollback
                // only affects the script that was in progress.
                _conn.commit();
            } catch (Exception ex) {
                setFinalResult(false);
                return;
            }
            //close out the last worker
            currentTask.getDescriptor().removeListener(this);
            currentTask = null;
            //Go to next one
            if (!runNextScript()) {
                setFinalResult(true);
                try {
                    _conn.close();
                } catch (SQLException e) {
                }
            }
        }

        /**
         * This override and the ones below only pass events on to the adapter.
         */
        @Override
        public void progressChanged(RaptorTaskEvent rte) {
            super.progressChanged(rte);
        }

        @Override
        public void messageChanged(RaptorTaskEvent rte) {
            super.messageChanged(rte);
        }

        @Override
        public void stateChanged(RaptorTaskEvent rte) {
            super.stateChanged(rte);
        }

        @Override
        public void taskPaused(RaptorTaskEvent rte) {
            super.taskPaused(rte);
        }

        @Override
        public void taskRunning(RaptorTaskEvent rte) {
            super.taskRunning(rte);
        }

        @Override
        public void taskScheduled(RaptorTaskEvent rte) {
            super.taskScheduled(rte);
        }
    };
    
    /**
     * Extends the generic script task with everything specific to one ScriptItem. This covers
     * reading the file, binding its arguments and choosing the schema. It also updates the status
     * labels and progress bar and turns statement errors into a failed run.
     */
    class ConfigExecutorTask extends ScriptExecutorTask {
        private ScriptItem scriptItem;
        private OutputRedirector outRedirector;

        public ConfigExecutorTask(ScriptItem scriptItem, String name,
                                  IRaptorTaskRunMode mode,
                                  boolean pausable, boolean cancellable) {
            super(name, mode, pausable, cancellable);
            this.scriptItem = scriptItem;
        }

        protected Void doWork() {
            return super.doWork();
        }

        @Override
        protected void startup() throws ExecutionException {

            try {
                // Without a log file, each task gets a new pipe whose reading end an
                // OutputRedirector copies into logDoc, which the editor displays. bos is replaced,
                // so setOut below and the final close in setFinalResult both use the pipe.
                if (!logFileInitialized) {
                    PipedInputStream pIn = new PipedInputStream();
                    PipedOutputStream pOut = new PipedOutputStream(pIn);
                    bos = new BufferedOutputStream(pOut);
                    outRedirector = 
                        new OutputRedirector(pIn, logDoc, editor, null);
                    outRedirector.start();                    
                }

                String scriptName = scriptItem.getPath();

                // The file is read as UTF-8, and the context is set to UTF-8 for both input and
                // output.
                FileInputStream is =
                    new FileInputStream(new File(scriptName));
                InputStreamReader isr = new InputStreamReader(is, "UTF8");            
                // The directory is everything before the last '/', which works because initScripts
                // builds its paths with '/'.
                String scriptDirectory = scriptName.substring(0, scriptName.lastIndexOf("/"));
                // A fresh context for each script keeps one script's settings, error flags and
                // command counts out of the next script.
                ScriptRunnerContext newctx = new ScriptRunnerContext();
                newctx.setEcho(true);
                newctx.setVerify(false);
                newctx.setEncodingOverride("UTF8");
                ScriptRunnerContext.setOutputEncoding("UTF8");
                newctx.setIsRunScript(true);
                newctx.putProperty("script.runner.using.systemout", Boolean.TRUE);
                // Arguments are bound by position under the keys "1", "2" and so on. For example,
                // instodmrsys.sql receives the default tablespace as "1" and the temporary one as
                // "2".
                String[] scriptArgs = scriptItem.getArgs();
                if (scriptArgs.length != 0) {
                    Map ctxParms = newctx.getMap();
                    for (int i = 0; i < scriptArgs.length; i++) {
                        ctxParms.put(Integer.toString(i + 1), scriptArgs[i]);
                    }
                }
                // setStmt parses the whole file into commands now, before super.startup reads
                // their count into total_cmd_count.
                setStmt(isr);
                setDirectory(scriptDirectory);
                setOut(bos);
                // The context must be set before setConnection, because setConnection only fills
                // the current and base connections of a context that is already in place.
                setScriptRunnerContext(newctx);
                setConnection(connection);
                setCancellable(true);
                setPausable(false);
                // Each task registers its own listener, and that listener is what queues the next
                // script when this one finishes.
                SchemaTaskListener listener =
                    new SchemaTaskListener("ODMR Repository Task", getConnection(), false);
                getDescriptor().addListener(listener);

                // The ALTER SESSION is issued only when the session's schema differs from the
                // script's runAs. Both are compared in the exact case the database reports.
                if (!getCurrentSchema().equals(scriptItem.getRunAs()))
                    alterSessionCurrentSchema(scriptItem.getRunAs()); 
              
            } catch (Exception e) {
                // Setup errors are shown but not rethrown, so super.startup and the statement loop
                // still run.
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e);
            }    
            // The base startup runs last so that it sees the context, connection, commands and
            // stream set above.
            super.startup();
            System.out.println("--- Starting script: " + scriptItem.getPath());
        }

        /**
         * Asks the session for SESSION_SCHEMA, which reflects any earlier ALTER SESSION SET
         * CURRENT_SCHEMA on the shared connection. Returns null when there is no connection or no
         * row.
         */
        private String getCurrentSchema() throws Exception {
            if (connection == null)
                return null;
            
            String currentSchema = null;
            SQLHelper helper = new SQLHelper();
            helper.pstmt = connection.prepareStatement("select sys_context('USERENV','SESSION_SCHEMA') from dual");
            helper.rs    = helper.pstmt.executeQuery();         
            if (helper.rs.next())
                currentSchema =  helper.rs.getString(1);
            helper.close();
            return currentSchema; 
        }
        
        /**
         * Runs before each statement. The base method resets the error flags, then any pending
         * cancel is requested again and the detail label is updated. Statements are matched after
         * removing spaces and upper-casing, so "create table odmr$workflows (" becomes
         * "CREATETABLEODMR$WORKFLOWS(" and gets its own label. Tabs and line breaks are not
         * removed, so such text falls through to the script's description.
         */
        @Override
        protected void beforeRunStatementProcessing() throws ExecutionException {
            super.beforeRunStatementProcessing();
            if (isCanceling() && !isCanceled()) {
                requestCancel();
            }
            String cmdTxt = getCurrentStatement().getSQLOrig();
            System.out.println("+++ " + getTimeStamp() + " Next statement: " + cmdTxt);
            String cmd = cmdTxt.replaceAll(" ", "").toUpperCase();
            if (cmd.startsWith("CREATETABLEODMR$WORKFLOWS")) {
                detailedStatusLabel.setText(UtilsLrb.get("INSTALLWFSTORE"));
            } else if (cmd.startsWith("DROPUSERODMRSYS")) {
                detailedStatusLabel.setText(UtilsLrb.get("DROPODMRSYS"));
            } else {
                detailedStatusLabel.setText(getCurrentScript().getDescription());
            }
            
        }

        /**
         * Each script gets an equal share of 100, computed by integer division; with 15 scripts
         * the share is 6. Take the script at index 2 with 40 commands, just after the statement at
         * index 10. The value is 2*6 + 6/40*10 = 13.5, scaled by 10000 to 135000 of the bar's
         * 1000000. current_cmd_count holds the zero-based index of the statement just run.
         */
        private int getUnitsCompleted() {
            float successUnits = 0;
            ScriptRunnerContext ctx = getScriptRunnerContext();
            Integer totalCMDCount = (Integer) ctx.getProperty("total_cmd_count");
            Integer currentCMDCount = (Integer) ctx.getProperty("current_cmd_count");
            float baseForScript = 100 / _scriptList.size();
            successUnits = getCurrentScriptIndex() * baseForScript + baseForScript / totalCMDCount * currentCMDCount;
            return (Float.valueOf(successUnits * 10000)).intValue();
        }
    
        /**
         * A statement counts as failed when it carries an EXECUTEFAILED property or the context's
         * error flag is set. isHardFailure returns true for every code, and a missing code also
         * fails, so every failed statement ends the run. The ExecutionException thrown here is
         * caught by the base loop, which then stops running statements.
         */
        @Override
        protected void afterRunStatementProcessing() throws ExecutionException {
            super.afterRunStatementProcessing();
            ScriptRunnerContext ctx = getScriptRunnerContext();
            Object obj = getCurrentStatement().getProperty("EXECUTEFAILED");
            Boolean sqlError = (Boolean) ctx.getProperty("sqldev.error");
            String errMsg = (String)ctx.getProperty("sqldev.last.err.message");
            String sqlCode = getSQLCode(errMsg);
            System.out.println("--- " + getTimeStamp() + " Statement completed");
            
            if ((obj != null) || sqlError) {
                if (sqlCode != null && isHardFailure(sqlCode)) {
                    setFinalResult(false);
                    throw new ExecutionException("SQL command failed", new Exception(errMsg));
                }
                if (sqlCode == null) {
                    setFinalResult(false);
                    throw new ExecutionException("SQL command failed", 
                        new Exception(UtilsLrb.get("FAILURE_WITHOUT_MESSAGE")));
                }
            }
            // Swing components are meant to be changed on the event thread, so the progress update
            // is posted there with invokeLater.
            final int unitsCompleted = getUnitsCompleted();
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    progressBar.setValue(unitsCompleted);
                    System.out.println("Scaled units completed: " + unitsCompleted + " out of " + progressBar.getMaximum());
                }
            });
        }

        /**
         * Extracts the first ORA- code up to the next colon. "ORA-12345: text" gives "ORA-12345"
         * and "ORA-12345 text: more" gives "ORA-12345 text". It returns null when there is no
         * message, no "ORA-" or no colon after it.
         */
        private String getSQLCode(String errMsg) {
            if(errMsg == null) {
                return null;
            }
            int oraIdx = errMsg.indexOf("ORA-");
            if(oraIdx == -1) {
                return null;
            }
            String trimmedErrMsg = errMsg.substring(oraIdx);
            int sepIdx = trimmedErrMsg.indexOf(":");
            if(sepIdx == -1) {
                return null;
            }
            String sqlCode = trimmedErrMsg.substring(0, sepIdx);
            return sqlCode;
        }

        /**
         * Treats every code as fatal without inspecting sqlCode.
         */
        private boolean isHardFailure(String sqlCode) {
            return true;
        }
            
        @Override
        public void afterLoopProcessing() throws ExecutionException {
            super.afterLoopProcessing();
        }

        @Override
        public void beforeLoopProcessing() throws ExecutionException {
            super.beforeLoopProcessing();
        }

        protected void run(ISQLCommand cmd) throws IOException {
            super.run(cmd);
            System.out.println("--- Running: " + cmd.getSQLOrig());
        }

        protected void cleanup() throws ExecutionException {
            super.cleanup();
            System.out.println("--- Cleanining up");
        }
        
        /**
         * Medium-style local time, used only in console trace lines.
         */
        private String getTimeStamp() {
            return (SimpleDateFormat.getTimeInstance(SimpleDateFormat.MEDIUM).format(Calendar.getInstance().getTime())).toString();
        }
    }
    
    /**
     * A background task that runs a parsed script one command at a time through a single
     * ScriptRunner. Callers set the statements, context, connection, output stream and directory
     * before it runs. doWork calls startup, then the command loop, then cleanup, and subclasses
     * hook in around each command and around the loop.
     */
    class ScriptExecutorTask extends RaptorTask<Void> {

        private Connection m_connection = null;
        private ISQLCommand[] m_cmds = null;
        private ScriptRunner m_runner = null;
        private boolean m_interrupted = false;
        /**
         * Index of the command being run, or -1 before the loop; getCurrentStatement returns null
         * while it is negative.
         */
        private int m_currentCommand = -1;
        private ScriptRunnerContext
            m_scriptRunnerContext = null;
        
        private BufferedOutputStream m_out = null;
        private URL m_baseURL = null;
        public boolean m_finished = false;
        private String m_directory = null;
        IRaptorTaskRunMode m_runMode = null;
        Logger m_logger = Logger.getLogger(getClass().getName());


        /**
         * Delegates to the full constructor with runasync set to true.
         */
        public ScriptExecutorTask(String scriptName,
                                  IRaptorTaskRunMode runMode,
                                  boolean pausable, boolean cancelable) {
            this(scriptName, runMode, pausable, cancelable, true);
        }

        public ScriptExecutorTask(String scriptName,
                                  IRaptorTaskRunMode runMode,
                                  boolean pausable,
                                  boolean cancelable,
                                  boolean runasync) {
            super(scriptName, runasync, runMode);
            setMessage(scriptName);
            setPausable(pausable);
            setCancellable(cancelable);
        }


        /**
         * Fills the context's current and base connections only when a context exists and those
         * connections are unset, so existing ones are kept.
         */
        public void setConnection(Connection connection) {
            m_connection = connection;
            if ((m_scriptRunnerContext != null) &&
                (m_scriptRunnerContext.getCurrentConnection() == null))
                m_scriptRunnerContext.setCurrentConnection(connection);
            if ((m_scriptRunnerContext != null) &&
                (m_scriptRunnerContext.getBaseConnection() == null))
                m_scriptRunnerContext.setBaseConnection(connection);
        }

        public Connection getConnection() {
            return m_connection;
        }

        public String getQuery() {
            return "";
        }

        /**
         * Parses the text into commands using whatever connection is held at the time of the call.
         */
        public void setStmt(String str) {
            ScriptParser parser = new ScriptParser(str, m_connection);
            parser.parse();
            m_cmds = parser.getSqlStatements();
        }

        /**
         * Decodes with the platform's default charset; the overload that takes a charset name
         * decodes with that charset instead.
         */
        public void setStmt(InputStream is) {
            setStmt(new InputStreamReader(is));
        }

        public void setStmt(InputStream is, String cs) throws UnsupportedEncodingException {
            setStmt(new InputStreamReader(is, cs));
        }

        public void setStmt(Reader r) {
            ScriptParser parser = new ScriptParser(r, m_connection);
            parser.parse();
            m_cmds = parser.getSqlStatements();
        }


        public ScriptRunnerContext getScriptRunnerContext() {
            return m_scriptRunnerContext;
        }
    
        public void setScriptRunnerContext(ScriptRunnerContext ctx) {
            m_scriptRunnerContext = ctx;
        }


        public BufferedOutputStream getOut() {
            return m_out;
        }

        public void setOut(BufferedOutputStream out) {
            m_out = out;
        }

        /**
         * Flushes and closes when close is true, otherwise only flushes; IO errors are ignored.
         */
        public void flushOut(boolean close) {
            try {
                if (close) {
                    m_out.flush();
                    m_out.close();
                } else
                    m_out.flush();
            } catch (IOException e) {
            }
        }


        /**
         * cleanup always runs, even when the loop throws, so the output is flushed and the context
         * is reset. An ExecutionException from startup or the checks is swallowed and the task
         * returns normally. A subclass must therefore report failure some other way, as the panel
         * does through _result.
         */
        @Override
        protected Void doWork() {
            try {
                startup();
                try {
                    checkCanProceed();
                    loopThroughAllStatements();
                } finally {
                    cleanup();
                    setMessage(Messages.getString("IRaptorTaskStatus.4"));
                }
            } catch (ExecutionException e) {

            }
            return null;
        }

        /**
         * Runs the commands in order until all are done, the thread is interrupted or the script
         * exits. Any exception stops the loop, including the ExecutionException a subclass throws
         * after a failed statement. The exception is logged, the output stream is closed, and
         * afterLoopProcessing still runs.
         */
        protected void loopThroughAllStatements() throws ExecutionException {


            beforeLoopProcessing();
            try {
                for (m_currentCommand = 0;
                     (m_currentCommand < m_cmds.length) && !isInterupted();
                     m_currentCommand++) {

                    // The counter is raised before the checks, and beforeRunStatementProcessing
                    // then resets current_cmd_count to the zero-based index.
                    incrementCMDCount();
                    checkCanProceed();

                    if (!isInterupted()) {
                        checkCanProceed();
                        beforeRunStatementProcessing();
                        this.run(m_cmds[m_currentCommand]);
                        afterRunStatementProcessing();
                        // An exit in the script ends the loop without running the remaining
                        // commands.
                        if (m_scriptRunnerContext.getExited()) {
                            break;
                        }
                    }
                }
            } catch (Exception ioe) {
                Logger.getLogger(getClass().getName()).log(Level.WARNING,
                                                           ioe.getStackTrace()[0].toString(),
                                                           ioe);
                try {
                    m_out.close();
                } catch (Exception e) {
                }
            }
            afterLoopProcessing();
        }


        /**
         * Clears the error flag and last message before every command, so the after-hook sees only
         * this command's error. It also points the context's output at m_out.
         */
        protected void beforeRunStatementProcessing() throws ExecutionException {
            ScriptRunnerContext ctx = getScriptRunnerContext();
            ctx.putProperty("sqldev.error", Boolean.FALSE);
            ctx.putProperty("sqldev.last.err.message", null);

            ctx.setOutputStreamWrapper(m_out);
            
            ctx.putProperty("current_cmd_count", m_currentCommand);


        }

        protected void afterRunStatementProcessing() throws ExecutionException {
        }

        protected ISQLCommand getCurrentStatement() {
            if (m_cmds != null && m_currentCommand >= 0) {
                return m_cmds[m_currentCommand];
            }
            return null;
        }

        /**
         * Unboxes sqldev.error directly, so beforeRunStatementProcessing must have set the flag
         * first.
         */
        protected boolean wasErrorEncountered() {
            if (m_scriptRunnerContext != null && ((Boolean)m_scriptRunnerContext.getProperty("sqldev.error")).booleanValue() == true) {
                return true;
            }
            return false;
        }
        /**
         * Returns an empty string, not null, when there is no current command or no error.
         */
        protected String getStatementErrorMessage() {
            if (getCurrentStatement() != null && wasErrorEncountered()) {
                return (String)m_scriptRunnerContext.getProperty("sqldev.last.err.message");
            }
            return "";
        }

        /**
         * Creates a context if none was set, binds the connection when the context is top-level,
         * and records the base URL and the command count. m_cmds must already be parsed, because
         * its length is read here.
         */
        protected void startup() throws ExecutionException {

            if (m_scriptRunnerContext == null)
                m_scriptRunnerContext = new ScriptRunnerContext();

            if (m_scriptRunnerContext.getTopLevel()) {
                m_scriptRunnerContext.setBaseConnection(m_connection);
                m_scriptRunnerContext.setCurrentConnection(m_connection);
            }
            if(m_baseURL != null)
                m_scriptRunnerContext.setLastUrl(m_baseURL);
            m_scriptRunnerContext.putProperty("script.runner.base.url", m_baseURL);

            m_scriptRunnerContext.putProperty("total_cmd_count", m_cmds.length);
            
            
            if (m_out == null) { // fall back to the context's stream or System.out
                if(m_scriptRunnerContext.getOutputStream() != null)
                    m_out = m_scriptRunnerContext.getOutputStream().getMainStream();
                else
                    m_out = new BufferedOutputStream(System.out);
                m_scriptRunnerContext.putProperty("script.runner.using.systemout", Boolean.TRUE);
            }
        }

        /**
         * When the context is top-level and asks for its connection to be closed, this warns,
         * commits and closes. It then flushes the output, logging an IO error only when not
         * interrupted. Finally it resets a top-level context in a way that depends on whether the
         * script exited.
         */
        protected void cleanup() throws ExecutionException {
            if (m_scriptRunnerContext.getTopLevel() && 
                m_scriptRunnerContext.getCloseConnection()) {
                m_scriptRunnerContext.writeDisconnectWarning();
            }
            if (m_scriptRunnerContext.getTopLevel() && 
                m_scriptRunnerContext.getCloseConnection()) {
                try {
                    m_connection.commit();
                } catch (SQLException e) {
                    Logger.getLogger(getClass().getName()).log(Level.WARNING,
                                                               e.getStackTrace()[0].toString(),
                                                               e);
                }
                try {
                    m_connection.close();
                } catch (SQLException e) {
                    Logger.getLogger(getClass().getName()).log(Level.WARNING,
                                                               e.getStackTrace()[0].toString(),
                                                               e);
                }
            }
            try {
                m_out.flush();
            } catch (IOException e) {
                if (!m_interrupted) {
                    Logger.getLogger(getClass().getName()).log(Level.WARNING,
                                                               e.getStackTrace()[0].toString(),
                                                               e);
                }
            }
            if (m_scriptRunnerContext.getTopLevel()) {
                if (m_scriptRunnerContext.getExited()) {
                    m_scriptRunnerContext.reInitOnExit();
                } else {
                    m_scriptRunnerContext.reInitNoExit();
                }
            }
        }
    
        /**
         * The ScriptRunner is created for the first command and reused for the rest. It is
         * therefore built with the connection, stream, context and directory in place at that
         * moment.
         */
        protected void run(ISQLCommand cmd) throws IOException {
            if (m_runner == null) {
                m_runner =
                        new ScriptRunner(m_connection, m_out, m_scriptRunnerContext);
                m_runner.setDirectory(getDirectory());
            }
            m_runner.run(cmd);
        }

        public String getConnectionName() {
            return "";
        }

        public void setDirectory(String directory) {
            m_directory = directory;
        }

        public String getDirectory() {
            return m_directory;
        }

        /**
         * Checks the current thread's interrupt flag without clearing it.
         */
        boolean isInterupted() {
            return Thread.currentThread().isInterrupted();
        }

        protected void checkCanProceed() throws ExecutionException {
            super.checkCanProceed();
        }


        /**
         * Reads current_cmd_count, treating a missing value as 0, and stores it plus one.
         */
        private void incrementCMDCount() {
            int count = getNotNullCMDCount();
            m_scriptRunnerContext.putProperty("current_cmd_count", (count + 1));
        }

        private int getNotNullCMDCount() {
            Integer ccmd = (Integer)m_scriptRunnerContext.getProperty("current_cmd_count");
            if (ccmd == null) {
                ccmd = 0;
            }
            return ccmd;
        }


        /**
         * The registry's begin and end listeners fire once per script, around the whole command
         * loop.
         */
        public void beforeLoopProcessing() throws ExecutionException {
            CommandRegistry.fireBeginScriptListeners(m_connection, 
                                                     getScriptRunnerContext());

        }

        public void afterLoopProcessing() throws ExecutionException {
            CommandRegistry.fireEndScriptListeners(m_connection, 
                                                   getScriptRunnerContext());      
        }
    }
    
    /**
     * One step of the run: the script's file path, the schema or user it runs as, the status text
     * shown while it runs, and its positional arguments. args must not be null because startup
     * reads its length; initScripts passes an empty array when there are none.
     */
    class ScriptItem {
        private String path;
        private String description;
        private String runAs;
        private String[] args;
    
        ScriptItem(String path, String runAs, String description, String[] args) {
            this.path = path;
            this.runAs = runAs;
            this.description = description;
            this.args = args;
        }
    
        public String getPath() {
            return path;
        }
    
        public String getDescription() {
            return description;
        }
    
        public String getRunAs() {
            return runAs;
        }
    
        public String[] getArgs() {
            return args;
        }
    }   

    /**
     * Read by initScripts; it follows the checkbox only in the modes where initUI added the
     * checkbox's listener.
     */
    public boolean isInstallDemoData() {
        return installDemoData;
    }
}
