package oracle.dbtools.raptor.connections;

/**
 * A connection listener that ignores every event; a subclass overrides those it wants.
 */
public abstract class AbstractConnectionListener implements ConnectionListener
{
  /**
   * Abstract though no method is abstract, so only subclasses can be created.
   */
  public void connectionAdded(ConnectionEvent evt)
  {
  }

  public void connectionRemoved(ConnectionEvent evt)
  {
  }

  public void connectionRenamed(ConnectionEvent evt)
  {
  }

  public void connectionModified(ConnectionEvent evt)
  {
  }

  public void connectionOpened(ConnectionEvent evt)
  {
  }

  public void connectionClosed(ConnectionEvent evt)
  {
  }
}
