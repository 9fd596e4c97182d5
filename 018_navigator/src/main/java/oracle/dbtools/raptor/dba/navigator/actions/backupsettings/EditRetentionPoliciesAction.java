/*
 * Lets the user view and change the RMAN backup retention policy. createControls reads the current
 * policy, window length and redundancy count, then builds a policy combo box plus two integer text
 * boxes. It wires a listener so that only the text box that matters for the chosen policy is
 * editable. getScript maps the chosen policy to a single CONFIGURE RETENTION POLICY command, and
 * createScriptProcessor hands that script to an RMAN processor.
 */
package oracle.dbtools.raptor.dba.navigator.actions.backupsettings;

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
import oracle.dbtools.raptor.dba.navigator.actions.scriptprocessors.RMANScriptProcessor;
import oracle.dbtools.raptor.dba.navigator.actions.scriptprocessors.RMANScriptProcessorActionControl;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.actions.ScriptProcessor;
import oracle.dbtools.raptor.ui.controls.ComboBoxActionControl;
import oracle.dbtools.raptor.ui.controls.SeperatorActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.raptor.utils.Connections;

public class EditRetentionPoliciesAction extends ActionDialog {
	//values
	private static final String RETENTION_POLICY = "RETENTION_POLICY";
	private static final String RECOVERY_WINDOW_DAYS = "RECOVERY_WINDOW_DAYS";
	private static final String REDUNDANCY_COUNT = "REDUNDANCY_COUNT";
	private static final String RETAIN_ALL = DbaNavigatorResources.getString("RETENTION_POLICY_RETAIN_ALL");
	private static final String RETAIN_FOR_WINDOW = DbaNavigatorResources.getString("RETENTION_POLICY_RETAIN_FOR_WINDOW");
	private static final String RETAIN_REDUNDANT = DbaNavigatorResources.getString("RETENTION_POLICY_RETAIN_REDUNDANT");

	@Override
	protected ScriptProcessor createScriptProcessor() {
		// The generated text is RMAN syntax, so it runs through the RMAN processor.
		return new RMANScriptProcessor();
	}
	
	@Override
	protected String getTitle() {
		return DbaNavigatorResources.getString("EDIT_RETENTION_POLICIES_TITLE");
	}

	@Override
	protected List<ActionControl> createControls(Connection connection) {
		//get the current values
		String retentionPolicy = null;
		int recoveryWindowDays = 0;
		int redundancyCount = 0;
		// Without the lock nothing is read, leaving a null policy and zero for both counts.
		if (Connections.getInstance().lock(connection)) {
			ResultSetWrapper wrapper = null;
			try {
				HashMap binds = new HashMap();
				DBUtil util = DBUtil.getInstance(connection);
				util.setRaiseError(true);
				wrapper = util.executeOracleQuery(getQuery(connection, "getRetentionPolicies"), binds);
		        if (wrapper != null) {   
		            ResultSet rs = wrapper.getResultSet();
		            // The last row wins. getInt returns 0 for a SQL NULL, so an unset window or
		            // count shows as 0.
		            while (rs.next()) {
		            	retentionPolicy = rs.getString(RETENTION_POLICY);
		            	recoveryWindowDays = rs.getInt(RECOVERY_WINDOW_DAYS);
		            	redundancyCount = rs.getInt(REDUNDANCY_COUNT);
		            }
		        }
			} catch (SQLException ex) {
				Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);			
			} finally {
				if (wrapper != null) {
					wrapper.close();
				}
				Connections.getInstance().unlock(connection);
			}
		}
		
		//create the controls
		final ActionControl retentionPolicyCtl = new ComboBoxActionControl(RETENTION_POLICY, DbaNavigatorResources.getString("RETENTION_POLICY_LABEL"), new String[]{RETAIN_ALL, RETAIN_FOR_WINDOW, RETAIN_REDUNDANT}, retentionPolicy);
		// Both counts are turned into text (7 becomes "7") for text boxes that use
		// TextBoxActionControl's integer format; getScript parses them back with Integer.parseInt.
		final ActionControl recoveryWindowDaysCtl = new TextBoxActionControl(RECOVERY_WINDOW_DAYS, DbaNavigatorResources.getString("RECOVERY_WINDOW_DAYS_LABEL"), Integer.toString(recoveryWindowDays), TextBoxActionControl.getIntegerFormat());		
		final ActionControl redundancyCountCtl = new TextBoxActionControl(REDUNDANCY_COUNT, DbaNavigatorResources.getString("REDUNDANCY_COUNT_LABEL"), Integer.toString(redundancyCount), TextBoxActionControl.getIntegerFormat());		

		//add a listener so that selecting a retention policy enables/disables controls
		onChangePolicy(retentionPolicyCtl, recoveryWindowDaysCtl, redundancyCountCtl);
		retentionPolicyCtl.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				onChangePolicy(retentionPolicyCtl, recoveryWindowDaysCtl, redundancyCountCtl);
			}   	
		});		

		//add the controls to a list and return it
		ArrayList<ActionControl> controls = new ArrayList();
		controls.add(retentionPolicyCtl);
		controls.add(recoveryWindowDaysCtl);
		controls.add(redundancyCountCtl);
		// A separator and then an RMAN script processor control bound to this connection follow
		// the policy fields.
		controls.add(new SeperatorActionControl());
		controls.add(new RMANScriptProcessorActionControl(connection, "sqldev.rman"));
		return controls;
	}
	
	/**
	 * Enables at most one of the two number fields. Retain all disables both, the window policy
	 * enables only the day count, and the redundancy policy enables only the redundancy count. A
	 * value matching none of the three leaves both fields as they were.
	 */
	private void onChangePolicy(ActionControl retentionPolicyCtl, ActionControl recoveryWindowDaysCtl, ActionControl redundancyCountCtl) {
		//get the retention policy
		String retentionPolicy = retentionPolicyCtl.getValue().get();
		
		//enable or disable the options appropriately 
		if (retentionPolicy.equals(RETAIN_ALL)) {		
			recoveryWindowDaysCtl.enableUI(false);
			redundancyCountCtl.enableUI(false);
		} else if (retentionPolicy.equals(RETAIN_FOR_WINDOW)) {		
			recoveryWindowDaysCtl.enableUI(true);
			redundancyCountCtl.enableUI(false);
		} else if (retentionPolicy.equals(RETAIN_REDUNDANT)) {
			recoveryWindowDaysCtl.enableUI(false);
			redundancyCountCtl.enableUI(true);			
		}
	}

	@Override
	protected String getScript(Values values) {
		//create the script and return it
		StringBuffer script = new StringBuffer();
		String retentionPolicy = (String)values.get(RETENTION_POLICY);
		// Both fields are parsed whatever the policy, including the disabled one, so each must
		// hold an integer; Integer.parseInt throws NumberFormatException otherwise.
		int recoveryWindowDays = Integer.parseInt((String)values.get(RECOVERY_WINDOW_DAYS));
		int redundancyCount = Integer.parseInt((String)values.get(REDUNDANCY_COUNT));
		// Example: the window policy with 7 gives CONFIGURE RETENTION POLICY TO RECOVERY WINDOW OF
		// 7 DAYS; and the redundancy policy with 2 gives CONFIGURE RETENTION POLICY TO REDUNDANCY
		// 2; while retain all gives TO NONE.
		script.append("CONFIGURE RETENTION POLICY TO ");
		if (retentionPolicy.equals(RETAIN_ALL)) {		
			script.append("NONE");
		} else if (retentionPolicy.equals(RETAIN_FOR_WINDOW)) {		
			script.append("RECOVERY WINDOW OF ");
			script.append(recoveryWindowDays);
			script.append(" DAYS");
		} else if (retentionPolicy.equals(RETAIN_REDUNDANT)) {
			script.append("REDUNDANCY ");
			script.append(redundancyCount);	
		}

		script.append(";\n");			
		return script.toString();
	}
}
