/*
 * Menu action that opens a create dialog for the object type given through setArgs. The new object
 * goes into the selected object's schema and database. isEnabled offers the action only when the
 * registry has a create factory for that type on the database.
 */
package oracle.dbtools.raptor.dba.navigator.actions;

import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.ide.Context;
import oracle.ide.db.dialogs.DBEditorFactoryRegistry;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;

/**
 * Class handling opening any Create Dialog
 *
 */
public class CreateAction extends AbstractMenuAction {
    private String _objectType;
    public CreateAction() {
        super();
    }
    
    public void launch() {
        Database db = getDBObject().getDatabase();
        Schema owner = new Schema(getDBObject().getSchemaName());
        assert(db != null);
        // When createDBObject returns null, setBlockOACRefresh(true) marks the follow-up refresh
        // as blocked.
        if (DBEditorFactoryRegistry.getCreateFactory(db, _objectType)
                .createDBObject(owner, db, _objectType, null, true) == null) {
            setBlockOACRefresh(true);
        }
    }

    // the object type to create
    public void setArgs(String args) {
        _objectType = args;
    }

    @Override public boolean isEnabled(Context context) {
        boolean ret = false;
        Database db = this.getDBObject().getDatabase();

        // Without a database no factory lookup is attempted, so the action stays disabled.
        if (db != null) {
            ret = DBEditorFactoryRegistry.getCreateFactory(db, _objectType) != null;
        }
        return ret;
    }

}
