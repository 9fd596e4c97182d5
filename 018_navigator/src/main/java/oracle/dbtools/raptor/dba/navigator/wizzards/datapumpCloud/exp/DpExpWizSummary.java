/*
 * Builds the last page of the cloud Data Pump export wizard and generates the DBMS_DATAPUMP PL/SQL
 * behind it, all from the ExtractListModel the earlier pages filled. onEntry stores that model and
 * fills a summary tab and a PL/SQL tab. A forward onExit first runs the full script, then
 * sendFiles finds the numbered dump files on the database, hands them to the cloud job through
 * DpCloudUtils and records the export. getScript and getEstimatePLSQL share getJobPLSQL, which
 * drops the files, flashback, parallel setting and START_JOB for estimates. onExit relies on
 * onEntry having set _listModel.
 */
package oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.exp;

import java.awt.BorderLayout;
import java.awt.Font;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.DpWizCommon;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.DpWizardArb;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.dbtools.raptor.extract.models.ExtractObject;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

/**
 * Last page of the cloud export wizard: what the pages before it chose, and the DBMS_DATAPUMP
 * PL/SQL that writes the dump files. Finish runs it, then hands the files written to the cloud
 * connection's Data Pump job and keeps the export as the last one.
 */
public class DpExpWizSummary extends DefaultTraversablePanel {

    private static final long serialVersionUID = 1L;
    TraversableContext _dataContext = null;
    /**
     * Set only by onEntry, so onExit depends on the page having been entered first.
     */
    private ExtractListModel _listModel = null;
    private JTextArea _summary = new JTextArea();
    private JTextArea _plsql = new JTextArea();

    public DpExpWizSummary() {
        setLayout(new BorderLayout());
        _summary.setEditable(false);
        _plsql.setEditable(false);
        _plsql.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        JTabbedPane tabs = new JTabbedPane();
        tabs.add(DpWizardArb.getString("EXP_SUMMARY"), new JScrollPane(_summary));
        tabs.add("PL/SQL", new JScrollPane(_plsql));
        add(tabs, BorderLayout.CENTER);
    }

    public void onEntry(TraversableContext dataContext) {
        _dataContext = dataContext;
        // Every value below comes from this model, keyed by DpExpWizMain constants, as the earlier
        // pages stored it.
        _listModel = (ExtractListModel)dataContext.get(DpExpWizMain.KEY_EXPORT_OBJECTS);
        StringBuilder sb = new StringBuilder(DpWizardArb.getString("EXP_DATAPUMP_SUMMARY")).append("\n\n");
        // First line pairs the source connection name with the target cloud connection name.
        sb.append(" o ").append(_listModel.getPropertyValue(DpExpWizMain.EXP_KEY_CNAME)).append(" -> ")
          .append(_listModel.getPropertyValue(DpExpWizMain.CLOUD_CONN_NAME)).append("\n");
        sb.append(" o ").append(_listModel.getPropertyValue(DpExpWizMain.EXP_BRANCH)).append("\n");
        // Dump directory, then the dump file name built the same way the ADD_FILE call builds it.
        sb.append(" o ").append(_listModel.getPropertyValue(DpExpWizMain.CLOUD_DMPDIR)).append(": ").append(getDumpFile(_listModel)).append("\n");
        _summary.setText(sb.toString());
        // onExit regenerates the script from the same model with getScript, so the shown text
        // matches what Finish runs.
        _plsql.setText(getScript(_listModel));
        // Moves the caret to the start so the tab opens scrolled to the DECLARE line rather than
        // the end.
        _plsql.setCaretPosition(0);
        dataContext.getWizardCallbacks().wizardEnableButtons(true, false, true);
    }

    public void onExit(TraversableContext dataContext) throws TraversalException {
        // Forward from the last page is Finish: a failure keeps the wizard open with its message.
        if (dataContext.getDirection() == TraversableContext.FORWARD_TRAVERSAL) {
            // The script ends with WAIT_FOR_JOB, so the dump files exist before sendFiles goes
            // looking for them.
            DpWizCommon.onExitRun(_listModel, getScript(_listModel));
            sendFiles(_listModel);
        }
    }

    /** The export run to its end. */
    public static String getScript(ExtractListModel model) {
        // Non-estimate job text already ends with START_JOB; WAIT_FOR_JOB blocks until the job
        // finishes and leaves its final state in s, which is printed.
        return getJobPLSQL(model, false) + "  DBMS_DATAPUMP.WAIT_FOR_JOB(h1, s);\n"
            + "  DBMS_OUTPUT.PUT_LINE('JOB ' || s);\nEND;\n/\n";
    }

    /** A block that starts an estimate-only job and returns its handle in the first bind. */
    public static String getEstimatePLSQL(ExtractListModel model) {
        // Only a value equal to Boolean.TRUE picks BLOCKS; any other value picks STATISTICS.
        String estimate = Boolean.TRUE.equals(DpWizCommon.getOrInitializeList(model, DpExpWizMain.EXP_BLOCKS, Boolean.TRUE)) ? "BLOCKS" : "STATISTICS";
        // Unlike getScript, this block adds no files and starts the job itself; it also ends
        // without the "/" line, and the caller reads the handle back from bind :1.
        return getJobPLSQL(model, true)
            + "  DBMS_DATAPUMP.SET_PARAMETER(h1, 'ESTIMATE_ONLY', 1);\n"
            + "  DBMS_DATAPUMP.SET_PARAMETER(h1, 'ESTIMATE', '" + estimate + "');\n"
            + "  DBMS_DATAPUMP.START_JOB(h1);\n  :1 := h1;\nEND;\n";
    }

    /** The dump files' name: the export's base id, numbered by Data Pump. */
    private static String getDumpFile(ExtractListModel model) {
        return model.getPropertyValue(DpExpWizMain.CLOUD_BASE_ID) + DpExpWizMain.CLOUD_DMP_FILE_ENDING;
    }

    private static String getJobPLSQL(ExtractListModel model, boolean estimate) {
        String branch = (String)model.getPropertyValue(DpExpWizMain.EXP_BRANCH);
        // Any branch other than schema, table or tablespace, including null, gives a FULL export.
        String mode = DpExpWizMain.EXP_SCHEMA.equals(branch) ? "SCHEMA" : DpExpWizMain.EXP_TABLE.equals(branch) ? "TABLE"
            : DpExpWizMain.EXP_TABLESPACE.equals(branch) ? "TABLESPACE" : "FULL";
        // The estimate job takes its own name, so it does not reuse the export job's name; a null
        // name becomes the literal NULL.
        String jobName = (String)model.getPropertyValue(estimate ? DpExpWizMain.EXP_GEN_ESTIMATE_NAME : DpExpWizMain.EXP_JNAME);
        StringBuilder sb = new StringBuilder("DECLARE\n  s VARCHAR2(1000);\n  h1 NUMBER;\nBEGIN\n");
        sb.append("  h1 := DBMS_DATAPUMP.OPEN(operation => 'EXPORT', job_mode => '").append(mode).append("', job_name => ")
          .append(quote(jobName)).append(");\n");
        // Estimates write no dump or log file, so ADD_FILE is skipped for them.
        if (!estimate) {
            // The files are cut at the size the cloud takes one at a time.
            sb.append("  DBMS_DATAPUMP.ADD_FILE(handle => h1, filename => ").append(quote(getDumpFile(model)))
              .append(", directory => ").append(quote((String)DpWizCommon.getOrInitializeList(model, DpExpWizMain.CLOUD_DMPDIR, "DATA_PUMP_DIR")))
              .append(", filesize => '").append(DpExpWizMain.CLOUD_FILE_SIZE_MEG).append("M', filetype => DBMS_DATAPUMP.KU$_FILE_TYPE_DUMP_FILE);\n");
            // A log file is added only when the log setting equals Boolean.TRUE; its directory
            // falls back to the same default as the dump directory.
            if (Boolean.TRUE.equals(DpWizCommon.getOrInitializeList(model, DpExpWizMain.EXP_LOGENABLED, Boolean.FALSE))) {
                sb.append("  DBMS_DATAPUMP.ADD_FILE(handle => h1, filename => ").append(quote((String)model.getPropertyValue(DpExpWizMain.EXP_LOGFILE)))
                  .append(", directory => ").append(quote((String)DpWizCommon.getOrInitializeList(model, DpExpWizMain.EXP_LOGDIR, "DATA_PUMP_DIR")))
                  .append(", filetype => DBMS_DATAPUMP.KU$_FILE_TYPE_LOG_FILE);\n");
            }
        }
        if ("SCHEMA".equals(mode)) {
            // The list is quoted twice: schemas A and B give 'A','B', which quote turns into
            // '''A'',''B''', so PL/SQL receives the text 'A','B'.
            sb.append("  DBMS_DATAPUMP.METADATA_FILTER(h1, 'SCHEMA_LIST', ").append(quote(list((List<String>)model.getPropertyValue(DpExpWizMain.EXP_SCHEMA_LIST)))).append(");\n");
        } else if ("TABLESPACE".equals(mode)) {
            sb.append("  DBMS_DATAPUMP.METADATA_FILTER(h1, 'TABLESPACE_LIST', ").append(quote(list((List<String>)model.getPropertyValue(DpExpWizMain.EXP_TABLESPACE_LIST)))).append(");\n");
        } else if ("TABLE".equals(mode)) {
            List<String> tables = new ArrayList<String>();
            // Only entries of the first list with metadata selected and a database object become
            // table names.
            for (ExtractObject eo : model.getList(0)) {
                if (eo.isSelectedMetaData() && eo.getDBObject() != null) {
                    tables.add(eo.getDBObject().getObjectName());
                }
            }
            String schema = (String)model.getPropertyValue(DpExpWizMain.EXP_TABLE_SCHEMA);
            // Without a table schema, only the NAME_LIST filter limits the export.
            if (schema != null) {
                sb.append("  DBMS_DATAPUMP.METADATA_FILTER(h1, 'SCHEMA_LIST', ").append(quote(list(Collections.singletonList(schema)))).append(");\n");
            }
            sb.append("  DBMS_DATAPUMP.METADATA_FILTER(h1, 'NAME_LIST', ").append(quote(list(tables))).append(");\n");
        }
        // Row filters apply in every mode: each data-selected object with a non-blank WHERE text
        // adds a SUBQUERY filter, trimmed, on that table and schema.
        for (ExtractObject eo : model.getList(0)) {
            if (eo.isSelectedData() && eo.getDBObject() != null && eo.getWhere() != null && eo.getWhere().trim().length() > 0) {
                sb.append("  DBMS_DATAPUMP.DATA_FILTER(handle => h1, name => 'SUBQUERY', value => ").append(quote(eo.getWhere().trim()))
                  .append(", table_name => ").append(quote(eo.getDBObject().getObjectName())).append(", schema_name => ")
                  .append(quote(eo.getDBObject().getSchemaName())).append(");\n");
            }
        }
        Object content = model.getPropertyValue(DpExpWizMain.EXP_STOREMETA);
        // DDL exports no rows and DATA no metadata; any other value keeps both.
        if (DpExpWizDetails.MetadataEnum.DDL.equals(content)) {
            sb.append("  DBMS_DATAPUMP.DATA_FILTER(h1, 'INCLUDE_ROWS', 0);\n");
        } else if (DpExpWizDetails.MetadataEnum.DATA.equals(content)) {
            sb.append("  DBMS_DATAPUMP.SET_PARAMETER(h1, 'INCLUDE_METADATA', 0);\n");
        }
        if (Boolean.TRUE.equals(DpWizCommon.getOrInitializeList(model, DpExpWizMain.EXP_INCLUDE_EXCLUDE_DIR_CHECKBOX, Boolean.FALSE))) {
            // One include setting covers every filter, choosing NAME_EXPR or EXCLUDE_NAME_EXPR for
            // all of them.
            boolean include = Boolean.TRUE.equals(DpWizCommon.getOrInitializeList(model, DpExpWizMain.EXP_INCLUDE_SELECTED, Boolean.TRUE));
            // Each filter is a pair: index 0 the object path, index 1 the name expression.
            for (String[] filter : (List<String[]>)DpWizCommon.getOrInitializeList(model, DpExpWizMain.EXP_INCLUDE_EXCLUDE_DIR_FILE, new ArrayList<String[]>())) {
                sb.append("  DBMS_DATAPUMP.METADATA_FILTER(handle => h1, name => '").append(include ? "NAME_EXPR" : "EXCLUDE_NAME_EXPR")
                  .append("', value => ").append(quote(filter[1])).append(", object_path => ").append(quote(filter[0])).append(");\n");
            }
        }
        if (!estimate) {
            // Flashback applies only to the real export, never to the estimate.
            if (Boolean.TRUE.equals(DpWizCommon.getOrInitializeList(model, DpExpWizMain.EXP_FLASHBACK_ENABLED, Boolean.FALSE))) {
                if (Boolean.TRUE.equals(DpWizCommon.getOrInitializeList(model, DpExpWizMain.EXP_FLASHBACKSCNBOOL, Boolean.TRUE))) {
                    // Text that is not a whole number makes Long.parseLong throw
                    // NumberFormatException out of this method, and so out of onEntry or onExit.
                    sb.append("  DBMS_DATAPUMP.SET_PARAMETER(h1, 'FLASHBACK_SCN', ")
                      .append(Long.parseLong(((String)DpWizCommon.getOrInitializeList(model, DpExpWizMain.EXP_FLASHBACKSCNTEXT, "0")).trim())).append(");\n");
                } else {
                    Date date = (Date)DpWizCommon.getOrInitializeList(model, DpExpWizMain.EXP_CALFROMFLASHBACK, new Date());
                    // The time goes in as a string holding a TO_TIMESTAMP call, its inner quotes
                    // doubled, so the date text must match the YYYY-MM-DD HH24:MI:SS mask.
                    sb.append("  DBMS_DATAPUMP.SET_PARAMETER(h1, 'FLASHBACK_TIME', 'TO_TIMESTAMP(''")
                      .append(DpWizCommon.utilDateToString(model, date)).append("'', ''YYYY-MM-DD HH24:MI:SS'')');\n");
                }
            }
            // Parsed the same way as the SCN: non-numeric text throws rather than reaching the
            // script.
            sb.append("  DBMS_DATAPUMP.SET_PARALLEL(h1, ")
              .append(Integer.parseInt(((String)DpWizCommon.getOrInitializeList(model, DpExpWizMain.EXP_THREAD_NUMBER, "1")).trim())).append(");\n");
            // START_JOB comes last so every file, filter and parameter is set before the job
            // begins.
            sb.append("  DBMS_DATAPUMP.START_JOB(h1);\n");
        }
        return sb.toString();
    }

    /**
     * The dump files written (BASEID_01.DMP, BASEID_02.DMP, ... while they exist) are handed to
     * the cloud connection's Data Pump job with their sizes, then the export is kept as the last.
     */
    private static void sendFiles(ExtractListModel model) throws TraversalException {
        Connection conn = (Connection)model.getPropertyValue(DpExpWizMain.EXP_KEY_CONN);
        String cloud = (String)model.getPropertyValue(DpExpWizMain.CLOUD_CONN_NAME);
        String uuid = (String)model.getPropertyValue(DpExpWizMain.CLOUD_BASE_ID);
        String dir = (String)model.getPropertyValue(DpExpWizMain.CLOUD_DMPDIR);
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<Long> sizes = new ArrayList<Long>();
        // The WHERE clause makes a missing file return no row, which is what ends the probe loop.
        try (PreparedStatement ps = conn.prepareStatement("SELECT DBMS_LOB.GETLENGTH(BFILENAME(?, ?)) FROM DUAL "
                                                          + "WHERE DBMS_LOB.FILEEXISTS(BFILENAME(?, ?)) = 1")) {
            // Probes _01 to _99 and stops at the first missing number, so files after a gap are
            // not sent.
            for (int n = 1; n < 100; n++) {
                // For base id ABC and n = 3 the name is ABC_03.DMP.
                String name = String.format("%s_%02d.DMP", uuid, n);
                ps.setString(1, dir);
                ps.setString(2, name);
                ps.setString(3, dir);
                ps.setString(4, name);
                try (ResultSet rs = ps.executeQuery()) {
                    if (!rs.next()) {
                        break;
                    }
                    names.add(name);
                    sizes.add(rs.getLong(1));
                }
            }
        } catch (SQLException e) {
            // Any SQL failure while probing aborts Finish with the driver's message.
            throw new TraversalException(e.getMessage(), DpWizardArb.getString("CLOUD_NO_FILE_SIZES"));
        }
        // No _01 file means the export wrote nothing under the expected name, so nothing is sent.
        if (names.isEmpty()) {
            throw new TraversalException(DpWizardArb.getString("CLOUD_NO_FILE_NAMES"), DpWizardArb.getString("CLOUD_TASK_FAILED"));
        }
        String jobId = DpCloudUtils.createJob(cloud, uuid);
        // A null or "-1" job id means the cloud job could not be created; the loop is then skipped
        // and the check below fails.
        boolean sent = !"-1".equals(jobId) && jobId != null;
        // Each file is processed and then registered with its size; the first failure stops the
        // loop.
        for (int i = 0; sent && i < names.size(); i++) {
            sent = DpCloudUtils.processFile(cloud, conn, dir, uuid, names.get(i))
                && DpCloudUtils.createFile(cloud, jobId, names.get(i), String.valueOf(sizes.get(i)));
        }
        // After all files are sent, the cloud job must still report READY or Finish fails.
        if (!sent || !DpCloudUtils.jobStatus(cloud, jobId, "READY")) {
            throw new TraversalException(DpWizardArb.getString("CLOUD_TASK_FAILED"), DpWizardArb.getString("CLOUD_TASK_FAILED"));
        }
        // The export is recorded as the last one only after every step above succeeded, stamped
        // with Date.toString of the current time.
        new Settings(uuid).setLastExport(new CloudExport((String)model.getPropertyValue(DpExpWizMain.EXP_KEY_CNAME),
            (String)model.getPropertyValue(DpExpWizMain.EXP_JNAME), new Date().toString(), dir, uuid, names, sizes));
    }

    /** A comma list of quoted names, e.g. 'A','B', as the name list filters take it. */
    private static String list(List<String> names) {
        StringBuilder sb = new StringBuilder();
        if (names != null) {
            for (String name : names) {
                // Quotes are doubled inside each name: A and O'B give 'A','O''B'; a null list
                // gives an empty string.
                sb.append(sb.length() > 0 ? "," : "").append('\'').append(name.replace("'", "''")).append('\'');
            }
        }
        return sb.toString();
    }

    /** A PL/SQL string literal, or NULL. */
    private static String quote(String value) {
        // For example O'B becomes 'O''B'.
        return value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
    }
}
