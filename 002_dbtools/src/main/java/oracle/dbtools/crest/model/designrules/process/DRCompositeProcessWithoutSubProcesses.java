/*
 * Warns about a composite process that has no subprocesses, found by counting the process set of
 * the process's own diagram. A process that is not composite passes at once with the OK message,
 * so only composite processes can produce the warning.
 */
package oracle.dbtools.crest.model.designrules.process;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.process.Process;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;

public class DRCompositeProcessWithoutSubProcesses extends DesignRule {
	
	private final String RULE_ID = "89DA96F1-ABCC-DC13-A2B3-5C8947E83930";

	public DRCompositeProcessWithoutSubProcesses() {
		setName(Messages.getString("DRCompositeProcessWithoutSubProcesses.IdentifyCompositeProcessesWithoutSubprocesses")); //$NON-NLS-1$
		setDescription(Messages.getString("DRCompositeProcessWithoutSubProcesses.CompositeProcessShouldHaveSubprocesses")); //$NON-NLS-1$
	}

	@Override
	public CheckResult doCheck(Object ddObject) {
		Process proc = (Process)ddObject;
		// Non-composite processes leave here before getDiagram is called, so the diagram is read
		// only for composite processes.
		if(!proc.isComposite()){
			return CheckResult.createOk(ddObject, this, Messages.getString("DRCompositeProcessWithoutSubProcesses.ProcessHasSubprocesses")); //$NON-NLS-1$
		}
		// An empty process set of size 0 gives the warning; one subprocess or more falls through
		// to OK.
		if(proc.getDiagram().getProcessSet().size()<1){
			return CheckResult.createWarning(ddObject, this, Messages.getString("DRCompositeProcessWithoutSubProcesses.ProcessDoesntHaveSubprocesses")); //$NON-NLS-1$    
		}
		return CheckResult.createOk(ddObject, this, Messages.getString("DRCompositeProcessWithoutSubProcesses.ProcessHasSubprocesses")); //$NON-NLS-1$    
	}

	public int getType() {
		return 1;
	}

	public String getRuleId() {
		return RULE_ID;
	}
	

}
