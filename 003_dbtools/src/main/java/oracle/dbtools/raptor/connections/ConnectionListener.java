package oracle.dbtools.raptor.connections;

import java.util.EventListener;

/**
 * Told when a connection is added, removed, renamed, modified, opened or closed.
 */
public interface ConnectionListener extends EventListener
{
  void connectionAdded(ConnectionEvent evt);

  void connectionRemoved(ConnectionEvent evt);

  /**
   * The event carries the new name and, through getOldName, the old one.
   */
  void connectionRenamed(ConnectionEvent evt);

  void connectionModified(ConnectionEvent evt);

  void connectionOpened(ConnectionEvent evt);

  void connectionClosed(ConnectionEvent evt);
}
