package oracle.dbtools.raptor.navigator.model;

/**
 * A database object type: the descriptor of its objects and the folders they are shown in.
 */
public interface ObjectType extends BaseElement
{
  /**
   * One node descriptor per type; its objects may appear in several folders.
   */
  DatabaseObject getNode();

  DatabaseFolder[] getFolders();
}
