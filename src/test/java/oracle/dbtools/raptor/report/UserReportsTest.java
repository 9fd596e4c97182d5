package oracle.dbtools.raptor.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import oracle.dbtools.raptor.controls.display.DisplayModel;
import oracle.dbtools.raptor.controls.display.DisplayModelCache;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.format.PDFFormatOptions;
import oracle.dbtools.raptor.report.addin.DrillReportAction;
import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.report.addin.ReportAddin;
import oracle.dbtools.raptor.report.addin.ReportEditorController;
import oracle.dbtools.raptor.report.navigatorV2.FolderNode;
import oracle.dbtools.raptor.report.navigatorV2.ReportNavigatorContextMenu;
import oracle.dbtools.raptor.report.navigatorV2.ReportNode;
import oracle.dbtools.raptor.report.navigatorV2.ReportXMLUtil;
import oracle.dbtools.raptor.report.navigatorV2.RootNode;
import oracle.ide.Ide;
import oracle.ide.IdeArgs;
import oracle.ide.IdeCore;
import oracle.ide.controller.MenuManager;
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

  /**
   * J80: Tools > Preferences... shows Database > Reports; its box turned over and OK, report editors
   * follow it when their connection disconnects.
   */
  @Test
  public void reportsPreferencePageChangesWhatReportsRead() throws Exception
  {
    if (Ide.getMainWindow() == null)
      Ide.startup(new IdeCore(new IdeArgs()));
    new RaptorDBAddin().initialize();
    new ReportAddin().initialize();
    boolean before = ReportEditorController.getInstance().closeOnConnDisconnect();

    JMenu tools = MenuManager.getJMenu("Tools");
    JMenuItem preferences = null;
    for (Component c : tools.getMenuComponents())
      if (c instanceof JMenuItem && "Preferences...".equals(((JMenuItem) c).getText()))
        preferences = (JMenuItem) c;
    JMenuItem item = preferences;
    SwingUtilities.invokeLater(() -> item.doClick());
    JDialog dialog = null;
    for (long end = System.currentTimeMillis() + 10000; dialog == null && System.currentTimeMillis() < end; Thread.sleep(50))
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && find(w, JTree.class) != null)
          dialog = (JDialog) w;
    JDialog shown = dialog;
    assertTrue(shown != null);
    SwingUtilities.invokeAndWait(() -> {
      JTree tree = find(shown, JTree.class);
      DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
      DefaultMutableTreeNode reports = child(child(root, "Database"), "Reports");
      tree.setSelectionPath(new TreePath(reports.getPath()));
      JCheckBox close = find(shown, JCheckBox.class);
      assertEquals(before, close.isSelected());
      close.doClick();
      find(shown, AbstractButton.class, "OK").doClick();
    });
    for (long end = System.currentTimeMillis() + 10000; shown.isShowing() && System.currentTimeMillis() < end; )
      Thread.sleep(50);
    assertEquals(!before, ReportEditorController.getInstance().closeOnConnDisconnect());
  }

  private static DefaultMutableTreeNode child(DefaultMutableTreeNode parent, String label)
  {
    for (int i = 0; i < parent.getChildCount(); i++)
      if (label.equals(((DefaultMutableTreeNode) parent.getChildAt(i)).getUserObject().toString()))
        return (DefaultMutableTreeNode) parent.getChildAt(i);
    throw new AssertionError(label + " not under " + parent);
  }

  private static <T> T find(Container c, Class<T> type)
  {
    return find(c, type, null);
  }

  /** The first showing component of the type (with the text, if given) in the container. */
  private static <T> T find(Container c, Class<T> type, String text)
  {
    for (Component k : c.getComponents())
    {
      if (!k.isShowing())
        continue;
      if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText())))
        return type.cast(k);
      if (k instanceof Container)
      {
        T t = find((Container) k, type, text);
        if (t != null)
          return t;
      }
    }
    return null;
  }
}
