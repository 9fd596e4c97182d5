package oracle.dbtools.raptor.cloud.navigator;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.Icon;

import oracle.dbtools.raptor.cloud.CloudBrowserResources;
import oracle.dbtools.raptor.cloud.connection.CConnectionEvent;
import oracle.dbtools.raptor.cloud.connection.CConnections;
import oracle.dbtools.raptor.cloud.connection.CConnectionsAdapter;
import oracle.ide.model.DefaultContainer;
import oracle.ide.model.Element;
import oracle.ide.model.UpdateMessage;

/**
 * Navigator folder holding one CloudConnection per stored cloud connection, kept in step with the
 * connection registry.
 */
public final class CloudConnections extends DefaultContainer
{
  /**
   * Created on first use and then shared.
   */
  private static CloudConnections s_instance;

  public static synchronized CloudConnections getInstance()
  {
    if (s_instance == null)
    {
      s_instance = new CloudConnections();
    }
    return s_instance;
  }

  private CloudConnections()
  {
  }

  /**
   * Loads the stored names, sorted, and from then on follows the registry's events.
   */
  @Override
  protected void openImpl() throws IOException
  {
    CConnections conns = CConnections.getInstance();
    String[] names = conns.listConnections();
    // Sorted only on the first load; names added later go in as their events arrive, not in sorted
    // order.
    Arrays.sort(names);
    for (String name : names)
    {
      add(new CloudConnection(name), false);
    }
    // Registered in openImpl, so the folder follows registry events only once it has been opened.
    conns.addListener(new CConnectionsAdapter()
    {
      @Override
      public void connectionAdded(CConnectionEvent event)
      {
        add(new CloudConnection(event.getConnectionName()), true);
      }

      @Override
      public void connectionRemoved(CConnectionEvent event)
      {
        // Events carry only the connection's name, so the node is found by name among the
        // children.
        CloudConnection conn = find(event.getConnectionName());
        // Null when the folder has no node of that name.
        if (conn != null)
        {
          remove(conn, true);
        }
      }

      /**
       * The tree collapses the node; its folders are read again on the next expand.
       */
      @Override
      public void connectionClosed(CConnectionEvent event)
      {
        CloudConnection conn = find(event.getConnectionName());
        if (conn != null)
        {
          UpdateMessage.fireObjectClosed(conn);
        }
      }
    });
  }

  @Override
  public synchronized Iterator<Element> getChildren()
  {
    // the stored names are read from the preferences, nothing to fail
    ensureOpen();
    return super.getChildren();
  }

  /**
   * Takes the same lock as getChildren while it walks _children.
   */
  private synchronized CloudConnection find(String name)
  {
    for (Object child : _children)
    {
      // name must not be null; children that are not CloudConnection nodes are skipped.
      if (child instanceof CloudConnection && name.equals(((CloudConnection)child).getConnectionName()))
      {
        return (CloudConnection)child;
      }
    }
    return null;
  }

  @Override
  public String getShortLabel()
  {
    return CloudBrowserResources.getString(CloudBrowserResources.CLOUD_CONNECTIONS_NODE);
  }

  @Override
  public String getLongLabel()
  {
    return getShortLabel();
  }

  @Override
  public Icon getIcon()
  {
    return CloudBrowserResources.getIcon(CloudBrowserResources.CLOUD_ICON);
  }
}
