/*
 * Drives ConnectionPanelUI's New button end to end against an in-memory H2 database, with stored
 * connections kept in a temporary folder. The dialog that opens is found by comparing window lists
 * from before and after the click. Its first three text fields are filled and OK is clicked. The
 * test then waits for the panel to select the new connection and runs a query over a real JDBC
 * connection through Connections.
 */
package oracle.dbtools.raptor.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.utils.Connections;

import org.junit.Test;

public class ConnectionPanelUITest
{
  /** The panel's New button defines a connection in its dialog; the panel selects it and Connections connects it. */
  @Test
  public void newConnectionFromPanel() throws Exception
  {
    // DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive after its last connection closes, so
    // the later connect sees the same database.
    System.setProperty("backend.h2.database", "mem:connpanel;DB_CLOSE_DELAY=-1");
    File dir = Files.createTempDirectory("conns").toFile();
    System.setProperty("db.connections.dir", dir.getPath());
    // the panel lists the program's connections (other tests may have set another resolver)
    ConnectionPanelUI.s_conns = Connections.getInstance();

    final ConnectionPanelUI panel = new ConnectionPanelUI(false, true);
    List<Window> before = java.util.Arrays.asList(Window.getWindows());
    // The click opens the dialog and may not return until it closes, so it is queued with
    // invokeLater instead of waited on.
    SwingUtilities.invokeLater(() -> panel.m_btnNew.doClick());

    JDialog dlg = waitForDialog(before);
    List<JTextField> fields = new ArrayList<>();
    collect(dlg.getContentPane(), JTextField.class, fields);
    List<JButton> buttons = new ArrayList<>();
    collect(dlg.getContentPane(), JButton.class, buttons);
    SwingUtilities.invokeAndWait(() -> {
      // The first three fields are taken to be name, user and password, in that order.
      fields.get(0).setText("panelconn");
      fields.get(1).setText("scott");
      fields.get(2).setText("tiger");
      for (JButton b : buttons)
        if ("OK".equals(b.getText()))
          b.doClick();
    });
    long end = System.currentTimeMillis() + 10000;
    // Polls for up to 10 seconds for the panel to select the new connection, then drains the event
    // queue once more so its selection work has finished.
    while (panel.getConnectionName() == null && System.currentTimeMillis() < end)
      Thread.sleep(50);
    SwingUtilities.invokeAndWait(() -> { });

    String name = panel.getConnectionName();
    // The panel reports the connection by a name that Connections.getConnectionName maps back to
    // the name typed.
    assertEquals("panelconn", Connections.getConnectionName(name));
    Connections conns = Connections.getInstance();
    Connection c = conns.getConnection(name);
    ResultSet rs = c.createStatement().executeQuery("select user from dual");
    assertTrue(rs.next());
    assertTrue(conns.isConnectionOpen(name));
    assertTrue(conns.closeConnection(name, false));
  }

  /**
   * Returns the first showing JDialog missing from the earlier snapshot, polling every 50 ms for
   * up to 10 seconds.
   */
  private static JDialog waitForDialog(List<Window> before) throws InterruptedException
  {
    long end = System.currentTimeMillis() + 10000;
    while (System.currentTimeMillis() < end)
    {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && !before.contains(w))
          return (JDialog) w;
      Thread.sleep(50);
    }
    throw new AssertionError("no connection dialog");
  }

  /**
   * Depth-first, adds every component of the given type in the order the containers hold them, so
   * list positions follow the dialog's component order.
   */
  private static <T> void collect(Container c, Class<T> type, List<T> out)
  {
    for (Component k : c.getComponents())
    {
      if (type.isInstance(k))
        out.add(type.cast(k));
      if (k instanceof Container)
        collect((Container) k, type, out);
    }
  }
}
