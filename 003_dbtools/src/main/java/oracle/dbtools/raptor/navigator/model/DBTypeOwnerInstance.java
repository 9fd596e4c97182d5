package oracle.dbtools.raptor.navigator.model;

import java.util.List;

/**
 * An item that holds the type folders and categories of a schema.
 *
 * @param <C> the kind of its categories
 */
public interface DBTypeOwnerInstance<C extends CategoryInstance> extends DBItemInstance
{
  /**
   * Type folders and categories come back as two separate lists, never merged here.
   */
  List<DBFolderInstance<?>> listTypeFolders();

  List<C> listCategories();
}
