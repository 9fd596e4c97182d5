package oracle.dbtools.raptor.timesten.dialogs.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.sql.Statement;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.dialog.JEWTDialog;

import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.dialogs.SQLErrorDialog;
import oracle.dbtools.raptor.dialogs.actions.XMLBasedObjectAction;
import oracle.dbtools.raptor.navigator.Databases;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.timesten.TTAddin;
import oracle.dbtools.raptor.timesten.connection.X10ConnectionProperties;
import oracle.dbtools.raptor.timesten.dialogs.sql.ActionSqlPanel;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.Ide;
import oracle.ide.IdeArgs;
import oracle.ide.IdeCore;
import oracle.ide.controls.JMultiLineLabel;
import oracle.jdeveloper.db.DatabaseConnections;
import org.junit.Test;

public class TimesTenCacheGroupTest
{
  static
  {
    // the cache group panel loads in the foreground, whichever test loads its class first
    System.setProperty("timesten.inhibitIdleInit", "true");
  }

  /**
   * Cache groups: on a cache connection (one with an Oracle password) whose store names its cache
   * administration user (ttCacheUidGet) and binds as TimesTen traditionally does (DuplicateBindMode=1),
   * the create-cache-group panel takes DEPT as its root table, picked in the table chooser as the
   * user picks it, and builds its CREATE CACHE GROUP; a user managed group's autorefresh is a clause
   * of that statement.
   */
  @Test(timeout = 60000) // a root table found uncacheable leaves its error dialog up
  public void cacheGroupPanelBuildsItsStatement() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:ttcache" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toFile().getPath());
    new RaptorDBAddin().initialize();
    new TTAddin().initialize();
    Properties p = new Properties();
    p.setProperty("user", "TT");
    p.setProperty("password", "tt");
    p.setProperty("customUrl", "jdbc:timesten:direct:DSN=sampledb;DuplicateBindMode=1");
    p.setProperty("driver", "com.timesten.jdbc.TimesTenDriver");
    p.setProperty("RaptorConnectionType", "TimesTen");
    DatabaseConnections.getInstance().addConnection("ttc", p);
    X10ConnectionProperties.getTheInstance().addProperty("ttc", "sys2", "tiger");
    String name = null;
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("ttc"))
        name = n;
    try (Statement s = Connections.getInstance().getConnection(name).createStatement())
    {
      s.execute("CREATE SCHEMA SCOTT");
      s.execute("CREATE TABLE SCOTT.DEPT (DEPTNO NUMBER(2) PRIMARY KEY, DNAME VARCHAR2(14))");
    }

    DBObject conn = new DBObject(DBURLFormatHelper.getURL("sqldev.nav", name, null, "TT", null));
    CGCPanel panel = new CGCPanel(conn, null);
    assertTrue(panel.applicable(conn));
    JPanel[] tabs = panel.getPanels(new JPanel());
    // Add Root Table, Show Only My Tables unticked, SCOTT.DEPT picked, OK
    Thread user = new Thread()
    {
      public void run()
      {
        try
        {
          final Container chooser = chooserShowing();
          SwingUtilities.invokeAndWait(new Runnable()
          {
            public void run()
            {
              ((AbstractButton) find(chooser, AbstractButton.class, "Show Only My Tables")).doClick();
              ((JList<?>) find(chooser, JList.class, null)).setSelectedValue("SCOTT.DEPT", false);
              ((AbstractButton) find(chooser, AbstractButton.class, "OK")).doClick();
            }
          });
        }
        catch (Exception e)
        {
          throw new IllegalStateException(e);
        }
      }
    };
    user.start();
    SwingUtilities.invokeAndWait(((CGCTableTreePanel) find(tabs[1], CGCTableTreePanel.class, null))._rootMenu::doClick);
    user.join();
    String sql = panel.getSql();
    assertTrue(sql, sql.startsWith("CREATE READONLY CACHE GROUP"));
    assertTrue(sql, sql.contains("\"SCOTT\".\"DEPT\" (") && sql.contains("PRIMARY KEY(\"DEPTNO\")"));

    // user managed, all tables read only, autorefresh ticked
    ((JComboBox<?>) find(tabs[0], JComboBox.class, null)).setSelectedItem("UM");
    ((AbstractButton) find(tabs[0], AbstractButton.class, "All Tables Read Only")).doClick();
    ((UMPanel) find(tabs[0], UMPanel.class, null))._checkBox.doClick(); // Auto Refresh, drawn in the panel's border
    sql = panel.getSql();
    assertTrue(sql, sql.startsWith("CREATE USERMANAGED CACHE GROUP") && sql.contains("AUTOREFRESH MODE INCREMENTAL"));
    assertTrue(sql, !sql.toLowerCase().contains("alter cache group"));
  }

  /** The table chooser of Add Root Table, once it shows. */
  private static Container chooserShowing()
  {
    while (true)
      for (Window w : Window.getWindows())
        if (w instanceof CGCOraTablesDialog && w.isShowing())
          return w;
  }

  /**
   * The connection's Set Cache Administration User... (CacheAgent) builds the ttCacheUidPwdSet call
   * of the entered user and password, and Apply runs it: the stand-in has no such built-in, so with
   * the main window up the user sees the server's error on the statement and the dialog stays open.
   */
  @Test
  public void cacheAdministrationUserIsSetFromTheConnectionsMenu() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:ttagent" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toFile().getPath());
    new RaptorDBAddin().initialize();
    new TTAddin().initialize();
    Properties p = new Properties();
    p.setProperty("user", "TT");
    p.setProperty("password", "tt");
    p.setProperty("customUrl", "jdbc:timesten:direct:DSN=sampledb");
    p.setProperty("driver", "com.timesten.jdbc.TimesTenDriver");
    p.setProperty("RaptorConnectionType", "TimesTen");
    DatabaseConnections.getInstance().addConnection("ttagent", p);
    String name = null;
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("ttagent"))
        name = n;
    Connections.getInstance().getConnection(name);
    if (Ide.getMainWindow() == null)
      Ide.startup(new IdeCore(new IdeArgs()));
    // the connection's navigator node, as right-clicked
    DBObject conn = new DBObject(Databases.getConnectionNode(name, true));

    final String[] sql = new String[1];
    final String[] error = new String[1];
    final boolean[] open = new boolean[1];
    Thread user = new Thread()
    {
      public void run()
      {
        final Container dialog = showing();
        try
        {
          SwingUtilities.invokeAndWait(new Runnable()
          {
            public void run()
            {
              ((JPasswordField) find(dialog, JPasswordField.class, null)).setText("cachepw");
              sql[0] = ((ActionSqlPanel) find(dialog, ActionSqlPanel.class, null)).getSQL().trim();
              ExceptionHandler.reset();
            }
          });
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              ((AbstractButton) find(dialog, AbstractButton.class, "Apply")).doClick();
            }
          });
          // the server's error, shown over the main window
          final Window shown = errorShowing();
          SwingUtilities.invokeAndWait(new Runnable()
          {
            public void run()
            {
              error[0] = ((JMultiLineLabel) find(shown, JMultiLineLabel.class, null)).getText();
              shown.dispose();
            }
          });
        }
        catch (Exception e)
        {
          throw new IllegalStateException(e);
        }
        finally
        {
          // the dialog is closed even when no error showed, so the menu's click returns
          try
          {
            SwingUtilities.invokeAndWait(new Runnable()
            {
              public void run()
              {
                open[0] = dialog.isShowing();
                ((AbstractButton) find(dialog, AbstractButton.class, "Cancel")).doClick();
              }
            });
          }
          catch (Exception e)
          {
            throw new IllegalStateException(e);
          }
        }
      }
    };
    user.start();
    for (Component item : XMLBasedObjectAction.getInstance().getMenu(conn).getComponents())
      if ("Set Cache Administration User...".equals(((JMenuItem) item).getText()))
        SwingUtilities.invokeLater(((JMenuItem) item)::doClick); // on the event thread, as a click runs it
    user.join();
    assertEquals("call ttCacheUidPwdSet('TT','cachepw')", sql[0]);
    assertTrue(error[0], error[0].contains("call ttCacheUidPwdSet('TT','cachepw')"));
    assertTrue(open[0]);
    assertTrue(String.valueOf(ExceptionHandler.wasException()), String.valueOf(ExceptionHandler.wasException()).contains("TTCACHEUIDPWDSET"));
  }

  /** The TimesTen dialog the action shows, once it has its SQL tab. */
  private static Container showing()
  {
    while (true)
      for (Window w : Window.getWindows())
        if (w instanceof JEWTDialog && w.isShowing() && find(w, ActionSqlPanel.class, null) != null)
          return w;
  }

  /** The SQL error dialog shown to the user. */
  private static Window errorShowing() throws InterruptedException
  {
    for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(50))
      for (Window w : Window.getWindows())
        if (w.isShowing() && find(w, SQLErrorDialog.class, null) != null)
          return w;
    throw new AssertionError("no error shown");
  }

  private static Component find(Container c, Class<?> type, String text)
  {
    for (Component part : c.getComponents())
    {
      if (type.isInstance(part) && (text == null || text.equals(((AbstractButton) part).getText())))
        return part;
      Component found = part instanceof Container ? find((Container) part, type, text) : null;
      if (found != null)
        return found;
    }
    return null;
  }
}
