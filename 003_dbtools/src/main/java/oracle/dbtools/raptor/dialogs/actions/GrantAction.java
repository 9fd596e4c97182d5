package oracle.dbtools.raptor.dialogs.actions;

import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.dialogs.grants.GenericGrantEditor;
import oracle.dbtools.raptor.utils.DBObject;

/**
 * Menu action that grants privileges on the selected object.
 */
public class GrantAction extends AbstractMenuAction {
    public void launch() {
        DBObject dbObject = getDBObject();
        // The post action carries the refresh for this action and object that the controller would
        // otherwise do itself.
        ObjectActionController.ObjectActionPostProcess postAction = ObjectActionController.getPostProcessCallback(getObjectAction(), dbObject);
        // the editor refreshes through the post action once the grant ran
        setBlockOACRefresh(true);
        new GenericGrantEditor(dbObject).grantPrivileges(postAction);
    }
}
