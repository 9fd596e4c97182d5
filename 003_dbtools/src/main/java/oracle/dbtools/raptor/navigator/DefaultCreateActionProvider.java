package oracle.dbtools.raptor.navigator;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.util.objectpriv.PermissionRegistry;
import oracle.ide.controller.IdeAction;
import oracle.ide.db.dialogs.DBEditorFactory;
import oracle.ide.db.dialogs.DBEditorFactoryRegistry;
import oracle.javatools.db.Database;

/**
 * The navigator's own create actions: a new object is created in the dialog of the editor factory
 * that serves the object's type on its connection.
 */
public class DefaultCreateActionProvider implements CreateActionProvider
{
    /**
     * The action creating an object of the type the folder (or object) stands for; null when the
     * user may not create one or no editor factory serves the type.
     */
    public static IdeAction getDefaultNewAction(DBObject dbo)
    {
        // A folder's type is its objects' type plus "_FOLDER"; e.g. "TABLE_FOLDER" becomes
        // "TABLE", so a folder and its objects offer the same create action.
        String type = dbo.getObjectType();
        if (type != null && type.endsWith("_FOLDER"))
        {
            type = type.substring(0, type.length() - "_FOLDER".length());
        }
        if (type == null || !PermissionRegistry.canCreate(dbo))
        {
            return null;
        }
        Database db = BaseNavigatorController.getDatabase(dbo.getConnectionName());
        // With no database for the connection, no factory is looked up and the action is withheld.
        DBEditorFactory factory = db != null ? DBEditorFactoryRegistry.getCreateFactory(db, type) : null;
        if (factory == null || !factory.canCreateDBObject(null, db, type))
        {
            return null;
        }
        // The action is found by its command id, then set up for this object, database, type and
        // factory.
        IdeAction action = IdeAction.get(BaseNavigatorController.NEW_OJBECT_CMD_ID);
        BaseNavigatorController.updateAction(action, dbo, db, type, factory);
        return action;
    }
}
