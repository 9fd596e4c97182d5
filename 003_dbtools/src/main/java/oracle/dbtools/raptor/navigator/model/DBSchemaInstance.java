package oracle.dbtools.raptor.navigator.model;

/**
 * One schema of a connection, with its type folders.
 */
public interface DBSchemaInstance extends DBTypeOwnerInstance<CategoryInstance>, DBChildInstance
{
  boolean isSchemaFiltered();

  /**
   * @return true when the user changed the schema filter
   */
  boolean promptForSchemaFilter();

  /**
   * Clears the schema filter. Metadata schemas have none, so it does nothing there.
   */
  void clearFilter();
}
