/*
 * Provides a grant menu action that opens the TimesTen grant editor for the selected object,
 * enabled only when the TimesTen major version is 11 or higher.
 */
package oracle.dbtools.raptor.timesten.dialogs.grants;

import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.dialogs.actions.GrantAction;
import oracle.dbtools.raptor.timesten.TimesTenUtil;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;

/**
 * Grant menu action
 */
public class X10GrantAction extends GrantAction {
    public void launch() {
        DBObject dbObject = getDBObject();
        ObjectActionController.ObjectActionPostProcess postAction = ObjectActionController.getPostProcessCallback(getObjectAction(), dbObject);
        // The refresh block is set before the editor runs; the editor calls firePrivChanges itself
        // after its dialog returns.
        setBlockOACRefresh(true);
        new X10GrantEditor(dbObject).grantPrivileges(postAction);
    }
    
    public boolean isEnabled(Context context) {
        String version = TimesTenUtil.ttVersion(getDBObject());
        String[] parts = version.split("\\.");
        // For example, "11.2" gives "11", so the action is enabled, while "7.0" disables it.
        if (parts.length > 0 && Integer.parseInt(parts[0]) >= 11)
            return true;
        return false;
    }
}
