/*
 * Builds three text fields for tape backups in a fixed order. The channel count defaults to 1 and
 * the recovery window to 7 days, both integer formatted; the library parameters are free text that
 * defaults to empty. The list is filled once in the constructor, and the same list is returned
 * each time.
 */
package oracle.dbtools.raptor.dba.navigator.actions.backupjobs;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.controls.GroupActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;

/**
 * The tape settings of a backup: how many tape channels, how many days of backups to keep, and the
 * media manager library's parameters.
 */
public class TapeBackupControlGroup extends GroupActionControl
{
	private List<ActionControl> _children = new ArrayList<ActionControl>();

	public TapeBackupControlGroup(Connection connection)
	{
		_children.add(new TextBoxActionControl("TAPE_PARALLELISM", DbaNavigatorResources.getString("PARALLELISM_LABEL"), "1", TextBoxActionControl.getIntegerFormat()));
		_children.add(new TextBoxActionControl("RECOVERY_WINDOW", DbaNavigatorResources.getString("RECOVERY_WINDOW_DAYS_LABEL"), "7", TextBoxActionControl.getIntegerFormat()));
		_children.add(new TextBoxActionControl("TAPE_LIBRARY_PARAMS", DbaNavigatorResources.getString("BACKUP_LIB_PARAMS_LABEL"), ""));
	}

	@Override
	public List<ActionControl> getChildControls()
	{
		return _children;
	}
}
