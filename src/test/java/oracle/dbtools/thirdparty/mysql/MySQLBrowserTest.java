/*
 * Drives the MySQL connection page end to end against a running server. The IDE and both addins
 * are started, the host's connection editor is opened on a background thread, and the dialog is
 * filled in and submitted on the event thread before the saved URL is checked. The resulting
 * connection then creates a table and a view. The navigator factory must list both by type, along
 * with the table's columns, and the grid model set up for the driver must show the table's row.
 * The schema listing must include information_schema. The helpers all and button search the Swing
 * component tree depth first, finding controls by class or by label.
 */
package oracle.dbtools.thirdparty.mysql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.controls.grid.RSTModelFactory;
import oracle.dbtools.raptor.controls.grid.ResultSetTableModel;
import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.ObjectFactoryRegistry;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.model.ObjectType;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Ide;
import oracle.jdeveloper.db.DatabaseConnectionEditor;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

/**
 * A connection made with the MySQL page's URL reaches the MariaDB server .ci/run starts (database
 * shop, user backend), the navigator lists its databases, tables, views and a table's columns, a grid shows its rows;
 * Choose Database with no user says what is missing.
 */
public class MySQLBrowserTest
{
  @Test
  public void browsesAMariaDbDatabase() throws Exception
  {
    // Points the connection store at a fresh temporary directory, so each run saves the connection
    // named my into an empty store.
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toFile().getPath());
    // The IDE is started only once per JVM; an existing main window means an earlier test already
    // started it.
    if (Ide.getMainWindow() == null)
      Ide.startup(new oracle.ide.IdeCore(new oracle.ide.IdeArgs()));
    // The core database addin is initialized before the MySQL addin, and the later checks on the
    // navigator factory type and the grid model class depend on what the MySQL addin sets up.
    new RaptorDBAddin().initialize();
    new MySQLBrowserAddin().initialize();

    // New Connection (the navigator hands it to the host's editor): the MySQL page, user and password, Choose Database, database shop, OK
    final DatabaseConnections store = DatabaseConnections.getInstance();
    // editConnection returns only when its dialog closes, so it runs on its own thread while this
    // thread finds the dialog and drives it; join below waits for that return.
    Thread launch = new Thread(new Runnable()
    {
      public void run()
      {
        DatabaseConnectionEditor.editConnection(store.getStoreName(), null);
      }
    });
    launch.start();
    // Polls every 100 ms until a visible JDialog exists; if several are visible in one pass, the
    // last one found is used.
    JDialog dialog = null;
    while (dialog == null)
    {
      Thread.sleep(100);
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isVisible())
          dialog = (JDialog) w;
    }
    // Both values are copied into final locals so the anonymous Runnable below can read them.
    final Container gui = dialog.getContentPane();
    final JDialog d = dialog;
    // invokeAndWait runs these steps on the event thread and rethrows any assertion error from
    // them wrapped in an InvocationTargetException, so a failed check still fails the test.
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        // The first combo box in the content pane is taken as the connection type list, and
        // choosing MySQL is what makes a BasicPanel present for the next lookup.
        all(gui, JComboBox.class).get(0).setSelectedItem("MySQL");
        BasicPanel page = all(gui, BasicPanel.class).get(0);
        assertEquals("localhost", page.m_tfdHost.getText());
        // the harmless mistake: Choose Database with no connection name or user
        AbstractButton choose = button(page, MySQLExplorerResource.getString("LABEL_CHOOSEDATABASE"));
        choose.doClick();
        // Scans every label for text ending in the panel's message; the |= keeps told true once
        // any label matches, and the null check skips labels with no text.
        boolean told = false;
        for (JLabel l : all(gui, JLabel.class))
          told |= l.getText() != null && l.getText().endsWith(Messages.getString("BasicPanel.0"));
        assertTrue(told);
        // The first three text fields, in component order, get the connection name my and then
        // backend for both user and password.
        List<JTextField> fields = all(gui, JTextField.class);
        fields.get(0).setText("my");
        fields.get(1).setText("backend");
        fields.get(2).setText("backend");
        // This second Choose Database has a user and password, so the panel's database combo gets
        // entries, and shop is picked from them.
        choose.doClick();
        all(page, JComboBox.class).get(0).setSelectedItem("shop");
        // OK is searched from the dialog's root pane rather than from the content pane used above.
        button(d.getRootPane(), "OK").doClick();
      }
    });
    // Allows the editor's thread up to ten seconds to return after OK before the saved properties
    // are read.
    launch.join(10000);
    Properties p = store.getProperties("my");
    // The saved URL ends with the database chosen in the combo, after the default host and port.
    assertEquals("jdbc:mysql://localhost:3306/shop", p.getProperty("customUrl"));
    String name = null;
    // Connections keys each connection by a qualified name; the loop picks the key whose short
    // name is my.
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("my"))
        name = n;
    Connection c = Connections.getInstance().getConnection(name);
    try (Statement s = c.createStatement())
    {
      // The view is dropped before the table it selects from, so reruns against the same database
      // start from the same two empty objects.
      s.execute("drop view if exists emp_names");
      s.execute("drop table if exists emp");
      s.execute("create table emp (empno int primary key, ename varchar(20))");
      s.execute("create view emp_names as select ename from emp");
      s.execute("insert into emp values (7839, 'KING')");
    }

    // The factory is looked up for this connection, and the type it reports shows that the MySQL
    // navigator was chosen.
    ObjectFactory factory = ObjectFactoryRegistry.getDatabaseNavigatorRegistry().getFactory(name, c);
    assertEquals("MYSQL", factory.getConnectionType());
    List<String> tables = new ArrayList<String>();
    DBObjectInstance emp = null;
    // Opens the first folder of each object type and records each child as type plus name, for
    // example TABLE emp; the emp instance is kept for the column check.
    for (ObjectType type : factory.listTypes())
    {
      DBFolderInstance folder = factory.createFolderInstance(type.getType(), type.getFolders()[0]);
      for (Object o : folder.listChildren())
      {
        DBObjectInstance item = (DBObjectInstance) o;
        tables.add(type.getType() + " " + item.getProperty("NAME"));
        if ("emp".equals(item.getProperty("NAME")))
          emp = item;
      }
    }
    // The whole list is the assertion's message, so a failure shows everything the navigator
    // returned.
    assertTrue(tables.toString(), tables.contains("TABLE emp") && tables.contains("VIEW emp_names"));
    List<String> columns = new ArrayList<String>();
    for (DBChildInstance col : emp.listChildren("COLUMN"))
      columns.add(String.valueOf(col.getProperty("NAME")));
    // Columns must come back in table order, empno before ename.
    assertEquals("[empno, ename]", columns.toString());

    // the table's data, in the model the addin registered for the MySQL driver
    ResultSetTableModel data = RSTModelFactory.getResultSetTableModel(name, "select * from emp", null, null);
    assertTrue(data instanceof MySQLResultSetTableModel);
    // open runs the query before the first row's ename cell is read by column name.
    data.open(null);
    assertEquals("KING", data.getDisplayValueAt(0, data.findColumn("ename"), 100));

    // The schema list is checked for information_schema, which every MySQL server has, instead of
    // a database created by the setup.
    List<String> databases = new ArrayList<String>();
    for (DBSchemaInstance db : factory.getSchemasInstance(null).listChildren())
      databases.add(String.valueOf(db.getProperty("SCHEMA")));
    assertTrue(databases.toString(), databases.contains("information_schema"));
  }

  /**
   * Collects every descendant of c that is an instance of cls, depth first in component order; c
   * itself is not tested, and a matching container is also searched.
   */
  private static <T> List<T> all(Container c, Class<T> cls)
  {
    List<T> found = new ArrayList<T>();
    for (Component child : c.getComponents())
    {
      if (cls.isInstance(child))
        found.add(cls.cast(child));
      if (child instanceof Container)
        found.addAll(all((Container) child, cls));
    }
    return found;
  }

  /**
   * Returns the first button whose text equals text with every ampersand removed; when none
   * matches, fails the test with text as the message.
   */
  private static AbstractButton button(Container c, String text)
  {
    for (AbstractButton b : all(c, AbstractButton.class))
      if (text.replace("&", "").equals(b.getText()))
        return b;
    throw new AssertionError(text);
  }
}
