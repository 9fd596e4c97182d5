/*
 * At add-in start-up, this sets CodeAdvisor's static display to a new CodeAdvisorStatusDisplay.
 */
package oracle.dbtools.worksheet.sqlcodeadvisor;

import oracle.ide.Addin;

public class CodeAdvisorLogPageAddin implements Addin {


	public CodeAdvisorLogPageAddin() {
		super();
	}

	public void initialize() {
		CodeAdvisor.display = new CodeAdvisorStatusDisplay();		
	}

}
