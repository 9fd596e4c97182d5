/*
 * IDE action controller that, when its action fires, shows an information dialog and reports the
 * event as handled. update returns false for every action and context.
 */
package oracle.dbtools.raptor.report.emptest;

import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.javatools.dialogs.MessageDialog;

public class EmpToolbarAction implements Controller {

	@Override
	public boolean handleEvent(IdeAction action, Context context) {
		MessageDialog.information(null, "hi", "testing...", "f1_abcxyz_html");
		return true;
	}

	@Override
	public boolean update(IdeAction action, Context context) {
		return false;
	}

}
