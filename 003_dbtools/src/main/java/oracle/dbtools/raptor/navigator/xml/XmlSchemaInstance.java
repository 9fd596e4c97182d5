/*
 * Builds the children of one schema node. listTypeFolders turns every object type the factory
 * knows into folder instances and keeps only the types whose category matches. It copies the
 * owner's properties into each folder. The instance method then drops folders whose type is
 * missing from the filter. listCategories does the same for the categories listed under SCHEMA.
 * The filter lives in m_types, which promptForSchemaFilter sets and clearFilter resets; null means
 * no filter, and isSchemaFiltered reports that state.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import oracle.dbtools.raptor.navigator.DatabaseNavigatorResources;
import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.CategoryInstance;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBItemInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.navigator.model.ObjectCategory;
import oracle.dbtools.raptor.navigator.model.ObjectType;

/**
 * One schema of a connection: a folder for each object type outside a category, and its
 * categories. The schema's filter (a list of object types) keeps only those types' folders.
 */
class XmlSchemaInstance extends AbstractChildInstance implements DBSchemaInstance
{
  /**
   * Entries are trimmed and upper-cased before contains compares them with each folder's type;
   * null means unfiltered.
   */
  private List<String> m_types;

  XmlSchemaInstance(ObjectFactory factory, XmlSchemaImpl descr)
  {
    super(factory);
    setDescriptor(descr);
  }

  public List<DBFolderInstance<?>> listTypeFolders()
  {
    List<DBFolderInstance<?>> folders = new ArrayList<DBFolderInstance<?>>();
    for (DBFolderInstance<?> folder : listTypeFolders(this, null))
    {
      // contains is an exact, case-sensitive match, so a folder shows only when its type equals
      // one of the upper-cased entries.
      if (m_types == null || m_types.contains(folder.getType()))
        folders.add(folder);
    }
    return folders;
  }

  /**
   * The folders of the object types of the category (null: of no category), each carrying the
   * owner's properties.
   */
  static List<DBFolderInstance<?>> listTypeFolders(DBItemInstance owner, String category)
  {
    ObjectFactory factory = owner.getObjectFactory();
    List<DBFolderInstance<?>> folders = new ArrayList<DBFolderInstance<?>>();
    for (ObjectType type : factory.listTypes())
    {
      String typeCategory = type instanceof XmlObjectType ? ((XmlObjectType) type).getCategory() : null;
      // With category null, any type that has a category is skipped; otherwise only an exact match
      // is kept. A type that is not an XmlObjectType counts as having no category, so it appears
      // only in the schema's own list.
      if (category == null ? typeCategory != null : !category.equals(typeCategory))
        continue;
      for (DatabaseFolder folder : type.getFolders())
      {
        // A null from the factory skips only this folder; the type's other folders are still
        // tried.
        DBFolderInstance<?> instance = factory.createFolderInstance(type.getType(), folder);
        if (instance == null)
          continue;
        for (String key : owner.getPropertyKeys())
        {
          // The owner's values fill only keys the folder leaves unset, so a folder's own property
          // wins over the schema's.
          if (instance.getProperty(key) == null)
            instance.setProperty(key, owner.getProperty(key));
        }
        folders.add(instance);
      }
    }
    return folders;
  }

  public List<CategoryInstance> listCategories()
  {
    List<CategoryInstance> categories = new ArrayList<CategoryInstance>();
    for (ObjectCategory desc : getObjectFactory().listCategories("SCHEMA"))
    {
      CategoryInstance instance = getObjectFactory().createCategoryInstance(desc);
      if (instance == null)
        continue;
      XmlObjectFactory.updateFromParent(instance, this);
      categories.add(instance);
    }
    return categories;
  }

  public boolean isSchemaFiltered()
  {
    return m_types != null;
  }

  /**
   * Asks for the object types to show, e.g. "TABLE,VIEW"; empty shows all.
   */
  public boolean promptForSchemaFilter()
  {
    // A filter of TABLE and VIEW is offered back as TABLE,VIEW.
    String current = m_types != null ? String.join(",", m_types) : "";
    String types = JOptionPane.showInputDialog(null, DatabaseNavigatorResources.getString("SCHEMA_FILTER_PROMPT"), current);
    // Input is compared after trimming but before upper-casing, so retyping the same filter in
    // lower case counts as a change; returning false reports that nothing changed.
    if (types == null || types.trim().equals(current))
      return false;
    m_types = null;
    // Blank input clears the filter; otherwise " table , view" becomes the entries TABLE and VIEW.
    if (types.trim().length() > 0)
    {
      m_types = new ArrayList<String>();
      for (String t : types.split(","))
        m_types.add(t.trim().toUpperCase());
    }
    return true;
  }

  public void clearFilter()
  {
    m_types = null;
  }
}
