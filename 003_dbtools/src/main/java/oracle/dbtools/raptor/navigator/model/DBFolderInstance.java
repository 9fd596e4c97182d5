package oracle.dbtools.raptor.navigator.model;

import java.sql.SQLException;
import java.util.List;

/**
 * A folder of objects of one type in a schema, listed by the folder's query and narrowed by its
 * filter.
 */
public interface DBFolderInstance<T extends DBObjectInstance> extends DBItemInstance
{
  /**
   * The object type listed, e.g. TABLE. ObjectFolder reports it as its object type.
   */
  String getType();

  List<DBChildInstance> listChildren() throws AbortException, SQLException;

  /**
   * @param names the objects wanted, or null for all
   * @param inclSublevels whether objects below the listed ones are wanted too
   */
  List<T> getChildren(String[] names, boolean inclSublevels) throws AbortException, SQLException;

  boolean canHaveFilter();

  boolean isFiltered();

  /**
   * @return true when the user changed the filter
   */
  boolean promptForFilter();

  void clearFilter();
}
