package oracle.dbtools.raptor.navigator.model;

import java.util.List;

/**
 * An item that holds the type folders and categories of a schema.
 */
public interface DBTypeOwnerInstance extends DBItemInstance
{
  List<DBFolderInstance<?>> listTypeFolders();

  List<CategoryInstance> listCategories();
}
