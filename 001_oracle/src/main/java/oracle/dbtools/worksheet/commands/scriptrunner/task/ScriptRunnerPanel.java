/*
 * Script output panel tied to a worksheet context. Its extra toolbar toggle opens a new temporary
 * worksheet on the panel's connection, using the current output text as its content. close empties
 * the text and drops the editor pane.
 */
package oracle.dbtools.worksheet.commands.scriptrunner.task;

import java.awt.event.ActionEvent;

import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.WorksheetResources;
import oracle.dbtools.worksheet.editor.OpenWorksheetWizard;
import oracle.ide.controls.ToggleAction;
import oracle.ide.controls.Toolbar;

public class ScriptRunnerPanel extends RunScriptPanel {

	public ScriptRunnerPanel(String taskName, WorksheetContext context) {
		super(taskName);
		// getConnectionName reads this context, so the toolbar action needs it set before it is
		// used.
		this.setContext(context);
	}
	
	@Override
	protected void initToolBar() {
		super.initToolBar();
		Toolbar toolbar = getToolBar();
		ToggleAction singleWindow = null;
		int cmd = RUN_OUTPUT_CMD_ID;
		singleWindow = new ToggleAction(WorksheetResources.get("RUN_OUTPUT_AS_SCRIPT" ), WorksheetResources.getIcon("RUN_SCRIPT_ICON")){
		private static final long serialVersionUID = 1L;
		public void actionPerformed(ActionEvent e) {
			runOutputAsScript();
		}
		};
		// The toggle's name is copied from its "Name" action value, and the accelerator tooltip is
		// bound to the run-output command id.
		singleWindow.setName(singleWindow.getValue("Name").toString());
		setupAcceleratorToolTip(singleWindow, cmd);
		toolbar.add(singleWindow);
	}
	
	private void runOutputAsScript(){
		OpenWorksheetWizard.openNewTempWorksheet(getConnectionName(), getOutputText());
	}
	
	public void close() {
		this.clear();
		// After this, getTextPane returns null; ScriptRunnerTask.cleanup checks for that before
		// restoring focus.
		m_txt = null;
		System.gc();
	}
	
}
