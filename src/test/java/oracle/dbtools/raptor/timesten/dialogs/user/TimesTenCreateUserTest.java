/*
 * Tests the TimesTen user dialogs in three ways. The first two tests build a TTUserObject, take
 * its getSql script and run it through ScriptExecutor as the dialog does. The first then checks
 * INFORMATION_SCHEMA.USERS and the text OutputRedirector puts into a document, and the second logs
 * on with a password that contains a space. The third test drives real dialogs from object menus:
 * run() clicks a menu item on the event thread while a helper thread waits for a JEWTDialog with a
 * Cancel button and calls a Dialog callback on the event thread to fill and close it. The all and
 * find helpers search component trees.
 */
package oracle.dbtools.raptor.timesten.dialogs.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.text.PlainDocument;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.dialogs.actions.XMLBasedObjectAction;
import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.OtherSchemasFilter;
import oracle.dbtools.raptor.navigator.impl.OtherSchemasFolder;
import oracle.dbtools.raptor.navigator.impl.SchemaFolder;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.newscriptrunner.OutputRedirector;
import oracle.dbtools.raptor.newscriptrunner.ScriptExecutor;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.timesten.TTAddin;
import oracle.dbtools.raptor.timesten.dialogs.sql.ActionSqlPanel;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.explorer.TNode;
import oracle.ide.model.Element;
import oracle.jdeveloper.db.DatabaseConnections;
import org.junit.Test;

/**
 * Users: the user dialog's statement (its user object's) creates the user when run as the
 * dialog runs it, in a script.
 */
public class TimesTenCreateUserTest
{
  @Test
  public void createUserStatementRuns() throws Exception
  {
    // A unique in-memory database per test, so BOB is created afresh each time.
    System.setProperty("backend.h2.database", "mem:ttuser" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
    Class.forName("com.timesten.jdbc.TimesTenDriver");
    try (Connection conn = DriverManager.getConnection("jdbc:timesten:direct:DSN=sampledb;UID=TT;PWD=tt"))
    {
      new TTAddin().initialize();
      // The user object works on the open connection; its second argument is left null.
      TTUserObject user = new TTUserObject(conn, null);
      user.setUserName("BOB");
      user.setPassword("secret");
      String sql = user.getSql();
      // The name and the password both appear double-quoted in the generated script.
      assertTrue(sql, sql.contains("CREATE USER \"BOB\" IDENTIFIED BY \"secret\""));
      // The script runs through ScriptExecutor, as the dialog runs it, and its output is written
      // to the buffered stream over out.
      ScriptExecutor executor = new ScriptExecutor(sql, conn);
      executor.setScriptRunnerContext(new ScriptRunnerContext());
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      BufferedOutputStream buffered = new BufferedOutputStream(out);
      executor.setOut(buffered);
      executor.run();
      assertTrue(conn.createStatement().executeQuery("SELECT 1 FROM INFORMATION_SCHEMA.USERS WHERE USER_NAME = 'BOB'").next());
      // the result pane, as the user dialog fills it: the feedback reads as a line, the marker is gone
      buffered.flush();
      PlainDocument result = new PlainDocument();
      // run() is called directly, so the redirector reads all of the captured bytes on this thread
      // into the document.
      new OutputRedirector(new ByteArrayInputStream(out.toByteArray()), result, null).run();
      // An empty invokeAndWait returns only after the event queue has handled every task posted
      // before it, so any document updates queued by the redirector have been applied.
      SwingUtilities.invokeAndWait(() -> { });
      // The whole pane must be the single feedback line, with nothing else left over.
      assertEquals("create user succeeded.\n", result.getText(0, result.getLength()));
    }
  }

  /** A password with a space is taken whole: the user made with it logs on with it. */
  @Test
  public void createUserTakesAPasswordWithASpace() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:ttuserpw" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
    Class.forName("com.timesten.jdbc.TimesTenDriver");
    try (Connection conn = DriverManager.getConnection("jdbc:timesten:direct:DSN=sampledb;UID=TT;PWD=tt"))
    {
      new TTAddin().initialize();
      TTUserObject user = new TTUserObject(conn, null);
      user.setUserName("BOB");
      // The space is inside the password; logsOn below checks that the user can log on with the
      // full value.
      user.setPassword("my secret");
      ScriptExecutor executor = new ScriptExecutor(user.getSql(), conn);
      executor.setScriptRunnerContext(new ScriptRunnerContext());
      executor.setOut(new BufferedOutputStream(new ByteArrayOutputStream()));
      executor.run();
      assertTrue(logsOn("BOB", "my secret"));
    }
  }

  /**
   * Users and compile: a user made with CREATE USER is listed under Other users, and its Edit
   * User... (TTEditUser) changes its password; Compile All... on a procedure (TTCompileAll) builds
   * the ALTER PROCEDURE ... COMPILE that Apply runs (which the stand-in server does not take).
   */
  @Test
  public void editUserChangesThePasswordAndCompileAllBuildsItsStatement() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:ttedit" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toFile().getPath());
    new RaptorDBAddin().initialize();
    new TTAddin().initialize();
    Properties p = new Properties();
    p.setProperty("user", "TT");
    p.setProperty("password", "tt");
    p.setProperty("customUrl", "jdbc:timesten:direct:DSN=sampledb");
    p.setProperty("driver", "com.timesten.jdbc.TimesTenDriver");
    p.setProperty("RaptorConnectionType", "TimesTen");
    DatabaseConnections.getInstance().addConnection("ttedit", p);
    String name = null;
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("ttedit"))
        name = n;
    Connection conn = Connections.getInstance().getConnection(name);
    // BOB is created with password secret1, which Edit User must replace.
    conn.createStatement().execute("CREATE USER \"BOB\" IDENTIFIED BY secret1");
    // The procedure gives Compile All an object to act on.
    conn.createStatement().execute("CREATE PROCEDURE CLOSE_ORDER(P_ID NUMBER) AS BEGIN NULL; END;");

    // the connection's Other users folder, as the navigator lists it
    OtherSchemasFolder others = new OtherSchemasFolder(DBURLFormatHelper.getURL("sqldev.nav", name, null, null, "USER"),
                                                       ObjectFactory.getFactory(name, conn).getSchemasInstance(null));
    OtherSchemasFilter filter = new OtherSchemasFilter();
    // The filter is attached through a node over the Other users folder before its children are
    // read.
    new TNode(others, null).setChildFilter(filter);
    SchemaFolder bob = null;
    for (Iterator<Element> i = filter.getChildren(); i.hasNext(); )
    {
      Element e = i.next();
      // Every child is cast to SchemaFolder; if BOB is not listed, bob stays null and DBObject is
      // built from null.
      if ("BOB".equals(((SchemaFolder) e).getShortLabel()))
        bob = (SchemaFolder) e;
    }
    run(new DBObject(bob), "Edit User...", new Dialog()
    {
      public void enter(Container dialog)
      {
        // Every password field gets the same value, so a field that repeats the password matches
        // the first.
        for (Component field : all(dialog, JPasswordField.class))
          ((JPasswordField) field).setText("newpw");
        ((AbstractButton) find(dialog, AbstractButton.class, "OK")).doClick();
        // the dialog stays, showing its script's result, until it is closed
        ((AbstractButton) find(dialog, AbstractButton.class, "Cancel")).doClick();
      }
    });
    // the dialog runs its script on a thread of its own
    for (int i = 0; i < 100 && !logsOn("BOB", "newpw"); i++)
      Thread.sleep(100);
    assertTrue(logsOn("BOB", "newpw"));
    // The old password must now be refused.
    assertTrue(!logsOn("BOB", "secret1"));

    final String[] sql = new String[1];
    DBObject procedure = new DBObject(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", name, null, "TT", "PROCEDURE"), "CLOSE_ORDER"));
    run(procedure, "Compile All...", new Dialog()
    {
      public void enter(Container dialog)
      {
        // The SQL is read before Apply, from the first ActionSqlPanel in the dialog.
        sql[0] = ((ActionSqlPanel) find(dialog, ActionSqlPanel.class, null)).getSQL().trim();
        ExceptionHandler.reset();
        ((AbstractButton) find(dialog, AbstractButton.class, "Apply")).doClick();
        ((AbstractButton) find(dialog, AbstractButton.class, "Cancel")).doClick();
      }
    });
    // Expects the exact statement, trailing semicolon included.
    assertEquals("alter PROCEDURE \"TT\".\"CLOSE_ORDER\" compile;", sql[0]);
    // The exception recorded after the reset must name CLOSE_ORDER, which shows Apply sent the
    // compile statement.
    assertTrue(String.valueOf(ExceptionHandler.wasException()), String.valueOf(ExceptionHandler.wasException()).contains("CLOSE_ORDER"));
  }

  /**
   * Callback that fills a shown dialog; run() calls it on the event thread.
   */
  private interface Dialog
  {
    void enter(Container dialog);
  }

  /** Runs the object's menu item and enters the values in the dialog it shows. */
  private static void run(DBObject dbo, String title, final Dialog values) throws Exception
  {
    // The helper busy-waits, with no timeout, for a showing JEWTDialog that holds a Cancel button;
    // since the scan does not break, the last such window in getWindows order is used.
    Thread user = new Thread()
    {
      public void run()
      {
        Container shown = null;
        while (shown == null)
          for (Window w : Window.getWindows())
            if (w instanceof JEWTDialog && w.isShowing() && find(w, AbstractButton.class, "Cancel") != null)
              shown = w;
        final Container dialog = shown;
        try
        {
          SwingUtilities.invokeAndWait(new Runnable()
          {
            public void run()
            {
              values.enter(dialog);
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
    // Every menu component is cast to JMenuItem, and each item whose text equals title is clicked
    // later on the event thread.
    for (Component item : XMLBasedObjectAction.getInstance().getMenu(dbo).getComponents())
      if (title.equals(((JMenuItem) item).getText()))
        SwingUtilities.invokeLater(((JMenuItem) item)::doClick); // on the event thread, as a click runs it
    // join returns once the callback has finished on the event thread.
    user.join();
  }

  /** Whether the password is the user's: the stand-in's logon gets past the password check. */
  private static boolean logsOn(String user, String password)
  {
    try
    {
      DriverManager.getConnection("jdbc:timesten:direct:DSN=sampledb;UID=" + user + ";PWD=" + password).close();
      return true;
    }
    catch (SQLException e)
    {
      // Only error code 28000 counts as a refused password; any other SQLException still returns
      // true.
      return e.getErrorCode() != 28000;
    }
  }

  /**
   * Pre-order walk of the whole tree that collects every component of the type at any depth.
   */
  private static List<Component> all(Container c, Class<?> type)
  {
    List<Component> found = new ArrayList<Component>();
    for (Component part : c.getComponents())
    {
      if (type.isInstance(part))
        found.add(part);
      if (part instanceof Container)
        found.addAll(all((Container) part, type));
    }
    return found;
  }

  /**
   * Returns the first match in pre-order; when text is given, each match is cast to
   * AbstractButton, so text may only be used with button types.
   */
  private static Component find(Container c, Class<?> type, String text)
  {
    for (Component part : all(c, type))
      if (text == null || text.equals(((AbstractButton) part).getText()))
        return part;
    return null;
  }
}
