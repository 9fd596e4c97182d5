// Stand-in for the host IDE's database object model: a provider listener that ignores every event, for subclasses that want only some.
package oracle.javatools.db;

public class DBObjectProviderAdapter implements DBObjectProviderListener
{
  public void providerOpened(DBObjectProvider provider)
  {
  }

  public void providerClosed(DBObjectProvider provider)
  {
  }

  public void providerDeleted(DBObjectProvider provider)
  {
  }

  public void providerReloaded(DBObjectProvider provider)
  {
  }

  public void schemaAdded(DBObjectProvider provider, Schema schema)
  {
  }

  public void schemaRemoved(DBObjectProvider provider, Schema schema)
  {
  }

  public void schemaUpdated(DBObjectProvider provider, DBObjectChange change)
  {
  }

  public void schemaObjectsAdded(DBObjectProvider provider, Schema schema, SchemaObject[] objects)
  {
  }

  public void schemaObjectsRemoved(DBObjectProvider provider, Schema schema, SchemaObject[] objects)
  {
  }
}
