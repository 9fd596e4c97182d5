/*
 * Tests three TimesTen table dialogs, each over a newly registered connection holding an ORDERS
 * table. The first two tests build AlterTablePanel directly and fill its prompt fields by position
 * in getTextValues: 0 takes the column name, 1 is the type combo and 2 takes the size. They then
 * read the statement through an ActionSqlPanel wrapped around the panel, and the first test also
 * runs it and looks the column up in SYS.COLUMNS. The third test clicks the aging menu item on the
 * event thread while a helper thread waits for the dialog, reads its SQL for On and Off, and
 * clicks Apply and Cancel.
 */
package oracle.dbtools.raptor.timesten.dialogs.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.dialogs.actions.XMLBasedObjectAction;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.timesten.TTAddin;
import oracle.dbtools.raptor.timesten.dialogs.sql.ActionSqlPanel;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.jdeveloper.db.DatabaseConnections;
import org.junit.Test;

/**
 * Table operations: the add-column dialog of a TimesTen table builds its ALTER TABLE from the
 * prompts (a size with no unit leaves no place holder behind) and the statement runs.
 */
public class TimesTenAddColumnTest
{
  @Test
  public void addColumnBuildsAndRunsItsStatement() throws Exception
  {
    // A unique in-memory database name per test keeps each ORDERS table separate;
    // DB_CLOSE_DELAY=-1 keeps the database alive between connections.
    System.setProperty("backend.h2.database", "mem:ttalter" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toFile().getPath());
    new RaptorDBAddin().initialize();
    new TTAddin().initialize();
    Properties p = new Properties();
    p.setProperty("user", "TT");
    p.setProperty("password", "tt");
    p.setProperty("customUrl", "jdbc:timesten:direct:DSN=sampledb");
    p.setProperty("driver", "com.timesten.jdbc.TimesTenDriver");
    p.setProperty("RaptorConnectionType", "TimesTen");
    DatabaseConnections.getInstance().addConnection("ttc", p);
    String name = null;
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("ttc"))
        name = n;
    Connection conn = Connections.getInstance().getConnection(name);
    conn.createStatement().execute("CREATE TABLE ORDERS (ID INT)");

    DBObject orders = new DBObject(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", name, null, "TT", "TABLE"), "ORDERS"));
    AlterTablePanel panel = new AlterTablePanel(orders, null);
    ((JTextField) panel.getTextValues().get(0)).setText("ITEM");
    ((JTextField) panel.getTextValues().get(2)).setText("20");
    // trim removes only outer whitespace; the runs of inner spaces are part of the generated text
    // and must match exactly.
    String sql = new ActionSqlPanel(panel).getSQL().trim();
    // With no unit chosen the size reads "20 " followed directly by ")", so no unit place holder
    // is left in the statement.
    assertEquals("alter table \"TT\".\"ORDERS\"   add(ITEM VARCHAR2(20 ) )", sql);
    conn.createStatement().execute(sql);
    // COLNUM 2 is the column after ID, so this confirms ITEM was appended as the table's second
    // column.
    ResultSet rs = conn.createStatement().executeQuery("SELECT COLNAME FROM SYS.COLUMNS C, SYS.TABLES T WHERE C.ID = T.TBLID AND T.TBLNAME = 'ORDERS' AND C.COLNUM = 2");
    rs.next();
    assertEquals("ITEM", rs.getString(1));
  }

  /** A sized VARBINARY column ticked inline keeps the inline keyword in its statement. */
  @Test
  public void sizedVarbinaryColumnKeepsInline() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:ttinline" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toFile().getPath());
    new RaptorDBAddin().initialize();
    new TTAddin().initialize();
    Properties p = new Properties();
    p.setProperty("user", "TT");
    p.setProperty("password", "tt");
    p.setProperty("customUrl", "jdbc:timesten:direct:DSN=sampledb");
    p.setProperty("driver", "com.timesten.jdbc.TimesTenDriver");
    p.setProperty("RaptorConnectionType", "TimesTen");
    DatabaseConnections.getInstance().addConnection("ttinline", p);
    String name = null;
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("ttinline"))
        name = n;
    Connections.getInstance().getConnection(name).createStatement().execute("CREATE TABLE ORDERS (ID INT)");
    DBObject orders = new DBObject(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", name, null, "TT", "TABLE"), "ORDERS"));
    AlterTablePanel panel = new AlterTablePanel(orders, null);
    ((JTextField) panel.getTextValues().get(0)).setText("DATA");
    // Items are matched by toString, so they need not be strings; if no item reads VARBINARY, the
    // default type stays selected and the pattern below does not match.
    JComboBox types = (JComboBox) panel.getTextValues().get(1);
    for (int i = 0; i < types.getItemCount(); i++)
      if ("VARBINARY".equals(types.getItemAt(i).toString()))
        types.setSelectedIndex(i);
    ((JTextField) panel.getTextValues().get(2)).setText("20");
    ((AbstractButton) find(panel, JCheckBox.class, null)).doClick();
    String sql = new ActionSqlPanel(panel).getSQL().trim();
    // (?s) lets .* cross line breaks; the statement must end with "add(DATA VARBINARY(20)",
    // whitespace, "inline" and the closing parenthesis.
    assertTrue(sql, sql.matches("(?s).*add\\(DATA VARBINARY\\(20\\)\\s+inline\\s*\\)"));
  }

  /**
   * Aging: Add Usage-Based Aging... on a table (AddAgingUB) builds the ALTER TABLE of the state
   * chosen (On, then Off) and Apply runs it; the stand-in keeps no aging, so the server's error comes
   * back.
   */
  @Test
  public void usageBasedAgingIsAddedFromTheTablesMenu() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:ttaging" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toFile().getPath());
    new RaptorDBAddin().initialize();
    new TTAddin().initialize();
    Properties p = new Properties();
    p.setProperty("user", "TT");
    p.setProperty("password", "tt");
    p.setProperty("customUrl", "jdbc:timesten:direct:DSN=sampledb");
    p.setProperty("driver", "com.timesten.jdbc.TimesTenDriver");
    p.setProperty("RaptorConnectionType", "TimesTen");
    DatabaseConnections.getInstance().addConnection("ttaging", p);
    String name = null;
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("ttaging"))
        name = n;
    Connections.getInstance().getConnection(name).createStatement().execute("CREATE TABLE ORDERS (ID INT)");
    DBObject orders = new DBObject(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", name, null, "TT", "TABLE"), "ORDERS"));

    // Slot 0 gets the statement for the initial On state and slot 1 the one after Off is clicked;
    // the array lets the inner classes hand results to this thread, which reads them after join.
    final String[] sql = new String[2];
    // The helper thread finds the dialog off the event thread, then does all its Swing work inside
    // invokeAndWait, so the clicks run on the event thread.
    Thread user = new Thread()
    {
      public void run()
      {
        // Blocks in a loop until the dialog is showing, with no timeout.
        final Container dialog = showing();
        try
        {
          SwingUtilities.invokeAndWait(new Runnable()
          {
            public void run()
            {
              ActionSqlPanel sqlTab = (ActionSqlPanel) find(dialog, ActionSqlPanel.class, null);
              sql[0] = sqlTab.getSQL().trim();
              ((AbstractButton) find(dialog, AbstractButton.class, "Off")).doClick();
              sql[1] = sqlTab.getSQL().trim();
              // Clears earlier recorded exceptions, so the check after Apply sees only what this
              // Apply produced.
              ExceptionHandler.reset();
              ((AbstractButton) find(dialog, AbstractButton.class, "Apply")).doClick();
              ((AbstractButton) find(dialog, AbstractButton.class, "Cancel")).doClick();
            }
          });
        }
        catch (Exception e)
        {
          // Thrown on the helper thread, this does not reach join; the test then fails through the
          // assertions on sql.
          throw new IllegalStateException(e);
        }
      }
    };
    user.start();
    // Every menu component is cast to JMenuItem, so a component of any other kind in the menu
    // would throw ClassCastException.
    for (Component item : XMLBasedObjectAction.getInstance().getMenu(orders).getComponents())
      if ("Add Usage-Based Aging...".equals(((JMenuItem) item).getText()))
        SwingUtilities.invokeLater(((JMenuItem) item)::doClick); // on the event thread, as a click runs it
    // join returns after the helper has clicked Cancel, by which time both slots of sql are
    // filled.
    user.join();
    assertEquals("alter table \"TT\".\"ORDERS\"     add aging lru on", sql[0]);
    assertEquals("alter table \"TT\".\"ORDERS\"     add aging lru off", sql[1]);
    // The recorded exception, turned into text, must mention "aging lru off", which shows Apply
    // ran the last state chosen; String.valueOf also puts that value into the failure message.
    assertTrue(String.valueOf(ExceptionHandler.wasException()), String.valueOf(ExceptionHandler.wasException()).contains("aging lru off"));
  }

  /** The TimesTen dialog the action shows, once it has its SQL tab. */
  private static Container showing()
  {
    // Busy-waits without sleep or timeout and returns the first showing JEWTDialog that contains
    // an ActionSqlPanel.
    while (true)
      for (Window w : Window.getWindows())
        if (w instanceof JEWTDialog && w.isShowing() && find(w, ActionSqlPanel.class, null) != null)
          return w;
  }

  /**
   * Depth-first search that returns the first match. When text is given, the match is cast to
   * AbstractButton, so text may only be passed for button types; a null text matches on type
   * alone.
   */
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
