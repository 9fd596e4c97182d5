package oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.exp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import org.junit.Test;

/**
 * Cloud Data Pump export: a full export, metadata only, writes its base id's numbered dump
 * files, cut at the cloud's file size, into the directory chosen; a table export names the tables
 * the table page's shuttle gave.
 */
public class CloudDpExpWizSummaryTest
{
  @Test
  public void fullMetadataExportBlock()
  {
    ExtractListModel model = new ExtractListModel();
    model.setProperty(DpExpWizMain.EXP_BRANCH, DpExpWizMain.EXP_DATABASE);
    model.setProperty(DpExpWizMain.EXP_STOREMETA, DpExpWizDetails.MetadataEnum.DDL);
    model.setProperty(DpExpWizMain.EXP_JNAME, "EXP_CLOUD_1");
    model.setProperty(DpExpWizMain.CLOUD_BASE_ID, "AB12");
    model.setProperty(DpExpWizMain.CLOUD_DMPDIR, "DUMPS");

    String script = DpExpWizSummary.getScript(model);
    assertTrue(script, script.contains("DBMS_DATAPUMP.OPEN(operation => 'EXPORT', job_mode => 'FULL', job_name => 'EXP_CLOUD_1');"));
    assertTrue(script, script.contains("DBMS_DATAPUMP.ADD_FILE(handle => h1, filename => 'AB12_%U.DMP', directory => 'DUMPS', filesize => '100M', "));
    assertTrue(script, script.contains("DBMS_DATAPUMP.DATA_FILTER(h1, 'INCLUDE_ROWS', 0);"));
    assertTrue(script, script.endsWith("DBMS_DATAPUMP.WAIT_FOR_JOB(h1, s);\n  DBMS_OUTPUT.PUT_LINE('JOB ' || s);\nEND;\n/\n"));
  }

  @Test
  public void tableExportNamesTheShuttlesTables() throws Exception
  {
    ExtractListModel model = new ExtractListModel();
    model.setProperty(DpExpWizMain.EXP_BRANCH, DpExpWizMain.EXP_TABLE);
    model.setSelectExtractMetaData(Collections.singletonList(
        DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", "scott", null, "SCOTT", "TABLE"), "EMP")));
    String script = DpExpWizSummary.getScript(model);
    assertTrue(script, script.contains("DBMS_DATAPUMP.METADATA_FILTER(h1, 'NAME_LIST', '''EMP''');"));
  }

  /** The export kept as the last one after Finish reads back from its settings file. */
  @Test
  public void lastExportKeptInSettings()
  {
    new Settings("KEEP1").setLastExport(new CloudExport("scott", "EXP_CLOUD_1", "today", "DUMPS", "KEEP1",
        new ArrayList<String>(Arrays.asList("KEEP1_01.DMP")), new ArrayList<Long>(Arrays.asList(42L))));
    CloudExport last = new Settings("KEEP1").getLastExport();
    assertEquals("EXP_CLOUD_1", last.getJName());
    assertEquals("DUMPS", last.getDir());
    assertEquals(Arrays.asList("KEEP1_01.DMP"), last.getFileNames());
    assertEquals(Arrays.asList(42L), last.getFileSize());
  }
}
