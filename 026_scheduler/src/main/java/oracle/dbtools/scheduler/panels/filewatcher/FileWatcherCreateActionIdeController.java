/*
 * IDE controller that enables every action it is asked to update and returns false from both
 * methods, handling no events itself.
 */
package oracle.dbtools.scheduler.panels.filewatcher;

import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;

public class FileWatcherCreateActionIdeController implements Controller{

	public boolean handleEvent(IdeAction action, Context context) {
		return false;
	}

	public boolean update(IdeAction action, Context context) {
		action.setEnabled(true);
		return false;
	}

}
