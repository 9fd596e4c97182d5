/*
 * Supplies the connection dialog page for Access: a single card holding a BasicPanel where the
 * database file is chosen. getConnectionProperties fills the dialog's property set with fixed
 * values for the ODBC bridge subtype, driver class and ACCESS type, then lets BasicPanel add the
 * URLs and file name. A test runs the inherited test, then tries to open the custom URL, falling
 * back to the alternate URL, and closes any connection it gets.
 */
package oracle.dbtools.thirdparty.access;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.dbtools.raptor.connections.CDComponentView;
import oracle.dbtools.raptor.connections.IConnectionPanel;
import oracle.dbtools.raptor.explorer.dt.dialog.ConnectionDialogArb;
import oracle.ide.Ide;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.dialogs.MessageDialog;
import oracle.jdeveloper.db.ConnectionException;

public class AccessConnectionPanel extends IConnectionPanel
{
  private BasicPanel m_basicPanel;
  private JPanel m_panel;
  private static final String DRIVER_CLASSNAME = "sun.jdbc.odbc.JdbcOdbcDriver";
  public static final String ALTERNATE_URL = "access.alternate.url";

  public AccessConnectionPanel()
  {
    setLayout(new GridBagLayout());

    this.m_basicPanel = new BasicPanel(this);

    CardLayout cardLayout = new CardLayout(0, 0);
    this.m_panel = new JPanel(cardLayout);

    JLabel typeLabel = new JLabel();
    ResourceUtils.resLabel(typeLabel, null, ConnectionDialogArb.getString("CONNECTION_TYPE"));

    this.m_panel.add(this.m_basicPanel, "Basic");

    // Places the card panel at row 2, spanning eight columns, anchored top-left (18 is NORTHWEST)
    // and not stretched (fill 0 is NONE).
    add(this.m_panel, new GridBagConstraints(0, 2, 8, 1, 1.0D, 4.0D, 18, 0, new Insets(10, 5, 0, 0), 0, 0));
    cardLayout.show(this.m_panel, "Basic");
  }

  private Properties getInput(Properties properties)
  {
    // User and password get two-space values; setDefaultPrompts turns the dialog's own credential
    // fields off, so the file path alone defines the connection.
    properties.setProperty("user", "  ");
    properties.setProperty("password", "  ");
    properties.put("SavePassword", Boolean.toString(true));
    properties.put("subtype", "ODBCBridge");
    properties.put("driver", "sun.jdbc.odbc.JdbcOdbcDriver");
    properties.put("RaptorConnectionType", "ACCESS");

    // This runs last, so BasicPanel's values for customUrl, the alternate URL, MDBFILENAME and
    // password override the ones set above.
    CDComponentView view = getPanel();
    view.populateComponent(properties);

    return properties;
  }

  private void testAccessTablesAvailable(String url, String alternateUrl)
  {
    try
    {
      // If the bridge class is missing, an information dialog is shown, but the connection
      // attempts below still run.
      Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
    }
    catch (ClassNotFoundException e)
    {
      MessageDialog.information(Ide.getMainWindow(), Messages.getString("AccessConnectionPanel.8"), Messages.getString("AccessConnectionPanel.9"), null);
    }
    Connection connection = null;

    try
    {
      try
      {
        connection = DriverManager.getConnection(url, "", "");
      }
      catch (SQLException e)
      {
        // Without an alternate URL the first failure is rethrown into the empty outer catch, so
        // this method reports nothing about failed attempts.
        if (alternateUrl == null) {
          throw e;
        }
        connection = DriverManager.getConnection(alternateUrl, "", "");
      }
    }
    catch (SQLException e)
    {
    }
    finally
    {
      // A connection that did open is closed at once; the test only checks that one can be opened.
      if (connection != null) {
        try
        {
          connection.close();
        }
        catch (SQLException e)
        {
        }
      }
    }
  }

  public void clear()
  {
    getPanel().clear();
  }

  public void updatePrompts(Properties properties)
  {
    ((BasicPanel)getPanel()).setFileName(properties.getProperty("MDBFILENAME"));
  }

  private CDComponentView getPanel()
  {
    return this.m_basicPanel;
  }

  public Properties getConnectionProperties()
  {
    // m_props is the inherited property set; getInput fills that same object in place and returns
    // it.
    return getInput(this.m_props);
  }

  public String getDriver()
  {
    return "sun.jdbc.odbc.JdbcOdbcDriver";
  }

  @Override
  protected void testConnection(Properties properties)
    throws ConnectionException
  {
    super.testConnection(properties);
    // Runs after the inherited test and reads the URLs that BasicPanel.populateComponent stored in
    // the properties.
    this.testAccessTablesAvailable(properties.getProperty("customUrl"), properties.getProperty("access.alternate.url"));
  }

  public void setDefaultPrompts()
  {
    getPanel().setDefaultPrompts();

    // An Access connection needs no credentials, so the dialog's user name and password inputs are
    // turned off.
    getDialog().useUserName(false);
    getDialog().usePassword(false);
  }

  public String getConnectionType()
  {
    return "ACCESS";
  }
}
