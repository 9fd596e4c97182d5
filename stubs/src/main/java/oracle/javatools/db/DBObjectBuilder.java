// Stand-in for the host IDE's database object model: makes the objects of one type and fills in their details.
package oracle.javatools.db;

public interface DBObjectBuilder
{
  SchemaObject createObject(String name, Schema schema, DBObjectID id);
}
