/*
 * Gathers the recovery target choice, one input for each kind of target, the restore-first and
 * new-location checkboxes, and the location path into one child list. A change to the combo box or
 * to either checkbox re-runs updateEnabled and then notifies this group's own listeners, so
 * anything that depends on the group refreshes after the enabled states are correct. The
 * constructor also runs updateEnabled once, so the inputs match the default choices before any
 * event arrives.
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
 * What a recovery recovers to (the current time, a date, a restore point, an SCN or a log
 * sequence), whether the files are restored first, and a new location for the restored datafiles.
 */
public class RecoverControlGroup extends GroupActionControl
{
	/**
	 * These localized strings are both the combo box items and the values that updateEnabled
	 * compares against. Both sides therefore come from the same resource text.
	 */
	public static final String RECOVER_TO_CURRENT_TIME = DbaNavigatorResources.getString("RECOVER_TO_CURRENT_TIME");
	public static final String RECOVER_TO_DATE = DbaNavigatorResources.getString("RECOVER_TO_DATE");
	public static final String RECOVER_TO_RESTORE_POINT = DbaNavigatorResources.getString("RECOVER_TO_RESTORE_POINT");
	public static final String RECOVER_TO_SCN = DbaNavigatorResources.getString("RECOVER_TO_SCN");
	public static final String RECOVER_TO_SEQUENCE = DbaNavigatorResources.getString("RECOVER_TO_SEQUENCE");

	private ComboBoxActionControl _recoverToCtl;
	private TextBoxActionControl _dateCtl;
	private TextBoxActionControl _restorePointCtl;
	private TextBoxActionControl _scnCtl;
	private TextBoxActionControl _sequenceCtl;
	private BooleanCheckBoxActionControl _restoreCtl;
	private BooleanCheckBoxActionControl _newLocCtl;
	private TextBoxActionControl _locCtl;
	/**
	 * The order of additions below is the order getChildControls reports the controls in.
	 */
	private List<ActionControl> _children = new ArrayList<ActionControl>();

	public RecoverControlGroup(Connection connection)
	{
		_recoverToCtl = new ComboBoxActionControl("RECOVER_TO", DbaNavigatorResources.getString("RECOVER_TO_LABEL"),
			new String[] { RECOVER_TO_CURRENT_TIME, RECOVER_TO_DATE, RECOVER_TO_RESTORE_POINT, RECOVER_TO_SCN, RECOVER_TO_SEQUENCE }, RECOVER_TO_CURRENT_TIME);
		_dateCtl = new TextBoxActionControl("DATE", DbaNavigatorResources.getString("RECOVERY_DATE_LABEL"), "");
		_restorePointCtl = new TextBoxActionControl("RESTORE_POINT", DbaNavigatorResources.getString("RESTORE_POINT_LABEL"), "");
		// SCN and sequence default to "0" and accept only integers.
		_scnCtl = new TextBoxActionControl("SCN", DbaNavigatorResources.getString("RECOVERY_SCN_LABEL"), "0", TextBoxActionControl.getIntegerFormat());
		_sequenceCtl = new TextBoxActionControl("SEQUENCE", DbaNavigatorResources.getString("RECOVERY_SEQUENCE_LABEL"), "0", TextBoxActionControl.getIntegerFormat());
		_restoreCtl = new BooleanCheckBoxActionControl("RESTORE", DbaNavigatorResources.getString("RESTORE_BEFORE_RECOVER_LABEL"), false, true);
		_newLocCtl = new BooleanCheckBoxActionControl("RESTORE_TO_NEW_LOC", DbaNavigatorResources.getString("RESTORE_TO_NEW_LOC_LABEL"), false, true);
		_locCtl = new TextBoxActionControl("RESTORE_LOC", DbaNavigatorResources.getString("RESTORE_LOC_LABEL"), "");
		_children.add(_recoverToCtl);
		_children.add(_dateCtl);
		_children.add(_restorePointCtl);
		_children.add(_scnCtl);
		_children.add(_sequenceCtl);
		_children.add(_restoreCtl);
		_children.add(_newLocCtl);
		_children.add(_locCtl);

		// One listener is shared by the three controls whose values decide what is enabled. The
		// text boxes get none, because their content never changes enablement.
		PropertyChangeListener update = new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				updateEnabled();
				firePropertyChangeListeners();
			}
		};
		_recoverToCtl.addPropertyChangeListener(update);
		_restoreCtl.addPropertyChangeListener(update);
		_newLocCtl.addPropertyChangeListener(update);
		updateEnabled();
	}

	/**
	 * Only the value of the chosen target counts; a new location only for files restored first.
	 */
	private void updateEnabled()
	{
		String to = _recoverToCtl.getValue().get();
		// The checkbox value arrives as a string, and anything other than "true" (in any case)
		// counts as unticked.
		boolean restore = Boolean.parseBoolean(_restoreCtl.getValue().get());
		_dateCtl.enableUI(RECOVER_TO_DATE.equals(to));
		_restorePointCtl.enableUI(RECOVER_TO_RESTORE_POINT.equals(to));
		_scnCtl.enableUI(RECOVER_TO_SCN.equals(to));
		_sequenceCtl.enableUI(RECOVER_TO_SEQUENCE.equals(to));
		_newLocCtl.enableUI(restore);
		// The path needs both boxes ticked. For example, with restore ticked and new location
		// unticked the path stays disabled, and unticking restore also disables the new-location
		// box itself.
		_locCtl.enableUI(restore && Boolean.parseBoolean(_newLocCtl.getValue().get()));
	}

	@Override
	public List<ActionControl> getChildControls()
	{
		// Returns the group's own list, not a copy.
		return _children;
	}
}
