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
  /** J80: a user's report with a bind is kept in UserReports.xml and read back from it. */
  @Test
  public void savesAndReadsBackAUserReport() throws Exception
  {
    String xml = "<display style=\"Table\" requiredLic=\"diagnostics\"><name>Emps</name><description>d</description>"
      + "<query><sql><![CDATA[select * from emp where deptno = :DEPT]]></sql>"
      + "<binds><bind id=\"DEPT\"><prompt>Dept</prompt><value>10</value></bind></binds></query></display>";
    DOMParser parser = new DOMParser();
    parser.parse(new StringReader(xml));
    DisplayModel report = DisplayModel.getDisplayModel(parser.getDocument().getDocumentElement(), null, null).clone();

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
    ReportNode read = (ReportNode) again.getChildren().next();
    assertEquals("Emps", read.getShortLabel());
    assertEquals("select * from emp where deptno = :DEPT", read.getReport().getQuery().getSql().trim());
    assertEquals("diagnostics", read.getReport().getExtAttributes().get("requiredLic"));
    assertEquals("Table", read.getReport().getStyle());
  }
}
