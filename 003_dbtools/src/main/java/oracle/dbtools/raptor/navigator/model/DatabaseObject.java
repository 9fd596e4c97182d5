package oracle.dbtools.raptor.navigator.model;

/**
 * Describes a database object type, such as a table, and the kinds of children it has.
 */
public interface DatabaseObject extends DatabaseContainer
{
  /**
   * @return the descriptor of the named child kind, or null
   */
  DatabaseItem getChildType(String childType);

  /**
   * @return the kinds of children its objects show, in order
   */
  String[] getChildTypes();
}
