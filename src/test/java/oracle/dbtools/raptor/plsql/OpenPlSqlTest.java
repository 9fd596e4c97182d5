/*
 * Opens stored PL/SQL units in the code editor through the navigator's selection listener and
 * checks what the editor shows. The test creates a procedure, a function and a package spec, and
 * confirms through a second session that the server lists the procedure and function. It then
 * initializes the PL/SQL addin and the listener. For each unit, open builds a navigator node and
 * waits for the CodeEditor bound to that node. It compares the editor's text, clicks Outline on
 * its context menu, reads the outline's first entry, and finally polls until the toolbar's Run
 * button is enabled.
 */
package oracle.dbtools.raptor.plsql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.oviewer.base.NavSelectionListener;
import oracle.dbtools.raptor.plsql.structure.OutlineWindow;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

public class OpenPlSqlTest
{
  /** A stored procedure and a function, kept by the server, open in the code editor with the PL/SQL toolbar, whose Run button the parse enables, and their outline. */
  @Test
  public void opensStoredUnits() throws Exception
  {
    // The resolver is set only when none is installed, so one set earlier in the same JVM is kept.
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
    System.setProperty("backend.h2.database", "mem:plsql;DB_CLOSE_DELAY=-1");
    File dir = Files.createTempDirectory("conns").toFile();
    System.setProperty("db.connections.dir", dir.getPath());
    Properties p = new Properties();
    p.setProperty("user", "scott");
    p.setProperty("password", "tiger");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    p.setProperty("subtype", "oraJDBC");
    DatabaseConnections.getInstance().addConnection("plsql", p);
    String name = null;
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("plsql"))
        name = n;
    new RaptorDBAddin().initialize();
    Connection c = Connections.getInstance().getConnection(name);
    // other comes from DriverManager with the same URL and properties. It is a session separate
    // from the program's own connection, so the query below sees only what the server has kept.
    try (Statement s = c.createStatement();
         Statement other = java.sql.DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:xe", p).createStatement())
    {
      s.execute("CREATE OR REPLACE PROCEDURE HELLO(P_NAME IN VARCHAR2) AS\nBEGIN\n  DBMS_OUTPUT.PUT_LINE('Hello ' || P_NAME);\nEND;");
      s.execute("create function TWICE(N number) return number is\nbegin\n  return N * 2;\nend;\n");
      s.execute("CREATE PACKAGE PKG AS\n  G_COUNT NUMBER := 0;\n  PROCEDURE BUMP;\nEND PKG;");
      // the server's DDL commits: another session sees the units
      ResultSet rs = other.executeQuery("SELECT OBJECT_TYPE || ' ' || OBJECT_NAME FROM USER_OBJECTS "
                                    + "WHERE OBJECT_TYPE IN ('PROCEDURE', 'FUNCTION') ORDER BY 1");
      // ORDER BY 1 sorts the concatenated strings, so "FUNCTION TWICE" comes before "PROCEDURE
      // HELLO". The package is left out by the OBJECT_TYPE filter.
      rs.next();
      assertEquals("FUNCTION TWICE", rs.getString(1));
      rs.next();
      assertEquals("PROCEDURE HELLO", rs.getString(1));
    }
    new PLSQLAddin().initialize();
    NavSelectionListener.initialize();
    // The expected text starts with a lower-case "create or replace" line, followed by the unit as
    // created from its name on. For example, "CREATE OR REPLACE PROCEDURE HELLO..." comes back as
    // "create or replace\nPROCEDURE HELLO...". For the function, the newline after the final
    // "end;" is not expected.
    open(name, "PROCEDURE", "HELLO", "create or replace\nPROCEDURE HELLO(P_NAME IN VARCHAR2) AS\nBEGIN\n  DBMS_OUTPUT.PUT_LINE('Hello ' || P_NAME);\nEND;", " HELLO");
    open(name, "FUNCTION", "TWICE", "create or replace\nfunction TWICE(N number) return number is\nbegin\n  return N * 2;\nend;", " TWICE");
    // a package's outline lists its declarations too
    open(name, "PACKAGE", "PKG", "create or replace\nPACKAGE PKG AS\n  G_COUNT NUMBER := 0;\n  PROCEDURE BUMP;\nEND PKG;", " G_COUNT");
  }

  /**
   * outlined is the suffix that the outline's first top-level entry must end with, such as "
   * HELLO", or " G_COUNT" for the package.
   */
  private static void open(String conn, String type, String object, String source, String outlined) throws Exception
  {
    PlSqlNode node = new PlSqlNode();
    // The schema is fixed to SCOTT, the user the connection logs in as. The inner getURL names the
    // type's folder, and the outer one appends the object.
    node.setURL(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", conn, null, "SCOTT", type), object));
    // as the navigator's node of the unit has them
    node.setProperty("TYPE", type);
    node.setProperty("NAME", object);
    node.setProperty("SCHEMA", "SCOTT");
    node.setProperty("ConnectionName", conn);
    NavSelectionListener.getInstance().open(node, 1, 1);
    CodeEditor editor = null;
    long end = System.currentTimeMillis() + 10000;
    // Each pass drains the event queue, then looks for the CodeEditor whose context node is this
    // very node object, compared by identity. If none appears within 10 s, editor is null and the
    // assertion below fails.
    while (editor == null && System.currentTimeMillis() < end)
    {
      SwingUtilities.invokeAndWait(() -> { });
      for (Editor e : EditorManager.getEditorManager().getAllEditors())
        if (e instanceof CodeEditor && e.getContext().getNode() == node)
          editor = (CodeEditor) e;
    }
    assertEquals(source, editor.getFocusedEditorPane().getText());
    assertTrue(editor.getToolbar().getComponentCount() > 0);
    // the editor's context menu has Outline, which lists the unit
    CodeEditor shown = editor;
    JMenuItem[] item = new JMenuItem[1];
    SwingUtilities.invokeAndWait(() -> {
      shown.getContextMenu().prepareShow(shown.getContext());
      for (java.awt.Component k : shown.getContextMenu().getGUI(false).getComponents())
        if (k instanceof JMenuItem && Messages.getString("OutlineMenu.label").equals(((JMenuItem) k).getText()))
          item[0] = (JMenuItem) k;
    });
    // The click runs to its end on the event thread before the outline window is read.
    SwingUtilities.invokeAndWait(() -> item[0].doClick());
    JTree outline = (JTree) ((JScrollPane) OutlineWindow.getInstance().getGUI()).getViewport().getView();
    assertTrue(outline.getModel().getChild(outline.getModel().getRoot(), 0).toString().endsWith(outlined));
    // once the background parse finds the unit's type, the toolbar's Run button is enabled
    boolean runEnabled = false;
    end = System.currentTimeMillis() + 15000;
    // Every 200 ms for up to 15 s, the toolbar is scanned for the button whose IdeAction carries
    // RUN_COMMAND. runEnabled takes that button's current state, so the loop ends as soon as the
    // button turns enabled.
    while (!runEnabled && System.currentTimeMillis() < end)
    {
      Thread.sleep(200);
      SwingUtilities.invokeAndWait(() -> { });
      for (java.awt.Component b : editor.getToolbar().getComponents())
        if (b instanceof AbstractButton && ((AbstractButton) b).getAction() instanceof IdeAction
            && ((IdeAction) ((AbstractButton) b).getAction()).getCommandId() == PLSQLController.RUN_COMMAND)
          runEnabled = b.isEnabled();
    }
    assertTrue(runEnabled);
  }
}
