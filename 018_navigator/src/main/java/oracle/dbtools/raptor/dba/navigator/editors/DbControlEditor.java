/*
 * openNewEditor encodes a connection name into a control URL and asks the editor manager to open
 * it. The editor later reads the name back from that URL's path, queries v$instance on that
 * connection and shows the rows in a table under a label with the name. The tab label is the same
 * name.
 */
package oracle.dbtools.raptor.dba.navigator.editors;

import java.awt.BorderLayout;
import java.awt.Component;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import oracle.dbtools.raptor.dba.navigator.DbaConnection;
import oracle.dbtools.raptor.dba.navigator.net.DbControlUrlStreamHandler;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.model.Node;
import oracle.ide.net.URLFactory;
import oracle.javatools.db.DBException;

/**
 * Manages a database from the DBA navigator: shows the state of the connection's instance.
 */
public class DbControlEditor extends Editor
{
  private static final Logger LOGGER = Logger.getLogger(DbControlEditor.class.getName());

  private JPanel m_panel;

  /**
   * Opens the control editor of the connection, or brings its open editor to the front.
   */
  public static void openNewEditor(DbaConnection connection)
  {
    // For a connection named conn1 the URL is sqldev.dbacontrol:/conn1, and getConnectionName
    // strips the slash from its path /conn1 to get conn1 back.
    URL url = URLFactory.newURL(DbControlUrlStreamHandler.PROTOCOL + ":/" + connection.getQualifiedConnectionName());
    Node node = new Node(url);
    EditorManager.getEditorManager().openEditor(new OpenEditorOptions(new Context(node), DbControlEditor.class));
  }

  public Component getGUI()
  {
    // Created once and kept, so open can write into m_panel after calling this.
    if (m_panel == null)
    {
      m_panel = new JPanel(new BorderLayout());
    }
    return m_panel;
  }

  public void open()
  {
    getGUI();
    String connName = getConnectionName();
    // Clears what an earlier open added, so reopening does not stack a second label and table.
    m_panel.removeAll();
    m_panel.add(new JLabel(connName), BorderLayout.NORTH);
    DefaultTableModel model = new DefaultTableModel();
    try
    {
      Connection conn = Connections.getInstance().getConnection(connName);
      Statement stmt = conn.createStatement();
      try
      {
        ResultSet rs = stmt.executeQuery("select * from v$instance"); //$NON-NLS-1$
        ResultSetMetaData md = rs.getMetaData();
        for (int i = 1; i <= md.getColumnCount(); i++)
        {
          model.addColumn(md.getColumnLabel(i));
        }
        while (rs.next())
        {
          Object[] row = new Object[md.getColumnCount()];
          for (int i = 0; i < row.length; i++)
          {
            // JDBC columns are numbered from 1 while the array starts at 0, hence i + 1.
            row[i] = rs.getObject(i + 1);
          }
          model.addRow(row);
        }
      }
      finally
      {
        stmt.close();
      }
      // The table is added only when the query and all its rows were read; on failure the catch
      // below logs the error and shows its message in the table's place.
      m_panel.add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
    }
    catch (SQLException | DBException | RuntimeException e)
    {
      LOGGER.log(Level.WARNING, e.getMessage(), e);
      m_panel.add(new JLabel(e.getMessage()), BorderLayout.CENTER);
    }
    // Revalidates so the panel lays out the components swapped in above.
    m_panel.revalidate();
  }

  public String getTabLabel()
  {
    return getConnectionName();
  }

  private String getConnectionName()
  {
    URL url = getContext().getNode().getURL();
    String path = url.getPath();
    return path.startsWith("/") ? path.substring(1) : path;
  }
}
