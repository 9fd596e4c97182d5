package oracle.dbtools.raptor.connections;

import java.util.Properties;

import javax.swing.JPanel;

import oracle.jdeveloper.db.ConnectionException;
import oracle.jdeveloper.db.DatabaseConnections;

/**
 * The page of the connection dialog for one connection type. The dialog puts the name, user and
 * password into m_props before it asks the page for the connection's properties, and hands a
 * stored connection's properties to updatePrompts.
 */
public abstract class IConnectionPanel extends JPanel
{
  protected Properties m_props = new Properties();
  protected ConnectionDialog _cd;

  public void setDialog(ConnectionDialog dialog)
  {
    _cd = dialog;
  }

  public ConnectionDialog getDialog()
  {
    return _cd;
  }

  /**
   * These return null while no dialog has been set.
   */
  public String getConnectionName()
  {
    return _cd != null ? _cd.getConnectionName() : null;
  }

  public String getUserName()
  {
    return _cd != null ? _cd.getUserName() : null;
  }

  public String getPassword()
  {
    return _cd != null ? _cd.getPassword() : null;
  }

  /**
   * While no dialog is set, status messages are dropped.
   */
  public void setStatus(String status)
  {
    if (_cd != null)
    {
      _cd.setStatus(status);
    }
  }

  public void setErrorStatus(String status)
  {
    if (_cd != null)
    {
      _cd.setErrorStatus(status);
    }
  }

  /**
   * Opens and closes a connection with the properties; a failure throws.
   */
  protected void testConnection(Properties props) throws ConnectionException
  {
    DatabaseConnections.getInstance().testConnection(props);
  }

  public abstract void clear();

  public abstract void updatePrompts(Properties props);

  /**
   * The dialog calls this after it has put the name, user and password into m_props.
   */
  public abstract Properties getConnectionProperties();

  public abstract String getDriver();

  public abstract void setDefaultPrompts();

  public abstract String getConnectionType();
}
