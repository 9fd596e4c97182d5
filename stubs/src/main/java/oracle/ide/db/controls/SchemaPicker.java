// Stand-in for the host IDE framework: a combo box of the schemas of a provider.
package oracle.ide.db.controls;

import javax.swing.JComboBox;

import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;

public class SchemaPicker extends JComboBox<Object>
{
  private DBObjectProvider _provider;

  public SchemaPicker()
  {
  }

  /** Lists the schemas (the provider's when none are given) and selects one. */
  public void init(DBObjectProvider provider, Schema selected, Schema[] schemas)
  {
    _provider = provider;
    removeAllItems();
    if (schemas == null && provider != null)
    {
      try
      {
        schemas = provider.listSchemas();
      }
      catch (DBException e)
      {
        schemas = new Schema[0];
      }
    }
    if (schemas != null)
    {
      for (Schema s : schemas)
        addItem(s);
    }
    if (selected != null)
      setSelectedItem(selected);
  }

  public void initWithOneSchema(DBObjectProvider provider, Schema schema)
  {
    init(provider, schema, new Schema[] { schema });
  }

  /** The schema chosen; a typed name is looked up in the provider. */
  public Schema getSchema() throws TraversalException
  {
    Object item = isEditable() ? getEditor().getItem() : getSelectedItem();
    if (item instanceof Schema || item == null)
      return (Schema) item;
    String name = item.toString().trim();
    if (name.isEmpty())
      throw new TraversalException("A schema is required.");
    try
    {
      Schema s = _provider != null ? _provider.getSchema(name) : null;
      return s != null ? s : new Schema(name);
    }
    catch (DBException e)
    {
      throw new TraversalException(e.getMessage());
    }
  }
}
