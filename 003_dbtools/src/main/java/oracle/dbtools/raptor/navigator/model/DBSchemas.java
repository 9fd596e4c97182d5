package oracle.dbtools.raptor.navigator.model;

/**
 * Describes the list of schemas of a connection.
 */
public interface DBSchemas extends DatabaseContainer
{
  /**
   * The descriptor shared by the schema items this list holds.
   */
  DBSchema getDBSchema();
}
