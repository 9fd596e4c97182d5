// Stand-in for the host IDE's database object model: helpers over database objects.
package oracle.javatools.db;

import java.util.Collection;

public class DBUtil
{
  // The schema of an object, or the object itself when it is a schema.
  public static Schema getSchema(DBObject object)
  {
    if (object instanceof Schema)
      return (Schema) object;
    return object instanceof SchemaObject ? ((SchemaObject) object).getSchema() : null;
  }

  // Makes oldObject hold what newObject holds, identities included.
  public static void updateObjectAndIDs(DBObject oldObject, DBObject newObject)
  {
    newObject.copyTo(oldObject);
  }

  // base when unused, otherwise base followed by the first number that makes it unused.
  public static String getUniqueName(Collection<String> usedNames, String base)
  {
    if (!usedNames.contains(base))
      return base;
    int i = 1;
    while (usedNames.contains(base + i))
      i++;
    return base + i;
  }

  // The object as the provider holds it, null when the provider does not have it yet.
  public static SchemaObject getProviderDefinition(SchemaObject object, DBObjectProvider provider) throws DBException
  {
    return provider.getObject(object.getType(), object.getSchema(), object.getName());
  }
}
