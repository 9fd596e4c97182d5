// Stand-in for the host IDE's database object model: an object that lives in a schema.
package oracle.javatools.db;

public interface SchemaObject extends SystemObject
{
  Schema getSchema();

  void setSchema(Schema schema);

  void addObjectListener(SchemaObjectListener l);

  void removeObjectListener(SchemaObjectListener l);
}
