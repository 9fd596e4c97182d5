// Stand-in for the host IDE framework: a combo box of the objects of some types in a schema.
package oracle.ide.db.controls;

import javax.swing.JComboBox;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;

public class SchemaObjectComboBox extends JComboBox<Object>
{
  private DBObjectProvider _provider;

  public SchemaObjectComboBox()
  {
  }

  public void init(DBObjectProvider provider, Schema schema, String[] types)
  {
    removeAllItems();
    _provider = provider;
    try
    {
      for (SchemaObject o : provider.listObjects(types, schema))
        addItem(o);
    }
    catch (DBException e)
    {
      // the list stays empty when the objects cannot be read
    }
  }

  public void initWithOneItem(SchemaObject object)
  {
    removeAllItems();
    addItem(object);
  }

  // The chosen object as the provider fetches it: a listed object gets its details (a table's
  // columns and the like) filled in.
  public SchemaObject getSchemaObject()
  {
    SchemaObject object = (SchemaObject) getSelectedItem();
    if (object != null && _provider != null)
    {
      try
      {
        return _provider.getObject(object.getType(), object.getSchema(), object.getName());
      }
      catch (DBException e)
      {
        // the object stays as listed when it cannot be read
      }
    }
    return object;
  }

  public void setSchemaObject(SchemaObject object)
  {
    setSelectedItem(object);
  }
}
