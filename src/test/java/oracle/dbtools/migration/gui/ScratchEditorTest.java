/*
 * Drives the migration GUI inside a started IDE. One test opens the scratch editor from the Tools
 * menu, translates typed source and compares it with the result. The other checks the DBA
 * navigator's context menu and inserts a translation row through BabelfishUpdaterAction. Swing
 * work runs on the event thread through invokeAndWait, results that appear later are read by
 * polling, and find locates buttons and menu items by label or component name.
 */
package oracle.dbtools.migration.gui;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.migration.gui.babelfish.BabelfishUpdaterAction;
import oracle.dbtools.migration.gui.newzebra.ZebraEditor;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.dba.navigator.Databases;
import oracle.dbtools.raptor.dba.navigator.DbaConnection;
import oracle.dbtools.raptor.dba.navigator.DbaNavigatorManager;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeArgs;
import oracle.ide.IdeCore;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.MenuManager;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Element;
import oracle.javatools.compare.view.text.TextCompareView;
import oracle.javatools.editor.BasicEditorPane;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.BeforeClass;
import org.junit.Test;

/** From the start: the scratch editor translates side by side; a translation profile is edited on the database. */
public class ScratchEditorTest
{
  /**
   * Both properties are set ahead of startup, and startup is skipped when a main window already
   * exists, so the class can share a JVM in which the IDE is already running.
   */
  @BeforeClass
  public static void start() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:scratch;DB_CLOSE_DELAY=-1");
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toFile().getPath());
    if (Ide.getMainWindow() == null)
      Ide.startup(new IdeCore(new IdeArgs()));
  }

  /** Tools > Migration > Translation Scratch Editor; Translate fills the right pane with the Oracle SQL. */
  @Test
  public void translatesSideBySide() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      // A JMenu keeps its items in its popup menu, not among its own components, so each search
      // starts from getPopupMenu.
      JMenu migration = (JMenu) find(MenuManager.getJMenu("Tools").getPopupMenu(), "Migration");
      ((AbstractButton) find(migration.getPopupMenu(), "Translation Scratch Editor")).doClick();
    });
    // After the click the current editor must be the scratch editor's DoubleWorksheet, or this
    // cast throws ClassCastException.
    DoubleWorksheet editor = (DoubleWorksheet) EditorManager.getEditorManager().getCurrentEditor();
    DoubleWorksheetGUI gui = (DoubleWorksheetGUI) editor.getGUI();
    SwingUtilities.invokeAndWait(() -> {
      // Two batches separated by GO: a TOP query, and a procedure with parameter @id and local @n.
      gui.getSourceWS().getFocusedEditorPane().setText(
        "SELECT TOP 5 ENAME FROM EMP\nGO\nCREATE PROCEDURE p @id INT AS\nDECLARE @n INT\nIF @id > 0\n SELECT @n = 1\nGO\n");
      ((AbstractButton) find((Container) gui.getSourceWS().getToolbar(), "Translate")).doClick();
    });
    String out = "";
    // Output arrives after the click returns, so the target pane is re-read up to 100 times,
    // sleeping 100 ms after each read (about 10 s in all), until it holds END IF;, which only the
    // translated procedure produces.
    for (int i = 0; i < 100 && !out.contains("END IF;"); i++, Thread.sleep(100))
      out = gui.getTargetWS().getFocusedEditorPane().getText();
    // TOP 5 becomes a trailing FETCH FIRST 5 ROWS ONLY, @n becomes v_n typed NUMBER(10), and @id
    // becomes p_id.
    assertTrue(out, out.contains("SELECT ENAME FROM EMP FETCH FIRST 5 ROWS ONLY;"));
    assertTrue(out, out.contains("v_n NUMBER(10);") && out.contains("IF p_id > 0 THEN"));
    // Translate and Diff opens the source and its translation compared
    SwingUtilities.invokeAndWait(() -> ((AbstractButton) find((Container) gui.getSourceWS().getToolbar(), "Translate and Diff")).doClick());
    // Polls the same way until the compare editor becomes the current editor.
    for (int i = 0; i < 100 && !(EditorManager.getEditorManager().getCurrentEditor() instanceof ZebraEditor); i++)
      Thread.sleep(100);
    BasicEditorPane[] sides = ((TextCompareView) ((ZebraEditor) EditorManager.getEditorManager().getCurrentEditor()).getCompareView()).getEditorPanes();
    // The left pane holds the source as typed, and the right pane holds exactly the translation
    // read above.
    assertTrue(sides[0].getText().startsWith("SELECT TOP 5 ENAME") && sides[1].getText().equals(out));
  }

  /** The DBA navigator offers Install SQL Translator on a connection; a translation registered in a profile runs on the database, the stand-in answering with its error. */
  @Test
  public void registersTranslationInProfile() throws Exception
  {
    Properties p = new Properties();
    p.setProperty("user", "scott");
    p.setProperty("password", "tiger");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    p.setProperty("subtype", "oraJDBC");
    p.setProperty("RaptorConnectionType", "Oracle");
    // Saved under the display name bf; the loop below finds its internal key.
    DatabaseConnections.getInstance().addConnection("bf", p);
    String name = null;
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("bf"))
        name = n;
    DbaConnection node = Databases.getConnectionNode(name, true);
    ContextMenu menu = DbaNavigatorManager.getInstance().getContextMenu();
    // The menu is prepared for a context whose selection is the connection node, as a right-click
    // on that node would give.
    Context context = Context.newIdeContext(node);
    context.setSelection(new Element[] { node });
    // prepareShow builds the items on the event thread before the menu's GUI is searched.
    SwingUtilities.invokeAndWait(() -> menu.prepareShow(context));
    assertTrue(find(menu.getGUI(false), "Install SQL Translator...") != null);
    // Inserts one row for profile P1 mapping a source statement to its translation. The call
    // returns normally, and any database error is recorded on the connection, so the check below
    // reads getLastException.
    new BabelfishUpdaterAction().insertRows(name, Arrays.asList("P1", "select 1 from t", "select 1 from dual", 1));
    Connection conn = Connections.getInstance().getConnection(name);
    SQLException e = DBUtil.getInstance(conn).getLastException();
    // Upper-casing makes the match case-insensitive. A null exception fails with the text null as
    // the message.
    assertTrue(String.valueOf(e), e != null && e.getMessage().toUpperCase().contains("DBMS_SQL_TRANSLATOR"));
  }

  /**
   * Depth-first search in component order that returns the first AbstractButton whose text or
   * component name equals name, or null. When a child container holds the match, the recursive
   * call is made again to return it.
   */
  private static Component find(Container c, String name)
  {
    for (Component k : c.getComponents())
    {
      if (k instanceof AbstractButton && (name.equals(((AbstractButton) k).getText()) || name.equals(k.getName())))
        return k;
      if (k instanceof Container && find((Container) k, name) != null)
        return find((Container) k, name);
    }
    return null;
  }
}
