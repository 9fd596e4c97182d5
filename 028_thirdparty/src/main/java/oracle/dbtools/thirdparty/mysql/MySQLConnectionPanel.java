/*
 * Connection-dialog page for MySQL, which shows a single BasicPanel inside a card layout.
 * updatePrompts loads saved properties into the panel's fields. getConnectionProperties fills the
 * inherited m_props with the fixed subtype, driver and type, then with the panel's values. HOST
 * and PORT are the defaults that BasicPanel applies at setup and reset.
 */
package oracle.dbtools.thirdparty.mysql;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.dbtools.raptor.connections.CDComponentView;
import oracle.dbtools.raptor.connections.IConnectionPanel;
import oracle.dbtools.raptor.explorer.dt.dialog.ConnectionDialogArb;
import oracle.ide.util.ResourceUtils;
import oracle.jdeveloper.db.ConnectionException;

public class MySQLConnectionPanel extends IConnectionPanel
{
  private static final long serialVersionUID = 1L;
  private JPanel _panel;
  private BasicPanel _basicPanel;
  private CardLayout _layout;
  private static final String DRIVER_CLASSNAME = "com.mysql.jdbc.Driver";
  /**
   * Defaults for a new or reset connection; PORT is also used when saved properties have no port.
   */
  public static final String HOST = "localhost";
  public static final String PORT = "3306";

  public MySQLConnectionPanel()
  {
    setLayout(new GridBagLayout());
    this._basicPanel = new BasicPanel(this);

    // A card layout holding a single card, the basic panel.
    _layout = new CardLayout(0, 0);
    _panel = new JPanel(_layout);

    ResourceUtils.resLabel(new JLabel(), null, ConnectionDialogArb.getString("CONNECTION_TYPE"));

    _panel.add(this._basicPanel, Messages.getString("MySQLConnectionPanel.3"));

    add(_panel, new GridBagConstraints(0, 2, 8, 1, 1.0D, 4.0D, 
      18, 0, new Insets(10, 5, 0, 0), 0, 0));

    _layout.show(_panel, Messages.getString("MySQLConnectionPanel.4"));
  }

  /**
   * Fills the fixed subtype, driver and type properties, then the panel's fields; with no password
   * it runs a test connection and, if that succeeds, records NoPasswordConnection as "true"; a
   * failed test is ignored.
   */
  private Properties getInput(Properties connection)
  {
    connection.setProperty("subtype", "MYSQL");
    connection.setProperty("driver", "com.mysql.jdbc.Driver");
    connection.setProperty("RaptorConnectionType", "MySQL");

    getPanel().populateComponent(connection);

    if ((getDialog().getPassword() == null) || (getDialog().getPassword().length() == 0))
    {
      try
      {
        testConnection(connection);

        connection.setProperty("NoPasswordConnection", Boolean.TRUE.toString());
      }
      catch (ConnectionException exc)
      {
      }
    }

    return connection;
  }

  private CDComponentView getPanel()
  {
    return this._basicPanel;
  }

  public void clear()
  {
    this._basicPanel.clear();
  }

  /**
   * The host is copied as stored, while a missing port falls back to 3306. A missing zero-date
   * value selects convertToNull. retrieveDatabase runs last and reads the database name from
   * customUrl.
   */
  public void updatePrompts(Properties connection)
  {
    String host = connection.getProperty("hostname");
    this._basicPanel.m_tfdHost.setText(host);

    String port = connection.getProperty("port");
    this._basicPanel.m_tfdPort.setText(port != null ? port : PORT);

    // Stores the dialog's current connection name into the properties being loaded.
    connection.setProperty("ConnName", getConnectionName());

    this._basicPanel.setZeroDateOption(connection.getProperty("zeroDateTimeBehavior"));
    this._basicPanel.retrieveDatabase(connection);
  }

  /**
   * Changes and returns the shared m_props itself rather than a new Properties.
   */
  public Properties getConnectionProperties()
  {
    return getInput(this.m_props);
  }

  public String getDriver()
  {
    return "com.mysql.jdbc.Driver";
  }

  /**
   * Resets the panel fields and turns the dialog's user-name and password inputs on.
   */
  public void setDefaultPrompts()
  {
    this._basicPanel.setDefaultPrompts();
    getDialog().useUserName(true);
    getDialog().usePassword(true);
  }

  public String getConnectionType()
  {
    return "MySQL";
  }
}
