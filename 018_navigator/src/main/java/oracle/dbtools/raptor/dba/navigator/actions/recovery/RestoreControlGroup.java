/*
 * Gathers the restore target choice, one input for each kind of target, a validate-only checkbox,
 * the new-location checkbox and path, and an update-control-file checkbox into one child list. A
 * change to the combo box or to the new-location checkbox re-runs updateEnabled and then notifies
 * this group's listeners. The validate-only and update-control-file checkboxes are created inline
 * with no field, so nothing here reads them; their values reach callers only through the child
 * list.
 */
package oracle.dbtools.raptor.dba.navigator.actions.recovery;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.controls.BooleanCheckBoxActionControl;
import oracle.dbtools.raptor.ui.controls.ComboBoxActionControl;
import oracle.dbtools.raptor.ui.controls.GroupActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;

/**
 * What a restore restores to (the latest backup, a date, an SCN, a log sequence or a backup's tag),
 * whether it only validates the backups, and a new location for the restored datafiles.
 */
public class RestoreControlGroup extends GroupActionControl
{
	/**
	 * These localized strings serve both as the combo box items and as the values in
	 * updateEnabled's equals checks.
	 */
	public static final String RESTORE_TO_LATEST = DbaNavigatorResources.getString("RESTORE_TO_LATEST");
	public static final String RESTORE_TO_DATE = DbaNavigatorResources.getString("RESTORE_TO_DATE");
	public static final String RESTORE_TO_SCN = DbaNavigatorResources.getString("RESTORE_TO_SCN");
	public static final String RESTORE_TO_SEQUENCE = DbaNavigatorResources.getString("RESTORE_TO_SEQUENCE");
	public static final String RESTORE_TO_TAG = DbaNavigatorResources.getString("RESTORE_TO_TAG");

	private ComboBoxActionControl _restoreToCtl;
	private TextBoxActionControl _dateCtl;
	private TextBoxActionControl _scnCtl;
	private TextBoxActionControl _sequenceCtl;
	private TextBoxActionControl _tagCtl;
	private BooleanCheckBoxActionControl _newLocCtl;
	private TextBoxActionControl _locCtl;
	private List<ActionControl> _children = new ArrayList<ActionControl>();

	public RestoreControlGroup(Connection connection)
	{
		_restoreToCtl = new ComboBoxActionControl("RESTORE_TO", DbaNavigatorResources.getString("RESTORE_TO_LABEL"),
			new String[] { RESTORE_TO_LATEST, RESTORE_TO_DATE, RESTORE_TO_SCN, RESTORE_TO_SEQUENCE, RESTORE_TO_TAG }, RESTORE_TO_LATEST);
		_dateCtl = new TextBoxActionControl("DATE", DbaNavigatorResources.getString("RECOVERY_DATE_LABEL"), "");
		// SCN and sequence default to "0" and accept only integers.
		_scnCtl = new TextBoxActionControl("SCN", DbaNavigatorResources.getString("RECOVERY_SCN_LABEL"), "0", TextBoxActionControl.getIntegerFormat());
		_sequenceCtl = new TextBoxActionControl("SEQUENCE", DbaNavigatorResources.getString("RECOVERY_SEQUENCE_LABEL"), "0", TextBoxActionControl.getIntegerFormat());
		_tagCtl = new TextBoxActionControl("TAG", DbaNavigatorResources.getString("RECOVERY_TAG_LABEL"), "");
		_newLocCtl = new BooleanCheckBoxActionControl("RESTORE_TO_NEW_LOC", DbaNavigatorResources.getString("RESTORE_TO_NEW_LOC_LABEL"), false, true);
		_locCtl = new TextBoxActionControl("RESTORE_LOC", DbaNavigatorResources.getString("RESTORE_LOC_LABEL"), "");
		_children.add(_restoreToCtl);
		_children.add(_dateCtl);
		_children.add(_scnCtl);
		_children.add(_sequenceCtl);
		_children.add(_tagCtl);
		_children.add(new BooleanCheckBoxActionControl("VALIDATE_ONLY", DbaNavigatorResources.getString("VALIDATE_ONLY_LABEL"), false, true));
		_children.add(_newLocCtl);
		_children.add(_locCtl);
		// Added last, so it follows the location path in the reported order.
		_children.add(new BooleanCheckBoxActionControl("UPDATE_CONTROL_FILE", DbaNavigatorResources.getString("UPDATE_CONTROL_FILE_LABEL"), false, true));

		// The listener goes only on the controls that change enablement. The target text boxes and
		// the inline checkboxes do not affect it.
		PropertyChangeListener update = new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				updateEnabled();
				firePropertyChangeListeners();
			}
		};
		_restoreToCtl.addPropertyChangeListener(update);
		_newLocCtl.addPropertyChangeListener(update);
		// Runs once so the inputs match the defaults: with the latest backup chosen, the date,
		// SCN, sequence and tag inputs all start disabled.
		updateEnabled();
	}

	/**
	 * Only the value of the chosen target counts, and the new location only when asked for.
	 */
	private void updateEnabled()
	{
		String to = _restoreToCtl.getValue().get();
		_dateCtl.enableUI(RESTORE_TO_DATE.equals(to));
		_scnCtl.enableUI(RESTORE_TO_SCN.equals(to));
		_sequenceCtl.enableUI(RESTORE_TO_SEQUENCE.equals(to));
		_tagCtl.enableUI(RESTORE_TO_TAG.equals(to));
		// Unlike the recovery group, the new-location checkbox here is never disabled, so the path
		// depends on that box alone.
		_locCtl.enableUI(Boolean.parseBoolean(_newLocCtl.getValue().get()));
	}

	@Override
	public List<ActionControl> getChildControls()
	{
		// Returns the group's own list, not a copy.
		return _children;
	}
}
