package oracle.dbtools.raptor.navigator.model;

import java.sql.SQLException;
import java.util.List;

import oracle.dbtools.raptor.navigator.impl.DatabaseNode;

/**
 * Lists the children of one kind of a node where no query of the object type does it.
 */
public interface FilterChildProvider
{
  /**
   * type names the child kind; listing runs queries, so it can abort or fail.
   */
  List<DBChildInstance> listChildren(DatabaseNode node, String type) throws AbortException, SQLException;
}
