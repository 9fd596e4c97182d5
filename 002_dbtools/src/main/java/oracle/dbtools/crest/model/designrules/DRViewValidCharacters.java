/*
 * View variant of the valid-characters check, with its own rule id, name and description. doCheck
 * delegates unchanged, so the allowed set comes from the naming options for the view's runtime
 * class.
 */
package oracle.dbtools.crest.model.designrules;

import oracle.dbtools.crest.model.Messages;

public class DRViewValidCharacters extends DRObjectValidCharacters
{
	private final String RULE_ID = "0BEF5819-48B8-AD43-BE5C-2912DDF90A17";
	
  public DRViewValidCharacters()
	{
		setName(Messages
		        .getString("DRViewValidCharacters.CheckForViewNameWithInvalidCharacters")); //$NON-NLS-1$
		setDescription(Messages.getString("DRViewValidCharacters.ViewNameHasInvalidCharacters")); //$NON-NLS-1$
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
