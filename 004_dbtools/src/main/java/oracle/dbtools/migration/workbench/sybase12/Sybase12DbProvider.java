/*
 * Wraps a live Sybase connection, building its online capturer once on demand and labelling it
 * user:catalog (product) from the connection's metadata.
 */
package oracle.dbtools.migration.workbench.sybase12;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.dbtools.migration.capture.OnlineCapturer;
import oracle.dbtools.migration.workbench.core.MigrationStorer;
import oracle.dbtools.migration.workbench.core.ThirdPartyDbProvider;

/**
 * A live Sybase connection (through jTDS) and the capturer of its current database.
 */
public class Sybase12DbProvider extends ThirdPartyDbProvider {

  private OnlineCapturer m_capturer;

  public Sybase12DbProvider(Connection conn) {
    super(conn);
  }

  public OnlineCapturer getCapturer(MigrationStorer storer) {
    // Built on the first call; later calls return it and ignore their storer.
    if (m_capturer == null)
      m_capturer = new Sybase12CaptureObjectsOnlineCapturer(storer, _conn);
    return m_capturer;
  }

  public String getConnectionLabel() {
    try {
      return _conn.getMetaData().getUserName() + ':' + _conn.getCatalog() + " (" + _conn.getMetaData().getDatabaseProductName() + ')';
    } catch (SQLException e) {
      // On a metadata failure the label falls back to a fixed text.
      return "Sybase Model";
    }
  }
}
