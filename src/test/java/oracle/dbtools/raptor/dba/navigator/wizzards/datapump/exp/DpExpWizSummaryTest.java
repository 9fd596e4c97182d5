/*
 * Fills a list model with the values the export wizard's pages store for a schema export, and
 * checks the PL/SQL block the summary builds from them. Each DBMS_DATAPUMP call is matched as a
 * substring. Only the last three calls are pinned as a sequence and as the block's ending.
 */
package oracle.dbtools.raptor.dba.navigator.wizzards.datapump.exp;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import oracle.dbtools.raptor.extract.models.ExtractListModel;
import org.junit.Test;

/**
 * Data Pump export: from what the wizard's pages keep (a schema export to one dump file with
 * a log and two threads), the summary builds the DBMS_DATAPUMP block that Finish runs.
 */
public class DpExpWizSummaryTest
{
  @Test
  public void schemaExportBlock() throws Exception
  {
    ExtractListModel model = new ExtractListModel();
    model.setProperty("DP_KEY_BRANCH", "DP_SCHEMA");
    // The second schema name carries an apostrophe, so the expected schema-list filter shows it
    // quoted twice over: doubled inside the quoted name, then doubled again because the whole list
    // is itself a quoted literal.
    model.setProperty(DpExpWizMain.EXP_SCHEMA_LIST, Arrays.asList("SCOTT", "O'HARA"));
    model.setProperty("DP_KEY_STOREMETA", DpExpWizSource.MetadataEnum.BOTH);
    model.setProperty(DpExpWizMain.EXP_GEN_NAME, "EXPORT_JOB_SQLDEV_1");
    ArrayList<String[]> files = new ArrayList<String[]>();
    // Each entry is directory, file name and size. The size is empty here, and the expected
    // ADD_FILE call carries no filesize argument.
    files.add(new String[] { "DATA_PUMP_DIR", "EXPDAT%U.DMP", "" });
    model.setProperty(DpExpWizMain.EXP_OUTDIRFILESIZE, files);
    model.setProperty(DpExpWizMain.EXP_LOGENABLED, Boolean.TRUE);
    model.setProperty(DpExpWizMain.EXP_LOGDIR, "DATA_PUMP_DIR");
    model.setProperty(DpExpWizMain.EXP_LOGFILE, "EXPDAT.LOG");
    // The thread count is stored as a string but must come out as the bare number in
    // SET_PARALLEL(h1, 2).
    model.setProperty(DpExpWizMain.EXP_THREAD_NUMBER, "2");

    String script = DpExpWizSummary.getScript(model);
    assertTrue(script, script.contains("h1 := DBMS_DATAPUMP.OPEN(operation => 'EXPORT', job_mode => 'SCHEMA', job_name => 'EXPORT_JOB_SQLDEV_1');"));
    assertTrue(script, script.contains("DBMS_DATAPUMP.ADD_FILE(handle => h1, filename => 'EXPDAT%U.DMP', directory => 'DATA_PUMP_DIR', filetype => DBMS_DATAPUMP.KU$_FILE_TYPE_DUMP_FILE, reusefile => 0);"));
    assertTrue(script, script.contains("filename => 'EXPDAT.LOG', directory => 'DATA_PUMP_DIR', filetype => DBMS_DATAPUMP.KU$_FILE_TYPE_LOG_FILE);"));
    assertTrue(script, script.contains("DBMS_DATAPUMP.METADATA_FILTER(h1, 'SCHEMA_LIST', '''SCOTT'',''O''''HARA''');"));
    // The parallel setting, the start and the wait must sit on adjacent lines in this order, each
    // indented two spaces.
    assertTrue(script, script.contains("DBMS_DATAPUMP.SET_PARALLEL(h1, 2);\n  DBMS_DATAPUMP.START_JOB(h1);\n  DBMS_DATAPUMP.WAIT_FOR_JOB(h1, s);"));
    // The script must end with END; and a lone slash line, which runs the block when it is pasted
    // into a script.
    assertTrue(script, script.endsWith("END;\n/\n"));
  }
}
