/*
 * View variant of the maximum-length check, with its own rule id, name and description. The length
 * messages keep the default keys set by the parent's no-argument constructor, and doCheck
 * delegates unchanged.
 */
package oracle.dbtools.crest.model.designrules;

import oracle.dbtools.crest.model.Messages;

public class DRViewMaxNameLength extends DRObjectMaxNameLength
{

	private final String RULE_ID = "09DC1571-9511-2134-86D2-9DE291D74B69";

	public DRViewMaxNameLength()
	{
		setName(Messages.getString("DRViewMaxNameLength.CheckForViewMaximumNameLength")); //$NON-NLS-1$
		setDescription(Messages.getString("DRViewMaxNameLength.ViewNameHasTooManyCharacters")); //$NON-NLS-1$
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
