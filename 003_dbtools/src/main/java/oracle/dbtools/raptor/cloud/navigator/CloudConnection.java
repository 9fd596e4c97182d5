package oracle.dbtools.raptor.cloud.navigator;

import java.io.IOException;

import javax.swing.Icon;

import oracle.dbtools.raptor.cloud.CloudBrowserResources;
import oracle.dbtools.raptor.cloud.connection.CConnection;
import oracle.dbtools.raptor.cloud.connection.CConnectionException;
import oracle.dbtools.raptor.cloud.connection.CConnections;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.model.Node;
import oracle.ide.model.UpdateMessage;

/**
 * Navigator node of one stored cloud connection; its folders come from CloudConnectionFilter.
 */
public class CloudConnection extends Node
{
  private String m_cName;

  public CloudConnection(String cName)
  {
    // Uses the same protocol as FormatHelper, which resolves the URLs of these nodes.
    super(DBURLFormatHelper.getURL("sqldev.cloud", cName));
    m_cName = cName;
  }

  public String getConnectionName()
  {
    return m_cName;
  }

  /**
   * Creates the live connection if there is none yet, which authenticates and probes the service.
   * I/O and authentication failures come out as themselves, so the error dialog can tell them
   * apart.
   */
  public CConnection getConnection() throws IOException
  {
    try
    {
      return CConnections.getInstance().getConnection(m_cName, true);
    }
    catch (CConnectionException e)
    {
      // An IOException cause is rethrown as itself, so an AuthenticationFailedException keeps its
      // own type.
      if (e.getCause() instanceof IOException)
      {
        throw (IOException)e.getCause();
      }
      // Other failures are wrapped, with the original kept as the cause.
      throw new IOException(e.getLocalizedMessage(), e);
    }
  }

  /**
   * Marks the node open; the connection itself is made when the node is expanded.
   */
  public void openConnection()
  {
    if (!isOpen())
    {
      // nothing is read on open
      ensureOpen();
      UpdateMessage.fireObjectOpened(this);
    }
  }

  public boolean isConnectionOpen()
  {
    try
    {
      // Passing false only looks up an existing connection and does not create one.
      CConnection conn = CConnections.getInstance().getConnection(m_cName, false);
      return conn != null && conn.isOpen();
    }
    catch (CConnectionException e)
    {
      // A failed lookup counts as not open.
      return false;
    }
  }

  @Override
  public String getShortLabel()
  {
    return m_cName;
  }

  @Override
  public String getLongLabel()
  {
    return m_cName;
  }

  @Override
  public Icon getIcon()
  {
    return CloudBrowserResources.getIcon(CloudBrowserResources.CLOUD_ICON);
  }

  @Override
  public boolean mayHaveChildren()
  {
    return true;
  }
}
