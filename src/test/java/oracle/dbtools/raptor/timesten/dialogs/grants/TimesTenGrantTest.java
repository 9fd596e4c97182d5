/*
 * Checks the TimesTen grant panel from start to finish. It registers a TimesTen connection in the
 * tool's connection store, creates an ORDERS table over it and builds the panel for that table. It
 * then selects SELECT, clicks the ">" buttons, picks PUBLIC as grantee and fires the panel's
 * "apply" command. Finally it reads INFORMATION_SCHEMA.RIGHTS to see the grant. The two helpers
 * flatten the panel's component tree and pick the n-th component of a type, so controls are
 * reached by position rather than by field.
 */
package oracle.dbtools.raptor.timesten.dialogs.grants;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;

import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.timesten.TTAddin;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.jdeveloper.db.DatabaseConnections;
import org.junit.Test;

/**
 * The grant dialog of a TimesTen table offers its object privileges and the users, and Apply
 * grants the chosen privilege.
 */
public class TimesTenGrantTest
{
  @Test
  public void grantsTheChosenPrivilege() throws Exception
  {
    // The nanoTime suffix gives each run its own in-memory database name, so the ORDERS table
    // created below cannot meet one made by another test, and DB_CLOSE_DELAY=-1 keeps that
    // database alive between connections.
    System.setProperty("backend.h2.database", "mem:ttgrant" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
    // A new temporary directory for connection definitions, so "ttc" is added to an empty store.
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
    // getConnNames gives the store's full names; the loop keeps the one whose short name is "ttc",
    // and name stays null if none matches.
    String name = null;
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("ttc"))
        name = n;
    Connection conn = Connections.getInstance().getConnection(name);
    conn.createStatement().execute("CREATE TABLE ORDERS (ID INT)");

    // The inner call addresses the TABLE objects of schema TT on this connection and the outer one
    // adds the name ORDERS.
    DBObject orders = new DBObject(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", name, null, "TT", "TABLE"), "ORDERS"));
    X10GrantPrivilegesPanel panel = new X10GrantPrivilegesPanel(orders, null);
    List<Component> parts = new ArrayList<Component>();
    collect(panel, parts);
    // The first JList in depth-first order is taken as the list of offered privileges, and SELECT
    // is selected in it if present.
    JList<?> from = (JList<?>) find(parts, JList.class, 0);
    for (int i = 0; i < from.getModel().getSize(); i++)
      if ("SELECT".equals(from.getModel().getElementAt(i)))
        from.setSelectedIndex(i);
    // Every button whose text is exactly ">" is clicked, and the first JComboBox found receives
    // PUBLIC as the grantee.
    for (Component part : parts)
      if (part instanceof JButton && ">".equals(((JButton) part).getText()))
        ((JButton) part).doClick();
    ((JComboBox<?>) find(parts, JComboBox.class, 0)).setSelectedItem("PUBLIC");
    // The panel's own actionPerformed is called with the "apply" command instead of a button
    // click.
    panel.actionPerformed(new ActionEvent(panel, ActionEvent.ACTION_PERFORMED, "apply"));
    ResultSet rs = conn.createStatement().executeQuery(
      "SELECT RIGHTS FROM INFORMATION_SCHEMA.RIGHTS WHERE GRANTEE = 'PUBLIC' AND TABLE_NAME = 'ORDERS'");
    // Only the first matching row is compared; if no row exists, next() returns false and reading
    // column 1 fails.
    rs.next();
    assertEquals("SELECT", rs.getString(1));
  }

  /**
   * Pre-order walk: each component is added before its children, so the indexes given to find
   * follow nesting order.
   */
  private static void collect(Container c, List<Component> parts)
  {
    for (Component part : c.getComponents())
    {
      parts.add(part);
      if (part instanceof Container)
        collect((Container) part, parts);
    }
  }

  /**
   * Returns the index-th (zero-based) component of the given type, or null; because of &&, index
   * is decremented only on a type match, so with [JLabel, JList, JList] and index 1 the second
   * JList is returned.
   */
  private static Component find(List<Component> parts, Class<?> type, int index)
  {
    for (Component part : parts)
      if (type.isInstance(part) && index-- == 0)
        return part;
    return null;
  }
}
