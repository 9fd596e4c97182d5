// Stand-in for the host IDE framework: creates and edits database objects through dialogs.
package oracle.ide.db.dialogs;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;

public interface DBEditorFactory
{
  boolean canCreateDBObject(Schema schema, DBObjectProvider provider, String objectType);

  /** Shows the create dialog; the new object, or null when the user cancelled. */
  DBObject createDBObject(Schema schema, DBObjectProvider provider, String objectType, DBObject parent,
                          boolean inline);

  /** Shows the edit dialog; true when the user applied the changes. */
  boolean editDBObject(DBObject object, DBObjectProvider provider);
}
