/*
 * Dialog that deletes one step or one rule from a scheduler chain. Callers set the rule flag,
 * chain name and object name before the controls are built. createControls then looks up the
 * object's owner and shows owner, chain and name as read-only fields beside a Force checkbox.
 * getScript reads those values back and passes them to the scheduler code generator, which uses
 * the rule or step delete template for the object's database version. The object action is set to
 * reload the object but not its parent.
 */
package oracle.dbtools.scheduler.editors.chain;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.controls.BooleanCheckBoxActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;

public class ChainNodeDeleteAction extends ActionDialog {
	/**
	 * Keys shared by createControls and getScript to name each control and read its value back.
	 */
	private static final String SCHEMA = "schema";
	private static final String OBJECT_NAME = "Object Name";
	private static final String CHAIN_NAME = "Chain Name";
	private static final String FORCE_CHECK = "Force";

	private String owner;
	private String objectName;
	private String chainName;
	private boolean isRule;

	public ChainNodeDeleteAction() {
		super();
		ObjectAction objectAction = new ObjectAction();
		objectAction.setReloadParent(false);
		objectAction.setReload(true);
		setObjectAction(objectAction);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * oracle.dbtools.raptor.ui.actions.ActionDialog#createControls(java.sql.
	 * Connection)
	 */
	@Override
	protected List<ActionControl> createControls(Connection conn) {
		ResultSetWrapper rsWrapper = null;
		// The owner query runs only if the connection lock is obtained; otherwise owner keeps its
		// earlier value, null the first time, and the schema box shows that value.
		boolean isLocked = Connections.getInstance().lock(conn);
		if (isLocked) {
			try {
				// These bind names must match the placeholders of the named queries getRuleOwner
				// and getStepOwner.
				Map<String, String> bind = new HashMap<>();
				bind.put("OBJECT_NAME", objectName);
				bind.put("CHAIN_NAME", chainName);
				DBUtil dbUtil = DBUtil.getInstance(conn);
				dbUtil.setRaiseError(true);
				rsWrapper = dbUtil
						.executeOracleQuery(
								getQuery(conn, isRule ? "getRuleOwner" : "getStepOwner"), bind);
				if (rsWrapper != null) {
					ResultSet rs = rsWrapper.getResultSet();
					// Only the first row's OWNER is used.
					if (rs.next()) {
						owner = rs.getString("OWNER");
					}
				}
			} catch (Exception e) {
				// The log message is the top stack frame; the dialog still opens with whatever
				// owner was found.
				Logger.getLogger(getClass().getName()).log(Level.WARNING, 
						e.getStackTrace()[0].toString(), e);
			} finally {
				if (rsWrapper != null) {
					rsWrapper.close();
				}
				// Unlocking in finally releases the connection even when the query fails.
				Connections.getInstance().unlock(conn);
			}
		}

		// Sets up controls and default values
		ActionControl ownerControl = new TextBoxActionControl(SCHEMA,
				Messages.getString("ChainStepCreateAction.4"), owner);
		// All three identifying fields are read-only, so Force is the only value the user can
		// change.
		ownerControl.setEditable(false);

		ActionControl chainControl = new TextBoxActionControl(CHAIN_NAME,
				Messages.getString("ChainStepCreateAction.6"), chainName);
		chainControl.setEditable(false);

		ActionControl objectControl = new TextBoxActionControl(OBJECT_NAME,
				isRule ? Messages.getString("ChainNodeDeleteAction.Rule_Name")
						: Messages.getString("ChainNodeDeleteAction.Step_Name"),
				objectName);
		objectControl.setEditable(false);

		ActionControl forceControl = new BooleanCheckBoxActionControl(
				FORCE_CHECK, Messages.getString("ChainNodeDeleteAction.Force"),
				false);

		List<ActionControl> result = new ArrayList<ActionControl>();
		result.add(ownerControl);
		result.add(chainControl);
		result.add(objectControl);
		result.add(forceControl);
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * oracle.dbtools.raptor.ui.actions.ActionDialog#getScript(oracle.dbtools.raptor.ui
	 * .actions.ActionDialog.Values)
	 */
	@Override
	protected String getScript(ActionDialog.Values values) {
		String dbVersion = getDBObject().getDBVersion();
		DBMSSchedulerCodeGenerator instance = DBMSSchedulerCodeGenerator
				.getInstance();

		// These locals shadow the fields and take the control values, so the script reflects what
		// the dialog holds.
		String owner = values.get(SCHEMA);
		String objectName = values.get(OBJECT_NAME);
		String chainName = values.get(CHAIN_NAME);
		String forceCheck = values.get(FORCE_CHECK);

		// Empty strings become null, so the template receives an absent value rather than an empty
		// one; the four checks work the same way.
		if (owner != null && owner.length() == 0) {
			owner = null;
		}

		if (objectName != null && objectName.length() == 0) {
			objectName = null;
		}

		if (chainName != null && chainName.length() == 0) {
			chainName = null;
		}

		if (forceCheck != null && forceCheck.length() == 0) {
			forceCheck = null;
		}

		// Sets the query parameters
		Map<String, Object> bind = new TreeMap<String, Object>();
		bind.put("schema", owner);
		bind.put("object_name", objectName);
		bind.put("force", forceCheck);
		bind.put("chain_name", chainName);

		Map<String, Object> root = new TreeMap<String, Object>();
		root.put("model", bind);

		String script = null;

		// The isRule flag set by the caller picks CHAIN_RULE_DELETE or CHAIN_STEP_DELETE; the same
		// flag chose the owner query earlier.
		if (isRule) {
			script = instance.generate(dbVersion, "CHAIN_RULE_DELETE", root);
		} else {
			script = instance.generate(dbVersion, "CHAIN_STEP_DELETE", root);
		}

		return script;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see oracle.dbtools.raptor.ui.actions.ActionDialog#getTitle()
	 */
	@Override
	protected String getTitle() {
		return Messages.getString("ChainEditorDelete");
	}

	/**
	 * Must be called before the controls are created, since createControls uses it to choose the
	 * owner query and the name label.
	 */
	public void setIsRule(boolean isRule) {
		this.isRule = isRule;
	}

	public void setChainName(String chainName) {
		this.chainName = chainName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

}
