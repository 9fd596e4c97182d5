/*
 * Moves values between the connection properties and BasicPanel in both directions. updatePrompts
 * copies stored properties into the panel's fields, and getConnectionProperties writes the panel's
 * choices back into m_props through getInput. The domain is kept twice: as its own property and,
 * when Windows authentication is used off Windows, as a ";domain=" suffix on customUrl.
 * updatePrompts cuts that suffix off before the panel reads the URL, so a later save does not add
 * it a second time.
 */
package oracle.dbtools.thirdparty.sqlserver;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Properties;

import javax.swing.JPanel;

import oracle.dbtools.raptor.connections.IConnectionPanel;

/**
 * The SQL Server page of the connection dialog: one card holding BasicPanel. The default-password
 * and Windows-authentication choices and the domain are kept in the connection's properties.
 */
public class SQLServerConnectionPanel extends IConnectionPanel
{
  private static final long serialVersionUID = 1L;

  public static final String SUBTYPE_SQL_SERVER = SQLServerBrowserAddin.SUBTYPE_SQL_SERVER;
  public static final String SQLSERVER_DEFAULT_PASSWORD = "SQLServerDefaultPassword";
  public static final String SQLSERVER_WINDOWS_AUTHENTICATION = "SQLServerWindowsAuthentication";
  public static final String SQLSERVER_DOMAIN = "SQLServerDomain";
  public static final String HOST = "localhost";
  public static final String PORT = "1433";
  /**
   * The jTDS driver class, given both by getDriver and as the driver property.
   */
  private static final String DRIVER_CLASSNAME = "net.sourceforge.jtds.jdbc.Driver";

  private JPanel _panel;
  private BasicPanel _basicPanel;
  private CardLayout _layout;

  public SQLServerConnectionPanel()
  {
    setLayout(new GridBagLayout());
    _basicPanel = new BasicPanel(this);
    _layout = new CardLayout(0, 0);
    _panel = new JPanel(_layout);
    _panel.add(_basicPanel, "Basic");
    add(_panel, new GridBagConstraints(0, 2, 8, 1, 1.0, 4.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 5, 0, 0), 0, 0));
    _layout.show(_panel, "Basic");
  }

  /**
   * Fills the fixed subtype, driver and type, the two choices and the domain, then the basic
   * panel's host, port and URL; off Windows, Windows authentication names the domain in the URL.
   */
  private Properties getInput(Properties props)
  {
    props.setProperty("subtype", SUBTYPE_SQL_SERVER);
    props.setProperty("driver", DRIVER_CLASSNAME);
    props.setProperty("RaptorConnectionType", getConnectionType());
    props.setProperty(SQLSERVER_DEFAULT_PASSWORD, String.valueOf(_basicPanel.get_autoPasswordCheck().isSelected()));
    boolean windowsAuth = _basicPanel.get_windowsAuthenticate().isSelected();
    props.setProperty(SQLSERVER_WINDOWS_AUTHENTICATION, String.valueOf(windowsAuth));
    props.setProperty(SQLSERVER_DOMAIN, _basicPanel.getTfdDomain().getText());

    // The suffix is appended only after populateComponent, because it extends the customUrl that
    // this call leaves in props.
    _basicPanel.populateComponent(props);
    if (windowsAuth && !_basicPanel.get_isWindows())
    {
      // For example, customUrl "U" with domain "CORP" becomes "U;domain=CORP".
      props.setProperty("customUrl", props.getProperty("customUrl") + ";domain=" + _basicPanel.getTfdDomain().getText());
    }
    return props;
  }

  public void clear()
  {
    _basicPanel.clear();
  }

  public void updatePrompts(Properties props)
  {
    String host = props.getProperty("hostname");
    _basicPanel.tfdHost.setText(host);
    String port = props.getProperty("port");
    // A missing port falls back to the default 1433; a missing hostname leaves the host field
    // empty.
    _basicPanel.tfdPort.setText(port != null ? port : PORT);
    // Writes the dialog's connection name into the given properties, so this method changes them
    // as well as reading them.
    props.setProperty("ConnName", getConnectionName());

    String customUrl = props.getProperty("customUrl");
    // The > 0 test skips a URL that begins with the suffix. For "U;domain=CORP" the cut leaves
    // "U", which undoes getInput's append before retrieveDatabase reads the URL.
    if (customUrl != null && customUrl.indexOf(";domain=") > 0)
    {
      props.setProperty("customUrl", customUrl.substring(0, customUrl.indexOf(";domain=")));
    }
    _basicPanel.retrieveDatabase(props);
    String domain = props.getProperty(SQLSERVER_DOMAIN);
    if (domain != null)
    {
      _basicPanel.setDomain(domain);
    }
    // A missing flag parses as false, so connections saved without these properties show both
    // boxes unchecked.
    _basicPanel.setWindowsAuthSelected(Boolean.parseBoolean(props.getProperty(SQLSERVER_WINDOWS_AUTHENTICATION)));
    _basicPanel.setDefaultPasswordSelected(Boolean.parseBoolean(props.getProperty(SQLSERVER_DEFAULT_PASSWORD)));
  }

  public Properties getConnectionProperties()
  {
    // Fills and returns the inherited m_props object itself, not a copy.
    return getInput(m_props);
  }

  public String getDriver()
  {
    return DRIVER_CLASSNAME;
  }

  public void setDefaultPrompts()
  {
    _basicPanel.setDefaultPrompts();
    getDialog().useUserName(true);
    getDialog().usePassword(true);
  }

  public String getConnectionType()
  {
    return "SQLServer";
  }
}
