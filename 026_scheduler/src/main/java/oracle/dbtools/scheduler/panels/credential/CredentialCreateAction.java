/*
 * Scheduler-side action for creating a credential, built on ActionDialogBase but with every dialog
 * step handed to a held CreateCredentialActionProxy. Each setter stores its value on this action
 * and then copies it to the proxy, so both see the same DB object, context, args and object
 * action. Title, query, list task, controls, script and initial values all come from the proxy.
 * The proxy only knows what these setters have copied into it, so settings must go through this
 * class rather than straight to the base.
 */
package oracle.dbtools.scheduler.panels.credential;

import java.sql.Connection;
import java.util.List;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.scheduler.panels.common.ActionDialogBase;
import oracle.ide.Context;

public class CredentialCreateAction extends ActionDialogBase {

	/**
	 * One delegate per action, created with it; every overridden dialog method below forwards to
	 * this same instance.
	 */
	CreateCredentialActionProxy createAction = new CreateCredentialActionProxy();

	boolean showOwner = false;

	String owner = null, credential_name = null, database_role = null, username = null, password = null, comments = null,
			windows_domain = null;

	ActionControl ownerCtl = null, nameCtl = null, commentsCtl = null, userNameCtl = null, passwordCtl = null,
			databaseRoleCtl = null, windowsDomainCtl = null;

	@Override
	public void setDBObject(DBObject dbObject) {
		super.setDBObject(dbObject);
		// Copying the object to the delegate keeps its queries and script aimed at the same
		// database object as this action.
		createAction.setDBObject(dbObject);
	}

	@Override
	public void setContext(Context ctx) {
		super.setContext(ctx);
		createAction.setContext(ctx);
	}

	@Override
	public void setArgs(String args) {
		super.setArgs(args);
		createAction.setArgs(args);
	}

	@Override
	public void setObjectAction(ObjectAction objAction) {
		super.setObjectAction(objAction);
		createAction.setObjectAction(objAction);
	}

	@Override
	protected String getTitle() {
		return createAction.getTitle();
	}

	@Override
	protected String getQuery(Connection connection, String queryName) {
		return createAction.getQuery(connection, queryName);
	}

	@Override
	protected DatabaseQueryTask<List<String>> getListTask() {
		return createAction.getListTask();
	}

	@Override
	protected String getObjectType() {
		return createAction.getObjectType();
	}

	@Override
	protected List<ActionControl> createControls(Connection connection) {
		return createAction.createControls(connection);
	}

	@Override
	protected String getScript(ActionDialog.Values values) {
		return createAction.getScript(values);
	}

	@Override
	protected boolean isCloseOnError() {
		return createAction.isCloseOnError();
	}

	@Override
	public boolean isEnabled(Context context) {
		// Enablement is decided by the delegate, using the settings copied into it, not by
		// ActionDialogBase.
		return createAction.isEnabled(context);
	}

	@Override
	protected void initializeValues(JEWTDialog dialog) {
		// Only the delegate's setup runs here; the base class's initializeValues is not called.
		createAction.initializeValues(dialog);
	}

}
