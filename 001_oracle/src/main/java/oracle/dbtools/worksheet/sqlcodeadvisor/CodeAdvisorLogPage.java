/*
 * Hands out one shared log page for advisor messages, created on first request and only when the
 * IDE is running with a user interface.
 */
package oracle.dbtools.worksheet.sqlcodeadvisor;

import oracle.ide.Ide;
import oracle.ide.layout.ViewId;
import oracle.ide.log.DefaultLogPage;

public class CodeAdvisorLogPage extends DefaultLogPage {
	private static CodeAdvisorLogPage s_log;

	public CodeAdvisorLogPage() {
		super(new ViewId("CodeAdvisorLogPane", 
				CAMessages.getString("CodeAdvisorLogPage.1"))
				,null
				,true);
	}

	public static CodeAdvisorLogPage getAdviceLog() {
		// Locking on the class stops two threads from each creating a page; without a UI, s_log
		// stays null and callers get null.
		synchronized(CodeAdvisorLogPage.class) {
			if( s_log == null) {
			 s_log= Ide.getIdeArgs().getCreateUI() ? new CodeAdvisorLogPage():null;			
			}
		}
		return s_log;
	}
	
	@Override
	public void logMsg(Object o) {
		super.logMsg(o);
	}

}
