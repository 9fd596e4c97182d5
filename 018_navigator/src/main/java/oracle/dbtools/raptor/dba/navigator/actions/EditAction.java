/*
 * Menu action that opens an edit dialog for the selected object. The object's type, schema name
 * and name are turned into a DBObjectCriteria and looked up on the database as a SystemObject.
 * launch passes that object to the edit factory from DBEditorFactoryRegistry. isEnabled repeats
 * the same lookup and enables the action only when a factory exists.
 */
package oracle.dbtools.raptor.dba.navigator.actions;

import java.util.logging.Logger;

import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;
import oracle.ide.db.dialogs.DBEditorFactoryRegistry;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectCriteria;
import oracle.javatools.db.Database;
import oracle.javatools.db.SystemObject;

/**
 * Class handling opening any Edit Dialog
 *
 */
public class EditAction extends AbstractMenuAction {
  private static Logger LOGGER = Logger.getLogger(DBObject.class.getName());
    public EditAction() {
        super();
    }
    
    public void launch() {
        Database db = getDBObject().getDatabase();
        DBObject dbObj = getDBObject();
        String objType = dbObj.getObjectType();
        String objName = dbObj.getObjectName();
        SystemObject dbo = null;
        try {
            // The schema is fetched by name from the database and combined with the object type
            // and name to form the lookup criteria.
            DBObjectCriteria dbCriteria =
                DBObjectCriteria.createCriteria(objType, db.getSchema(dbObj.getSchemaName()), objName);
            dbo = db.getObject(dbCriteria);
            // A false return from editDBObject sets the refresh block.
            if (!DBEditorFactoryRegistry.getEditFactory(dbo, db).editDBObject(dbo, db)) {
                setBlockOACRefresh(true);
            }
        } catch (DBException e) {
            // A failed lookup is only logged at severe level, and no editor opens.
            LOGGER.severe("Could not get create Editor:" +  e.getMessage());
        }
    }
    
    @Override public boolean isEnabled(Context context) {
        boolean ret = false;
        Database db = this.getDBObject().getDatabase();
        // Returns before any lookup when the selection has no database.
        if (db == null) {
            return false;
        }
        DBObject dbObj = getDBObject();
        String objType = dbObj.getObjectType();
        String objName = dbObj.getObjectName();
        SystemObject dbo = null;
        try {
            DBObjectCriteria dbCriteria =
                DBObjectCriteria.createCriteria(objType, db.getSchema(dbObj.getSchemaName()), objName);
            dbo = db.getObject(dbCriteria);
        } catch (DBException e) {
            // A lookup failure disables the action rather than propagating the exception.
            return false;
        }
        // Enabled only when the registry returns a non-null edit factory for the resolved object.
        ret = DBEditorFactoryRegistry.getEditFactory(dbo, db) != null;
        return ret;
    }

}
