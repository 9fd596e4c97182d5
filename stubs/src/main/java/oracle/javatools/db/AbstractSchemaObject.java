// Stand-in for the host IDE's database object model: the base of objects in a schema.
package oracle.javatools.db;

public abstract class AbstractSchemaObject extends AbstractBuildableObject implements SchemaObject
{
  private Schema _schema;

  protected AbstractSchemaObject()
  {
  }

  protected AbstractSchemaObject(String name, Schema schema)
  {
    super(name);
    _schema = schema;
  }

  public Schema getSchema()
  {
    return _schema;
  }

  public void setSchema(Schema schema)
  {
    _schema = schema;
  }

  public void addObjectListener(SchemaObjectListener l)
  {
    DBObjectChange.addObjectListener(this, l);
  }

  public void removeObjectListener(SchemaObjectListener l)
  {
    DBObjectChange.removeObjectListener(this, l);
  }

  public DBObject getParent()
  {
    return _schema;
  }

  protected void copyChildren(AbstractBuildableObject copy)
  {
    ((AbstractSchemaObject) copy)._schema = _schema;
  }

  public String toString()
  {
    return _schema != null && _schema.getName() != null ? _schema.getName() + "." + getName() : getName();
  }
}
