/*
 * Fails a design object whose name uses characters outside the set allowed in the naming options
 * for its class.
 */
package oracle.dbtools.crest.model.designrules;

import java.util.regex.Pattern;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.NamingOptionsHolder;
import oracle.dbtools.crest.model.design.DesignObject;

public class DRObjectValidCharacters extends DesignRule
{
	private final String RULE_ID ="FAA62A9E-6C0F-6504-C2E5-498B495F40A0";

	private NamingOptionsHolder holder;

	public DRObjectValidCharacters()
	{
		setName(Messages.getString("DRObjectValidCharacters.IdentifyObjectNamesWithInvalidCharacters")); //$NON-NLS-1$
		setDescription(Messages
		        .getString("DRObjectValidCharacters.ObjectNameHaInvalidCharacters")); //$NON-NLS-1$
	}

	@Override
	public CheckResult doCheck(Object target)
	{
		return doCheck(target, target.getClass(), null);
	}

	public CheckResult doCheck(Object target, Class objectClass, String name1)
	{

		DesignObject object = (DesignObject) target;
		String name = name1 != null ? name1 : object.getName();

		holder = object.getDesignPart().getNamingOptionsHolderFor(
		        objectClass.getName());
		// When getIsValid is false, the whole name must match a regex character class built from
		// getValidChars; for example "A-Z0-9_" gives "[A-Z0-9_]*", which rejects "EMP$". The star
		// lets an empty name pass, and when getIsValid is true every name passes. The set is
		// inserted as regex text, so characters such as ] or a leading ^ are read as regex syntax.
		if (!holder.getIsValid()
		        && !Pattern.matches("[" + holder.getValidChars() + "]*", name)) //$NON-NLS-1$ //$NON-NLS-2$
			return CheckResult.createFailed(object, this, Messages
			        .getString("DRObjectValidCharacters.NameHasInvalidCharacters")); //$NON-NLS-1$
		else
			return CheckResult.createOk(object, this, Messages
					.getString("DRObjectValidCharacters.TheNameIsValid")); //$NON-NLS-1$
	}

	@Override
	public int getType()
	{
		return TYPE_ERROR;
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
