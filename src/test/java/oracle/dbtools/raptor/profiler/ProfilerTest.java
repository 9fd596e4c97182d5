/*
 * Opens a stored procedure in the code editor as the navigator would, and checks the profiler and
 * PL/Scope integrations on it. After the addins are initialized, the test finds the toolbar button
 * bound to the profiler's command. Its action, updated against a context viewing this editor, must
 * be enabled, and the editor's context menu must carry the same action object. ALL_IDENTIFIERS is
 * then replaced by a table holding one declaration row. Finally, the highlight addin's tooltip
 * provider is queried at an offset inside the procedure's name.
 */
package oracle.dbtools.raptor.profiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.sql.Statement;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.oviewer.base.NavSelectionListener;
import oracle.dbtools.raptor.phighlight.HighlightAddin;
import oracle.dbtools.raptor.plscope.TooltipAddin;
import oracle.dbtools.raptor.plsql.PLSQLAddin;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.AddinManager;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

/** A stored procedure opened from the navigator gets the Profile button (and context menu item) and the PL/Scope tooltips. */
public class ProfilerTest
{
  @Test
  public void procedureEditorProfilesAndShowsTooltips() throws Exception
  {
    // The resolver is set only when none is installed, so one installed earlier stays.
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
    System.setProperty("backend.h2.database", "mem:profiler;DB_CLOSE_DELAY=-1");
    File dir = Files.createTempDirectory("conns").toFile();
    System.setProperty("db.connections.dir", dir.getPath());
    Properties p = new Properties();
    p.setProperty("user", "scott");
    p.setProperty("password", "tiger");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("subtype", "oraJDBC");
    DatabaseConnections.getInstance().addConnection("prof", p);
    String name = null;
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("prof"))
        name = n;
    try (Statement s = Connections.getInstance().getConnection(name).createStatement())
    {
      s.execute("CREATE OR REPLACE PROCEDURE HELLO AS\nBEGIN\n  NULL;\nEND;");
    }
    // Initialization order: the base database addin, PL/SQL, highlighting, the profiler and
    // tooltips, then the selection listener that opens nodes.
    new RaptorDBAddin().initialize();
    new PLSQLAddin().initialize();
    // The highlight addin is fetched through AddinManager here and again at the end, where its
    // tooltip provider is read.
    AddinManager.getAddinManager().getAddin(HighlightAddin.class);
    new ProfilerAddin().initialize();
    new TooltipAddin().initialize();
    NavSelectionListener.initialize();

    PlSqlNode node = new PlSqlNode();
    node.setURL(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", name, null, "SCOTT", "PROCEDURE"), "HELLO"));
    // what the navigator keeps on an object's node
    node.setProperty("TYPE", "PROCEDURE");
    node.setProperty("NAME", "HELLO");
    node.setProperty("SCHEMA", "SCOTT");
    node.setProperty("ConnectionName", name);
    NavSelectionListener.getInstance().open(node, 1, 1);
    CodeEditor editor = null;
    long end = System.currentTimeMillis() + 10000;
    // Polls for up to 10 s, draining the event queue each pass, for the CodeEditor whose context
    // node is this node by identity.
    while (editor == null && System.currentTimeMillis() < end)
    {
      SwingUtilities.invokeAndWait(() -> { });
      for (Editor e : EditorManager.getEditorManager().getAllEditors())
        if (e instanceof CodeEditor && e.getContext().getNode() == node)
          editor = (CodeEditor) e;
    }
    // the toolbar's Profile button runs the profiler's command, enabled for a procedure
    AbstractButton profile = null;
    // The last button whose IdeAction's command id equals the profile action's is kept. If none
    // matches, profile stays null.
    for (Component c : editor.getToolbar().getComponents())
      if (c instanceof AbstractButton && ((AbstractButton) c).getAction() instanceof IdeAction
          && ((IdeAction) ((AbstractButton) c).getAction()).getCommandId() == PLSQLController.getProfileAction().getCommandId())
        profile = (AbstractButton) c;
    assertNotNull(profile);
    IdeAction action = (IdeAction) profile.getAction();
    // A copy of the editor's context with the editor set as its view, so updateAction judges
    // enablement for this editor.
    oracle.ide.Context context = new oracle.ide.Context(editor.getContext());
    context.setView(editor);
    action.updateAction(context);
    assertTrue(action.isEnabled());
    // and the editor's context menu has Profile... (PLSQLContextMenu) on the same command
    oracle.ide.controller.ContextMenu menu = EditorManager.getEditorManager().getContextMenu();
    SwingUtilities.invokeAndWait(() -> menu.prepareShow(context));
    boolean item = false;
    for (Component c : menu.getGUI(false).getComponents())
      item |= c instanceof AbstractButton && ((AbstractButton) c).getAction() == PLSQLController.getProfileAction();
    assertTrue(item);

    // the tooltips ask PL/Scope's ALL_IDENTIFIERS, here a table of the test's own holding
    // HELLO's declaration (line 1 of its source, line 1 of the editor after "create or replace")
    try (Statement s = Connections.getInstance().getConnection(name).createStatement())
    {
      // The view is dropped and a table with its name and columns is created in its place, so its
      // single row can be inserted directly.
      s.execute("DROP VIEW SYS.ALL_IDENTIFIERS CASCADE");
      s.execute("CREATE TABLE SYS.ALL_IDENTIFIERS (OWNER VARCHAR(128), NAME VARCHAR(128), SIGNATURE VARCHAR(32), "
                + "TYPE VARCHAR(18), OBJECT_NAME VARCHAR(128), OBJECT_TYPE VARCHAR(13), USAGE VARCHAR(11), USAGE_ID INT, "
                + "LINE INT, COL INT, USAGE_CONTEXT_ID INT)");
      s.execute("INSERT INTO SYS.ALL_IDENTIFIERS VALUES ('SCOTT', 'HELLO', 'S1', 'PROCEDURE', 'HELLO', 'PROCEDURE', "
                + "'DECLARATION', 1, 1, 11, 0)");
    }
    HighlightAddin highlight = (HighlightAddin) AddinManager.getAddinManager().getAddin(HighlightAddin.class);
    String tip = null;
    // The provider is tried up to 50 times, with no pause, until it returns text. Offset 30 lands
    // inside HELLO: the editor text begins with "create or replace\n", which is 18 characters, so
    // "PROCEDURE " fills offsets 18 to 27. HELLO then starts at offset 28, which is column 11 of
    // its line and matches COL 11 in the row; offset 30 is its first L.
    for (int i = 0; i < 50 && tip == null; i++)
      tip = highlight.ttPlugin.provider.getToolTipText(editor.getFocusedEditorPane(), 30);
    // The expected text ends with a space after the owner.
    assertEquals("PROCEDURE HELLO OWNER: SCOTT ", tip);
  }
}
