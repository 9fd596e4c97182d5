/*
 * View variant of the case-type check, with its own rule id, name and description. doCheck
 * delegates unchanged, so the naming options are looked up by the view's runtime class name.
 */
package oracle.dbtools.crest.model.designrules;

import oracle.dbtools.crest.model.Messages;

public class DRViewCaseType extends DRObjectCaseType
{

	private final String RULE_ID = "CC5C815B-F197-588E-F31F-3744D4050222";

	public DRViewCaseType()
	{
		setName(Messages.getString("DRViewCaseType.CheckForViewNameCaseType")); //$NON-NLS-1$
		setDescription(Messages.getString("DRViewCaseType.ViewNameHaswrongCaseType")); //$NON-NLS-1$
	}

	@Override
	public CheckResult doCheck(Object target)
	{
		return super.doCheck(target);
	}

	/* (non-Javadoc)
   * @see oracle.dbtools.crest.model.designrules.DesignRule#getRuleId()
   */
	@Override
	public String getRuleId()
	{
		return RULE_ID;
	}

}
