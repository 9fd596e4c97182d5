/*
 * Design rule that checks a process of type code 2 for input parameters of its attached
 * transformation task that have no mapping in the process. doCheck works through nested branches.
 * A process of another type passes, and a missing task gives a warning. A task with no input
 * parameters passes. Otherwise each parameter is looked up with getParamMapping, and the names of
 * the unmapped ones are joined into a failure message.
 */
package oracle.dbtools.crest.model.designrules.process;

import java.text.MessageFormat;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.process.ParameterObject;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;

/**
 * Identify "Use Transformation Task"  processes without input parameters mapping. 
 * 
 */
public class DRUseTrTaskProcessWithoutInputParamsMapping extends DesignRule {

	private final String RULE_ID = "863D1EC6-95C5-A5D8-5E9A-BBFF316F0608";

	public DRUseTrTaskProcessWithoutInputParamsMapping() {
		setName(Messages.getString("DRUseTrTaskProcessWithoutInputParamsMapping.IdentifyUseTransformationTaskProcessesWithoutInputParametersMapping")); //$NON-NLS-1$
		setDescription(Messages.getString("DRUseTrTaskProcessWithoutInputParamsMapping.UseTransformationTaskProcessesShouldHaveInputParametersMapping")); //$NON-NLS-1$
	}

	public CheckResult doCheck(Object entity) {
		oracle.dbtools.crest.model.design.process.Process process = (oracle.dbtools.crest.model.design.process.Process) entity;

		// type 2 is "Use Transformation Task"
		if (process.getType() == 2) {
			if (process.getTransformationTask() != null) {
				// The list is untyped, so each element is cast to ParameterObject in the loop
				// below.
				List params = process.getTransformationTask().getInputParameters();
				if(params.size() > 0) {
					StringBuffer noDependencyParams = new StringBuffer();
					// first suppresses the separator before the first unmapped name: for
					// parameters A, B and C with only A and C unmapped, the text is "A, C".
					boolean first = true;
					for(int i = 0; i < params.size(); i++) {
						ParameterObject param = (ParameterObject) params.get(i);
						if(process.getParamMapping(param) == null){
							if (!first) {
								noDependencyParams.append(", "); //$NON-NLS-1$
							}
							noDependencyParams.append(param.getName());
							first = false;
						}		
					}

					// An empty buffer means every parameter found a mapping, so the result is OK
					// rather than failed.
					if(noDependencyParams.length() > 0){
						return CheckResult.createFailed(entity, this, MessageFormat.format(Messages.getString("DRUseTrTaskProcessWithoutInputParamsMapping.Parameters"), noDependencyParams.toString())); //$NON-NLS-1$
					}
					else{
						return CheckResult.createOk(entity, this, Messages.getString("DRUseTrTaskProcessWithoutInputParamsMapping.AllInTheProcessParametersHaveMapping")); //$NON-NLS-1$
					}
				}
				else {
					return CheckResult.createOk(entity, this, Messages.getString("DRUseTrTaskProcessWithoutInputParamsMapping.TransformationTaskDoesntHaveInputParameters")); //$NON-NLS-1$
				}
			} else {
				return CheckResult.createWarning(entity, this, Messages.getString("DRUseTrTaskProcessWithoutInputParamsMapping.ProcessIsOfTypeUseTransformationTaskNoTransformationTaskAttached")); //$NON-NLS-1$
			}
		} else {
			return CheckResult.createOk(entity, this, Messages.getString("DRUseTrTaskProcessWithoutInputParamsMapping.ProcessNotOfTypeUseTransformationTask")); //$NON-NLS-1$
		}
	}
	
	public int getType() {
		return 0;
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}
}
