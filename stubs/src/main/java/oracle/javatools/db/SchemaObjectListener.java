// Stand-in for the host IDE's database object model: told when a schema object changes.
package oracle.javatools.db;

import java.util.EventListener;

public interface SchemaObjectListener extends EventListener
{
  void schemaObjectUpdated(DBObjectChange change);
}
