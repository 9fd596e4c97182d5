// Stand-in for the host IDE's connection store: hears of connections added, removed and updated.
package oracle.jdeveloper.db;

public interface ConnectionsListener
{
  void connectionAdded(ConnectionsEvent e);

  void connectionRemoved(ConnectionsEvent e);

  void connectionUpdated(ConnectionsEvent e);
}
