// Stand-in for the host IDE's database object model: a source of database objects.
package oracle.javatools.db;

import oracle.javatools.db.datatypes.DataType;

public interface DBObjectProvider
{
  String getConnectionName();

  Schema getSchema(String name) throws DBException;

  Schema getDefaultSchema();

  Schema[] listSchemas() throws DBException;

  String[] listObjectTypes();

  SchemaObject[] listObjects(String[] types, Schema schema) throws DBException;

  SchemaObject getObject(String type, Schema schema, String name) throws DBException;

  DataType[] listSupportedDataTypes();

  DataType getDataType(String name);

  // The name as the database stores it: quoted names as written, others upper case.
  String getInternalName(String name);

  // The name as written in SQL: quoted when it is not a plain upper case identifier.
  String getExternalName(String name);

  String getInternalName(String name, String type);

  String getExternalName(String name, String type);

  // The first object the criteria accept.
  <T extends SystemObject> T getObject(DBObjectCriteria<T> criteria) throws DBException;

  DatabaseDescriptor getDescriptor();

  boolean hasPriviledge(String type, Schema schema, String privilege);

  void validateName(String type, String name) throws ValidationException;

  // Checks the object (as its type's validator does) after the property changed.
  void validateObjectProperty(DBObject object, String property) throws DBException;

  void addProviderListener(DBObjectProviderListener l);

  void removeProviderListener(DBObjectProviderListener l);
}
