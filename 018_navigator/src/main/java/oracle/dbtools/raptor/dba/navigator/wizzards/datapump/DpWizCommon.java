/*
 * Wizard steps for Data Pump export and import use these static helpers to check the database
 * session, build scheduler job scripts and run them. setupConnection runs first: it locks the
 * named connection, checks privileges and fills the shared ExtractListModel with the connection,
 * directories, current time, SCN, user lists and flags. The later steps read those properties
 * through getOrInitializeList, which also writes defaults back into the model. scheduleCommon and
 * tryToReduce either wrap a generated script in a DBMS_SCHEDULER.CREATE_JOB block or return it as
 * it is. onExitRun runs the final script through a ScriptExecutor and pipes its output into a
 * reader thread so that an error text can be shown.
 */
package oracle.dbtools.raptor.dba.navigator.wizzards.datapump;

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
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapump.exp.DpExpWizScheduleOptions;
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

/**
 * Holds no instance state; every helper is static and shares data only through the
 * ExtractListModel passed in.
 */
public class DpWizCommon {

    public DpWizCommon() {

    }

    /**
     * Builds an SQL string expression used to compare names. A double-quoted identifier keeps its
     * case, and any other name is folded with UPPER. Single quotes are doubled so the text stays
     * inside one SQL literal.
     */
    public static String getToUpperMaybe(String toUpperIn) {
        String retVal = "";
        // A null name becomes the literal UPPER(''), so the result is still valid SQL.
        if (toUpperIn == null) {
            retVal = " UPPER('') ";
        } else if (toUpperIn.startsWith("\"") &&
                   toUpperIn.endsWith("\"") && 1 < toUpperIn.length()) {
            // For the input "Ab" written with its double quotes, this takes the text between the
            // first and the last double quote, giving " 'Ab' ". A lone double quote has length 1,
            // fails the length test and goes to the UPPER branch.
            retVal =
                    " '" + toUpperIn.substring(1, toUpperIn.lastIndexOf("\"")).replace("'", "''") +
                    "' ";
        } else {
            // For example, o'x becomes " UPPER('o''x') ".
            retVal = " UPPER('" + toUpperIn.replace("'", "''") + "') ";
        }
        return retVal;
    }

    /**
     * Arrays of different lengths give false at once. Otherwise both are copied into lists and the
     * result comes from removeAll. A null array throws NullPointerException on the length check.
     */
    public static boolean compareStringList(String[] list1, String[] list2) {
        if (list1.length != list2.length) {
            return false;
        }
        ArrayList<String> l1 = new ArrayList<String>();
        ArrayList<String> l2 = new ArrayList<String>();
        for (int i = 0; i < list1.length; i++) {
            l1.add(list1[i]);
        }
        for (int i = 0; i < list2.length; i++) {
            l2.add(list2[i]);
        }
        // ArrayList.removeAll returns true only if it removed at least one entry of l1 that also
        // occurs in l2, so the result is true when the arrays have equal length and share at least
        // one string.
        return l1.removeAll(l2);
    }

    /**
     * Returns the model property for key. When it is null, ifEmpty is stored first, so the default
     * stays in the model for later readers. Despite the name, any Object type works, and the
     * caller must cast the result.
     */
    public static Object getOrInitializeList(ExtractListModel pages,
                                             String key,
                                             Object ifEmpty) {
        if (pages.getPropertyValue(key) == null) {
            pages.setProperty(key, ifEmpty);
        }
        return pages.getPropertyValue(key);
    }

    /**
     * Reads the model stored under KEY_EXPORT_OBJECTS in the traversal context. It returns the
     * directory names that setupConnection stored, or stores and returns an empty array when none
     * are there yet.
     */
    public static String[] getDirectories(TraversableContext context) {
        ExtractListModel pages =
            (ExtractListModel)context.get("KEY_EXPORT_OBJECTS");
        return (String[])DpWizCommon.getOrInitializeList(pages,
                                                         "DP_EXP_DIRECTORIES",
                                                         new String[] {
                });
    }

    /**
     * Gives runIt a progress bar, then calls run() on the current thread, so the method returns
     * only after the work is done. Any TraversalException that the runnable recorded with
     * setTraversalException is rethrown here. Otherwise the value it stored with setRetVal is
     * returned.
     */
    public static String doProgressBar(DefaultTraversablePanel dialog,
                                       ProgressBarRunnable runIt,
                                       String title) throws TraversalException {
        runIt.setProgressBar(new ProgressBar(dialog, title, runIt, true));
        // Runs directly and not through the bar. The base ProgressBarRunnable ignores the bar
        // passed to setProgressBar.
        runIt.run();
        if (null != runIt.getTraversalException()) {
            throw runIt.getTraversalException();
        }
        return runIt.getRetVal();
    }

    /**
     * The ProgressBar is given runIt as its task. This method starts the bar and blocks in
     * waitUntilDone, so the result and any recorded exception are read only after the bar
     * finishes.
     */
    public static String doProgressBarLive(DefaultTraversablePanel dialog,
                                           ProgressBarRunnableLive runIt,
                                           String title) throws TraversalException {
        ProgressBar pb = new ProgressBar(dialog, title, runIt, true);
        runIt.setProgressBar(pb);
        pb.setCancelable(false);
        pb.start(title, DpWizardArb.getString("PROCESSING"), 0, 0);
        pb.waitUntilDone();
        // An exception that the runnable recorded takes precedence over a user cancel.
        if (null != runIt.getTraversalException()) {
            throw runIt.getTraversalException();
        }
        // A cancel reported by the bar becomes a TraversalException built from the localized
        // USER_HAS_CANCELLED and CANCELLED texts.
        if (pb.hasUserCancelled()) {
            throw new TraversalException(DpWizardArb.getString("USER_HAS_CANCELLED"),
                                         DpWizardArb.getString("CANCELLED"));
        }
        return runIt.getRetVal();
    }

    /**
     * The task hands its outcome back through _retVal and _te instead of throwing, because run()
     * cannot throw a checked TraversalException. The doProgressBar methods read both after the
     * task ends.
     */
    public static abstract class ProgressBarRunnable implements Runnable {
        protected String _retVal = null;
        protected TraversalException _te = null;

        public abstract void run();

        /**
         * Deliberately empty in the base class. ProgressBarRunnableLive overrides it to keep the
         * bar.
         */
        public void setProgressBar(ProgressBar pb) {

        }

        /**
         * Empty here. The live subclass forwards it to its progress bar.
         */
        public void setDoneStatus() {

        }

        public String getRetVal() {
            return _retVal;
        }

        public void setRetVal(String retVal) {
            this._retVal = retVal;
        }

        public void setTraversalException(TraversalException te) {
            this._te = te;
        }

        public TraversalException getTraversalException() {
            return _te;
        }
    }

    /**
     * Connects the connection named by KEY_CNAME and holds its lock while it checks privileges and
     * stores the session facts that later wizard steps read. It throws TraversalException when the
     * connection fails, when no privileged row is found or when no directories are visible. If the
     * lock is not taken, the method returns without setting anything.
     */
    public static void setupConnection(ExtractListModel pages,
                                       boolean bIsExport) throws TraversalException {
        Connection conn;
        PreparedStatement st = null;

        // connect if needed
        String cName = (String)pages.getPropertyValue("KEY_CNAME");
        try {
            // The first getConnection opens the connection if needed. Its result is dropped, and
            // the connection is fetched again once the lock is held.
            Connections.getInstance().getConnection(cName);
        } catch (Exception e) {
            Exception te = e;
            // Unwraps nested DBException causes, so the message shown comes from the innermost
            // cause.
            while ((te instanceof DBException) &&
                   (te.getCause() instanceof Exception)) {
                te = (Exception)te.getCause();
            }

            throw new TraversalException(DpWizardArb.format("IMP_EXCEPTION",
                                                            new Object[] {
                                                            te.getLocalizedMessage()
                                                            }),
                                         DpWizardArb.getString("IMP_EXCEPTION_OCCURRED"));
        }
        // Stays true until the lock is taken, so the finally block unlocks only a lock this method
        // holds.
        boolean unconnected = true;

        try {
            // When lock returns false, the whole block is skipped and no properties are set, but
            // no error is raised.
            if (Connections.getInstance().lock(cName)) {
                unconnected = false;
                try {
                    conn = Connections.getInstance().getConnection(cName);
                } catch (DBException e) {
                    throw new TraversalException(DpWizardArb.format("IMP_EXCEPTION",
                                                                    new Object[] {
                                                                    e.getLocalizedMessage()
                                                                    }),
                                                 DpWizardArb.getString("IMP_EXCEPTION_OCCURRED"));
                }
                pages.setProperty("KEY_CONN", conn);

                //check DBA
                List<Map> lm =
                    DBUtil.getInstance(cName).executeReturnList("select username from user_role_privs where GRANTED_ROLE = 'DBA' OR GRANTED_ROLE = '" +
                                                                (bIsExport ? "EXP_FULL_DATABASE" : "IMP_FULL_DATABASE") +
                                                                "' AND USERNAME = USER",
                                                                null);
                // Any returned row counts as the privilege, so the loop only tests whether the
                // list is non-empty.
                Boolean dbaPriv = Boolean.FALSE;
                for (Map m : lm) {
                    dbaPriv = Boolean.TRUE;
                }
                if (dbaPriv.equals(Boolean.FALSE)) {
                    throw new TraversalException(DpWizardArb.getString("EXP_DBA_REQUIRED"),
                                                 DpWizardArb.getString("EXP_PRIV_ERROR"));
                }

                pages.setProperty("KEY_CONN", conn);
                DBUtil dbutil = DBUtil.getInstance(cName);
                String sql =
                    "select DIRECTORY_NAME name from all_directories order by name";
                ArrayList<String> dir = new ArrayList<String>();
                lm = dbutil.executeReturnList(sql, null);
                for (Map m : lm) {
                    dir.add((String)m.get("NAME"));
                }
                // The directory names are sorted again in Java and stored before the empty check.
                // The model therefore holds an empty array even when the method throws
                // EXP_NO_DIRECTORIES.
                String[] directories =
                    (String[])dir.toArray(new String[lm.size()]);
                Arrays.sort(directories);
                pages.setProperty("DP_EXP_DIRECTORIES", directories);
                if (0 == directories.length) {
                    throw new TraversalException(DpWizardArb.getString("EXP_NO_DIRECTORIES"),
                                                 DpWizardArb.getString("EXP_PRIV_ERROR"));
                }

                ResultSet rs = null;
                Timestamp sysdate = null;
                // Reads the database's current timestamp. On an SQLException it logs a warning and
                // leaves sysdate null, which is stored as a null DP_EXP_SYSDATE.
                try {
                    st =
 ((Connection)pages.getPropertyValue("KEY_CONN")).prepareStatement("select current_timestamp from dual");
                    rs = st.executeQuery();
                    rs.next();
                    sysdate = rs.getTimestamp(1);
                } catch (SQLException e) {
                    Logger.getLogger("DpWizCommon").log(Level.WARNING,
                                                        e.getStackTrace()[0].toString(),
                                                        e);
                } finally {
                    if (null != rs) {
                        try {
                            rs.close();
                        } catch (SQLException e) {
                        }
                        rs = null;
                    }
                    if (null != st) {
                        try {
                            st.close();
                        } catch (SQLException e) {
                        }
                        st = null;
                    }
                }
                if (null == sysdate) {
                    pages.setProperty("DP_EXP_SYSDATE", null);
                } else {
                    // Stored as a java.util.Date, the type the scheduling step reads through
                    // getSysdate.
                    pages.setProperty("DP_EXP_SYSDATE",
                                      new Date(sysdate.getTime()));
                }
                Connection dbconn =
                    (Connection)pages.getPropertyValue("KEY_CONN");
                List<String> noexportList = new ArrayList<String>();
                Statement st1 = null;
                ResultSet rs1 = null;
                // The schema names in sys.ku_noexp_tab are read only for an export. An import
                // always stores an empty list.
                if (bIsExport) {
                    try {
                        st1 = dbconn.createStatement();
                        rs1 = st1.executeQuery("select name from sys.ku_noexp_tab where obj_type='SCHEMA'");
                        while (rs1.next()) {
                            noexportList.add(rs1.getString(1));
                        }
                    } catch (SQLException e) {

                        // not reported; the no-export list just stays incomplete
                    } finally {
                        if (null != rs1) {
                            try {
                                rs1.close();
                            } catch (SQLException e) {
                            }
                            rs1 = null;
                        }
                        if (null != st1) {
                            try {
                                st1.close();
                            } catch (SQLException e) {
                            }
                            st1 = null;
                        }
                    }
                }
                // Stored in every case, so later steps can read the list without a null check.
                pages.setProperty("DP_EXP_NO_EXPORT_LIST", noexportList);

                // Get sys or not
                Boolean isSys = Boolean.FALSE;
                lm =
 DBUtil.getInstance(cName).executeReturnList("select USER NAME from dual where USER = 'SYS'",
                                             null);
                // The query returns a row only when the session user is SYS, so any row means SYS.
                for (Map m : lm) {
                    isSys = Boolean.TRUE;
                }
                pages.setProperty("DP_EXP_IS_SYS", isSys);

                // get exp or imp full
                List<Map> ret = null;
                // The same privilege query as the DBA check above, stored as DP_EXP_IS_PRIV for
                // later steps.
                String sumString =
                    "select username from user_role_privs where GRANTED_ROLE = 'DBA' OR GRANTED_ROLE = 'EXP_FULL_DATABASE' AND USERNAME = USER";
                if (!bIsExport) {
                    sumString =
                            "select username from user_role_privs where GRANTED_ROLE = 'DBA' OR GRANTED_ROLE = 'IMP_FULL_DATABASE' AND USERNAME = USER";
                }

                ret =
 DBUtil.getInstance(cName).executeReturnList(sumString, null);
                Boolean isPriv = Boolean.FALSE;
                for (Map m : ret) {
                    isPriv = Boolean.TRUE;
                }
                pages.setProperty("DP_EXP_IS_PRIV", isPriv);

                // set job names
                if (bIsExport) {
                    // The generated job name uses an EXPORT_JOB_SQLDEV_ or IMPORT_JOB_SQLDEV_
                    // prefix, matching the names that onExitRun generates again after a failed
                    // submit.
                    pages.setProperty("DP_EXP_GEN_NAME",
 DBUtil.getInstance(cName).executeOracleReturnOneCol("select DBMS_SCHEDULER.GENERATE_JOB_NAME('EXPORT_JOB_SQLDEV_') from dual",
                                                     new HashMap<Object, Object>()));
                } else {
                    pages.setProperty("DP_EXP_GEN_NAME",
 DBUtil.getInstance(cName).executeOracleReturnOneCol("select DBMS_SCHEDULER.GENERATE_JOB_NAME('IMPORT_JOB_SQLDEV_') from dual",
                                                     new HashMap<Object, Object>()));
                }

                // record the current scn
                st = null;
                rs = null;
                // The SCN stays a string. When v$database cannot be read, the localized
                // not-privileged text is stored in its place, so readers must not parse it as a
                // number.
                String retVal = "";
                try {
                    st =
conn.prepareStatement("select to_char(current_scn) from v$database");
                    rs = st.executeQuery();
                    rs.next();
                    retVal = rs.getString(1);
                } catch (SQLException e) {

                    // probably no privilege on v$database, but continue
                    retVal =
                            DpWizardArb.getString("EXP_NOT_PRIVILEGED");

                } finally {
                    if (null != rs) {
                        try {
                            rs.close();
                        } catch (SQLException e) {
                        }
                        rs = null;
                    }
                    if (null != st) {
                        try {
                            st.close();
                        } catch (SQLException e) {
                        }
                        st = null;
                    }
                }
                pages.setProperty("EXP_SCN_ON_ENTRY", retVal);

                // load up some more common information
                DBUtil dbUtil = DBUtil.getInstance(cName);
                // Each list is the raw map list from executeReturnList, keyed by the upper-case
                // column aliases USERNAME and NAME.
                pages.setProperty("EXP_ALL_USERS",
                                  dbUtil.executeReturnList("select username from all_users order by username",
                                                           null));
                pages.setProperty("EXP_THIS_USER",
                                  dbUtil.executeReturnList("select user USERNAME from dual",
                                                           null));
                pages.setProperty("EXP_ALL_TABLESPACES",
                                  dbUtil.executeReturnList("select name from v$tablespace order by name",
                                                           null));
                // The condition 1=2 returns no rows, so this stores an empty result list with a
                // NAME column.
                pages.setProperty("EXP_NO_TABLESPACES",
                                  dbUtil.executeReturnList("select 'name' NAME from dual where 1=2",
                                                           null));
                // Probes whether UTL_FILE can be referenced. The anonymous block compiles only if
                // UTL_FILE.invalid_operation resolves, and any SQLException marks it as
                // unavailable.
                Boolean isUtlFile = Boolean.TRUE;
                Statement stmt = null;
                try {
                    stmt = conn.createStatement();
                    // The statement is closed here on success. On failure it is closed in the
                    // catch block.
                    stmt.execute("begin\nnull;\nEXCEPTION WHEN UTL_FILE.invalid_operation then null;\nend;");
                    stmt.close();
                } catch (SQLException e) {
                    if (null != stmt) {
                        try {
                            stmt.close();
                        } catch (SQLException ex) {
                        }
                        stmt = null;
                    }
                    isUtlFile = Boolean.FALSE;
                }
                pages.setProperty("EXP_UTL_FILE", isUtlFile);
                pages.setProperty("EXP_VERSION", DBUtil.getDbVersion(conn));

            }
        } finally {
            // Always runs when the lock was taken, including after a TraversalException thrown
            // above.
            if (!unconnected) {
                Connections.getInstance().unlock(cName);
            }
        }
    }

    /**
     * Progress task that keeps its bar so the work can report completion through setDoneStatus.
     */
    public static abstract class ProgressBarRunnableLive extends ProgressBarRunnable {
        private ProgressBar _pb = null;

        public abstract void run();

        public void setProgressBar(ProgressBar pb) {
            _pb = pb;
        }

        /**
         * Calling this before setProgressBar throws NullPointerException, because _pb is still
         * null.
         */
        public void setDoneStatus() {
            _pb.setDoneStatus();

        }
    }

    /**
     * Formats the date with the database's TO_CHAR as YYYY-MM-DD hh24:mi:ss, matching the
     * TO_TIMESTAMP mask in scheduleCommon. The work happens only when the connection lock is
     * taken. Otherwise, or on an SQLException, it returns an empty string.
     */
    public static String utilDateToString(ExtractListModel pages, Date date) {
        String retVal = "";
        boolean unconnected =
            Connections.getInstance().lock((String)pages.getPropertyValue("KEY_CNAME"));
        PreparedStatement st = null;
        ResultSet rs = null;
        // Despite its name, unconnected is true when the lock was taken, and only then is the
        // query run.
        if (unconnected) {
            try {
                // Uses the Connection stored as KEY_CONN by setupConnection, so that method must
                // have run first. A null date throws NullPointerException when the Timestamp is
                // built.
                st =
 ((Connection)pages.getPropertyValue("KEY_CONN")).prepareStatement("select TO_CHAR(:1,'YYYY-MM-DD hh24:mi:ss') from dual");
                st.setTimestamp(1, new Timestamp(date.getTime()));
                rs = st.executeQuery();
                rs.next();
                retVal = rs.getString(1);
            } catch (SQLException e) {
                Logger.getLogger("DpExpWizSummary").log(Level.WARNING,
                                                        e.getStackTrace()[0].toString(),
                                                        e);
            } finally {
                if (null != rs) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                    }
                }
                if (null != st) {
                    try {
                        st.close();
                    } catch (SQLException e) {
                    }
                }
                // Unlocked in finally, so the lock taken above is released even after a failed
                // query.
                Connections.getInstance().unlock((String)pages.getPropertyValue("KEY_CNAME"));
            }
        }
        return retVal;
    }

    /**
     * When the run is immediate, it returns prefix + suffix unchanged. Otherwise it returns a
     * PL/SQL block that creates a self-dropping scheduler job whose action is prefix + script.
     * Every option is read through getOrInitializeList, so missing options are stored with their
     * defaults as a side effect.
     */
    public static String scheduleCommon(ExtractListModel pages, String prefix,
                                        String script,
                                        String suffix) throws TraversalException {
        String retVal = "";
        // The immediate flag defaults to TRUE, and any stored value that is not Boolean.TRUE
        // counts as scheduled.
        Boolean rbImmediate =
            Boolean.valueOf(DpWizCommon.getOrInitializeList(pages, "DP_EXP_RBIMMEDIATE",
                                                            Boolean.TRUE).equals(Boolean.TRUE));
        if (!rbImmediate.equals(Boolean.TRUE)) {
            String repeatWith = "";
            Boolean rbIndefinate =
                Boolean.valueOf(DpWizCommon.getOrInitializeList(pages,
                                                                "DP_EXP_RBINDEFINATE",
                                                                Boolean.TRUE).equals(Boolean.TRUE));
            // An end_date is added only for a bounded, repeating schedule. It is left out when the
            // run is indefinite or when DP_EXP_MONTHLY_YEARLY is 1, which adds no repeat_interval
            // below.
            if (rbIndefinate.equals(Boolean.TRUE) ||
                ((Integer)DpWizCommon.getOrInitializeList(pages,
                                                          "DP_EXP_MONTHLY_YEARLY",
                                                          new Integer(1))).equals(new Integer(1))) {
                repeatWith = "";
            } else {
                repeatWith =
                        "                        end_date => TO_TIMESTAMP('" +
                        DpWizCommon.utilDateToString(pages,
                                                     (Date)DpWizCommon.getOrInitializeList(pages,
                                                                                           "DP_EXP_REPEAT_UNTIL",
                                                                                           DpExpWizScheduleOptions.getSysdate(pages))) +
                        "','YYYY-MM-DD hh24:mi:ss'),\n";

            }
            String with = "";
            Integer iMonthlyYearly =
                    (Integer)DpWizCommon.getOrInitializeList(pages, "DP_EXP_MONTHLY_YEARLY",
                                                             new Integer(1));
            // The value 2 uses the frequency combo and amount. For example, combo 1 with amount
            // "6" gives repeat_interval => 'FREQ=HOURLY; INTERVAL=6'. The value 3 gives MONTHLY
            // and 4 gives YEARLY. Any other value adds no repeat_interval.
            if (iMonthlyYearly.intValue() == 2) {
                String frequencyAmount =
                    (String)DpWizCommon.getOrInitializeList(pages,
                                                            "DP_EXP_FREQUENCY",
                                                            new String(""));
                Integer iWhat =
                    (Integer)DpWizCommon.getOrInitializeList(pages,
                                                             "DP_EXP_FREQCOMBO",
                                                             new Integer(0));
                String what = "";
                if (iWhat.intValue() == 0) {
                    what = "MINUTELY";
                } else if (iWhat.intValue() == 1) {
                    what = "HOURLY";
                } else if (iWhat.intValue() == 2) {
                    what = "DAILY";
                } else if (iWhat.intValue() == 3) {
                    what = "WEEKLY";
                }
                // An empty amount adds no repeat_interval, even when the value 2 was chosen.
                if (!frequencyAmount.equals("")) {
                    with =
                            "                        repeat_interval => 'FREQ=" +
                            what + "; INTERVAL=" + frequencyAmount +
                            "',\n";
                }
            } else if (iMonthlyYearly.intValue() == 3) {
                with =
                        "                        repeat_interval => 'FREQ=" +
                        "MONTHLY" + "',\n";
            } else if (iMonthlyYearly.intValue() == 4) {
                with =
                        "                        repeat_interval => 'FREQ=" +
                        "YEARLY" + "',\n";
            }
            String jobNameInternal =
                (String)DpWizCommon.getOrInitializeList(pages, "DP_EXP_JNAME",
                                                        "");
            String useName = "";
            // Without a user job name, the scheduler generates one at run time. Otherwise the name
            // becomes 'SCH_' plus the name with its quotes doubled, and both forms are qualified
            // with USER.
            if (jobNameInternal.equals("")) {
                useName = "DBMS_SCHEDULER.GENERATE_JOB_NAME()";
            } else {
                useName = "'SCH_" + jobNameInternal.replace("'", "''") + "'";
            }
            // The action's quotes are doubled so the script fits inside the job_action literal.
            // tryToReduce then trims it and may throw if it is still over 4000 characters. Both
            // dates go through utilDateToString and default to getSysdate.
            retVal =
                    "BEGIN \n    SYS.DBMS_SCHEDULER.CREATE_JOB (" +
                        "                        job_name => USER||'.'||" +
                        useName + ",\n" +
                        "                        job_type => 'PLSQL_BLOCK',\n" +
                        "                        job_action => '" +
                        tryToReduce((prefix + script).replace("'", "''")) +
                        "',\n" +
                        "                        number_of_arguments => 0,\n" +
                        "                        start_date => TO_TIMESTAMP('" +
                        utilDateToString(pages,
                                         (Date)DpWizCommon.getOrInitializeList(pages,
                                                                               "DP_EXP_CALFROM",
                                                                               DpExpWizScheduleOptions.getSysdate(pages))) +
                        "','YYYY-MM-DD hh24:mi:ss'),\n" + with + repeatWith +
                        "                        job_class => 'DEFAULT_JOB_CLASS',\n" +
                        "                        enabled => true,\n" +
                        "                        auto_drop => true,\n" +
                        "                        comments => '" +
                        ((String)DpWizCommon.getOrInitializeList(pages, "DP_EXP_JDESCRIPTION",
                                                                 "")).replace("'",
                                                                              "''") +
                        "');\n" + "END;\n/\n";

        } else {
            // The suffix is used only on this immediate path, and the script is ignored here.
            retVal = prefix + suffix;
        }
        return retVal;
    }


    /**
     * Shrinks a job action by collapsing whitespace around line breaks and dropping carriage
     * returns. If the result is still longer than 4000 characters, it throws a TraversalException
     * with the EXP_JOB_OVER_4000 texts.
     */
    public static String tryToReduce(String sql) throws TraversalException {
        // Each newline absorbs the spaces, tabs and carriage returns before it and any spaces,
        // tabs and newlines after it, so blank lines disappear. For example, "a \r\n\t\n b"
        // becomes "a\nb". The second replace strips any carriage return that remains.
        String retVal =
            sql.replaceAll("[\\r \\t]*\\n[\\r\\n \\t]*", "\n").replaceAll("\\r",
                                                                           "");
        if (4000 < retVal.length()) {
            throw new TraversalException(DpWizardArb.getString("EXP_JOB_OVER_4000_TEXT"),
                                         DpWizardArb.getString("EXP_JOB_OVER_4000"));
        }
        return retVal;
    }

    /**
     * Runs scriptIn on the KEY_CONN connection while holding its lock, and captures everything the
     * executor prints through a pipe. When the lock is not taken, or the script exits on error, it
     * throws a TraversalException. In the error case it also stores a fresh job name for a
     * resubmit. Other failures are only logged.
     */
    public static void onExitRun(ExtractListModel pages, String scriptIn,
                                 boolean bIsExport) throws TraversalException {
        try {

            // The executor writes into one end of the pipe while the reader thread drains the
            // other end into a StringBuffer.
            PipedInputStream inStream = new PipedInputStream();
            PipedOutputStream outStream = new PipedOutputStream(inStream);
            BufferedOutputStream out = new BufferedOutputStream(outStream);

            ScriptRunnerContext ctx = new ScriptRunnerContext();
            ctx.setScanOn(false);
            WrapListenBufferOutputStream outputStreamWrapper =
                new WrapListenBufferOutputStream(out, null);
            // strip force print markers from the output
            outputStreamWrapper.setRemoveForcePrint(true);
            ctx.setOutputStreamWrapper(outputStreamWrapper);
            ctx.consumerRuning(true);
            ctx.setEscape(false);
            ctx.setSqlError(4);
            ctx.consumerRuning(true);
            // The reader is started before the script runs. A piped stream has a fixed buffer, so
            // a writer without a reader would block once the buffer is full.
            OutputRedirectorToStringBuffer or =
                new OutputRedirectorToStringBuffer(inStream,
                                                   new StringBuffer(), null);
            or.start();
            ScriptExecutor exe =
                new ScriptExecutor(scriptIn, (Connection)pages.getPropertyValue("KEY_CONN"));
            exe.setOut(outputStreamWrapper);
            exe.setScriptRunnerContext(ctx);
            exe.setConn((Connection)pages.getPropertyValue("KEY_CONN"));
            exe.setStmt(scriptIn);
            // The script runs only if the connection lock is taken. If it is not taken, nothing
            // runs and an error is raised once the output reader has ended.
            boolean ran = Connections.getInstance().lock((Connection)pages.getPropertyValue("KEY_CONN"));
            if (ran) {
                try {
                    exe.run();
                } catch (Exception e) {
                    Logger.getLogger(DpWizCommon.class.getName()).log(Level.WARNING,
                                                                      e.getStackTrace()[0].toString(),
                                                                      e);
                } finally {
                    // The unlock in finally also runs when the executor throws, and that exception
                    // is only logged.
                    Connections.getInstance().unlock((Connection)pages.getPropertyValue("KEY_CONN"));
                }
            }
            // Closing the wrapper closes the pipe, which lets the reader's readLine return null
            // and end the thread. Without this, join below would not return.
            try {
                if (outputStreamWrapper != null) {
                    outputStreamWrapper.flush();
                    outputStreamWrapper.close();
                }
            } catch (Exception e) {
            }
            // Waits until every line has been copied, so the buffer is complete before it is read.
            or.join();
            if (!ran) {
                throw new TraversalException("Error",
                                             DpWizardArb.getString("EXP_ERROR_SUMIT"));
            }
            // Besides a lock that was not taken, only a script that exited on error turns into a
            // TraversalException. Any other failure is logged in the outer catch and the method
            // returns normally.
            if (ctx.getExited()) {
                // The captured output is the base of the error text. It falls back to "Error" only
                // if the reader has no buffer.
                StringBuffer messages = or.getStringBuffer();
                String dpError = "Error";
                if (null != messages) {
                    dpError = messages.toString();
                }
                // try to find last message
                int index1 = dpError.lastIndexOf("REMOVE FINAL TRACE TEXT\r");
                int indexN = dpError.lastIndexOf("REMOVE FINAL TRACE TEXT\n");
                // Takes whichever of the CR or LF variant of the marker occurs later.
                if (indexN > index1) {
                    index1 = indexN;
                }
                // Drops everything from the last final-trace marker onward, but only when the
                // marker appears after the first three characters.
                if (index1 != -1 && index1 > 2) {
                    dpError = dpError.substring(0, index1);
                }
                index1 = dpError.lastIndexOf("REMOVE TO START TRACE TEXT\r");
                indexN = dpError.lastIndexOf("REMOVE TO START TRACE TEXT\n");
                if (indexN > index1) {
                    index1 = indexN;
                }
                // Keeps only the text after the last start marker. When the text ends with the
                // marker, the cut is skipped so the message is never emptied.
                if (index1 != -1) {
                    if (!dpError.endsWith("REMOVE TO START TRACE TEXT")) {
                        dpError =
                                dpError.substring(index1 + "REMOVE TO START TRACE TEXT".length());
                    }
                }
                // Limit length
                if (dpError.length() > 620) {
                    // Keeps the last 619 characters after a "...\n" prefix. For example, 1000
                    // characters become 623, so the end of the message stays visible.
                    dpError = "...\n" + dpError.substring(dpError.length() -
                                                           619);
                }
                // reset for resubmit
                String gen = "";
                // A new job name is generated, since the failed submit may have used the old one.
                // It is stored as DP_EXP_JNAME before the TraversalException is thrown.
                if (bIsExport) {
                    gen =
 DBUtil.getInstance((Connection)pages.getPropertyValue("KEY_CONN")).executeOracleReturnOneCol("select DBMS_SCHEDULER.GENERATE_JOB_NAME('EXPORT_JOB_SQLDEV_') from dual",
                                                         new HashMap<Object, Object>());
                } else {
                    gen =
 DBUtil.getInstance((Connection)pages.getPropertyValue("KEY_CONN")).executeOracleReturnOneCol("select DBMS_SCHEDULER.GENERATE_JOB_NAME('IMPORT_JOB_SQLDEV_') from dual",
                                                         new HashMap<Object, Object>());
                }
                pages.setProperty("DP_EXP_JNAME", gen);
                throw new TraversalException(dpError,
                                             DpWizardArb.getString("EXP_ERROR_SUMIT"));
            }
        } catch (Exception e) {
            // Rethrows this method's own TraversalExceptions unchanged, so that only other
            // exceptions are logged and swallowed.
            if (e instanceof TraversalException) {
                throw (TraversalException)e;
            }
            Logger.getLogger(DpWizCommon.class.getName()).log(Level.WARNING,
                                                              e.getStackTrace()[0].toString(),
                                                              e);
        }
    }

    /**
     * Reader thread that copies the executor's piped output into a StringBuffer or a LogPage in
     * batches of lines. It ends when the pipe reaches end of stream or fails.
     */
    private static class OutputRedirectorToStringBuffer extends Thread {
        private Logger logger =
            Logger.getLogger(OutputRedirectorToStringBuffer.class.getName());
        private PipedInputStream _in;
        private StringBuffer _text;
        private String _line = "";
        private BufferedReader _reader;
        /**
         * The batch loop counts from 0 to this value inclusive, so a batch holds up to 51 lines
         * unless a force_print line ends it early.
         */
        private final int DISPLAY_NUMBER_OF_LINES =
            50;

        private StringBuffer _editor;
        private LogPage _logPage;
        private ProgressPanel _progress;
        private Exception stopRunning;
        private boolean doStop = false;

        /**
         * The pipe's bytes are decoded as UTF-8.
         */
        public static final String OUTPUTREADER_ENCODING = "UTF-8";

        public OutputRedirectorToStringBuffer(PipedInputStream in,
                                              LogPage logPage) {
            this(in, null, null, logPage);
        }

        public OutputRedirectorToStringBuffer(PipedInputStream in,
                                              StringBuffer text,
                                              StringBuffer editor) {
            this(in, text, editor, null);
        }

        /**
         * The two shorter constructors delegate here. If the reader cannot be built, the failure
         * is only logged and _reader stays null.
         */
        public OutputRedirectorToStringBuffer(PipedInputStream in,
                                              StringBuffer text,
                                              StringBuffer editor,
                                              LogPage logPage) {
            _in = in;
            _text = text;
            _editor = editor;
            _logPage = logPage;
            try {
                _reader =
                        new BufferedReader(new InputStreamReader(_in, OUTPUTREADER_ENCODING));
            } catch (Exception e) {
                Logger.getLogger(getClass().getName()).log(Level.WARNING,
                                                           e.getStackTrace()[0].toString(),
                                                           e);

            }
        }

        /**
         * Reads line by line until readLine returns null. Each batch is appended to _text and
         * logged before the next one starts. Any exception, including a closed pipe, ends the loop
         * with an info log, and the finally block flushes whatever remains in lines.
         */
        public void run() {
            StringBuffer lines = new StringBuffer();
            boolean forcePrint = false;

            try {
                // Loop through all the lines. Once you
                // have a certain number pass them on.
                while (_line != null) {
                    // A force_print line ends the batch early and acts as a section break.
                    for (int i = 0;
                         i <= DISPLAY_NUMBER_OF_LINES && !forcePrint; i++) {
                        if (doStop) {
                            throw stopRunning;
                        }
                        // Get the line
                        _line = _reader.readLine();
                        if (_line == null) { // end of stream
                            break;
                        }
                        // Look for force_print as section delimiter
                        if (_line.trim().equals("force_print")) {
                            // The marker line itself is cleared, and because forcePrint is now
                            // true it is not appended.
                            _line = "";
                            forcePrint = true;
                        }
                        if (!forcePrint) {
                            lines.append(_line + "\n");
                        }
                    }

                    if (_text != null)
                        _text.append(lines.toString());
                    // An empty batch that ended on force_print is not logged. At end of stream the
                    // batch is logged even if it is empty.
                    if (_logPage != null &&
                        (!forcePrint || lines.length() > 0))
                        _logPage.log(lines.toString() + "\n");
                    // A new buffer starts for the next batch, so finally appends only lines not
                    // yet passed on.
                    lines = null;
                    lines = new StringBuffer();
                    moveToLastRow();
                    forcePrint = false;
                }
            } catch (Exception e) {
                logger.info("Output Pipe finished");
            } finally {
                // After a normal end of stream, lines is empty here. After an exception, it holds
                // the partial batch.
                if (_text != null)
                    _text.append(lines.toString());
                if (_logPage != null)
                    _logPage.log(lines.toString() + "\n");
                moveToLastRow();
            }
        }

        /**
         * Empty hook called after each batch and at the end.
         */
        public void moveToLastRow() {
        }

        public void setProgressPanel(ProgressPanel pp) {

            _progress = pp;

        }

        public void setLogPage(LogPage lp) {
            _logPage = lp;
        }

        /**
         * The flag is checked only before each readLine, so a thread blocked in a read stops only
         * after its next line arrives or the stream ends.
         */
        public void stopRun() {
            doStop = true;
        }

        /**
         * Returns the live buffer and not a copy, so onExitRun reads it only after join.
         */
        public StringBuffer getStringBuffer() {
            return _text;
        }

    }

}
