/*
 * Starts the IDE with cloud support and a temporary user directory, then checks in sequence what
 * the start put in place. It checks the File menu, recognition of .prc files by content, and
 * Oracle connections opened through DatabaseProvider. It also checks the cloud node's context menu
 * and listeners, and that a cloud connection's Properties item opens one dialog per click. All
 * steps share the started IDE, its menus and the DBConfig preference changed partway through, so
 * their order matters.
 */
package oracle.dbtools.raptor.standalone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Properties;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.cloud.navigator.CloudConnections;
import oracle.dbtools.raptor.cloud.navigator.CloudController;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.format.ui.ExportContextMenuListener;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorManager;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeArgs;
import oracle.ide.IdeCore;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.IdeActions;
import oracle.ide.controller.MenuManager;
import oracle.ide.model.Element;
import oracle.ide.model.Recognizer;
import oracle.javatools.util.Pair;
import oracle.jdeveloper.db.adapter.DatabaseProvider;

import org.junit.Test;

/** What the standalone setup and 003's addins join at the start, the cloud menu and the Export item among them. */
public class StandaloneStartTest
{
  @Test
  public void startSetsUpMenusRecognizerAndConnections() throws Exception
  {
    // All three properties are set before Ide.startup, which this test calls without first
    // checking for a main window.
    System.setProperty("sqldev.cloud", "true");
    System.setProperty("ide.user.dir", Files.createTempDirectory("standalone").toString());
    System.setProperty("backend.h2.database", "mem:standalone;DB_CLOSE_DELAY=-1");
    Ide.startup(new IdeCore(new IdeArgs()));

    // the menus: File > Reload is taken off
    for (Component c : MenuManager.getJMenu("File").getMenuComponents())
      assertFalse(c instanceof JMenuItem && ((JMenuItem) c).getAction() == IdeActions.getFileReloadNodesAction());

    // a PL/SQL source file opens as PL/SQL, other text does not
    File plsql = File.createTempFile("hello", ".prc");
    // Both files use the .prc extension, so telling them apart has to rest on content: a
    // procedure's source versus plain prose.
    Files.writeString(plsql.toPath(), "CREATE OR REPLACE PROCEDURE hello(p_name IN VARCHAR2) IS\n  v_count NUMBER := 0;\n"
                      + "BEGIN\n  v_count := v_count + 1;\n  DBMS_OUTPUT.PUT_LINE('Hello ' || p_name);\nEND;\n/\n");
    assertEquals(PlSqlNode.class, Recognizer.recognizeURL(plsql.toURI().toURL()));
    File text = File.createTempFile("notes", ".prc");
    Files.writeString(text.toPath(), "create a list of things to do\n");
    assertFalse(PlSqlNode.class.equals(Recognizer.recognizeURL(text.toURI().toURL())));

    // Oracle connections are opened by the connection creator, thin or (by preference) OCI
    Properties p = new Properties();
    // The same properties open a connection twice, first as set and then with USE_THICK_DRIVER
    // true; each connection must report valid within 1 second.
    p.setProperty("user", "scott");
    p.setProperty("password", "tiger");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("subtype", "oraJDBC");
    try (Connection c = new DatabaseProvider(p).getConnection())
    {
      assertTrue(c.isValid(1));
    }
    DBConfig.getInstance().putBoolean("USE_THICK_DRIVER", true);
    try (Connection c = new DatabaseProvider(p).getConnection())
    {
      assertTrue(c.isValid(1));
    }

    // the cloud connections' menu offers a new cloud connection; the navigator's Export item is there
    ContextMenu menu = DatabaseNavigatorManager.getInstance().getContextMenu();
    Context context = new Context();
    context.setSelection(new Element[] { CloudConnections.getInstance() });
    // prepareShow builds the menu for the selection before its items are read.
    menu.prepareShow(context);
    boolean offered = false;
    // |= accumulates, so any one matching item makes offered true.
    for (Component c : menu.getGUI(true).getComponents())
      offered |= c instanceof JMenuItem && ((JMenuItem) c).getAction() instanceof IdeAction
                 && ((IdeAction) ((JMenuItem) c).getAction()).getCommandId() == CloudController.NEW_CLOUD_CONN_CMD_ID;
    assertTrue(offered);
    boolean export = false;
    // Listeners are held as Pair entries, and each entry's second element is compared by identity
    // with the single Export listener instance.
    for (Object l : menu.getContextMenuListeners())
      export |= ((Pair) l).getSecond() == ExportContextMenuListener.getInstance();
    assertTrue(export);

    // one click on a cloud connection's Properties opens its edit dialog once
    oracle.dbtools.raptor.cloud.connection.CConnections.getInstance().addConnection("cloud",
      new oracle.dbtools.raptor.cloud.connection.CConnectionInfo("cloud", new java.net.URL("http://localhost/apex/"), "scott"));
    // The empty invokeAndWait lets queued event-thread work finish before the new connection's
    // node is selected.
    SwingUtilities.invokeAndWait(() -> { });
    context = new Context();
    context.setView(DatabaseNavigatorManager.getInstance().getNavigatorWindow());
    context.setSelection(new Element[] { CloudConnections.getInstance().getChildren().next() });
    menu.prepareShow(context);
    // The item with command id 56 is clicked later on the event thread, so a dialog it opens
    // cannot block this thread.
    for (Component c : menu.getGUI(true).getComponents())
      if (c instanceof JMenuItem && ((JMenuItem) c).getAction() instanceof IdeAction
          && ((IdeAction) ((JMenuItem) c).getAction()).getCommandId() == 56)
        SwingUtilities.invokeLater(((JMenuItem) c)::doClick);
    // For 30 × 100 ms = 3 s, every showing dialog is counted and disposed; one click must yield
    // exactly 1, so a second dialog from the same click would make 2.
    int dialogs = 0;
    for (int i = 0; i < 30; i++)
    {
      Thread.sleep(100);
      for (java.awt.Window w : java.awt.Window.getWindows())
        if (w instanceof java.awt.Dialog && w.isShowing())
        {
          dialogs++;
          SwingUtilities.invokeAndWait(w::dispose);
        }
    }
    assertEquals(1, dialogs);
  }
}
