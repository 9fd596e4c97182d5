// Stand-in for the host IDE's connection store: may veto, and hears of, the closing of a connection.
package oracle.jdeveloper.db;

public interface DisconnectListener
{
  boolean canDisconnect(ConnectionsEvent e);

  void connectionDisconnected(ConnectionsEvent e);
}
