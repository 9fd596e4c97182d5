package oracle.dbtools.raptor.dba.navigator.actions.backupwizards;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.dba.navigator.actions.backupjobs.DiskEncryptionActionGroup;
import oracle.dbtools.raptor.dba.navigator.actions.scriptprocessors.RMANScriptProcessorActionControl;
import oracle.dbtools.raptor.dba.navigator.util.DbaUtil;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.controls.CardLayoutActionControl;
import oracle.dbtools.raptor.ui.controls.PropertyPanelActionControl;
import oracle.dbtools.raptor.ui.panels.CardLayoutPanel;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Holds the state of the basic backup wizard and builds, describes and runs the resulting RMAN
 * script.
 */
public class BasicBackupModel extends AbstractModelObject {
    /**
     * backup operation
     */
    public static final String BACKUPOP = "BACKUPOP";

    /**
     * The display strings double as the card keys' values: the selected card value is compared
     * against toString(), not the enum name.
     */
    public enum Op {
        DISK(DbaNavigatorResources.getString("DISK_BACKUP")),
        TAPE(DbaNavigatorResources.getString("TAPE_BACKUP")),
        BOTH(DbaNavigatorResources.getString("DISK_AND_TAPE_BACKUP"));

        /**
         * String to display for enum value.
         */
        private String _display;

        /**
         * Constructor.
         * 
         * @param display
         *            display string
         */
        Op(String display) {
            _display = display;
        }

        @Override
        public String toString() {
            return _display;
        }
    };

    /**
     * Backup operation
     */
    private CardLayoutActionControl _backupOp;
    /**
     * RMAN script processor action control
     */
    private RMANScriptProcessorActionControl _RMANScriptProcessor;
    /**
     * Disk properties.
     */
    private DiskProperties _diskProperties;
    /**
     * Tape properties.
     */
    private TapeProperties _tapeProperties;
    /**
     * Tape properties.
     */
    private TapeProperties _diskAndTapeProperties;
    /**
     * True if the database is in archivelog mode; false otherwise.
     */
    private boolean _archiveLogMode;
    /**
     * True if the current process script operation has been cancelled.
     */
    private boolean _processScriptCancelled;

    /**
     * Constructor.
     */
    public BasicBackupModel() {
        super();
    }

    /**
     * Initialize the basic backup model object.
     * 
     * @param connection
     *            connection object
     */
    public void initBasicBackupModel(Connection connection) {
        // Created first because DiskProperties below takes this processor.
        _RMANScriptProcessor = new RMANScriptProcessorActionControl(connection, "backup.rman", true, true);

        // Read once here; every script and summary later relies on this cached value.
        _archiveLogMode = DbaUtil.isArchiveLogMode(connection);
        _diskProperties = new DiskProperties(connection, _RMANScriptProcessor);
        _tapeProperties = new TapeProperties(connection);
        // A separate instance from _tapeProperties so the tape and the disk-and-tape cards keep
        // independent values.
        _diskAndTapeProperties = new TapeProperties(connection);

        // The card order follows Op declaration order since EnumMap iterates by ordinal.
        Map cards = new EnumMap<Op, ActionControl>(Op.class);

        cards.put(Op.DISK, createDiskPropertiesCard(getDiskProperties()));
        cards.put(Op.TAPE, createTapePropertiesCard(getTapeProperties()));
        cards.put(Op.BOTH, createTapePropertiesCard(getDiskAndTapeProperties()));

        _backupOp = new CardLayoutActionControl("", DbaNavigatorResources.getString("BACKUP_TYPE_LABEL"),
                CardLayoutPanel.Type.PLAIN, cards);
    }

    /**
     * Return true if the database is in archivelog mode; false otherwise.
     * 
     * @return see description
     */
    public boolean isArchiveLogMode() {
        return _archiveLogMode;
    }

    /**
     * Return the backup operation.
     * 
     * @return backup operation
     */
    public CardLayoutActionControl getBackupOp() {
        return _backupOp;
    }

    /**
     * Return the RMAN script processor action control.
     * 
     * @return RMAN script processor action control
     */
    public RMANScriptProcessorActionControl getRMANScriptProcessor() {
        return _RMANScriptProcessor;
    }

    /**
     * Return the disk backup properties.
     * 
     * @return disk backup properties
     */
    public DiskProperties getDiskProperties() {
        return _diskProperties;
    }

    /**
     * Return the tape backup properties.
     * 
     * @return tape backup properties
     */
    public TapeProperties getTapeProperties() {
        return _tapeProperties;
    }

    /**
     * Return the disk and tape backup properties.
     * 
     * @return disk and tape backup properties
     */
    public TapeProperties getDiskAndTapeProperties() {
        return _diskAndTapeProperties;
    }

    /**
     * Return a backup summary.
     * 
     * @return backup summary
     */
    public String getBackupSummary() {
        StringBuffer sb = new StringBuffer();
        String op = _backupOp.getValue().get();

        // Any value other than the DISK or TAPE display string falls through to the disk-and-tape
        // branch.
        if (Op.DISK.toString().equals(op)) {
            sb.append(DbaNavigatorResources.getString("BACKUP_WIZ_DISK_BACKUP_SUMMARY"));

            boolean useEncryption =
                Boolean.parseBoolean(getDiskProperties().getDiskEncryptionActionGroup().getUseEncryptionCtl().getValue().get());

            if (useEncryption) {
                sb.append("\n\n");
                sb.append(" o ");
                sb.append(DbaNavigatorResources.getString("BACKUP_WIZ_DISK_ENCRYPTION_SUMMARY"));
                sb.append(' ');
                sb.append(getDiskProperties().getDiskEncryptionActionGroup().getAlgorithmCtl().getValue().get());
            }
        } else {
            TapeProperties tp = null;

            if (Op.TAPE.toString().equals(op)) {
                tp = getTapeProperties();
                sb.append(DbaNavigatorResources.getString("BACKUP_WIZ_TAPE_BACKUP_SUMMARY"));
            } else {
                tp = getDiskAndTapeProperties();
                sb.append(DbaNavigatorResources.getString("BACKUP_WIZ_DISK_AND_TAPE_BACKUP_SUMMARY"));
            }

            sb.append("\n\n");
            sb.append(" o ");
            sb.append(DbaNavigatorResources.getString("BACKUP_WIZ_RECOVERY_WINDOW_SUMMARY"));
            sb.append(' ');
            sb.append(tp.getRecoveryWindow().getValue().get());
            sb.append("\n");
            sb.append(" o ");
            sb.append(DbaNavigatorResources.getString("BACKUP_WIZ_TAPE_PARALLELISM_SUMMARY"));
            sb.append(' ');
            sb.append(tp.getTapeParallelism().getValue().get());
            sb.append("\n");
            sb.append(" o ");
            sb.append(DbaNavigatorResources.getString("BACKUP_WIZ_TAPE_LIB_PARAMS_SUMMARY"));
            sb.append(' ');
            sb.append(tp.getLibraryParams().getValue().get());
        }

        sb.append("\n\n");

        String processingType = _RMANScriptProcessor.getProcessingTypeCtl().getValue().get();

        if (RMANScriptProcessorActionControl.RUN_SCHEDULER_JOB.equals(processingType)) {
            sb.append(DbaNavigatorResources.getString("BACKUP_WIZ_RUN_SCHEDULER_JOB_SUMMARY"));
            sb.append("\n\n");
            sb.append(" o ");
            sb.append(DbaNavigatorResources.getString("BACKUP_WIZ_RUN_JOB_CREDENTIAL_SUMMARY"));
            sb.append(' ');
            sb.append(_RMANScriptProcessor.getCredentialCtl().getValue().get());
            sb.append("\n");
            sb.append(" o ");
            sb.append(DbaNavigatorResources.getString("BACKUP_WIZ_RUN_JOB_NAME_SUMMARY"));
            sb.append(' ');
            sb.append(_RMANScriptProcessor.getJobNameCtl().getValue().get());

            // Without archivelog mode the script shuts down and mounts the database, so the
            // summary warns of a restart.
            if (!isArchiveLogMode()) {
                sb.append("\n\n");
                sb.append(DbaNavigatorResources.getString("BACKUP_WIZ_RESTART_WARNING"));
                sb.append("\n");
            }

            sb.append("\n");
        } else {
            sb.append(DbaNavigatorResources.getString("BACKUP_WIZ_FILE_SAVE_SUMMARY"));
            sb.append("\n\n");
            sb.append(" o ");
            sb.append(DbaNavigatorResources.getString("BACKUP_WIZ_FILE_NAME_SUMMARY"));
            sb.append(' ');
            sb.append(_RMANScriptProcessor.getFilePathCtl().getValue().get());
            sb.append("\n");
        }

        return sb.toString();
    }

    /**
     * Return the RMAN script specified by the backup model object.
     * 
     * @return RMAN script
     */
    public String getRMANScript() {
        StringBuffer sb = new StringBuffer();
        // Must be called after initBasicBackupModel, or _backupOp is null.
        String op = _backupOp.getValue().get();

        if (Op.DISK.toString().equals(op)) {
            appendDiskScript(sb);
        } else if (Op.TAPE.toString().equals(op)) {
            appendTapeScript(sb);
        } else {
            appendDiskAndTapeScript(sb);
        }

        return sb.toString();
    }

    /**
     * Cancel processing of a script if possible.
     */
    public void cancelProcessScript() {
        // Only observed by the polling loop in waitForJobCompletion; a job already submitted keeps
        // running.
        _processScriptCancelled = true;
    }

    /**
     * Process the backup RMAN script.
     * 
     * @param connection
     *            connection object
     * @param cloudAccessString
     *            action written to the job properties file and used as job comments
     * @param isCloud
     *            true to run a detached job; false to run a child job and wait for it
     * @param result
     *            task result. Set the value of this object at method exit time.
     */
    public void processScript(Connection connection,
                              String cloudAccessString,
                              boolean isCloud,
                              TaskResult result) {
        // Reset so a cancel from an earlier run does not end this one's wait at once.
        _processScriptCancelled = false;

        String processingType = getRMANScriptProcessor().getProcessingTypeCtl().getValue().get();

        if (RMANScriptProcessorActionControl.RUN_SCHEDULER_JOB.equals(processingType)) {
            // Short-circuit: the restart prompt appears only when the database is not in
            // archivelog mode. If the user declines, nothing runs and result is left unset.
            if (isArchiveLogMode() ||
                MessageDialog.confirm(Ide.getMainWindow(),
                                      DbaNavigatorResources.getString("RESTART_DATABASE_MESSAGE"),
                                      DbaNavigatorResources.getString("RESTART_DATABASE_TITLE"), null)) {
                runSchedulerJob(connection, cloudAccessString, isCloud, getRMANScript(),
                                getRMANScriptProcessor().getJobNameCtl().getValue().get(),
                                getRMANScriptProcessor().getCredentialCtl().getValue().get(), result);
            }
        } else {
            saveToFile(getRMANScript(), getRMANScriptProcessor().getFilePathCtl().getValue().get(), result);
        }
    }

    /**
     * Run the RMAN script as a scheduler job.
     * 
     * @param connection
     *            connection object
     * @param cloudAccessString
     *            action written to the job properties file and used as job comments
     * @param isCloud
     *            true to run a detached job; false to run a child job and wait for it
     * @param script
     *            RMAN script
     * @param jobName
     *            job name
     * @param credential
     *            credential
     * @param result
     *            task result object
     */
    private void runSchedulerJob(Connection connection,
                                 String cloudAccessString,
                                 boolean isCloud,
                                 String script,
                                 String jobName,
                                 String credential,
                                 TaskResult result) {
        boolean status = false;
        String message = null;

        // A detached job is reported as successful once submitted; only a child job is waited on
        // for its final status.
        if (!runJob(connection, cloudAccessString, isCloud, script, jobName, credential)) {
            if (isCloud) {
                message = DbaNavigatorResources.getString("DETACHED_SCHEDULER_JOB_FAILURE");
            } else {
                message = DbaNavigatorResources.getString("SCHEDULER_JOB_FAILURE");
            }
        } else {
            if (!isCloud) {
                if (!waitForJobCompletion(connection, jobName)) {
                    message = DbaNavigatorResources.getString("RMAN_SCRIPT_FAILURE");
                } else {
                    message = DbaNavigatorResources.getString("RMAN_SCRIPT_SUCCESS");
                    status = true;
                }
            } else {
                message = DbaNavigatorResources.getString("DETACHED_SCHEDULER_JOB_SUCCESS");
                status = true;
            }
        }

        result.setMessage(message);
        result.setStatus(status);
    }

    /**
     * Run the job. Return true if successful; false otherwise.
     * 
     * @param connection
     *            connection object
     * @param cloudAccessString
     *            action written to the job properties file and used as job comments
     * @param isCloud
     *            true to run a detached job; false to run a child job
     * @param script
     *            RMAN script
     * @param jobName
     *            job name
     * @param credential
     *            credential
     * @return true if successful; false otherwise
     */
    private boolean runJob(Connection connection,
                           String cloudAccessString,
                           boolean isCloud,
                           String script,
                           String jobName,
                           String credential) {
        boolean result = false;
        String serverHome = DbaUtil.getServerHome(connection);
        String properties = null;
        String scriptPath = null;
        String dbaScriptsDir = null;
        String logPath = null;
        String separator = "/";

        // A backslash anywhere in the server home is taken to mean a Windows server, so all built
        // paths use that separator.
        if (serverHome.contains("\\")) {
            separator = "\\";
        }

        if (!serverHome.endsWith(separator)) {
            serverHome += separator;
        }

        dbaScriptsDir = serverHome + "sqldeveloper" + separator + "dbascripts" + separator;
        properties = dbaScriptsDir + "latest.properties";

        // A '$' in the job name becomes '_' in the file names only; the job itself keeps the
        // original name.
        String baseName = dbaScriptsDir + jobName.replace('$', '_');

        // Script and log share one base name, so job "A$B" gives A_B.rman and A_B.log in the
        // dbascripts directory.
        scriptPath = baseName + ".rman";
        logPath = baseName + ".log";

        // If the lock is not taken, result stays false and no job is created.
        if (Connections.getInstance().lock(connection)) {
            try {
                DBUtil dbUtil = DBUtil.getInstance(connection);
                dbUtil.setRaiseError(true);

                StringBuffer contents = new StringBuffer();

                // The properties file holds two lines, e.g. "job=NAME\naction=VALUE\n".
                contents.append("job=");
                contents.append(jobName);
                contents.append('\n');
                contents.append("action=");
                contents.append(cloudAccessString);
                contents.append('\n');

                Map<String, String> psMap = new HashMap<String, String>();

                psMap.put("PATH", properties);
                psMap.put("CREDENTIAL", credential);
                psMap.put("CONTENTS", contents.toString());

                // Each step commits at once and runs only if the previous putFile succeeded; a
                // failed write skips every later step.
                result = dbUtil.execute(getQuery(connection, "putFile"), psMap);
                connection.commit();

                if (result) {
                    psMap = new HashMap<String, String>();
                    psMap.put("PATH", scriptPath);
                    psMap.put("CREDENTIAL", credential);
                    psMap.put("CONTENTS", script);
                    result = dbUtil.execute(getQuery(connection, "putFile"), psMap);
                    connection.commit();
                }

                if (result) {
                    psMap = new HashMap<String, String>();
                    psMap.put("JOB_NAME", jobName);
                    psMap.put("COMMENTS", cloudAccessString);
                    psMap.put("SCRIPT_PATH", scriptPath);
                    psMap.put("LOG_PATH", logPath);
                    psMap.put("CREDENTIAL", credential);

                    String query = null;

                    if (isCloud) {
                        query = getQuery(connection, "runDetachedJob");
                    } else {
                        query = getQuery(connection, "runChildJob");
                    }

                    // The job submission's return value decides the result.
                    result = dbUtil.execute(query, psMap);
                    connection.commit();
                    // The credential becomes the default only after the job was submitted.
                    RMANScriptProcessorActionControl.updateDefaultCredential(credential);
                }
            } catch (SQLException ex) {
                // A SQLException marks the run as failed.
                result = false;
                Logger.getLogger(getClass().getName())
                      .log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
            } finally {
                Connections.getInstance().unlock(connection);
            }
        }

        return result;
    }

    /**
     * Wait for a job to complete or until the wait is cancelled. Return true if the operation succeeded; false
     * otherwise.
     * 
     * @param connection
     *            connection object
     * @param jobName
     *            job name
     * @return true if the operation succeeded; false otherwise
     */
    private boolean waitForJobCompletion(Connection connection,
                                         String jobName) {
        boolean result = false;

        if (Connections.getInstance().lock(connection)) {
            try {
                DBUtil dbUtil = DBUtil.getInstance(connection);
                dbUtil.setRaiseError(true);

                boolean done = false;

                // Polls once a second until a row has a non-null STATUS or the wait is cancelled;
                // the lock stays held for the whole wait.
                while (!done && !_processScriptCancelled) {
                    Map<String, String> psMap = new HashMap<String, String>();
                    psMap.put("JOB_NAME", jobName);

                    ResultSetWrapper rsw = dbUtil.executeOracleQuery(getQuery(connection, "queryJob"), psMap);

                    if (rsw != null) {
                        ResultSet rs = rsw.getResultSet();

                        try {
                            while (rs.next()) {
                                String status = rs.getString("STATUS");

                                if (status != null) {
                                    done = true;
                                    // Only "SUCCEEDED" counts as success; the last row with a
                                    // status decides.
                                    result = status.equals("SUCCEEDED");
                                }
                            }
                        } finally {
                            rsw.close();
                        }
                    }

                    // Commit ends the read transaction so the next poll sees fresh job state.
                    connection.commit();

                    if (!done) {
                        try {
                            Thread.currentThread().sleep(1000);
                        } catch (InterruptedException ex) {
                            // An interrupt is handled as a cancel, which ends the loop with result
                            // false.
                            _processScriptCancelled = true;
                        }
                    }
                }
            } catch (SQLException ex) {
                Logger.getLogger(getClass().getName())
                      .log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
            } finally {
                Connections.getInstance().unlock(connection);
            }
        }

        return result;
    }

    /**
     * Save the script to the specified file.
     * 
     * @param script
     *            script
     * @param path
     *            file path
     * @param result
     *            task result. Set the value of this object at method exit time.
     */
    private void saveToFile(String script,
                            String path,
                            TaskResult result) {
        boolean status = false;
        String message = null;
        IOException exception = null;

        try {
            // A missing or empty path is reported through the same IOException path as a write
            // failure.
            if ((path == null) || path.equals("")) {
                throw new FileNotFoundException(DbaNavigatorResources.getString("FILE_NOT_SPECIFIED"));
            }

            File file = new File(path);
            FileWriter fw = new FileWriter(file);

            try {
                // The writer uses the platform default encoding.
                fw.write(script);
            } finally {
                fw.close();
            }

            message = DbaNavigatorResources.format("FILE_SAVE_SUCCESS", path);
            status = true;
        } catch (IOException ex) {
            message = DbaNavigatorResources.getString("FILE_SAVE_FAILURE");
            exception = ex;
            Logger.getLogger(getClass().getName())
                  .log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
        }

        result.setStatus(status);
        result.setMessage(message);
        result.setException(exception);
        // Runs even on failure, so a failed or empty path still becomes the default save
        // directory.
        RMANScriptProcessorActionControl.updateDefaultSaveDir(path);
    }

    /**
     * Create and return a disk properties card.
     * 
     * @param diskProperties
     *            disk properties
     * @return card
     */
    private ActionControl createDiskPropertiesCard(DiskProperties diskProperties) {
        List<ActionControl> list = new ArrayList<ActionControl>();

        list.add(diskProperties.getDiskEncryptionActionGroup());

        return new PropertyPanelActionControl(list);
    }

    /**
     * Create and return a tape properties card.
     * 
     * @param tapeProperties
     *            tape properties
     * @return card
     */
    private ActionControl createTapePropertiesCard(TapeProperties tapeProperties) {
        List<ActionControl> list = new ArrayList<ActionControl>();

        list.add(tapeProperties.getTapeParallelism());
        list.add(tapeProperties.getRecoveryWindow());
        list.add(tapeProperties.getLibraryParams());

        return new PropertyPanelActionControl(list);
    }

    /**
     * Append the disk backup RMAN script for the properties specified by the model object.
     * 
     * @param sb
     *            string buffer to which to append the script
     */
    private void appendDiskScript(StringBuffer sb) {
        DiskEncryptionActionGroup encryptionGroup = _diskProperties.getDiskEncryptionActionGroup();
        boolean useEncryption = Boolean.parseBoolean(encryptionGroup.getUseEncryptionCtl().getValue().get());
        // Without archivelog mode the backup must run with the database mounted, not open, so the
        // script restarts it around the backup.
        boolean mount = !_archiveLogMode;

        if (mount) {
            sb.append("SHUTDOWN IMMEDIATE;\n");
            sb.append("STARTUP MOUNT;\n");
        }

        if (useEncryption) {
            String algo = encryptionGroup.getAlgorithmCtl().getValue().get();
            boolean specifyPwd = Boolean.parseBoolean(encryptionGroup.getUsePasswordsCtl().getValue().get());

            // With a password the backup is encrypted by password only, and the same password is
            // set for decryption. '%PASSWORD' is left as literal text in the script.
            if (specifyPwd) {
                sb.append("SET ENCRYPTION ON FOR ALL TABLESPACES ALGORITHM '");
                sb.append(algo);
                sb.append("' IDENTIFIED BY '%PASSWORD' ONLY;\n");
                sb.append("SET DECRYPTION IDENTIFIED BY '%PASSWORD';\n");
            } else {
                sb.append("SET ENCRYPTION ON FOR ALL TABLESPACES ALGORITHM '");
                sb.append(algo);
                sb.append("';\n");
            }
        }

        sb.append("RUN {\n");
        sb.append("ALLOCATE CHANNEL SQLDEV_DISK_BACKUP DEVICE TYPE DISK;\n");
        // Rolls the tagged image copy forward first, then takes a level 1 backup for the next
        // roll-forward. Both use the same tag, so they must match.
        sb.append("RECOVER COPY OF DATABASE WITH TAG 'ORA_SQLDEV_LEVEL_0';\n");
        sb.append(
           "BACKUP INCREMENTAL LEVEL 1 CUMULATIVE COPIES=1 FOR RECOVER OF COPY WITH TAG 'ORA_SQLDEV_LEVEL_0' DATABASE;\n");
        sb.append("}\n");

        if (mount) {
            sb.append("ALTER DATABASE OPEN;\n");

            String jobName = _RMANScriptProcessor.getJobNameCtl().getValue().get();

            // Ends the detached scheduler job run from inside the script, after the database is
            // reopened.
            if (jobName != null) {
                sb.append("SQL \"BEGIN DBMS_SCHEDULER.END_DETACHED_JOB_RUN(''");
                sb.append(jobName);
                sb.append("'', 0, null); END;\";");
            }
        }
    }

    /**
     * Append the tape backup RMAN script for the properties specified by the model object.
     * 
     * @param sb
     *            string buffer to which to append the script
     */
    private void appendTapeScript(StringBuffer sb) {
        TapeProperties properties = _tapeProperties;

        // Parallelism and recovery window must be integer text; otherwise NumberFormatException is
        // thrown and no script is built.
        int parallelism = Integer.parseInt(properties.getTapeParallelism().getValue().get());
        int recoveryWindow = Integer.parseInt(properties.getRecoveryWindow().getValue().get());
        String libraryParams = properties.getLibraryParams().getValue().get();
        boolean mount = !_archiveLogMode;

        if (mount) {
            sb.append("SHUTDOWN IMMEDIATE;\n");
            sb.append("STARTUP MOUNT;\n");
        }

        sb.append("RUN {\n");

        // One tape channel per degree of parallelism, numbered from 1. For example, 2 gives
        // SQLDEV_SBT_BACKUP1 and SQLDEV_SBT_BACKUP2. With 0 or less, no channel is allocated.
        for (int i = 0; i < parallelism; ++i) {
            sb.append("ALLOCATE CHANNEL SQLDEV_SBT_BACKUP");
            sb.append(i + 1);
            sb.append(" TYPE 'SBT_TAPE' FORMAT '%U' PARMS '");
            sb.append(libraryParams);
            sb.append("';\n");
        }

        sb.append("BACKUP INCREMENTAL LEVEL 1 CUMULATIVE DATABASE;\n");
        sb.append("BACKUP ARCHIVELOG ALL NOT BACKED UP;\n");
        sb.append("}\n");
        // Obsolete tape backups older than the recovery window are deleted outside the RUN block,
        // on a maintenance channel.
        sb.append("ALLOCATE CHANNEL FOR MAINTENANCE DEVICE TYPE 'SBT_TAPE' PARMS '");
        sb.append(libraryParams);
        sb.append("';\n");
        sb.append("DELETE NOPROMPT OBSOLETE RECOVERY WINDOW OF ");
        sb.append(recoveryWindow);
        sb.append(" DAYS DEVICE TYPE 'SBT_TAPE';\n");

        if (mount) {
            String jobName = _RMANScriptProcessor.getJobNameCtl().getValue().get();

            sb.append("ALTER DATABASE OPEN;\n");

            if (jobName != null) {
                sb.append("SQL \"BEGIN DBMS_SCHEDULER.END_DETACHED_JOB_RUN(''");
                sb.append(jobName);
                sb.append("'', 0, null); END;\";");
            }
        }
    }

    /**
     * Append the disk and tape backup RMAN script for the properties specified by the model object.
     * 
     * @param sb
     *            string buffer to which to append the script
     */
    private void appendDiskAndTapeScript(StringBuffer sb) {
        TapeProperties properties = _diskAndTapeProperties;

        int parallelism = Integer.parseInt(properties.getTapeParallelism().getValue().get());
        int recoveryWindow = Integer.parseInt(properties.getRecoveryWindow().getValue().get());
        String libraryParams = properties.getLibraryParams().getValue().get();
        boolean mount = !_archiveLogMode;

        if (mount) {
            sb.append("SHUTDOWN IMMEDIATE;\n");
            sb.append("STARTUP MOUNT;\n");
        }

        sb.append("RUN {\n");
        sb.append("ALLOCATE CHANNEL SQLDEV_DISK_BACKUP DEVICE TYPE DISK;\n");
        sb.append("RECOVER COPY OF DATABASE WITH TAG 'ORA_SQLDEV_LEVEL_0';\n");
        sb.append(
           "BACKUP INCREMENTAL LEVEL 1 CUMULATIVE  COPIES=1 FOR RECOVER OF COPY WITH TAG 'ORA_SQLDEV_LEVEL_0' DATABASE;\n");
        // Frees the disk channel before the tape channels are allocated. Only archived logs go to
        // tape in this mode.
        sb.append("RELEASE CHANNEL SQLDEV_DISK_BACKUP;\n");

        for (int i = 0; i < parallelism; ++i) {
            sb.append("ALLOCATE CHANNEL SQLDEV_SBT_BACKUP");
            sb.append(i + 1);
            sb.append(" TYPE 'SBT_TAPE' FORMAT '%U' PARMS '");
            sb.append(libraryParams);
            sb.append("';\n");
        }

        sb.append("BACKUP ARCHIVELOG ALL NOT BACKED UP;\n");
        sb.append("}\n");
        sb.append("ALLOCATE CHANNEL FOR MAINTENANCE DEVICE TYPE 'SBT_TAPE' PARMS '");
        sb.append(libraryParams);
        sb.append("';\n");
        sb.append("DELETE NOPROMPT OBSOLETE RECOVERY WINDOW OF ");
        sb.append(recoveryWindow);
        sb.append(" DAYS DEVICE TYPE 'SBT_TAPE';\n");

        if (mount) {
            String jobName = _RMANScriptProcessor.getJobNameCtl().getValue().get();

            sb.append("ALTER DATABASE OPEN;\n");

            if (jobName != null) {
                sb.append("SQL \"BEGIN DBMS_SCHEDULER.END_DETACHED_JOB_RUN(''");
                sb.append(jobName);
                sb.append("'', 0, null); END;\";");
            }
        }
    }
}
