/*
 * Exposes the shared credential-create action to the scheduler package. Each of the eight
 * overrides only calls the superclass version and returns its result, adding no behaviour of its
 * own. Because they are public, CredentialCreateAction can hold one instance and forward its own
 * protected dialog methods to it.
 */
package oracle.dbtools.scheduler.panels.credential;

import java.sql.Connection;
import java.util.List;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;

/**
 * Makes the methods of the shared credential create action public so they can be delegated to.
 */
public class CreateCredentialActionProxy extends oracle.dbtools.util.credential.CredentialCreateAction {

	@Override
	public String getTitle() {
		return super.getTitle();
	}

	@Override
	public String getQuery(Connection connection, String queryName) {
		return super.getQuery(connection, queryName);
	}

	@Override
	public DatabaseQueryTask<List<String>> getListTask() {
		return super.getListTask();
	}

	@Override
	public String getObjectType() {
		return super.getObjectType();
	}

	@Override
	public List<ActionControl> createControls(Connection connection) {
		return super.createControls(connection);
	}

	@Override
	public String getScript(ActionDialog.Values values) {
		return super.getScript(values);
	}

	@Override
	public boolean isCloseOnError() {
		return super.isCloseOnError();
	}

	@Override
	public void initializeValues(JEWTDialog dialog) {
		super.initializeValues(dialog);
	}

}
