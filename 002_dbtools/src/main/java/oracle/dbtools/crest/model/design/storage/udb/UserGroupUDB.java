/*
 * UDB user group storage object that reports the type name "UserGroup" and the ID prefix "Gr",
 * shows the user folder icon at size 16, and opens its property dialog unless one is already
 * visible.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageObjectDB2;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.udb.UserGroupPropertyDialogUDB;

public class UserGroupUDB extends AbstractStorageObjectDB2 {

	public static final String TYPE_NAME = "UserGroup";
	
	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			new UserGroupPropertyDialogUDB(getDesign().getAppView(), getStorageDesign(), this).show();
		}
	}

	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	public String getIDPrefix() {
		return "Gr";
	}

	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("USER_FOLDER_ICON", 16);
	}
}
