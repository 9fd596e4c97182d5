/*
 * SQL Server v2k5 permissions object that opens its own property dialog, building a new one only
 * when isDialogVisible() is false.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.design.storage.sqlserver.PermissionsSqlServer;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5.PermissionsPropertiesDialogSqlServerv2k5;

public class PermissionsSqlServerv2k5 extends PermissionsSqlServer
{
	public void showPropertyDialog()
	{
		if (!isDialogVisible())
			new PermissionsPropertiesDialogSqlServerv2k5(getDesign().getAppView(), getStorageDesign(), this).show();
	}
}
