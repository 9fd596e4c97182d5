// Stand-in for the host IDE's database object model: told when a provider's schemas and objects change.
package oracle.javatools.db;

import java.util.EventListener;

public interface DBObjectProviderListener extends EventListener
{
  void providerOpened(DBObjectProvider provider);

  void providerClosed(DBObjectProvider provider);

  void providerDeleted(DBObjectProvider provider);

  void providerReloaded(DBObjectProvider provider);

  void schemaAdded(DBObjectProvider provider, Schema schema);

  void schemaRemoved(DBObjectProvider provider, Schema schema);

  void schemaUpdated(DBObjectProvider provider, DBObjectChange change);

  void schemaObjectsAdded(DBObjectProvider provider, Schema schema, SchemaObject[] objects);

  void schemaObjectsRemoved(DBObjectProvider provider, Schema schema, SchemaObject[] objects);
}
