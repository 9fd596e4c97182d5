/*
 * Controller for the credential-create IDE action: it always marks the action enabled and returns
 * false from both callbacks, handling no events itself.
 */
package oracle.dbtools.scheduler.panels.credential;

import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;

public class CredentialCreateActionIdeController implements Controller{

	@Override
	public boolean handleEvent(IdeAction action, Context context) {
		return false;
	}

	@Override
	public boolean update(IdeAction action, Context context) {
		action.setEnabled(true);
		return false;
	}

}
