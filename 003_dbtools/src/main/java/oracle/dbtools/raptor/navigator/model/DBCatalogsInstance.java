package oracle.dbtools.raptor.navigator.model;

import java.sql.SQLException;
import java.util.List;

/**
 * The list of catalogs of a connection.
 */
public interface DBCatalogsInstance extends DBItemInstance
{
  /**
   * AbortException gives up the listing, while SQLException reports a failed query.
   */
  List<DBCatalogInstance> listChildren() throws AbortException, SQLException;
}
