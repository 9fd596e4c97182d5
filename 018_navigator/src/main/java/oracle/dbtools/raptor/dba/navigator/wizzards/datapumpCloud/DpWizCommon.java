package oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.dbtools.raptor.newscriptrunner.ScriptExecutor;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.WrapListenBufferOutputStream;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.dialogs.ProgressBar;
import oracle.ide.log.LogPage;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.controls.ProgressPanel;
import oracle.javatools.db.DBException;

/**Common code for EXP/IMP wizard
 */
public class DpWizCommon {
    /**Compare two lists of strings
     * @param left
     * @param right
     * @return true if both have the same length and share at least one element
     */
    public static boolean compareStringList(String[] left, String[] right) {
        // Arrays of different lengths are never considered equal, whatever they contain.
        if (left.length != right.length) {
            return false;
        } else {
            ArrayList<String> rightList = new ArrayList();
            ArrayList<String> leftList = new ArrayList();
            for (int i = 0; i < left.length; i++) {
                leftList.add(left[i]);
            }
            for (int i = 0; i < right.length; i++) {
                rightList.add(right[i]);
            }
            // removeAll reports true when at least one left element also occurs in right, so
            // equal-length arrays with no common entry give false, and so do two empty arrays.
            return leftList.removeAll(rightList);
        }
    }
    /**Get a value from a model, storing the default value if none is set
     * @param model
     * @param listKey
     * @param defaultValue
     * @return the current value or the default value
     */
    public static Object getOrInitializeList(ExtractListModel model, String listKey, 
                                             Object defaultValue) {
        // A stored null counts as unset, so the default replaces it; the value returned is the one
        // read back from the model after any store.
        if (model.getPropertyValue(listKey) == null) {
            model.setProperty(listKey, defaultValue);
        }
        return model.getPropertyValue(listKey);
    }
    /**Convenience routine to fetch list of directories from context
     * @param context
     * @return the directories, sorted alphabetically
     */
    public static String[] getDirectories(TraversableContext context) {
        // Reads the list that setupConnection stores under DP_EXP_DIRECTORIES, or an empty array
        // if it has not run yet.
        return (String[])getOrInitializeList((ExtractListModel)context.get("KEY_EXPORT_OBJECTS"), "DP_EXP_DIRECTORIES",
                                                        new String[0]);
    }
    /**Block, do progress bar, and return a string result
     * @param panel
     * @param pbr
     * @param title
     * @return
     * @throws TraversalException
     */
    public static String doProgressBar(DefaultTraversablePanel panel, 
                                       ProgressBarRunnable pbr, String title) 
      throws TraversalException {
        // The runnable is handed to the progress bar, but it is run directly on the calling thread
        // below, so this call blocks until run returns.
        ProgressBar pb = new ProgressBar(panel, title, pbr, true);
        pbr.setProgressBar(pb);
        pbr.run();
        // The runnable stores any failure instead of throwing it, so it is rethrown here before
        // the return value is used.
        if (pbr.getTraversalException() != null) {
            throw pbr.getTraversalException();
        }
        return pbr.getRetVal();
    }
    /**Block, do progress bar, spin forever, handle interruption, and return a string 
     * result for live progress bar
     * @param panel
     * @param pbr
     * @param title
     * @return
     * @throws TraversalException
     */
    public static String 
        doProgressBarLive(DefaultTraversablePanel panel, ProgressBarRunnableLive pbr, 
                        String title) throws TraversalException {
        // Unlike doProgressBar, the progress bar drives the runnable and this thread waits in
        // waitUntilDone.
        ProgressBar pb = new ProgressBar(panel, title, pbr, true);
        pbr.setProgressBar(pb);
        pb.setCancelable(false);
        // Zero minimum and maximum leave the bar with no fixed range while the job runs.
        pb.start(title, DpWizardArb.getString("PROCESSING"), 0, 0);
        pb.waitUntilDone();
        // A failure recorded by the runnable takes priority over a user cancel.
        if (pbr.getTraversalException() != null) {
            throw pbr.getTraversalException();
        }
        if (pb.hasUserCancelled()) {
            throw new TraversalException(DpWizardArb.getString("USER_HAS_CANCELLED"), 
                                         DpWizardArb.getString("CANCELLED"));
        }
        return pbr.getRetVal();
    }
    /**Simple class that provides a way to get a retVal and handle exceptions*/
    public static abstract class ProgressBarRunnable implements Runnable {
        /**String that can be returned from the run opperation*/
        protected String _retVal = null;
        /**Traversal exception we caught*/
        protected TraversalException _te = null;

        /**
         * Implementations report results through setRetVal and failures through
         * setTraversalException rather than by throwing.
         */
        abstract public void run();
        /**Connect to our progress bar*/
        public void setProgressBar(ProgressBar pb) {
          //do nothing.  Simple cases do not need this   
        }
        /**Simple cases need not handle this 
         */
        public void setDoneStatus() {
            //do nothing.  Simple cases do not need this
        }
        /**Retrieve the string returned by run operation
         * @return
         */
        public String getRetVal() {
            return _retVal;
        }
        /**Set the string we have to return
         * @param retVal
         */
        public void setRetVal(String retVal) {
            _retVal = retVal;
        }
        /**Set any exception we caught
         * @param te
         */
        public void setTraversalException(TraversalException te) {
            _te = te;
        }
        /**Retrieve any exception we caught
         * @return
         */
        public TraversalException getTraversalException() {
            return _te;
        }
    }
    /**Setup model data from current connection
     * @param model
     * @param isExport true for export, false for import
     * @throws TraversalException
     */
    public static void setupConnection(ExtractListModel model, boolean isExport) 
      throws TraversalException {
        String cname = (String)model.getPropertyValue("KEY_CNAME");
        // All queries below run only while the named connection is locked; if the lock is not
        // obtained the model is left unchanged and no error is raised.
        if (Connections.getInstance().lock(cname)) {
            try {
                //get the connection for the selected name
                Connection conn = null;
                try {
                    conn = Connections.getInstance().getConnection(cname);
                } catch (DBException e) {
                    throw new TraversalException(DpWizardArb.format("IMP_EXCEPTION", 
                                                                    new Object[] {
                                                                        e.getLocalizedMessage()
                                                                        }), 
                                                 "IMP_EXCEPTION_OCCURRED");
                }
                // Any returned row counts as holding the role; the row content is not inspected.
                List exportRoles =
                    DBUtil.getInstance(cname).executeReturnList("select username from user_role_privs where GRANTED_ROLE = \'DBA\' OR GRANTED_ROLE = \'" +
                                                                (isExport ? "EXP_FULL_DATABASE" : "IMP_FULL_DATABASE") +
                                                                "\' AND USERNAME = USER",
                                                                null);
                Boolean roleFound = false;
                for (Object role : exportRoles) {
                    roleFound = true;
                }
                // The check fails the wizard step before any connection or directory data is
                // stored in the model.
                if ((roleFound.equals(false))) {
                    String msg = DpWizardArb.getString("EXP_DBA_REQUIRED");
                    String title = DpWizardArb.getString("EXP_PRIV_ERROR");
                    throw new TraversalException(msg, title);
                }
                //store the connection we selected
                model.setProperty("KEY_CONN", conn);
                //setup directories
                DBUtil dbu = DBUtil.getInstance(cname);
                String sqlex =
                    "select DIRECTORY_NAME name from all_directories order by name";
                List directoryList = null;
                ArrayList directories = new ArrayList();
                // Each row is a map keyed by the column alias NAME, as set in the query above.
                directoryList = dbu.executeReturnList(sqlex, null);
                for (Object directory : directoryList) {
                    directories.add((String)((Map)directory).get("NAME"));
                }
                String[] dirs =
                    (String[])directories.toArray(new String[directoryList.size()]);
                Arrays.sort(dirs);
                // The list is stored before the empty check, so callers still see an empty array
                // after the exception below.
                model.setProperty("DP_EXP_DIRECTORIES", dirs);
                if (dirs.length == 0) {
                    String j = DpWizardArb.getString("EXP_NO_DIRECTORIES");
                    String privError =
                        (String)DpWizardArb.getString("EXP_PRIV_ERROR");
                    throw new TraversalException(j, privError);
                }
                //get current system date
                //if we fail to get the date, set it to null (no info)
                PreparedStatement ps = null;
                ResultSet rs = null;
                Timestamp sysdate = null;
                try {
                    ps =
 (PreparedStatement)((Connection)model.getPropertyValue("KEY_CONN")).prepareStatement("select current_timestamp from dual");
                    rs = ps.executeQuery();
                    rs.next();
                    sysdate = rs.getTimestamp(1);
                } catch (SQLException e) {
                    Logger.getLogger("DpWizCommon").log(Level.WARNING, 
                                                        e.getStackTrace()[0].toString(), 
                                                        e);
                } finally {
                    if (rs != null) {
                        try {
                            rs.close();
                        } catch (SQLException e) {
                        }
                    }
                    if (ps != null) {
                        try {
                            ps.close();
                        } catch (SQLException e) {
                        }
                    }
                }
                if (sysdate == null) {
                    model.setProperty("DP_EXP_SYSDATE", null);
                } else {
                    model.setProperty("DP_EXP_SYSDATE", new Date(sysdate.getTime()));
                }
                //get list of system schemas to take the default action (deselect)
                Connection connection =
                    (Connection)model.getPropertyValue("KEY_CONN");
                java.util.List exclusionList = new ArrayList();
                Statement st = null;
                ResultSet rs_x = null;
                // Only exports read the excluded schema list; imports store an empty list, and a
                // failed query also leaves the list empty.
                if (isExport) {
                    try {
                        st = connection.createStatement();
                        rs_x =
                                st.executeQuery("select name from sys.ku_noexp_tab where obj_type=\'SCHEMA\'");
                        while (rs_x.next()) {
                            exclusionList.add(rs_x.getString(1));
                        }
                    } catch (SQLException ex) {
                    } finally {
                        if (rs_x != null) {
                            try {
                                rs_x.close();
                            } catch (SQLException ex) {
                            }
                        }
                        if (st != null) {
                            try {
                                st.close();
                            } catch (SQLException ex) {
                            }
                        }
                    }
                }
                model.setProperty("DP_EXP_NO_EXPORT_LIST", exclusionList);
                //check whether the current user is SYS
                List exportRolesA =
                    DBUtil.getInstance(cname).executeReturnList("select USER NAME from dual where USER = \'SYS\'",
                                                                null);
                // True only when the query returns a row, that is when the session user is SYS.
                Boolean isSys = false;
                for (Object role : exportRolesA) {
                    isSys = true;
                }
                model.setProperty("DP_EXP_IS_SYS", isSys);
                //check whether the current user has the DBA or full export/import role
                java.util.List exportRoles2 = null;
                String exportRolesSQL = null;
                // Export checks EXP_FULL_DATABASE and import checks IMP_FULL_DATABASE; DBA
                // satisfies either.
                if (isExport) {
                    exportRolesSQL =
                            "select username from user_role_privs where GRANTED_ROLE = \'DBA\' OR GRANTED_ROLE = \'EXP_FULL_DATABASE\' AND USERNAME = USER";
                } else {
                    exportRolesSQL =
                            "select username from user_role_privs where GRANTED_ROLE = \'DBA\' OR GRANTED_ROLE = \'IMP_FULL_DATABASE\' AND USERNAME = USER";
                }
                exportRoles2 = DBUtil.getInstance(cname).executeReturnList(exportRolesSQL, null);
                Boolean isDBA = false;
                for (Object aDba : exportRoles2) {
                    isDBA = true;
                }
                model.setProperty("DP_EXP_IS_PRIV", isDBA);
                //generate an automatic job name
                if (isExport) {
                    // The generated name keeps the given prefix, so export and import jobs stay
                    // distinguishable.
                    model.setProperty("DP_EXP_GEN_NAME", 
                                      DBUtil.getInstance(cname).executeOracleReturnOneCol("select DBMS_SCHEDULER.GENERATE_JOB_NAME('EXPORT_JOB_SQLDEV_') from dual", 
                                                                                          new HashMap<String, Object>()));
                } else {
                    model.setProperty("DP_EXP_GEN_NAME", 
                                      DBUtil.getInstance(cname).executeOracleReturnOneCol("select DBMS_SCHEDULER.GENERATE_JOB_NAME('IMPORT_JOB_SQLDEV_') from dual", 
                                                                                          new HashMap<String, Object>()));
                }
                PreparedStatement preps = null;
                ResultSet rs__ = null;
                // Reading v$database may need extra privileges; on failure the stored value is a
                // readable message rather than a number, so consumers cannot assume
                // EXP_SCN_ON_ENTRY is numeric.
                String SCN = "";
                try {
                    preps =
(PreparedStatement)connection.prepareStatement("select to_char(current_scn) from v$database");
                    rs__ = preps.executeQuery();
                    rs__.next();
                    SCN = rs__.getString(1);
                } catch (SQLException ex) {
                    SCN = DpWizardArb.getString("EXP_NOT_PRIVILEGED");
                } finally {
                    if (rs__ != null) {
                        try {
                            rs__.close();
                        } catch (SQLException ex) {
                        }
                    }
                    if (preps != null) {
                        try {
                            preps.close();
                        } catch (SQLException ex) {
                        }
                    }
                }
                model.setProperty("EXP_SCN_ON_ENTRY", SCN);
                //get the list of users
                DBUtil dbu_all = DBUtil.getInstance(cname);
                java.util.List srls =
                    dbu_all.executeReturnList("select username from all_users order by username",
                                              null);
                model.setProperty("EXP_ALL_USERS", srls);
                //get the current user
                java.util.List curls =
                    dbu_all.executeReturnList("select user USERNAME from dual",
                                              null);
                model.setProperty("EXP_THIS_USER", curls);
                //get the list of tablespaces
                java.util.List tbsls =
                    dbu_all.executeReturnList("select name from v$tablespace order by name",
                                              null);
                model.setProperty("EXP_ALL_TABLESPACES", tbsls);
                //preload an empty tablespace list
                java.util.List noTbsls =
                    dbu_all.executeReturnList("select \'name\' NAME from dual where 1=2",
                                              null);
                model.setProperty("EXP_NO_TABLESPACES", noTbsls);
                //generate a unique base id
                model.setProperty("CLOUD_BASE_ID", 
                                  UUID.randomUUID().toString().toUpperCase(Locale.US));
            } finally {
                // Runs on every path, including the TraversalExceptions thrown above, so the
                // connection lock is always released.
                Connections.getInstance().unlock(cname);
            }
        }
    }
    /**Simple class that provides a way to get a retVal and handle exceptions*/
    public static abstract class ProgressBarRunnableLive extends ProgressBarRunnable {
        /**The real progress bar we are pulse on*/
        private ProgressBar _pb = null;
        
        abstract public void run();
        
        /**Connect to our progress bar*/
        public void setProgressBar(ProgressBar pb) {
            _pb = pb;
        }
        /*(non-Javadoc)
         * @see oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.DpWizCommon.ProgressBarRunnable#setDoneStatus()
         */
        public void setDoneStatus() {
            // Requires setProgressBar to have been called first, otherwise _pb is still null.
            _pb.setDoneStatus();
        }
    }
    /**Convert a java.util.Date to a oracle string
     * @param en
     * @param jd
     * @return
     */
    public static String utilDateToString(ExtractListModel en, java.util.Date jd) {
        // The bind value is formatted as text on the server, for example 2020-03-05 14:07:09.
        final String sql = "select TO_CHAR(:1,\'YYYY-MM-DD hh24:mi:ss\') from dual";
        String res = "";
        // When the lock is not obtained, no query runs and the empty string is returned.
        boolean islocked = Connections.getInstance().lock((String)en.getPropertyValue("KEY_CNAME"));
        Statement st = null;
        ResultSet rs = null;
        if (islocked) {
            try {
                st =
(PreparedStatement)((Connection)en.getPropertyValue("KEY_CONN")).prepareStatement(sql);
                ((PreparedStatement)st).setTimestamp(1,
                                                     new Timestamp(jd.getTime()));
                rs = ((PreparedStatement)st).executeQuery();
                rs.next();
                // On SQL failure the warning is logged and res stays the empty string.
                res = rs.getString(1);
            } catch (SQLException ex) {
                Logger.getLogger("DpExpWizSummary").log(Level.WARNING, 
                                                        ex.getStackTrace()[0].toString(), 
                                                        ex);
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException ex) {
                    }
                }
                if (st != null) {
                    try {
                        ((PreparedStatement)st).close();
                    } catch (SQLException ex) {
                    }
                }
                // Unlocking inside finally keeps the lock balanced even when the query fails.
                Connections.getInstance().unlock((String)en.getPropertyValue("KEY_CNAME"));
            }
        }
        return res;
    }
    /**Run PL/SQL and wait for completion.
     * @param comp The model holding the connection information
     * @param script the PL/SQL script to run
     * @throws TraversalException errors
     */
    public static void onExitRun(ExtractListModel comp, String script) throws TraversalException {
        try {
            // Script output is written into the pipe by this thread and read by a separate
            // redirector thread; reading on the same thread would block once the pipe buffer
            // filled.
            PipedInputStream pipeIn = new PipedInputStream();
            PipedOutputStream pipeOut = new PipedOutputStream(pipeIn);
            BufferedOutputStream buffer = new BufferedOutputStream(pipeOut);
            ScriptRunnerContext ctx = new ScriptRunnerContext();
            ctx.setScanOn(false);
            WrapListenBufferOutputStream wr =
                new WrapListenBufferOutputStream(buffer, null);
            wr.setRemoveForcePrint(true);
            ctx.setOutputStreamWrapper(wr);
            ctx.consumerRuning(true);
            ctx.setEscape(false);
            // This setting is left as given; its meaning comes from ScriptRunnerContext.
            ctx.setSqlError(4);
            ctx.consumerRuning(true);
            OutputRedirectorToStringBuffer worksheetRedirector =
                new OutputRedirectorToStringBuffer(pipeIn, new StringBuffer(), null);
            // The reader must be started before the script runs so the pipe is drained while
            // output is produced.
            worksheetRedirector.start();
            ScriptExecutor se =
                new ScriptExecutor(script, (Connection)comp.getPropertyValue("KEY_CONN"));
            se.setOut(wr);
            se.setScriptRunnerContext(ctx);
            se.setConn((Connection)comp.getPropertyValue("KEY_CONN"));
            se.setStmt(script);
            // If the lock is not obtained the script is skipped, the stream is still closed and
            // the reader joined below, and then an error is raised.
            boolean islocked = Connections.getInstance().lock((Connection)comp.getPropertyValue("KEY_CONN"));
            if (islocked) {
                try {
                    se.run();
                } catch (Exception e) {
                    Logger.getLogger(DpWizCommon.class.getName()).log(Level.WARNING, 
                                                                      e.getStackTrace()[0].toString(), 
                                                                      e);
                } finally {
                    Connections.getInstance().unlock((Connection)comp.getPropertyValue("KEY_CONN"));
                }
            }
            try {
                if (wr != null) {
                    // Closing the writer ends the pipe so the reader's readLine returns null;
                    // without it the join below would wait forever.
                    wr.flush();
                    wr.close();
                }
            } catch (Exception ignore) {
            }
            // Waiting for the reader ensures the buffer holds all output before it is inspected.
            worksheetRedirector.join();
            if (!islocked) {
                throw new TraversalException("Error", DpWizardArb.getString("EXP_ERROR_SUMIT"));
            }
            StringBuffer bufText;
            // Output is turned into an error only when the script context reports that it exited.
            if (ctx.getExited()) {
                bufText = worksheetRedirector.getStringBuffer();
                String response = "Error";
                if (bufText != null) {
                    response = bufText.toString();
                }
                int azero = 0;
                int remove_final =
                    response.lastIndexOf("REMOVE FINAL TRACE TEXT\r");
                int remove_final_nl =
                    response.lastIndexOf("REMOVE FINAL TRACE TEXT\n");
                int lastokurl = azero;
                // The later of the CR and LF forms of the end marker is used.
                if (remove_final_nl > remove_final) {
                    remove_final = remove_final_nl;
                }
                // Everything from the end marker on is dropped, but only when the marker sits past
                // the first three characters.
                if ((remove_final != -1) && (remove_final > lastokurl + 2)) {
                    response = response.substring(azero, remove_final);
                }
                int remove_start_trace =
                    response.lastIndexOf("REMOVE TO START TRACE TEXT\r");
                int remove_start_trace_nl =
                    response.lastIndexOf("REMOVE TO START TRACE TEXT\n");
                if ((remove_start_trace_nl > remove_start_trace)) {
                    remove_start_trace = remove_start_trace_nl;
                }
                String SQLDEV_STUB_END = "REMOVE TO START TRACE TEXT";
                // Text up to and including the last start marker is dropped, unless the response
                // ends with that marker, which would leave nothing.
                if ((remove_start_trace != -1) &&
                    (!response.endsWith(SQLDEV_STUB_END))) {
                    response =
                            response.substring(remove_start_trace + SQLDEV_STUB_END.length());
                }
                // Long messages keep only their tail; for a 1000 character response the result is
                // three dots, a newline and the last 619 characters, 623 characters in all.
                if (response.length() > 620) {
                    response =
                            "...\n" + response.substring(response.length() - 619);
                }
                throw new TraversalException(response, 
                                              DpWizardArb.getString("EXP_ERROR_SUMIT"));
            }
        } catch (Exception sqlExec) {
            // A TraversalException raised above passes through unchanged; any other exception is
            // only logged and the method returns normally.
            if (sqlExec instanceof TraversalException) {
                throw (TraversalException)sqlExec;
            }
            Logger.getLogger(DpWizCommon.class.getName()).log(Level.WARNING, 
                                                              sqlExec.getStackTrace()[0].toString(), 
                                                              sqlExec);
        }
    }
    /**internal class to handle plsql
     */
    private static class OutputRedirectorToStringBuffer extends Thread {
        private Logger logger =
            Logger.getLogger(OutputRedirectorToStringBuffer.class.getName());
        /** the input stream to read from **/
        private PipedInputStream _in = null;
        /** the string buffer to write to **/
        private StringBuffer _text = null;
        /** a line of text **/
        private String _line = "";
        /** a buffered reader for the input stream **/
        private BufferedReader _reader = null;
        /** a counter for every how many lines to update the editor text pane **/
        private final int DISPLAY_NUMBER_OF_LINES = 50;
        /** a string buffer to save all the texts for the editor text pane **/
        private StringBuffer _editor = null;
        /** the log page; if not null, write this stream output to the log page **/
        private LogPage _logPage = null;
        private ProgressPanel _progress = null;
        private Exception stopRunning;
        private boolean doStop = false;

        /**
         * Constructor
         * 
         * Initializes the stream to read from and the string buffer to save texts from input stream.
         * 
         * @param in -
         *            the PipedInputStream to read output from
         * @param logPage -
         *            the log page to write the texts to; if null, do nothing
         */
        public OutputRedirectorToStringBuffer(final PipedInputStream in,
                                              final LogPage logPage) {
            this(in, null, null, logPage);
        }

        /**
         * Constructor
         * 
         * Initializes the stream to read from and the string buffer to save texts from input stream.
         * 
         * @param in -
         *            the PipedInputStream to read output from
         * @param text -
         *            the string buffer to save input texts
         * @param editor -
         *            the editor to write the text to; if null do nothing
         */
        public OutputRedirectorToStringBuffer(final PipedInputStream in,
                                              final StringBuffer text,
                                              final StringBuffer editor) {
            this(in, text, editor, null);
        }

        /**
         * Constructor
         * 
         * Initializes the stream to read from and the string buffer to save texts from input stream.
         * 
         * @param in -
         *            the PipedInputStream to read output from
         * @param text -
         *            the string buffer to save input texts
         * @param editor -
         *            the editor to write the text to; if null do nothing
         * @param logPage -
         *            the log page to write the texts to; if null, do nothing
         */
        public OutputRedirectorToStringBuffer(final PipedInputStream in,
                                              final StringBuffer text,
                                              final StringBuffer editor,
                                              final LogPage logPage) {
            _in = in;
            _text = text;
            _editor = editor;
            _logPage = logPage;
            try {
                // If the reader cannot be created it stays null, and run then ends through its
                // catch block on the first read.
                _reader =
                        new BufferedReader(new InputStreamReader(_in, OutputRedirectorToStringBuffer.OUTPUTREADER_ENCODING));
            } catch (Exception e) {
                Logger.getLogger(getClass().getName()).log(Level.WARNING, 
                                                           e.getStackTrace()[0].toString(), 
                                                           e);
            }
        }

        /**
         * No editor to scroll; intentionally does nothing.
         */
        public void moveToLastRow() {
        }

        /**
         * Run this redirector
         * 
         * Reading the buffers from the input stream and puts them to the string buffer. It also write the text to the
         * log page, if not null, every time DISPLAY_NUMBER_OF_LINES has been met and when it reaches the end of the stream.
         */
        public void run() {
            StringBuffer sb = new StringBuffer();
            int skip_force_print = 0;
            try {
                while (_line != null) {
                    // Each batch reads up to 51 lines, k running from 0 through 50, or fewer if a
                    // force_print line or end of stream comes first.
                    for (int k = 0; k <= DISPLAY_NUMBER_OF_LINES && skip_force_print == 0;
                         k++) {
                        // Throwing from here leaves the read loop through the catch below, after
                        // which the finally block still flushes the current batch.
                        if(doStop)throw stopRunning;
                        _line = _reader.readLine();
                        if (_line == null)
                            break;
                        // A force_print line ends the current batch early and is itself not copied
                        // to the output.
                        if (_line.trim().equals("force_print")) {
                            _line = "";
                            skip_force_print = 1;
                        }
                        if (skip_force_print == 0) {
                            sb.append(_line + "\n");
                        }
                    }
                    // Batches are appended as they complete, so the shared buffer grows while the
                    // script runs.
                    if (_text != null)
                        _text.append(sb.toString());
                    // Empty batches are still logged unless the batch was ended by force_print.
                    if (_logPage != null && (skip_force_print == 0 || sb.length() > 0)) {
                        _logPage.log(sb.toString() + "\n");
                    }
                    sb = null;
                    sb = new StringBuffer();
                    moveToLastRow();
                    // The flag is reset so the next batch reads normally.
                    skip_force_print = 0;
                }
            } catch (Exception e) {
                // End of reading, whether from an error or a stop request, is treated as normal
                // completion.
                logger.info("Output Pipe finished");
            } finally {
                // Appends whatever was read before an exception; after a normal end this batch is
                // empty.
                if (_text != null)
                    _text.append(sb.toString());
                if (_logPage != null) {
                    _logPage.log(sb.toString() + "\n");
                }
                moveToLastRow();
            }
        }

        /** the encoding for reading the stream as UTF-8 as default **/
        public static final String OUTPUTREADER_ENCODING = "UTF-8";

        /**
         * @return - the string buffer
         */
        public StringBuffer getStringBuffer() {
            return _text;
        }

        /**
         * Set the progress panel
         * @param _progress
         */
        public void setProgressPanel(ProgressPanel _progress) {
            this._progress = _progress;
        }

        /**
         * Set the log page
         * @param logPage - the log page to log to
         */
        public void setLogPage(LogPage logPage) {
            this._logPage = logPage;
        }
        

        /**
         * Stop the current redirection
         */
        public void stopRun() {
            // Takes effect only at the next line read, so a reader blocked in readLine keeps
            // waiting until more output or end of stream arrives.
            doStop = true;
        }
    }
}
