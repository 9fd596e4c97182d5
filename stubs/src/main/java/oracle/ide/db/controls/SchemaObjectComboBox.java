// Stand-in for the host IDE framework: a combo box of the objects of some types in a schema.
package oracle.ide.db.controls;

import javax.swing.JComboBox;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;

public class SchemaObjectComboBox extends JComboBox<Object>
{
  public SchemaObjectComboBox()
  {
  }

  public void init(DBObjectProvider provider, Schema schema, String[] types)
  {
    removeAllItems();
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

  public SchemaObject getSchemaObject()
  {
    return (SchemaObject) getSelectedItem();
  }

  public void setSchemaObject(SchemaObject object)
  {
    setSelectedItem(object);
  }
}
