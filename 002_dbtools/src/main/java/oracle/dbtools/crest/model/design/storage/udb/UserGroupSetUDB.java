/*
 * Collection of UDB user groups: creation goes through the inherited createElement and the result
 * is cast to UserGroupUDB, with the no-argument form passing a null name; the set shows the user
 * folder icon.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public abstract class UserGroupSetUDB extends StorageObjectSet {

	private static final Object[] PROTO_ARRAY = new UserGroupUDB[0];

	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}

	public UserGroupUDB createUserGroup() {
		return createUserGroup(null);
	}

	public UserGroupUDB createUserGroup(String group_name) {
		return (UserGroupUDB) createElement(group_name);
	}

	public String getDefaultNamePrefix() {
		return "Gr";
	}

	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("USER_FOLDER_ICON", 16);
	}
}
