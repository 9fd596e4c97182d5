/*
 * Shows one category under a schema. Its folders are those XmlSchemaInstance lists for the
 * category's type, and it holds no subcategories.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.util.Collections;
import java.util.List;

import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.CategoryInstance;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;

/**
 * A category of a schema: the folders of the object types that name it.
 */
class XmlCategoryInstance extends AbstractItemInstance implements CategoryInstance
{
  XmlCategoryInstance(ObjectFactory factory, XmlCategoryType descr)
  {
    super(factory);
    setDescriptor(descr);
  }

  public List<DBFolderInstance<?>> listTypeFolders()
  {
    return XmlSchemaInstance.listTypeFolders(this, getDescriptor().getType());
  }

  public List<CategoryInstance> listCategories()
  {
    // Categories do not nest, so this always gives an empty list.
    return Collections.emptyList();
  }
}
