package oracle.dbtools.raptor.controls;

import oracle.dbtools.raptor.utils.Connections;

/**
 * A connection combo box that lists the Oracle connections only.
 */
public class OracleConnectionComboBox extends DBConnectionComboBox {
  @Override
  public void addConnection(String connectionName) {
    // Non-Oracle connections are dropped here, so they never appear in the list.
    if (Connections.getInstance().isOracle(connectionName)) {
      super.addConnection(connectionName);
    }
  }
}
