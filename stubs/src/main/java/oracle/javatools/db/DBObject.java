// Stand-in for the host IDE's database object model: any database object.
package oracle.javatools.db;

public interface DBObject
{
  String getName();

  void setName(String name);

  String getType();

  DBObjectID getID();

  void setID(DBObjectID id);

  DBObject getParent();

  Object getProperty(String name);

  Object getProperty(String name, Object defaultValue);

  void setProperty(String name, Object value);

  DBObject[] getOwnedObjects(String[] types);

  DBObject copyTo(DBObject target);
}
