// Stand-in for the host IDE's connection editor: a dialog for the name, user, password, URL and driver of a stored connection.
package oracle.jdeveloper.db;

import java.awt.GridLayout;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class DatabaseConnectionEditor
{
  /** An extension's own connection dialog, shown in place of this plain one once set. */
  public interface Launcher
  {
    ConnectionInfo launch(DatabaseConnections store, String connName);
  }

  private static Launcher s_launcher;

  public static void setLauncher(Launcher launcher)
  {
    s_launcher = launcher;
  }

  public static DatabaseConnectionEditor createLauncher()
  {
    return new DatabaseConnectionEditor();
  }

  /** Edits (or, with a null name, creates) a connection of the store; its new name, or null if cancelled. */
  public static String editConnection(String storeName, String connName)
  {
    ConnectionInfo info = createLauncher().launchEditor(DatabaseConnectionStores.getInstance().getStore(storeName), connName);
    return info != null ? info.getConnectionName() : null;
  }

  /** Shows the dialog and saves what is entered; null if cancelled or the store refuses it. */
  public ConnectionInfo launchEditor(DatabaseConnections store, String connName)
  {
    if (s_launcher != null)
    {
      return s_launcher.launch(store, connName);
    }
    Properties props = new Properties();
    if (connName != null)
    {
      try
      {
        props = store.getProperties(connName);
      }
      catch (ConnectionException e)
      {
        connName = null;
      }
    }
    JTextField name = new JTextField(connName != null ? connName : "", 30);
    JTextField user = new JTextField(props.getProperty("user", ""));
    JPasswordField password = new JPasswordField(props.getProperty("password", ""));
    JTextField url = new JTextField(props.getProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe"));
    JTextField driver = new JTextField(props.getProperty("driver", "oracle.jdbc.OracleDriver"));
    JPanel panel = new JPanel(new GridLayout(0, 2, 4, 4));
    panel.add(new JLabel("Name"));
    panel.add(name);
    panel.add(new JLabel("User"));
    panel.add(user);
    panel.add(new JLabel("Password"));
    panel.add(password);
    panel.add(new JLabel("URL"));
    panel.add(url);
    panel.add(new JLabel("Driver"));
    panel.add(driver);
    if (JOptionPane.showConfirmDialog(null, panel, "Database Connection", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION
        || name.getText().trim().length() == 0)
    {
      return null;
    }
    props.setProperty("user", user.getText());
    props.setProperty("password", new String(password.getPassword()));
    props.setProperty("customUrl", url.getText());
    props.setProperty("driver", driver.getText());
    String newName = name.getText().trim();
    try
    {
      if (connName == null)
      {
        store.addConnection(newName, props);
      }
      else
      {
        store.updateConnection(connName, newName, props);
      }
    }
    catch (ConnectionException e)
    {
      JOptionPane.showMessageDialog(null, e.getMessage(), "Database Connection", JOptionPane.ERROR_MESSAGE);
      return null;
    }
    return new ConnectionInfo(store.getStoreName(), newName);
  }
}
