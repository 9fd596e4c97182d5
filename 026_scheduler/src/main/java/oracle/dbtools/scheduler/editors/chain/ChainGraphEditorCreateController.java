/*
 * Both controller hooks return true without doing anything, so the action this controller backs
 * has no effect here.
 */
package oracle.dbtools.scheduler.editors.chain;

import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;

public class ChainGraphEditorCreateController implements Controller {

	@Override
	public boolean handleEvent(IdeAction action, Context context) {
		return true;
	}

	@Override
	public boolean update(IdeAction action, Context context) {
		return true;
	}

}
