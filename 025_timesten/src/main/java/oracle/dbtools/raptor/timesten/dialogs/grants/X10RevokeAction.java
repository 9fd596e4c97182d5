/*
 * Provides a revoke menu action that differs from its base only in being enabled when the first
 * dot-separated part of the TimesTen version is 11 or more.
 */
package oracle.dbtools.raptor.timesten.dialogs.grants;

import oracle.dbtools.raptor.dialogs.actions.RevokeAction;
import oracle.dbtools.raptor.timesten.TimesTenUtil;
import oracle.ide.Context;

/**
 * Revoke menu action
 */
public class X10RevokeAction extends RevokeAction {
    public boolean isEnabled(Context context) {
        String version = TimesTenUtil.ttVersion(getDBObject());
        String[] parts = version.split("\\.");
        if (parts.length > 0 && Integer.parseInt(parts[0]) >= 11)
            return true;
        return false;
    }
}
