package oracle.dmt.dataminer.utils;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.utils.Connections;
import oracle.jdeveloper.db.ConnectionException;

/**
 * The data miner's view of the IDE connections: names are kept unqualified in its navigator and
 * qualified (store and name) in the IDE's connection store. Each data miner connection folder
 * works on a private copy of its IDE connection, so its sessions are its own.
 */
public class DataMinerConnections {

  /** the store of the IDE's own connections */
  private static final String STORE = "IdeConnections";

  /**
   * Created lazily by the synchronized getInstance(), so only one instance exists.
   */
  private static DataMinerConnections _instance = null;

  /** unqualified connection name -> qualified names of its private copies */
  private final Map<String, List<String>> _privateConnections = new HashMap<String, List<String>>();

  private DataMinerConnections() {
  }

  public static synchronized DataMinerConnections getInstance() {
    if (_instance == null)
      _instance = new DataMinerConnections();
    return _instance;
  }

  public static String getQualifiedName(String name) {
    if (name == null)
      return null;
    // Qualifies the name under the IDE's own connection store.
    return Connections.ConnectionKey.createConnectionKey(STORE, name).getQualifiedName();
  }

  public static String getUnqualifiedName(String qualifiedName) {
    if (qualifiedName == null)
      return null;
    String name = Connections.getConnectionName(qualifiedName);
    // If the name cannot be split, it comes back unchanged, so an already unqualified name passes
    // through.
    return name != null ? name : qualifiedName;
  }

  /**
   * Opens a new private copy of the named IDE connection: each call gives a session of its own,
   * which its caller may close.
   */
  public synchronized Connection createPrivateConnection(String name) throws Exception {
    String privateName = Connections.getInstance().createPrivateConnection(getQualifiedName(name));
    // Every copy is recorded under the unqualified name, so one name can collect several copies.
    // closePrivateConnection closes all of them together.
    _privateConnections.computeIfAbsent(name, k -> new ArrayList<String>()).add(privateName);
    return Connections.getInstance().getConnection(privateName);
  }

  /**
   * Closes the private copies of the named connection.
   */
  public synchronized void closePrivateConnection(String name) throws ConnectionException {
    // The list is removed before closing, so a second call for the same name does nothing.
    List<String> privateNames = _privateConnections.remove(name);
    if (privateNames != null)
      for (String privateName : privateNames)
        Connections.getInstance().closeConnection(privateName, false);
  }
}
