/*
 * Builds the export wizard's final page from the shared ExtractListModel. The page has two texts:
 * a short listing of connection, branch and dump files, and the PL/SQL. Both are rebuilt on every
 * entry. getJobPLSQL writes the common block, which opens the job and adds its files, filters,
 * content and flashback settings. getScript finishes that block through
 * DpWizCommon.scheduleCommon, and getEstimatePLSQL finishes it as an estimate-only job. Names,
 * paths and WHERE clauses reach the PL/SQL only through quote or list, which double single quotes.
 */
package oracle.dbtools.raptor.dba.navigator.wizzards.datapump.exp;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import oracle.dbtools.raptor.dba.navigator.wizzards.datapump.DpWizCommon;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapump.DpWizardArb;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.dbtools.raptor.extract.models.ExtractObject;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

/**
 * Last page of the export wizard: what the pages before it chose, and the DBMS_DATAPUMP PL/SQL
 * that runs the export (inside a scheduler job when one was scheduled). Finish runs it.
 */
public class DpExpWizSummary extends DefaultTraversablePanel {

    private static final long serialVersionUID = 1L;
    /**
     * The context from the latest onEntry.
     */
    TraversableContext _dataContext = null;
    private ExtractListModel _listModel = null;
    private JTextArea _summary = new JTextArea();
    private JTextArea _plsql = new JTextArea();

    public DpExpWizSummary() {
        setLayout(new BorderLayout());
        _summary.setEditable(false);
        _plsql.setEditable(false);
        // Monospaced so the generated PL/SQL keeps its two-space indentation aligned.
        _plsql.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        JTabbedPane tabs = new JTabbedPane();
        tabs.add(DpWizardArb.getString("EXP_SUMMARY"), new JScrollPane(_summary));
        tabs.add("PL/SQL", new JScrollPane(_plsql));
        add(tabs, BorderLayout.CENTER);
    }

    /**
     * Both texts are regenerated on each entry, so changes made on earlier pages show up after
     * going back and forth.
     */
    public void onEntry(TraversableContext dataContext) {
        _dataContext = dataContext;
        _listModel = (ExtractListModel)dataContext.get(DpExpWizMain.KEY_EXPORT_OBJECTS);
        _summary.setText(getSummary(_listModel));
        try {
            _plsql.setText(getScript(_listModel));
        } catch (TraversalException e) {
            _plsql.setText(e.getMessage());
        }
        // Scrolls the script back to its first line after setText.
        _plsql.setCaretPosition(0);
        // Next is off on this page and the third flag is on, the reverse of the schema page's
        // (true, true, false).
        dataContext.getWizardCallbacks().wizardEnableButtons(true, false, true);
    }

    public void onExit(TraversableContext dataContext) throws TraversalException {
        // Forward from the last page is Finish: the export runs, a failure keeps the wizard open.
        if (dataContext.getDirection() == TraversableContext.FORWARD_TRAVERSAL) {
            // The script is built again from the model here, not taken from the text area, so what
            // runs matches the current model.
            DpWizCommon.onExitRun(_listModel, getScript(_listModel), true);
        }
    }

    /**
     * The script Finish runs: the export started at once and followed to its end, or a scheduler
     * job that starts it.
     */
    public static String getScript(ExtractListModel model) throws TraversalException {
        // scheduleCommon gets the job body and two endings. The first detaches from the job and
        // ends the block. The second waits for the job, prints its final state from s, and ends
        // with a slash line.
        return DpWizCommon.scheduleCommon(model, getJobPLSQL(model, false), "  DBMS_DATAPUMP.DETACH(h1);\nEND;\n",
                                          "  DBMS_DATAPUMP.WAIT_FOR_JOB(h1, s);\n"
                                          + "  DBMS_OUTPUT.PUT_LINE('JOB ' || s);\nEND;\n/\n");
    }

    /**
     * A block that starts an estimate-only job and returns its handle in the first bind.
     */
    public static String getEstimatePLSQL(ExtractListModel model) {
        // BLOCKS when DP_EXP_BLOCKS is true or unset (the default is TRUE); STATISTICS only when
        // it is false.
        String estimate =
            Boolean.TRUE.equals(DpWizCommon.getOrInitializeList(model, "DP_EXP_BLOCKS", Boolean.TRUE)) ? "BLOCKS" : "STATISTICS";
        // With estimate true, getJobPLSQL adds no files, flashback, parallel or START_JOB. This
        // appends the estimate settings and the start, then hands the job handle to the first bind
        // variable.
        return getJobPLSQL(model, true)
            + "  DBMS_DATAPUMP.SET_PARAMETER(h1, 'ESTIMATE_ONLY', 1);\n"
            + "  DBMS_DATAPUMP.SET_PARAMETER(h1, 'ESTIMATE', '" + estimate + "');\n"
            + "  DBMS_DATAPUMP.START_JOB(h1);\n"
            + "  :1 := h1;\nEND;\n";
    }

    /**
     * The block's start: the job opened in its mode with its files, filters and options; an
     * export also starts it.
     */
    private static String getJobPLSQL(ExtractListModel model, boolean estimate) {
        // The branch picks the job mode. DP_SCHEMA gives SCHEMA, DP_TABLE gives TABLE and
        // DP_TABLESPACE gives TABLESPACE. Anything else, null included, leaves FULL.
        String branch = (String)model.getPropertyValue("DP_KEY_BRANCH");
        String mode = "FULL";
        if ("DP_SCHEMA".equals(branch)) {
            mode = "SCHEMA";
        } else if ("DP_TABLE".equals(branch)) {
            mode = "TABLE";
        } else if ("DP_TABLESPACE".equals(branch)) {
            mode = "TABLESPACE";
        }
        // An estimate uses its own generated job name. A missing name is written as NULL by quote.
        String jobName = (String)model.getPropertyValue(estimate ? DpExpWizMain.EXP_GEN_ESTIMATE_NAME : DpExpWizMain.EXP_GEN_NAME);
        StringBuilder sb = new StringBuilder();
        // s receives the job state in getScript's waiting ending.
        sb.append("DECLARE\n  s VARCHAR2(1000);\n  h1 NUMBER;\nBEGIN\n");
        sb.append("  h1 := DBMS_DATAPUMP.OPEN(operation => 'EXPORT', job_mode => '").append(mode).append("', job_name => ")
          .append(quote(jobName)).append(");\n");
        // Dump and log files are added only for a real export; an estimate writes none.
        if (!estimate) {
            boolean reuse = Boolean.TRUE.equals(DpWizCommon.getOrInitializeList(model, DpExpWizMain.EXP_REUSEDUMPFILE, Boolean.FALSE));
            boolean sysdate = Boolean.TRUE.equals(DpWizCommon.getOrInitializeList(model, DpExpWizMain.EXP_APPENDSYSDATEDUMPFILE, Boolean.FALSE));
            // One ADD_FILE per {directory, file name, size} row saved by OutputDirectoriesUI, with
            // the directory first.
            for (String[] file : (List<String[]>)DpWizCommon.getOrInitializeList(model, DpExpWizMain.EXP_OUTDIRFILESIZE, new ArrayList<String[]>())) {
                String name = quote(file[1]);
                // The date goes before the file's extension, e.g. EXPDAT%U_20240101_120000.DMP.
                if (sysdate) {
                    // With no dot, the whole name is the base and the extension is empty. For
                    // example, EXPDAT gives 'EXPDAT' || TO_CHAR(...) || ''.
                    int dot = file[1].lastIndexOf('.');
                    String base = dot < 0 ? file[1] : file[1].substring(0, dot);
                    String ext = dot < 0 ? "" : file[1].substring(dot);
                    // SYSDATE is read when the PL/SQL runs, so a scheduled job stamps the time it
                    // actually runs.
                    name = quote(base) + " || TO_CHAR(SYSDATE, '_YYYYMMDD_HH24MISS') || " + quote(ext);
                }
                sb.append("  DBMS_DATAPUMP.ADD_FILE(handle => h1, filename => ").append(name).append(", directory => ")
                  .append(quote(file[0])).append(", filetype => DBMS_DATAPUMP.KU$_FILE_TYPE_DUMP_FILE, reusefile => ")
                  .append(reuse ? 1 : 0).append(");\n");
            }
            // A log file is added only when logging is enabled. It defaults to EXPDAT.LOG in
            // DATA_PUMP_DIR.
            if (Boolean.TRUE.equals(DpWizCommon.getOrInitializeList(model, DpExpWizMain.EXP_LOGENABLED, Boolean.FALSE))) {
                sb.append("  DBMS_DATAPUMP.ADD_FILE(handle => h1, filename => ")
                  .append(quote((String)DpWizCommon.getOrInitializeList(model, DpExpWizMain.EXP_LOGFILE, "EXPDAT.LOG")))
                  .append(", directory => ").append(quote((String)DpWizCommon.getOrInitializeList(model, DpExpWizMain.EXP_LOGDIR, "DATA_PUMP_DIR")))
                  .append(", filetype => DBMS_DATAPUMP.KU$_FILE_TYPE_LOG_FILE);\n");
            }
        }
        // FULL mode gets no metadata filter here.
        if ("SCHEMA".equals(mode)) {
            // The list is quoted a second time because it is itself a string value. For example, A
            // and B become 'A','B', and then '''A'',''B'''.
            sb.append("  DBMS_DATAPUMP.METADATA_FILTER(h1, 'SCHEMA_LIST', ").append(quote(list((List<String>)model.getPropertyValue(DpExpWizMain.EXP_SCHEMA_LIST)))).append(");\n");
        } else if ("TABLESPACE".equals(mode)) {
            sb.append("  DBMS_DATAPUMP.METADATA_FILTER(h1, 'TABLESPACE_LIST', ").append(quote(list((List<String>)model.getPropertyValue(DpExpWizMain.EXP_TABLESPACE_LIST)))).append(");\n");
        } else if ("TABLE".equals(mode)) {
            // TABLE mode names the objects in list 0 whose metadata is selected. Entries without a
            // database object are skipped.
            List<String> tables = new ArrayList<String>();
            for (ExtractObject eo : model.getList(0)) {
                if (eo.isSelectedMetaData() && eo.getDBObject() != null) {
                    tables.add(eo.getDBObject().getObjectName());
                }
            }
            String schema = (String)model.getPropertyValue(DpExpWizMain.EXP_TABLE_SCHEMA);
            // The schema filter is added only when EXP_TABLE_SCHEMA is set; otherwise only
            // NAME_LIST restricts the tables.
            if (schema != null) {
                sb.append("  DBMS_DATAPUMP.METADATA_FILTER(h1, 'SCHEMA_LIST', ").append(quote(list(java.util.Collections.singletonList(schema)))).append(");\n");
            }
            sb.append("  DBMS_DATAPUMP.METADATA_FILTER(h1, 'NAME_LIST', ").append(quote(list(tables))).append(");\n");
        }
        // Rows of the tables whose data was chosen, with their WHERE clauses.
        for (ExtractObject eo : model.getList(0)) {
            // A blank WHERE clause adds no filter, so all of that table's rows are exported.
            if (eo.isSelectedData() && eo.getDBObject() != null && eo.getWhere() != null && eo.getWhere().trim().length() > 0) {
                sb.append("  DBMS_DATAPUMP.DATA_FILTER(handle => h1, name => 'SUBQUERY', value => ").append(quote(eo.getWhere().trim()))
                  .append(", table_name => ").append(quote(eo.getDBObject().getObjectName())).append(", schema_name => ")
                  .append(quote(eo.getDBObject().getSchemaName())).append(");\n");
            }
        }
        // DDL drops the rows and DATA drops the metadata. Any other value, null included, keeps
        // both.
        Object content = model.getPropertyValue("DP_KEY_STOREMETA");
        if (DpExpWizSource.MetadataEnum.DDL.equals(content)) {
            sb.append("  DBMS_DATAPUMP.DATA_FILTER(h1, 'INCLUDE_ROWS', 0);\n");
        } else if (DpExpWizSource.MetadataEnum.DATA.equals(content)) {
            sb.append("  DBMS_DATAPUMP.SET_PARAMETER(h1, 'INCLUDE_METADATA', 0);\n");
        }
        // One setting, EXP_INCLUDE_SELECTED, decides for every row whether it is an include
        // expression (NAME_EXPR) or an exclude expression (EXCLUDE_NAME_EXPR). Each row is {object
        // path, expression}.
        if (Boolean.TRUE.equals(DpWizCommon.getOrInitializeList(model, DpExpWizMain.EXP_INCLUDE_EXCLUDE_DIR_CHECKBOX, Boolean.FALSE))) {
            boolean include = Boolean.TRUE.equals(DpWizCommon.getOrInitializeList(model, DpExpWizMain.EXP_INCLUDE_SELECTED, Boolean.TRUE));
            for (String[] filter : (List<String[]>)DpWizCommon.getOrInitializeList(model, DpExpWizMain.EXP_INCLUDE_EXCLUDE_DIR_FILE, new ArrayList<String[]>())) {
                sb.append("  DBMS_DATAPUMP.METADATA_FILTER(handle => h1, name => '").append(include ? "NAME_EXPR" : "EXCLUDE_NAME_EXPR")
                  .append("', value => ").append(quote(filter[1])).append(", object_path => ").append(quote(filter[0])).append(");\n");
            }
        }
        // Flashback, parallel and START_JOB belong only to a real export; getEstimatePLSQL appends
        // its own start.
        if (!estimate) {
            if (Boolean.TRUE.equals(DpWizCommon.getOrInitializeList(model, DpExpWizMain.EXP_FLASHBACK_ENABLED, Boolean.FALSE))) {
                // SCN mode applies when EXP_FLASHBACKSCNBOOL is true or unset. The text is trimmed
                // and parsed as a long, with "0" as the default. Text that is not a number throws
                // NumberFormatException, not TraversalException.
                if (Boolean.TRUE.equals(DpWizCommon.getOrInitializeList(model, DpExpWizMain.EXP_FLASHBACKSCNBOOL, Boolean.TRUE))) {
                    sb.append("  DBMS_DATAPUMP.SET_PARAMETER(h1, 'FLASHBACK_SCN', ")
                      .append(Long.parseLong(((String)DpWizCommon.getOrInitializeList(model, DpExpWizMain.EXP_FLASHBACKSCNTEXT, "0")).trim())).append(");\n");
                } else {
                    // The quotes inside are doubled because the TO_TIMESTAMP call is passed as a
                    // string value. When nothing is saved, the date defaults to the time the
                    // script is generated.
                    Date date = (Date)DpWizCommon.getOrInitializeList(model, DpExpWizMain.EXP_CALFROMFLASHBACK, new Date());
                    sb.append("  DBMS_DATAPUMP.SET_PARAMETER(h1, 'FLASHBACK_TIME', 'TO_TIMESTAMP(''")
                      .append(DpWizCommon.utilDateToString(model, date)).append("'', ''YYYY-MM-DD HH24:MI:SS'')');\n");
                }
            }
            // The parallel degree is taken from EXP_THREAD_NUMBER, default "1", trimmed and parsed
            // as an int.
            sb.append("  DBMS_DATAPUMP.SET_PARALLEL(h1, ")
              .append(Integer.parseInt(((String)DpWizCommon.getOrInitializeList(model, DpExpWizMain.EXP_THREAD_NUMBER, "1")).trim())).append(");\n");
            sb.append("  DBMS_DATAPUMP.START_JOB(h1);\n");
        }
        return sb.toString();
    }

    /**
     * One line each for the connection name and the branch key, then one "directory: file" line
     * per dump file.
     */
    private static String getSummary(ExtractListModel model) {
        StringBuilder sb = new StringBuilder();
        sb.append(DpWizardArb.getString("EXP_DATAPUMP_SUMMARY")).append("\n\n");
        sb.append(" o ").append(model.getPropertyValue(DpExpWizMain.EXP_KEY_CNAME)).append("\n");
        sb.append(" o ").append(model.getPropertyValue("DP_KEY_BRANCH")).append("\n");
        for (String[] file : (List<String[]>)DpWizCommon.getOrInitializeList(model, DpExpWizMain.EXP_OUTDIRFILESIZE, new ArrayList<String[]>())) {
            sb.append(" o ").append(file[0]).append(": ").append(file[1]).append("\n");
        }
        return sb.toString();
    }

    /** A comma list of quoted names, e.g. 'A','B', as the name list filters take it. */
    private static String list(List<String> names) {
        // Null gives an empty string. Single quotes inside a name are doubled.
        StringBuilder sb = new StringBuilder();
        if (names != null) {
            for (String name : names) {
                sb.append(sb.length() > 0 ? "," : "").append('\'').append(name.replace("'", "''")).append('\'');
            }
        }
        return sb.toString();
    }

    /** A PL/SQL string literal, or NULL. */
    private static String quote(String value) {
        // For example, O'BRIEN becomes 'O''BRIEN', and null becomes the bare NULL keyword.
        return value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
    }
}
