/*
 * Sends error and warning messages to an IdeLog that feeds the advisor log page. Messages are
 * dropped until registerAsynchronousLogPage has created that log.
 */
package oracle.dbtools.worksheet.sqlcodeadvisor;

import oracle.dbtools.raptor.compiler.CompilerStatusDisplay;
import oracle.ide.Ide;
import oracle.ide.log.LogPage;
import oracle.ide.model.Node;
import oracle.jdeveloper.compiler.IdeLog;

/********************************************************************************************
* CodeAdvisorStatusDisplay.java       
* This class is the "display service" used to write Code Advisor status messages to the 
* IDE log pane */
public class CodeAdvisorStatusDisplay implements CompilerStatusDisplay  {
	
	LogPage logPage = null;
	IdeLog log = null;
	
	public void error (int line, int column, int offset, String message) {
		if (log != null) {
			log.error(null, line, column, offset, message);
		}
	}
	
	@Override
	public void outputLog(String text) {
	}

	@Override
	public void registerAsynchronousLogPage(Node node) {
		logPage = CodeAdvisorLogPage.getAdviceLog();
		log = new IdeLog();
		log.registerAsynchronousLogPage(logPage);
		// Falls back to the default project and workspace when none is active, so the log always
		// has both set.
		log.setProject((Ide.getActiveProject()!=null)?Ide.getActiveProject():Ide.getDefaultProject());
		log.setWorkspace((Ide.getActiveWorkspace()!=null)?Ide.getActiveWorkspace():Ide.getDefaultWorkspace());
	}

	@Override
	public void unRegisterAsynchronousLogPage() {
		// Does nothing if registerAsynchronousLogPage was never called.
		if (log != null) {
			log.completed();
			log.unregisterAsynchronousLogPage(logPage);
		}
	}
	
	public void warning(int line, int column, int offset, String message) {
		if (log != null) {
			log.warning(null, line, column, offset, message);
		}
	}
	

}
