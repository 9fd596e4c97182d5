/*
 * Drives the index create dialog from a helper thread while the test thread opens that dialog
 * through createDBObject. It then creates a sequence directly through the database object and
 * checks both results in the database's system views. The helper thread polls the open windows
 * until one of them contains the button found by the UIArb string lookup. It then clicks that
 * button and the dialog's OK on the event thread.
 */
package oracle.dbtools.raptor.timesten;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import oracle.ide.db.UIArb;
import oracle.ide.db.dialogs.DBEditorFactoryRegistry;
import oracle.javatools.db.DatabaseFactory;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Sequence;
import org.junit.Test;

/**
 * An index made in its create dialog (New... on Indexes: + adds the chosen table's first
 * column, OK creates it) and a sequence are created in the TimesTen database with the statements
 * of the TimesTen DDL generator.
 */
public class TimesTenCreateIndexSequenceTest
{
  /**
   * The timeout ends the test if the dialog never appears or never closes, because the helper's
   * polling loop has no limit of its own.
   */
  @Test(timeout = 60000)
  public void createsIndexAndSequence() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:ttidx" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
    Class.forName("com.timesten.jdbc.TimesTenDriver");
    try (Connection conn = DriverManager.getConnection("jdbc:timesten:direct:DSN=sampledb;UID=TT;PWD=tt"))
    {
      try (Statement s = conn.createStatement())
      {
        s.execute("CREATE TABLE ORDERS (ID INT, ITEM VARCHAR(20))");
      }
      new TTAddin().initialize();
      // After TTAddin.initialize, findOrCreateDatabase is expected to return the TimesTen
      // implementation; otherwise the cast throws.
      TimesTenPlugInDatabaseImpl db = (TimesTenPlugInDatabaseImpl) DatabaseFactory.findOrCreateDatabase("tt", conn);
      Schema schema = db.getSchema("TT", false);
      new Thread()
      {
        public void run()
        {
          // the dialog's + (add a column expression), then its OK
          AbstractButton add = null;
          // A window is searched only while it is showing, and once a button is found it is kept
          // rather than replaced by a later window's.
          while (add == null)
            for (Window w : Window.getWindows())
              add = w.isShowing() && add == null ? find(w, UIArb.getString(371)) : add;
          final AbstractButton plus = add;
          final Window dialog = SwingUtilities.getWindowAncestor(plus);
          // The clicks run through invokeLater so that they happen on the event dispatch thread,
          // as real input does.
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              plus.doClick();
              find(dialog, "OK").doClick();
            }
          });
        }
      }.start();
      // Opens the INDEX create dialog for schema TT; the helper thread's two clicks complete it.
      DBEditorFactoryRegistry.getCreateFactory(db, "INDEX").createDBObject(schema, db, "INDEX", null, false);
      db.createObject(new Sequence("ORDERS_SEQ", schema), false);
      try (Statement s = conn.createStatement())
      {
        // Only the first row is read; it must be ID, the column that the dialog's single addition
        // put into the index.
        ResultSet rs = s.executeQuery("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.INDEX_COLUMNS WHERE TABLE_NAME = 'ORDERS'");
        rs.next();
        assertEquals("ID", rs.getString(1));
        rs = s.executeQuery("SELECT COUNT(*) FROM SYS.SEQUENCES WHERE NAME = 'ORDERS_SEQ'");
        rs.next();
        assertEquals(1, rs.getInt(1));
      }
    }
  }

  /**
   * Searches the component tree depth first for a button whose text or tooltip equals label;
   * returns the first match in component order, or null if there is none.
   */
  private static AbstractButton find(Container c, String label)
  {
    for (Component part : c.getComponents())
    {
      AbstractButton found = part instanceof AbstractButton
        && (label.equals(((AbstractButton) part).getText()) || label.equals(((AbstractButton) part).getToolTipText()))
        ? (AbstractButton) part : part instanceof Container ? find((Container) part, label) : null;
      if (found != null)
        return found;
    }
    return null;
  }
}
