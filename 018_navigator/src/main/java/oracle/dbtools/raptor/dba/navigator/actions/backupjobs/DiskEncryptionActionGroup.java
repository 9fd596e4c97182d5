/*
 * Groups four controls for RMAN encryption and keeps their enabled states in step with each other
 * and with the script processing type. One shared listener sits on the two checkboxes and on the
 * processing type; it recomputes the states and passes the change on to the group's own listeners.
 * The algorithm list is read from the connection once, when the group is built.
 */
package oracle.dbtools.raptor.dba.navigator.actions.backupjobs;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.dba.navigator.actions.scriptprocessors.RMANScriptProcessorActionControl;
import oracle.dbtools.raptor.ui.Utils;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.controls.BooleanCheckBoxActionControl;
import oracle.dbtools.raptor.ui.controls.ComboBoxActionControl;
import oracle.dbtools.raptor.ui.controls.GroupActionControl;
import oracle.dbtools.raptor.ui.controls.PasswordActionControl;
import oracle.dbtools.raptor.utils.Connections;

/**
 * The RMAN encryption settings of a disk backup: whether to encrypt, the algorithm (from the
 * server's list), whether to encrypt by password, and the password, which only a scheduler job
 * writes into its script.
 */
public class DiskEncryptionActionGroup extends GroupActionControl
{
	private BooleanCheckBoxActionControl _useEncryptionCtl;
	private ComboBoxActionControl _algorithmCtl;
	private BooleanCheckBoxActionControl _usePasswordsCtl;
	private PasswordActionControl _passwordCtl;
	/**
	 * May be null; then the password field is never enabled.
	 */
	private RMANScriptProcessorActionControl _scriptProcessorCtl;
	/**
	 * getChildControls returns the controls in the order they are added here.
	 */
	private List<ActionControl> _children = new ArrayList<ActionControl>();

	public DiskEncryptionActionGroup(Connection connection, RMANScriptProcessorActionControl scriptProcessorCtl)
	{
		_scriptProcessorCtl = scriptProcessorCtl;
		_useEncryptionCtl = new BooleanCheckBoxActionControl("USE_RMAN_ENCRYPTION", DbaNavigatorResources.getString("USE_RMAN_ENCRYPTION_LABEL"), false, true);
		// Runs the algorithm query during construction, so building the group waits on the
		// database.
		_algorithmCtl = new ComboBoxActionControl("ENCRYPTION_ALGORITHM", DbaNavigatorResources.getString("ENCRYPTION_ALGORITHM_LABEL"), getAlgorithms(connection));
		_usePasswordsCtl = new BooleanCheckBoxActionControl("USE_ENCRYPTION_PASSWORDS", DbaNavigatorResources.getString("USE_ENCRYPTION_PASSWORDS_LABEL"), false, true);
		_passwordCtl = new PasswordActionControl("PASSWORD_TEXT", DbaNavigatorResources.getString("PASSWORD_TEXT_LABEL"));
		_children.add(_useEncryptionCtl);
		_children.add(_algorithmCtl);
		_children.add(_usePasswordsCtl);
		_children.add(_passwordCtl);

		// Each change first updates the enabled states and then fires the group's listeners, so
		// those listeners see the new states.
		PropertyChangeListener update = new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				updateEnabled();
				firePropertyChangeListeners();
			}
		};
		_useEncryptionCtl.addPropertyChangeListener(update);
		_usePasswordsCtl.addPropertyChangeListener(update);
		if (_scriptProcessorCtl != null)
			_scriptProcessorCtl.getProcessingTypeCtl().addPropertyChangeListener(update);
		// Sets the starting states, since no change has fired yet.
		updateEnabled();
	}

	/**
	 * The algorithm and password choices count only with encryption on; the password is typed only
	 * for a scheduler job, a saved script keeps its %PASSWORD placeholder.
	 */
	private void updateEnabled()
	{
		boolean encrypt = Boolean.parseBoolean(_useEncryptionCtl.getValue().get());
		boolean passwords = encrypt && Boolean.parseBoolean(_usePasswordsCtl.getValue().get());
		// False when there is no script processor control, which keeps the password disabled.
		boolean job = _scriptProcessorCtl != null && RMANScriptProcessorActionControl.RUN_SCHEDULER_JOB.equals(_scriptProcessorCtl.getProcessingTypeCtl().getValue().get());
		_algorithmCtl.enableUI(encrypt);
		_usePasswordsCtl.enableUI(encrypt);
		_passwordCtl.enableUI(passwords && job);
	}

	private String[] getAlgorithms(Connection connection)
	{
		List<String> algorithms = new ArrayList<String>();
		// If the connection cannot be locked, no query runs and the combo gets an empty list.
		if (Connections.getInstance().lock(connection))
		{
			ResultSetWrapper wrapper = null;
			try
			{
				DBUtil dbUtil = DBUtil.getInstance(connection);
				dbUtil.setRaiseError(true);
				// The SQL is the query named getEncryptionAlgorithms for this class and
				// connection. Each row's ALGORITHM_NAME becomes one choice, in result order.
				wrapper = dbUtil.executeOracleQuery(Utils.getQuery(getClass(), connection, "getEncryptionAlgorithms"), new HashMap<String, Object>());
				if (wrapper != null)
				{
					ResultSet rs = wrapper.getResultSet();
					while (rs.next())
						algorithms.add(rs.getString("ALGORITHM_NAME"));
				}
			}
			catch (SQLException ex)
			{
				// A failure is logged, and the names read so far are still returned.
				Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
			}
			finally
			{
				// Once the lock is taken, the result wrapper is closed and the connection unlocked
				// whether or not the query succeeds.
				if (wrapper != null)
					wrapper.close();
				Connections.getInstance().unlock(connection);
			}
		}
		return algorithms.toArray(new String[algorithms.size()]);
	}

	public ActionControl getUseEncryptionCtl()
	{
		return _useEncryptionCtl;
	}

	public ActionControl getAlgorithmCtl()
	{
		return _algorithmCtl;
	}

	public ActionControl getUsePasswordsCtl()
	{
		return _usePasswordsCtl;
	}

	@Override
	public List<ActionControl> getChildControls()
	{
		return _children;
	}
}
