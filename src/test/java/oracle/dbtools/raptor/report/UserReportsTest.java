package oracle.dbtools.raptor.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.nio.file.Files;

import oracle.dbtools.raptor.controls.display.DisplayModel;
import oracle.dbtools.raptor.controls.display.DisplayModelCache;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.format.PDFFormatOptions;
import oracle.dbtools.raptor.report.addin.DrillReportAction;
import oracle.dbtools.raptor.report.addin.ReportAddin;
import oracle.dbtools.raptor.report.navigatorV2.FolderNode;
import oracle.dbtools.raptor.report.navigatorV2.ReportNavigatorContextMenu;
import oracle.dbtools.raptor.report.navigatorV2.ReportNode;
import oracle.dbtools.raptor.report.navigatorV2.ReportXMLUtil;
import oracle.dbtools.raptor.report.navigatorV2.RootNode;
import oracle.ide.Ide;
import oracle.ide.IdeArgs;
import oracle.ide.IdeCore;
import oracle.xml.parser.v2.DOMParser;

import org.junit.Test;

public class UserReportsTest
{
  /** J80: a user's report with a bind, a drill-down and PDF settings is kept in UserReports.xml and read back from it. */
  @Test
  public void savesAndReadsBackAUserReport() throws Exception
  {
    String xml = "<display style=\"Table\" requiredLic=\"diagnostics\"><name>Emps</name><description>d</description>"
      + "<query><sql><![CDATA[select * from emp where deptno = :DEPT]]></sql>"
      + "<binds><bind id=\"DEPT\"><prompt>Dept</prompt><value>10</value></bind></binds></query></display>";
    DOMParser parser = new DOMParser();
    parser.parse(new StringReader(xml));
    DisplayModel report = DisplayModel.getDisplayModel(parser.getDocument().getDocumentElement(), null, null).clone();
    // edited: a drill-down to itself and its own PDF title
    report.setID("R1");
    ObjectAction drill = new ObjectAction();
    drill.setTitle("Same dept");
    drill.setClassName(DrillReportAction.class.getName());
    drill.setClassArgs("R1");
    report.setActions(java.util.Collections.singletonList(drill));
    PDFFormatOptions pdf = new PDFFormatOptions();
    pdf.setTitle("Emps PDF");
    report.setPDFFormatOptions(pdf);

    // the start: the reports addin (its URLs, navigator and editor)
    if (Ide.getMainWindow() == null)
      Ide.startup(new IdeCore(new IdeArgs()));
    new ReportAddin().initialize();
    RootNode.getInstance().initialize();
    FolderNode user = RootNode.getInstance().getUserDefined();
    user.add(new ReportNode(new URL(user.getURL() + "/Emps"), report));
    ReportNavigatorContextMenu.getInstance().saveUserDefined();

    // started again: the file is read into a fresh folder
    File file = new File(ReportAddin.USER_REPORT_FILE);
    assertTrue(file.exists());
    FolderNode again = new FolderNode(new URL(RootNode.getInstance().getURL() + "/again"));
    new ReportXMLUtil().parseXML(again, new InputStreamReader(new FileInputStream(file), "UTF-8"), true);
    ReportNode read = null;
    for (java.util.Iterator<?> i = again.getChildren(); i.hasNext();)
      read = (ReportNode) i.next(); // the one added last
    assertEquals("Emps", read.getShortLabel());
    assertEquals("select * from emp where deptno = :DEPT", read.getReport().getQuery().getSql().trim());
    assertEquals("diagnostics", read.getReport().getExtAttributes().get("requiredLic"));
    assertEquals("Table", read.getReport().getStyle());
    assertEquals("Same dept", read.getReport().getActions().get(0).getTitle());
    assertEquals("R1", read.getReport().getActions().get(0).getClassArgs());
    assertEquals("Emps PDF", read.getReport().getPDFFormatOptions().getTitle());
    assertTrue(DisplayModelCache.getDisplayModel("R1") == read.getReport()); // the drill finds it
  }
}
