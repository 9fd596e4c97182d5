/*
 * Runs a Data Pump job over the dump files chosen in the import wizard so that the job's master
 * table, named after the job, lists their content, then copies schemas, tablespaces and objects
 * from that table into the ExtractListModel. getDrivingTable builds two anonymous PL/SQL blocks,
 * one that opens and starts the job and one that attaches to read its state, and polls with the
 * second until the job ends. It then checks the job's status row in the master table. The
 * connection, file list and job name of a finished scan are kept in the model, so an unchanged
 * selection skips a new job. On failure, cleanup and wait15forNoJobOrError stop the job, drop the
 * tables and remove any SQL file the scan wrote; the _masterOnly and storeFirstDir fields carry
 * state from the scan to that cleanup.
 */
package oracle.dbtools.raptor.dba.navigator.wizzards.datapump.imp;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapump.DpWizCommon;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapump.DpWizardArb;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapump.exp.DpExpWizSource;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.panels.TraversalException;
import oracle.javatools.util.Version;

/** 
 * Scans a set of Data Pump dump files through a Data Pump job and records what they contain
 * in the wizard model, together with the connection, file and job names of the scan.
 *  <P>extract.models.ExtractListModel holds the parameters that the wizard reads/writes
*/
public class DpImpWizScan {

    /**
     * Chosen at the start of each scan by the version check; true runs an IMPORT job with
     * MASTER_ONLY, false runs a SQL_FILE job with KEEP_MASTER that also writes a .SQL file, which
     * deleteFiles removes only in that second case.
     */
    private boolean _masterOnly = true;
    /**
     * When true, the open block also adds a file named after DP_EXP_JNAME with a .LOG suffix and
     * filetype 3 in the first dump directory; nothing in this class sets it.
     */
    private boolean getLogFile = false;
    /**
     * First dump directory of the latest scan, kept so cleanup can find the .SQL file when it is
     * called with only the model.
     */
    private String storeFirstDir = null;
    /**
     * Statement for the job-opening block; held in a field and closed in the finally of
     * getDrivingTable.
     */
    private CallableStatement call = null;

    /**
     * Wraps a statement in a PL/SQL block that ignores success_with_info.
     * @param stmt some SQL or PL/SQL statement
     * @return an empty string if stmt is null or empty, otherwise a PL/SQL block containing stmt encapsulated in a begin/end/exception/when clause.
     */
    String ignoreMoreInfo(String stmt) {
        // Empty or null input gives an empty string, so optional steps such as the log file simply
        // vanish from the generated block.
        String newBlock = "";
        if ((stmt != null) && (!stmt.equals(""))) {
            // The statement must end with a newline because EXCEPTION follows it directly; for
            // "x;\n" the result is "BEGIN\nx;\nEXCEPTION\nWHEN success_with_info then
            // null;\nEND;\n". The enclosing block must declare success_with_info, as both
            // generated blocks do by binding it to -31627.
            newBlock = "BEGIN\n" + stmt + "EXCEPTION\n" + "WHEN success_with_info then null;\n" + "END;\n";
        }
        return newBlock;
    }

    /**
     * Runs a Data Pump job over the selected dump files so that its master (driving) table
     * describes their content, then reads the schemas, tablespaces and objects from that table.
     *  <p>The connection, file and job names of the scan are saved in the model, so a scan of
     *  the same files is not repeated.
     * @param model wizard information
     * @param holder lets the user cancel the scan
     * @throws TraversalException thrown if the scan fails, is cancelled or does not match the chosen import type
     */

     void getDrivingTable(ExtractListModel model, CanProceedHolder holder) throws TraversalException {
         // failed is set by the handlers below; backOnError tells the outer TraversalException
         // handler to ask the holder for the back button.
         boolean failed = false;
        boolean backOnError = false;
        // checkVersion against 10.2 picks the job kind: when it passes, an IMPORT job with
        // MASTER_ONLY runs; otherwise a SQL_FILE job that keeps its master table runs.
        if (DBUtil.checkVersion((Connection) model.getPropertyValue("KEY_CONN"), null, new Version("10.2"))) {
            this._masterOnly = true;
        } else {
            this._masterOnly = false;
        }
        //  Generate a job name, it is also the name of the driving table
        String jobName = DBUtil.getInstance((Connection) model.getPropertyValue(
                                            "KEY_CONN")).executeOracleReturnOneCol("select DBMS_SCHEDULER.GENERATE_JOB_NAME('IMPORT_JOB_SQLDEV_') from dual",
                                                                                                                       new java.util.HashMap<String,
                                                                                                                                             Object>());

        // getParts receives the optional log-file step, and myS will hold the import branch in
        // Data Pump mode words.
        String getParts;
        String myS = "";
        // PL/SQL exception section shared by both blocks. On any error it keeps SQLERRM as the
        // minimum message and, once a handle exists (hsetflag), appends the WIP or error log lines
        // from get_status, falling back to the minimum message if that call fails. It then
        // detaches quietly. Its final END closes the inner block, so the caller's bind assignments
        // run afterwards in the outer block.
        String errorMessage = "    When Others then \n" +
            "        minimumError:=SQLERRM||chr(10);\n" +
            "        errorMessage:=SQLERRM||chr(10);\n" +
            "        DECLARE\n" +
            "             ind NUMBER;              -- Loop index\n" +
            "           -- h1 NUMBER;               -- Data Pump job handle\n" +
            "            percent_done NUMBER;     -- Percentage of job complete\n" +
            "            job_state VARCHAR2(30);  -- To keep track of job state\n" +
            "            le ku$_LogEntry;         -- For WIP and error messages\n" +
            "           js ku$_JobStatus;        -- The job status from get_status\n" +
            "            jd ku$_JobDesc;          -- The job description from get_status\n" +
            "            sts ku$_Status;          -- The status object returned by get_status\n"+
            "        BEGIN \n" +
            "            --on error try getstatus\n" +
            "            if (hsetflag=true) then \n" +
            "                dbms_datapump.get_status(h1,\n" +
            "                dbms_datapump.ku$_status_job_error +\n" +
            "                dbms_datapump.ku$_status_job_status +\n" +
            "                dbms_datapump.ku$_status_wip,-1,job_state,sts);\n"+
            "                js := sts.job_status;\n" +
            "        -- If any work-in-progress (WIP) or Error messages were received for the job,\n" +
            "        -- display them.\n" +
            "                if (bitand(sts.mask,dbms_datapump.ku$_status_wip) != 0)\n" +
            "                then\n" +
            "                    le := sts.wip;\n" +
            "                else\n" +
            "                    if (bitand(sts.mask,dbms_datapump.ku$_status_job_error) != 0)\n" +
            "                    then\n" +
            "                        le := sts.error;\n" +
            "                    else\n" +
            "                        le := null;\n" +
            "                    end if;\n" +
            "                end if;\n" +
            "                if le is not null\n" +
            "                then\n" +
            "                    ind := le.FIRST;\n" +
            "                    if ind is not null \n" +
            "                    then\n" +
            "                        errorMessage:=errorMessage||(\'dbms_datapump.get_status(\'||h1||\'...)\'||chr(10));\n"+
            "                    end if;\n" +
            "                    while ind is not null loop\n" +
            "                        errorMessage:=errorMessage||(le(ind).LogText||chr(10));\n" +
            "                        ind := le.NEXT(ind);\n" +
            "                    end loop;\n" +
            "                end if;\n" +
            "            END IF;\n" +
            "        EXCEPTION \n" +
            "        when others then errorMessage:=minimumError;\n" +
            "        END;\n" +
            "BEGIN\n" +
            "IF (hsetflag=true) THEN\n" +
            "DBMS_DATAPUMP.DETACH(h1);\n" +
            "END IF;\n" +
            "EXCEPTION\n" +
            "WHEN OTHERS THEN NULL;\n" +
            "END;\n" +
            "    END;\n";

        // fileName, addFile and addFile2 start empty, so a step that is never set adds no PL/SQL.
        String fileName = "";
        String addFile = "";
        String addFile2 = "";
        // Each row is {directory, file name}; a null or empty list ends in NO_IMPORT_FILE at the
        // bottom of this method.
        ArrayList<String[]> fileList = (ArrayList<String[]>) model.getPropertyValue("IMP_OUTPUTDIRFILESIZE");
        if ((fileList != null) && (fileList.size() != 0)) {
            // add every dump file (directory, file name) to the job

            Iterator it = fileList.iterator();
            String[] rowData;
            while(it.hasNext()) {
                // Single quotes are doubled so the names stay valid PL/SQL literals, e.g. a file
                // O'B.dmp becomes 'O''B.dmp'; every dump file is added with filetype 1.
                rowData = (String[])it.next();
                addFile+= "        dbms_datapump.add_file(handle => h1, filename => \'" +
                rowData[1].replace("'", "''") + "\', directory => \'" +
                rowData[0].replace("'", "''") + "\', filetype => " +
                1 + "); \n";
            }

            // The scan's own output files go into the first row's directory and take DP_EXP_JNAME
            // as base name, e.g. directory DIR1 and name SCAN give SCAN.SQL in DIR1.
            String getThisDir = ((String[])fileList.get(0))[0];
            fileName = (String) model.getPropertyValue("DP_EXP_JNAME");
            // Saved in the field so cleanup can still remove the .SQL file after this method has
            // thrown.
            storeFirstDir = getThisDir;
            addFile2 = "        dbms_datapump.add_file(handle => h1, filename => \'" + fileName.replace("'", "''") +
                ".SQL\', directory => \'" + getThisDir.replace("'", "''") + "\', filetype => dbms_datapump.KU$_FILE_TYPE_SQL_FILE);\n";
            // Stays empty unless getLogFile is set.
            getParts = "";
            if (getLogFile) {
                getParts = "        dbms_datapump.add_file(handle => h1, filename => \'" + fileName.replace("'", "''") +
                    ".LOG\', directory => \'" + getThisDir.replace("'", "''") + "\', filetype => 3);\n";
            }
            // Wizard branch keys map to Data Pump mode words, e.g. DP_SCHEMA becomes SCHEMA and
            // IMP_FULL becomes FULL; any other value passes through unchanged and later matches
            // none of the type checks.
            myS = (String) model.getPropertyValue("DP_KEY_BRANCH");
            if (myS.equals("DP_SCHEMA")){
                myS ="SCHEMA";
            }else if (myS.equals("IMP_FULL")){
                myS ="FULL";
            }else if (myS.equals("DP_TABLESPACE")){
                myS ="TABLESPACE";
            }else if (myS.equals("DP_TABLE")){
                myS ="TABLE";
            }
            String dropFile = "";
            // MASTER_ONLY makes the import load only the master table, which is all the scan
            // reads.
            String mp = "        dbms_datapump.set_parameter(handle => h1, name => 'MASTER_ONLY', value => 1);\n";
            String dp = "";
            // Without MASTER_ONLY the job writes the SQL file instead, and KEEP_MASTER keeps its
            // master table after the job ends so it can still be queried.
            if (!this._masterOnly) {
                dp = ignoreMoreInfo(addFile2) + "        dbms_datapump.set_parameter(handle => h1, name => 'KEEP_MASTER', value => 1);\n";
                mp = "";
            }

            // The operation is also the value matched in the master table's status row in the
            // first completion check.
            String operation="IMPORT";
            if (!this._masterOnly) {
                // A SQL_FILE job writes DDL to the .SQL file added above rather than importing.
                operation="SQL_FILE";
            }
            // Opens a FULL-mode job named jobName, sets parallelism to 1, and adds the optional
            // log file, the mode parameters and the dump files. It then starts the job, waits up
            // to 1 second for a status and detaches, leaving the job running on the server. Each
            // call ignores success_with_info. hsetflag is set right after open, so the handler
            // only touches h1 once it exists. The only bind, :errorOut, is parameter 1.
            String dopen = "Declare\n" +
                "    h1   NUMBER;\n" +
                "    success_with_info EXCEPTION;\n" +
                "    PRAGMA EXCEPTION_INIT(success_with_info, -31627);\n" +
                "    hsetflag BOOLEAN:= false;\n" +
                "    errorMessage VARCHAR2(4000 byte):=\'\';\n" +
                "    minimumError VARCHAR2(4000 byte):=\'\';\n" +
                "begin\n" +
                "    begin\n" +
                ignoreMoreInfo("        h1 := dbms_datapump.open (operation => \'" + operation + "\', job_mode => \'" +
                               "FULL\', job_name => \'" +
                               jobName.replace("'", "''") + "\', version => 'COMPATIBLE');\n") +
                "        hsetflag:=true;\n" +
                ignoreMoreInfo("        dbms_datapump.set_parallel(handle => h1, degree => 1);\n") +
                ignoreMoreInfo(getParts) +
                dp + mp +
                ignoreMoreInfo(addFile) +
                ignoreMoreInfo("        dbms_datapump.start_job(handle => h1, skip_current => 0, abort_step => 0);\n") +
            "        Declare\n"+
            "            jobState  user_datapump_jobs.state%TYPE := \'INITIAL\';\n"+
            "            sts ku$_Status;\n"+
            "            js ku$_JobStatus;\n"+
            "        BEGIN\n"+
            "                dbms_datapump.get_status(h1,\n"+
            "                dbms_datapump.ku$_status_job_error +\n"+
            "                dbms_datapump.ku$_status_job_status +\n"+
            "                dbms_datapump.ku$_status_wip,1,jobState,sts);\n"+
            "        END;\n"+
            ignoreMoreInfo("        dbms_datapump.detach(handle => h1);\n") +
            "    EXCEPTION\n" +
            errorMessage  + "" +
            "    :errorOut := errorMessage;\n" +
            "END;\n";

            // Attaches to the job by name for the current user, reads its state with a 2 second
            // timeout and detaches. The state comes back in :retValx (parameter 1). When the job
            // no longer exists, the no_such_job (-31626) text comes back in :noSuchJobx (parameter
            // 2). Any other error text, built by the shared handler, comes back in :errorOut
            // (parameter 3).
            String getStat = "DECLARE\n" +
                "    hsetflag boolean := false;\n" +
                "    h1 number;\n" +
                "    c number;\n" +
                "    retVal varchar2(4000 byte) := \'\';\n" +
                "    noSuchJob varchar2(4000 byte) := \'\';\n" +
                "    errorMessage varchar2(4000 byte) := \'\';\n" +
                "    minimumError VARCHAR2(4000 byte):=\'\';\n" +
                "    jobState  user_datapump_jobs.state%TYPE := \'INITIAL\';\n" +
                "    success_with_info EXCEPTION;\n" +
                "    PRAGMA EXCEPTION_INIT(success_with_info, -31627);\n" +
                "    no_such_job EXCEPTION;\n" +
                "    PRAGMA EXCEPTION_INIT(no_such_job, -31626);\n" +
                "BEGIN \n" +
                "BEGIN \n" +
                ignoreMoreInfo("    h1:=DBMS_DATAPUMP.ATTACH(\'" + jobName.replace("'", "''") + "\', USER);\n") +
            "        hsetflag := true;\n"+
            "        Declare\n"+
            "            sts ku$_Status;\n"+
            "            js ku$_JobStatus;\n"+
            "        BEGIN\n"+
            ignoreMoreInfo("                dbms_datapump.get_status(h1,\n                "+
            "dbms_datapump.ku$_status_job_error +\n                "+
            "dbms_datapump.ku$_status_job_status +\n                "+
                "dbms_datapump.ku$_status_wip,2,jobState,sts);\n")+
            "        END;\n"+
            ignoreMoreInfo("    DBMS_DATAPUMP.detach(h1);\n") +
            "        hsetflag := false;" +
            "         retVal:=jobState;\n" +
            "EXCEPTION WHEN NO_SUCH_JOB THEN noSuchJob:=SQLERRM||chr(10);\n" +
            errorMessage  + "" +
            "    :retValx := retVal;\n" +
            "    :noSuchJobx := noSuchJob;\n" +
            "    :errorOut := errorMessage;\n" +
            "END; \n";

            //  Start processing 
            boolean doDelete = true;
            // Declared outside the try so both the per-round finally and the outer finally can
            // close it.
            CallableStatement callGetStat = null;
            try  {
                Connection conn = (Connection) model.getPropertyValue("KEY_CONN");
                String conName = "";
                // The scan runs only while this thread holds the shared connection lock, which the
                // finally below releases; the later queries on the master table run after the
                // unlock.
                if (Connections.getInstance().lock(conn, true)) {
                    // Scans again when any of the three recorded keys is missing or differs from
                    // the current connection name, file list or DP_EXP_JNAME; otherwise the
                    // earlier master table is reused.
                    try  {
                        //  maybe driving table has already been set & we don't need to re-do the scan 
                        if ((model.getPropertyValue("IMP_THIS_CNAME") == null) ||
                            (model.getPropertyValue("IMP_THIS_FNAME") == null) ||
                            (model.getPropertyValue("IMP_THIS_JNAME") == null) ||
                            (!model.getPropertyValue("IMP_THIS_CNAME").equals(model.getPropertyValue("KEY_CNAME"))) ||
                            (!arrayListStringArraysAreEqual((ArrayList<String[]>) model.getPropertyValue("IMP_THIS_FNAME"),
                                                           (ArrayList<String[]>) model.getPropertyValue("IMP_OUTPUTDIRFILESIZE"))) ||
                            (!model.getPropertyValue("IMP_THIS_JNAME").equals(model.getPropertyValue("DP_EXP_JNAME")))) {
                            //  a new/unknown set of files so we need to re-do the scan 
                            //  remove old driving table 
                            ArrayList<Object> bindVals = new ArrayList<Object>();
                            // A master table left by an earlier scan, possibly on another
                            // connection, is dropped before a new one is made.
                            String drivingTab = (String) model.getPropertyValue("IMP_DELETE_ME");
                            if (drivingTab != null) {
                                Connection oldConn = (Connection) model.getPropertyValue("IMP_DELETE_ME_CONN");
                                deleteTable(oldConn, drivingTab);
                            }
                            model.setProperty("IMP_DELETE_ME", null);

                            //  check name is unique 
                            String cn;
                            // A user table with the generated name would clash with the master
                            // table the job creates under that name, so the scan stops with
                            // IMP_DRIVING_TABLE_ALREADY_EXISTS_RENAME_JOB.
                            bindVals.add(jobName);
                            cn =
                                    DBUtil.getInstance((Connection) model.getPropertyValue("KEY_CONN")).executeReturnOneCol("select table_name " +
                                                                                                                                       "from user_tables " +
                                                                                                                                       "where table_name=:1",
                                                                                                                                       bindVals);

                            if (cn != null) {
                                throw new TraversalException(DpWizardArb.format("IMP_DRIVING_TABLE_ALREADY_EXISTS_RENAME_JOB",
                                                                                (String) jobName),
                                                             DpWizardArb.getString("FAILED_TO_GET_METADATA"));
                            }

                                    // Recorded before the job starts, so cleanup drops the table
                                    // if any later step fails.
                                    model.setProperty("IMP_DELETE_ME",
                                                     jobName); // we will delete it if there is an error 
                                    model.setProperty("IMP_DELETE_ME_CONN", model.getPropertyValue("KEY_CONN"));

                            // Hands the connection and job name to DpImpWizMain.primeDeleteTable
                            // before the table exists.
                            DpImpWizMain.primeDeleteTable((Connection) model.getPropertyValue("KEY_CONN"),
                                                          jobName);

                            // Parameter 1 returns the error text gathered by the shared handler.
                            call = conn.prepareCall(dopen);
                            call.registerOutParameter(1, Types.VARCHAR);

                            //  set key field so we can know when it's "still valid" 
                            model.setProperty("IMP_THIS_CNAME", null);
                            // canProceed is called around each server call; an ExecutionException
                            // from it leaves through the handler below, which turns it into a
                            // TraversalException without message and a request for the back
                            // button.
                            holder.canProceed();
                            // Returns once the job has started and the block has detached; the job
                            // keeps running on the server, which is why its state is polled below.
                            call.execute();

                            // LASTJNAME names the job to stop and the table to drop in cleanup,
                            // and the table read after a reused scan.
                            model.setProperty("LASTJNAME", jobName);

                            // the job was created, record the key fields of this scan
                            holder.canProceed();
                            // The keys are recorded before the error check, but IMP_THIS_CNAME was
                            // cleared before execute so an interrupted run never looks reusable; a
                            // failure after this point goes through cleanup, which clears
                            // IMP_THIS_CNAME again.
                            model.setProperty("IMP_THIS_CNAME", model.getPropertyValue("KEY_CNAME"));
                            model.setProperty("IMP_THIS_FNAME", model.getPropertyValue("IMP_OUTPUTDIRFILESIZE"));
                            model.setProperty("IMP_THIS_JNAME", model.getPropertyValue("DP_EXP_JNAME"));

                            // Output starting with ORA-31627: carries the success_with_info code
                            // and is accepted; any other text is reported, cut down by
                            // shortenError.
                            String actualOut = call.getString(1);
                            if ((actualOut != null) && (!actualOut.startsWith("ORA-31627:"))){
                                throw new TraversalException(DpWizardArb.format("IMP_EXCEPTION",
                                                                                (String) shortenError(actualOut).replace("\n",
                                                                                           System.getProperty("line.separator"))),
                                                             DpWizardArb.getString("FAILED_TO_GET_METADATA"));
                            }

                            // conName receives the job state from parameter 1, actualOut1 the
                            // no-such-job text and actualOut3 the error text.
                            conName = "";
                            String actualOut1 = "";
                            String actualOut3 = "";
                            // Each round attaches, reads the state and detaches, pausing 2000 ms
                            // between rounds; the loop ends with a break after a COMPLETED status
                            // row with ERROR_COUNT 0, or by throwing.
                            for (int sleep_count = 0 ; ; ) { // poll the job until it has finished or failed
                                try {
                                    // The statement is prepared anew each round and closed in the
                                    // finally below.
                                    callGetStat = conn.prepareCall(getStat);
                                    callGetStat.registerOutParameter(1, Types.VARCHAR);
                                    callGetStat.registerOutParameter(2, Types.VARCHAR);
                                    callGetStat.registerOutParameter(3, Types.VARCHAR);
                                    holder.canProceed();
                                    callGetStat.execute();
                                    holder.canProceed();
                                    conName = callGetStat.getString(1);
                                    actualOut1 = callGetStat.getString(2);
                                    actualOut3 = callGetStat.getString(3);
                                    // A non-empty no-such-job text means the job has gone, so its
                                    // outcome is read from the row the master table keeps for the
                                    // job itself, matched on operation, FULL mode and the job
                                    // name.
                                    if ((actualOut1 != null) && (!actualOut1.equals(""))) {
                                        //  the job is gone, check its row in the driving table 
                                        List y =
                                            DBUtil.getInstance(conn).executeReturnList("select TO_CHAR(ERROR_COUNT) ERROR_COUNT, STATE from \"" +
                                                                                       jobName + "\" " +
                                                                                       "where operation = '" + operation + "'" +
                                                                                       " and job_mode = 'FULL'" +
                                                                                       " and name = '" + jobName + "'",
                                                                                       new java.util.HashMap<String,
                                                                                                             Object>());
                                        // Exactly one row is required; none or several give
                                        // IMP_CANNOT_GET_STATUS_ROW.
                                        if ((y != null) && (y.size() == 1)) {
                                            Map<String, Object> row = (Map<String, Object>) y.get(0);

                                            // Example: ERROR_COUNT "0" with STATE "COMPLETED" ends
                                            // polling, while "2" with "COMPLETED" raises
                                            // IMP_ERROR_COUNT_STATUS carrying both values.
                                            if ((((String) row.get("ERROR_COUNT")).equals("0")) &&
                                                (((String) row.get("STATE")).equals("COMPLETED"))) {
                                                //  job completed with State = COMPLETED and Error_Count = 0 
                                                break; // break loop
                                            } else {
                                                throw new TraversalException(DpWizardArb.format("IMP_ERROR_COUNT_STATUS",
                                                                                                (String) row.get("ERROR_COUNT"),
                                                                                                (String) row.get("STATE")),
                                                                             DpWizardArb.getString("FAILED_TO_GET_METADATA"));
                                            }
                                        } else  {
                                            throw new TraversalException(DpWizardArb.getString("IMP_CANNOT_GET_STATUS_ROW"),
                                                                         DpWizardArb.getString("FAILED_TO_GET_METADATA"));
                                        }
                                    } else if ((actualOut3 != null) &&
                                               (!actualOut3.equals("")) && (!actualOut3.startsWith("ORA-39002:"))){
                                        // Error text that does not start with ORA-39002: fails the
                                        // scan; text that starts with it is not treated as a
                                        // failure here, and the state checks below still apply.
                                        throw new TraversalException(DpWizardArb.format("IMP_EXCEPTION",
                                                                                        (String)
                                                                                        shortenError(actualOut3).replace("\n",
                                                                                                                        System.getProperty("line.separator"))),
                                                                     DpWizardArb.getString("FAILED_TO_GET_METADATA"));
                                    } else if ((conName != null) &&
                                               ((conName.equals("COMPLETED")) || (conName.equals("NOT RUNNING"))) &&
                                               (this._masterOnly)) {
                                        // In MASTER_ONLY mode a COMPLETED or NOT RUNNING state is
                                        // enough to look up the status row, which here is matched
                                        // on operation IMPORT, the only operation this mode uses.
                                        List myMap =
                                            DBUtil.getInstance(conn).executeReturnList("select TO_CHAR(ERROR_COUNT) ERROR_COUNT, STATE from \"" +
                                                                                       jobName + "\" " +
                                                                                       "where operation = 'IMPORT'" +
                                                                                       " and job_mode = 'FULL'" +
                                                                                       " and name = '" +
                                                                                       jobName.replace("'", "''") + "'"
                                                                                       ,
                                                                                       new java.util.HashMap<String,
                                                                                                             Object>());
                                        if ((myMap != null) && (myMap.size() == 1)) {
                                            Map<String, Object> row = (Map<String, Object>) myMap.get(0);
                                            if ((((String) row.get("ERROR_COUNT")).equals("0")) &&
                                                (((String) row.get("STATE")).equals("COMPLETED"))) {
                                                //  job completed with State = COMPLETED and Error_Count = 0 
                                                break; // break loop
                                            } else {
                                                throw new TraversalException(DpWizardArb.format("IMP_ERROR_COUNT_STATUS",
                                                                                                (String) row.get("ERROR_COUNT"),
                                                                                                (String) row.get("STATE")),
                                                                             DpWizardArb.getString("FAILED_TO_GET_METADATA"));
                                            }
                                        } else  {
                                            throw new TraversalException(DpWizardArb.getString("IMP_CANNOT_GET_STATUS_ROW"),
                                                                         DpWizardArb.getString("FAILED_TO_GET_METADATA"));
                                        }
                                    }
                                     else  {
                                        // STOPPED fails the scan; any other state leads to another
                                        // round.
                                        if ((conName != null) && (conName.equals("STOPPED"))) {
                                            throw new TraversalException(DpWizardArb.format("IMP_EXCEPTION",
                                                                                            conName),
                                                                         DpWizardArb.getString("FAILED_TO_GET_METADATA"));
                                        }
                                    }
                                } catch  (SQLException x) {
                                    // A SQL error while polling fails the scan with its message,
                                    // line breaks turned into the platform separator.
                                    throw new TraversalException(DpWizardArb.format("IMP_EXCEPTION",
                                                                                    (String)
                                                                                    x.getMessage().replace("\n",
                                                                                                           System.getProperty("line.separator"))),
                                                                 DpWizardArb.getString("FAILED_TO_GET_METADATA"));
                                } finally  {
                                    if (callGetStat != null) {
                                        try  {
                                            callGetStat.close();
                                        } catch  (SQLException eat) {
                                        }
                                    }
                                }
                                if (sleep_count == 1) {
                                    break;
                                }
                                try  {
                                    // Interrupts are ignored, so polling goes on.
                                    Thread.sleep(2000);
                                } catch  (InterruptedException eat) {
                                }
                            }

                            // New files invalidate the choices made for earlier ones, so the
                            // per-file selections are reset only after a successful new scan.
                            resetModelOnSuccessfullLoad(model);
                        } else {
                            // The same connection, files and name were scanned before: no job
                            // runs, the earlier table is read through LASTJNAME, and the finally
                            // below does not remove the SQL file.
                            doDelete = false; // this scan has already been done
                            jobName = (String) model.getPropertyValue("LASTJNAME");
                        }
                    } catch  (SQLException e) {
                        // Messages longer than 11 characters that start with ORA-01013: or
                        // ORA-03111: are handled like a user cancel, with no message shown and the
                        // holder told to go back.
                        String ERROR_CONNECTION1 = e.getMessage();
                        if (ERROR_CONNECTION1.length() > 11 &&
                            (ERROR_CONNECTION1.startsWith("ORA-01013:") || ERROR_CONNECTION1.startsWith("ORA-03111:"))) {
                            failed = true;
                            backOnError = true;
                            throw new TraversalException(null, null);
                        } else {
                            // Other SQL errors are shown with their localized message.
                            throw new TraversalException(DpWizardArb.format("IMP_EXCEPTION",
                                                                            (String) e.getLocalizedMessage()),
                                                         DpWizardArb.getString("FAILED_TO_GET_METADATA"));
                        }
                    } catch (ExecutionException t) {
                        failed = true;
                        backOnError = true;
                        throw new TraversalException(null, null);
                    } finally  {
                        // Runs on success, failure and cancel alike, so the connection lock is
                        // returned in each case.
                        if (call != null) {
                            try  {
                                call.close();
                            } catch (SQLException e) {
                            }
                        }
                        if (callGetStat != null) {
                            try  {
                                callGetStat.close();
                            } catch  (SQLException eat) {
                            }
                        }
                        Connections.getInstance().unlock(conn);
                    }
                }

                // Filled only for non-FULL imports; both stay null for a FULL import.
                List dataTab = null;
                List objTab = null;
                // The object list query depends on the branch; SCHEMA reads schema names through
                // the USER case, and FULL skips the object lists.
                String useObjTab = myS;

                if (myS.equals("SCHEMA")) {
                    useObjTab = "USER";
                }


                //   try to work out it is a table/table_data export or a schema/tablespace/database export

                // get top branch in object_path
                String topBranch = null;
                // The first path containing a slash tells the export kind by its first segment,
                // e.g. SCHEMA_EXPORT/TABLE/TABLE gives SCHEMA_EXPORT; with no such path the kind
                // check is skipped.
                topBranch =
                        DBUtil.getInstance((Connection) model.getPropertyValue("KEY_CONN")).executeReturnOneCol("select object_type_path " +
                                                                                                                           "from \"" +
                                                                                                                           jobName +
                                                                                                                           "\" " +
                                                                                                                           "where object_type_path is not null AND object_type_path like '%/%' and rownum <2",
                                                                                                                           new java.util.HashMap<String,
                                                                                                                                                 Object>());
                if (topBranch == null) {
                    // just can't tell what sort of load file it is
                } else {
                    // Example: a TABLESPACE import with SCHEMA_EXPORT throws
                    // META_DATA_DOES_NOT_MATCH, while a first segment outside the four listed
                    // kinds is never rejected.
                    topBranch = topBranch.substring(0, topBranch.indexOf("/"));
                    //  a tablespace import needs a database export, a schema import neither a table nor a tablespace export
                    if ((topBranch.equals("DATABASE_EXPORT") || topBranch.equals("TABLE_EXPORT") ||
                         topBranch.equals("TABLESPACE_EXPORT") || topBranch.equals("SCHEMA_EXPORT")) &&
                        ((myS.equals("TABLESPACE") && !(topBranch.equals("DATABASE_EXPORT"))) ||
                         (myS.equals("SCHEMA") &&
                          (topBranch.equals("TABLE_EXPORT") || topBranch.equals("TABLESPACE_EXPORT"))))) {
                        throw new TraversalException(DpWizardArb.getString("META_DATA_DOES_NOT_MATCH"),
                                                     DpWizardArb.getString("INCOMPATIBLE_FILE_AND_OPTION"));
                    }
                }


                //   get list of schemas in the dump files 
                model.setProperty("IMP_SCHEMA_RAW",
                                  DBUtil.getInstance((Connection) model.getPropertyValue("KEY_CONN")).executeReturnList("select distinct jname.object_schema original_object_name " +
                                                         "from \"" +
                                                         (String) model.getPropertyValue("LASTJNAME") +
                                                         "\" jname " +
                                                         "where jname.object_schema is not null order by original_object_name"
                                                         ,
                                                         new java.util.HashMap<String, Object>()));


                //   get list of tablespaces in the dump files 
                model.setProperty("IMP_TABLESPACE_RAW",
                                  DBUtil.getInstance((Connection) model.getPropertyValue("KEY_CONN")).executeReturnList("select distinct object_tablespace object_tablespace " +
                                                         "from \"" +
                                                         (String) model.getPropertyValue("LASTJNAME") +
                                                         "\" " +
                                                         "where object_tablespace is not null order by object_tablespace "
                                                         ,
                                                         new java.util.HashMap<String, Object>()));


                // check we have entries of the correct type 
                if (!(useObjTab.equals("FULL"))) {


                    //  get the tables with data 
                    DBUtil.getInstance((Connection) model.getPropertyValue("KEY_CONN")).getLastException();


                    // Tables with data are TABLE_DATA rows that have completed_rows, returned as
                    // object_type TABLE with name and schema. getLastException is read just before
                    // and again just after, and the second reading decides whether this query
                    // failed.
                    dataTab =
                            DBUtil.getInstance((Connection) model.getPropertyValue("KEY_CONN")).executeReturnList("select \'TABLE\' object_type, object_name original_object_name, original_object_schema " +
                                                                                                                             "from \"" +
                                                                                                                             jobName +
                                                                                                                             "\" " +
                                                                                                                             "where completed_rows is not null and object_name is not null " +
                                                                                                                             " and original_object_schema is not null and OBJECT_TYPE=\'TABLE_DATA\' order by original_object_schema, original_object_name"
                                                                                                                             ,
                                                                                                                             new java.util.HashMap<String,
                                                                                                                                                   Object>());

                    // On error the master table is dropped here, before the TraversalException
                    // handler runs cleanup.
                    SQLException x = DBUtil.getInstance((Connection) model.getPropertyValue("KEY_CONN")).getLastException();
                    if (x != null) {
                        // delete driving table 
                            deleteTable((Connection) model.getPropertyValue("KEY_CONN"),jobName);

                        throw new TraversalException(DpWizardArb.format("IMP_EXCEPTION",
                                                                        (String) x.getMessage()),
                                                     DpWizardArb.getString("FAILED_TO_GET_METADATA"));
                    }
                    //  get actual object list for detected branch level 

                    if (useObjTab.equals("USER")) {
                        // For a schema import the object list is the distinct schema names, the
                        // same query as IMP_SCHEMA_RAW.
                        objTab =
                                DBUtil.getInstance((Connection) model.getPropertyValue("KEY_CONN")).executeReturnList("select distinct jname.object_schema original_object_name " +
                                                               "from \"" + jobName +
                                                               "\" jname " +
                                                               "where jname.object_schema is not null order by original_object_name"
                                                               ,
                                                               new java.util.HashMap<String,
                                                                                     Object>());
                    } else if (useObjTab.equals("TABLE")) {
                        // For a table import both TABLE and TABLE_DATA rows count, giving each
                        // table once per name and schema.
                        objTab =
                                DBUtil.getInstance((Connection) model.getPropertyValue("KEY_CONN")).executeReturnList("select distinct object_name original_object_name, original_object_schema " +
                                                               "from \"" +
                                                               jobName +
                                                               "\" " +
                                                               "where (OBJECT_TYPE=\'TABLE\' or OBJECT_TYPE=\'TABLE_DATA\') and object_name is not null order by original_object_schema, original_object_name"
                                                               ,
                                                               new java.util.HashMap<String,
                                                                                     Object>());
                    } else if (useObjTab.equals("TABLESPACE")) {
                        // For a tablespace import the objects are the distinct tablespace names.
                        objTab =
                                DBUtil.getInstance((Connection) model.getPropertyValue("KEY_CONN")).executeReturnList("select distinct object_tablespace original_object_name  " +
                                                               "from \"" +
                                                               jobName +
                                                               "\" " +
                                                               "where object_tablespace is not null  order by original_object_name"
                                                               ,
                                                               new java.util.HashMap<String,
                                                                                     Object>());
                    }

                    //save the lists & then check that they are not empty

                    SQLException z = DBUtil.getInstance((Connection) model.getPropertyValue("KEY_CONN")).getLastException();
                    // Covers the object list query; on error the master table is dropped as above.
                    if (z != null) {
                        // delete driving table 
                        
                            deleteTable((Connection) model.getPropertyValue("KEY_CONN"), jobName);
                        

                        throw new TraversalException(DpWizardArb.format("IMP_EXCEPTION",
                                                                        (String) z.getMessage()),
                                                     DpWizardArb.getString("FAILED_TO_GET_METADATA"));
                    }


                    // Stored before the emptiness check, so the lists stay in the model even when
                    // that check throws.
                    model.setProperty("IMP_OBJ_LIST", objTab);
                    model.setProperty("IMP_DATA_LIST", dataTab);
                

                    // Fails only when there are no objects and no usable data rows; data rows do
                    // not count when DP_KEY_STOREMETA, with BOTH as default, is DDL. Example: no
                    // objects and 3 data rows pass with BOTH, but throw NO_ENTRY_OF_TYPE with DDL.
                    boolean emptyList = false;
                    //  only throw an error if all lists are empty
                    if (((objTab == null) || (objTab.size() == 0)) &&
                        ((dataTab == null) || (dataTab.size() == 0) ||
                         ((DpExpWizSource.MetadataEnum)DpWizCommon.getOrInitializeList(model, "DP_KEY_STOREMETA",
                                                               DpExpWizSource.MetadataEnum.BOTH)).equals(DpExpWizSource.MetadataEnum.DDL))) {
                        emptyList = true;
                    }


                    if (emptyList) {
                        throw new TraversalException(DpWizardArb.format("NO_ENTRY_OF_TYPE", myS),
                                                     DpWizardArb.getString("FAILED_TO_GET_METADATA"));
                    }
                }

            } catch  (TraversalException s) {
                // Every TraversalException from this method, including those from the locked
                // block, stops the job and drops the tables through cleanup before it is rethrown.
                failed = true;
                //  ensure the job is cleaned-up
                //  also cleanup created file
                    cleanup(model);
                
                // Set only for cancellation, so the holder can offer the back button instead of an
                // error.
                if (backOnError) {
                    holder.setBackButtonOnError();
                }
                throw s;
            } finally  {
                //  delete file if it was created by this scan 
                if (doDelete) {
                    // Runs after success as well, since the SQL file is only a side output of the
                    // scan; skipped when the earlier scan was reused.
                    deleteFiles(model, getThisDir, fileName);
                }
            }

        } else {

            // Reached when no dump file was chosen.
            throw new TraversalException(DpWizardArb.getString("NO_IMPORT_FILE"),
                                         DpWizardArb.getString("IMPORT_FILE"));
        }
    }

    /**
     * Keeps only the first line starting with ORA-31640: when the text contains that prefix, e.g.
     * "step\nORA-31640: detail\nmore" becomes "ORA-31640: detail"; null, text without the prefix,
     * and text where it never starts a line come back unchanged.
     */
    private String shortenError(String actualOut) {
        if (actualOut == null) {
            return actualOut;
        }
        if (actualOut.indexOf("ORA-31640:") == -1)
            return actualOut;
        
        String[] parts = actualOut.split("\\r?\\n");

        for (String line:parts) {
            if (line.startsWith("ORA-31640:"))
                return line ;
        }
                
        return actualOut;
    }

    /**
     * Order matters: the lists are equal only if both are null, or if they have the same size and
     * each pair of rows matches by compareStringArray; e.g. [{D,a}] and [{D,a},{D,b}] differ by
     * size.
     */
    private boolean arrayListStringArraysAreEqual(ArrayList<String[]> l1, ArrayList<String[]> l2) {
        boolean worked = false;
        if ((l1 == null) && (l2 == null)) {
            worked = true;
        } else if ((l1 == null) || (l2 == null)) {
            worked = false;
        } else if (l1.size() != l2.size()) {
            worked = false;
        } else {
            worked = true;
            for (int i = 0; i < l1.size(); i++) {
                if (compareStringArray((String[]) l1.get(i), (String[]) l2.get(i))) {
                } else {
                    worked = false;
                    break;
                }
            }
        }
        return worked;
    }

    /** 
     * Reset the arrays holding the input about tablespaces, schemas, datafiles
     * @param model containing wizard parameters 
     */
    private void resetModelOnSuccessfullLoad(ExtractListModel model) {
        // Fresh empty lists replace the storage lists, while the selection lists and the thread
        // number are set to null.
        model.setProperty("IMP_DATAFILES_STORAGE",
                          new ArrayList<>());
        model.setProperty("IMP_SCHEMAS_STORAGE",
                          new ArrayList<>());
        model.setProperty("IMP_TABLESPACES_STORAGE",
                          new ArrayList<>());
        model.setProperty("IMP_TABLE_LIST", null);
        model.setProperty("DP_TABLESPACE_LIST", null);
        model.setProperty("DP_SCHEMA_LIST", null);
        model.setProperty("DP_EXP_THREAD_NUMBER", null);
    }

    /**
     * Arrays match when both are null, or when they have equal length and equal strings at each
     * index; {"D","a"} and {"D","A"} differ because equals is case-sensitive.
     */
    private boolean compareStringArray(String[] a, String[] b) {
        boolean worked = false;
        if ((a == null) && (b == null)) {
            worked = true;
        } else if ((a == null) || (b == null)) {
            worked = false;
        } else if (a.length != b.length) {
            worked = false;
        } else {
            worked = true;
            for (int i = 0; i < a.length; i++) {
                if ((a[i]).equals(b[i])) { /* continue */
                } else {
                    worked = false;
                    break;
                }
            }
        }
        return worked;
    }


     /** 
      * Drop the driving table, ignoring errors
      */
    public void deleteTable(Connection conn, String drivingTab) {
        // The name is quoted by dbms_assert.enquote_name without upper-casing, after doubling
        // quotes for the literal; PURGE drops the table without keeping it in the recycle bin, and
        // any error is swallowed inside the PL/SQL.
        DBUtil.getInstance(conn).execute("begin execute immediate('drop table ' || dbms_assert.enquote_name('" +
                                         String.valueOf(drivingTab).replace("'", "''") +
                                         "', false) || ' purge'); exception when others then null; end;");
    }

    /** 
     * Delete the scan output file, errors are only logged
     * @param model wizard parameters
     * @param dirname of the folder from which to delete the scan output file
     * @param filename the name of the scan output file
     */
    private void deleteFiles(ExtractListModel model, String dirname, String filename) {
        // Only a SQL_FILE scan writes a file, so master-only scans have nothing to remove.
        if (this._masterOnly) {
            //  Nothing to do                
        } else  {
            String fileIncrem = "";
            //  remove the SQL file written by the scan if it exists

            DBUtil.getInstance((Connection) model.getPropertyValue("KEY_CONN")).getLastException();

            // utl_file.fgetattr checks for the .SQL file first, so fremove runs only on a file
            // that exists; e.g. dirname DIR1 and filename SCAN remove SCAN.SQL in DIR1.
            DBUtil.getInstance((Connection) model.getPropertyValue("KEY_CONN")).execute("DECLARE\n" +
                                                        "    does_file_exist BOOLEAN;\n" +
                                                        "    out1 number;\n" +
                                                        "    out2 binary_integer;\n" +

                                                        "BEGIN \n" +
                                                        "    utl_file.fgetattr('" +
                                                        dirname.replace("'", "''") + "','" +
                                                        filename.replace("'", "''") + ".SQL',does_file_exist,out1,out2);\n"
                                                        +
                                                        "    IF (does_file_exist) THEN \n" +
                                                        "        utl_file.fremove('" +
                                                        dirname.replace("'", "''") + "','" +
                                                        filename.replace("'", "''") + ".SQL');\n" +
                                                        "    END IF;\n" +
                                                        fileIncrem +
                                                        "END; \n");
            // A failure is only logged as a warning, so a leftover file never stops the wizard.
            SQLException eat = DBUtil.getInstance((Connection) model.getPropertyValue("KEY_CONN")).getLastException();
            if (eat != null) {
                Logger.getLogger(DpImpWizType.class.getClass().getName()).warning(eat.getLocalizedMessage());
            }
        }

    }

    /**
     * Stop the last scan job, retrying a limited number of times while Data Pump reports ORA-39002
     * @param model contains wizard parameter settings 
     */
    void wait15forNoJobOrError(ExtractListModel model) {
        // lastError keeps the latest failure, to be reported once the loop ends.
        SQLException lastError = null;
        int sleep_count = 0;
        int havedone = 0;
        // Uses KEY_CONN, which may differ from the connection kept with IMP_DELETE_ME.
        Connection conn = (Connection) model.getPropertyValue("KEY_CONN");
        PreparedStatement ps = null;
        try  {
            // Each attempt that gets the lock adds 2 to havedone, so at most 8 stop attempts run,
            // retried at once while the error starts with ORA-39002:.
            for (; havedone < 15; ) {
                boolean isFree = false;

                if (!isFree) {
                    isFree = Connections.getInstance().lock(conn, true);
                }

                if (isFree) {
                    // we can use the connection so long as we return it quickly for use by other threads
                    try  {
                        //  reset as flag may get set by another run thru the wizzard
                        lastError = null;
                        // Attaches to the job named LASTJNAME for the current user and stops it at
                        // once without keeping its master table (immediate 1, keep_master 0, delay
                        // 0). A job that no longer exists counts as done. Other errors detach
                        // first if attached, then are raised again.
                        ps =
                                conn.prepareStatement("DECLARE\n" + "    h1 number;\n" + "    c number;\n" +
                                                      "    h1got boolean := false;\n" +
                                                      "    no_such_job EXCEPTION;\n" +
                                                      "    PRAGMA EXCEPTION_INIT(no_such_job, -31626);\n" + "BEGIN \n" +
                                                      "    h1:=DBMS_DATAPUMP.ATTACH(:1, USER);\n" +
                                                      "    h1got := true;\n" +
                                                      "    DBMS_DATAPUMP.STOP_JOB(h1,1,0,0);\n" +
                                                      "     BEGIN\n" +
                                                      "         dbms_datapump.detach(handle => h1); \n" +
                                                      "     EXCEPTION\n" +
                                                      "          when dbms_datapump.INVALID_HANDLE then null;\n" +
                                                      "          when dbms_datapump.SUCCESS_WITH_INFO then null;\n" +
                                                      "          when dbms_datapump.NO_SUCH_JOB then null;\n" +
                                                      "     END;\n" +
                                                      "EXCEPTION WHEN NO_SUCH_JOB THEN NULL;\n" +
                                                      "WHEN OTHERS THEN \n" +
                                                      "    BEGIN \n" +
                                                      "        IF (h1got=true) THEN \n" +
                                                      "            DBMS_DATAPUMP.DETACH(h1);\n" +
                                                      "        END IF;\n" +
                                                      "    EXCEPTION\n" +
                                                      "    WHEN OTHERS THEN NULL;\n" +
                                                      "    END;\n" +
                                                      "    RAISE;\n" + "END; \n");
                        ps.setString(1, (String) model.getPropertyValue("LASTJNAME"));
                        // Counted before execute, so a failing attempt also uses up its share.
                        havedone += 2;
                        ps.execute();

                        // A stopped or missing job ends the retries.
                        break;
                    } catch  (SQLException x) {
                        lastError = x;
                        // Other SQL errors leave the loop through the outer catch, where they are
                        // logged.
                        if (x.getMessage().startsWith("ORA-39002:")) {
                            //   keep trying
                            continue;
                        } else {
                            throw x;
                        }
                    } finally  {
                        if (ps != null) {
                            try  {
                                ps.close();
                            } catch  (SQLException x) {
                            }
                        }
                        // The lock is released after each attempt, so other threads can use the
                        // connection between retries.
                        Connections.getInstance().unlock(conn);
                    }
                }
            }

        } catch  (SQLException e) {
            lastError = e;
        }
        // A failure is logged as SEVERE with CLEANUP_MAY_FAIL but not thrown, so cleanup goes on
        // with the table drops.
        if (lastError != null) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
                                                            DpWizardArb.format("CLEANUP_MAY_FAIL",
                                                                               lastError.getMessage()));
        }
    }

    /**
     * Order matters: the job is stopped first, and only then are the tables dropped, first the
     * earlier scan's table kept in IMP_DELETE_ME with its own connection, then the one named by
     * LASTJNAME. Clearing IMP_THIS_CNAME forces the next call to scan again.
     */
    private void cleanup(ExtractListModel model) {
        //  stop the scan job if it is still there, then drop the driving table
        
            wait15forNoJobOrError(model);

            ArrayList<Object> bindVals = new ArrayList<Object>();
            String drivingTab = (String) model.getPropertyValue("IMP_DELETE_ME");
            if (drivingTab != null) {
                Connection oldConn = (Connection) model.getPropertyValue("IMP_DELETE_ME_CONN");
                deleteTable(oldConn, drivingTab);
            }
            model.setProperty("IMP_DELETE_ME", null);


        // drop the driving table named after the last scan job
        deleteTable((Connection) model.getPropertyValue("KEY_CONN"),(String)  model.getPropertyValue("LASTJNAME"));
        model.setProperty("IMP_THIS_CNAME", null);
        // delete file if allocated in this run
        if ((storeFirstDir != null) && (((String) model.getPropertyValue("DP_EXP_JNAME")) != null)) {
            // The SQL file is removed only when a scan by this object has recorded its directory,
            // using the current DP_EXP_JNAME as the base name.
            deleteFiles(model, storeFirstDir, ((String) model.getPropertyValue("DP_EXP_JNAME")));
        }
    }

    /**
     * Supplied by the caller of getDrivingTable: canProceed is called before and after each server
     * call, and throwing ExecutionException from it ends the scan; setBackButtonOnError is called
     * when a scan ends through a cancel.
     */
    public interface CanProceedHolder {
        void canProceed() throws ExecutionException;

        void setBackButtonOnError();
    }

    public void cancel() {


    }
}
