package oracle.dbtools.raptor.navigator.model;

import java.sql.SQLException;
import java.util.List;

/**
 * The list of schemas of a connection or catalog.
 */
public interface DBSchemasInstance extends DBItemInstance
{
  /**
   * Reads from the database, so it can be aborted or fail with SQLException.
   */
  List<DBSchemaInstance> listChildren() throws AbortException, SQLException;
}
