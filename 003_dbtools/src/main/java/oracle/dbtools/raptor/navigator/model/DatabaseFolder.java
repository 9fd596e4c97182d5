package oracle.dbtools.raptor.navigator.model;

/**
 * Describes a folder of objects of one type; folders are ordered by weight.
 */
public interface DatabaseFolder extends DatabaseContainer
{
  /**
   * Compared with ObjectCategory weights too, since categories sit among folders.
   */
  double getWeight();

  /**
   * @return true when a single click on the folder opens it in its viewer
   */
  boolean isSingleClickOpen();
}
