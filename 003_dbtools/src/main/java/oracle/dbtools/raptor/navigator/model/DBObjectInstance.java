package oracle.dbtools.raptor.navigator.model;

import java.sql.SQLException;
import java.util.List;

/**
 * A database object listed in a folder.
 */
public interface DBObjectInstance extends DBChildInstance
{
  /**
   * @return the object's children of the given kind, e.g. COLUMN
   */
  List<DBChildInstance> listChildren(String childType) throws AbortException, SQLException;
}
