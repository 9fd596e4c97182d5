/*
 * Fails a design object whose name is empty or longer than the maximum set in the naming options
 * for its class. The message texts are resolved from their keys once, in the constructor, so
 * subclasses can supply their own keys. The doCheck overloads all lead to the three-argument form,
 * which also passes the checked name on to the result.
 */
package oracle.dbtools.crest.model.designrules;

import java.text.MessageFormat;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.NamingOptionsHolder;
import oracle.dbtools.crest.model.design.DesignObject;

public class DRObjectMaxNameLength extends DesignRule
{

	private final String RULE_ID = "BB6DAC24-C8CC-AF09-E7BC-744B7A596B7B";

	protected String nameLengthOK;

	protected String nameMissing;

	protected String nameTooLong;

	protected NamingOptionsHolder holder;

	public DRObjectMaxNameLength()
	{
		this(
		        "DRObjectMaxNameLength.IdentifyObjectsWhichExceedMaximumNameLength", "DRObjectMaxNameLength.ObjectNameHasTooManyCharacters"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public DRObjectMaxNameLength(String nameKey, String descriptionKey)
	{
		this(nameKey, descriptionKey,
		        "DRObjectMaxNameLength.TheLengthOfTheNameIsOK", "DRObjectMaxNameLength.NoNameSpecified", "DRObjectMaxNameLength.NameHasMoreThan"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public DRObjectMaxNameLength(String nameKey, String descriptionKey,
	        String nameLengthOKKey, String nameMissingKey, String nameTooLongKey)
	{
		setName(Messages.getString(nameKey));
		setDescription(Messages.getString(descriptionKey));
		nameLengthOK = Messages.getString(nameLengthOKKey);
		nameMissing = Messages.getString(nameMissingKey);
		nameTooLong = Messages.getString(nameTooLongKey);
	}

	@Override
	public CheckResult doCheck(Object target)
	{
		return doCheck(target, target.getClass());
	}

	public CheckResult doCheck(Object target, Class objectClass)
	{
		return doCheck(target, objectClass, null);
	}

	public CheckResult doCheck(Object target, Class objectClass, String name1)
	{
		DesignObject object = (DesignObject) target;
		String name = name1 != null ? name1 : object.getName();
		if (name.length() > 0)
		{
			holder = object.getDesignPart().getNamingOptionsHolderFor(
			        objectClass.getName());
			// A maximum of zero or less means no limit. With a maximum of 30, a 35-character name
			// fails, and its message is formatted with 30.
			if ((holder.getMaxNameLength() > 0 && name.length() > holder
			        .getMaxNameLength()))
			{
				// name1 is null unless a caller checked a name other than the object's own.
				return CheckResult.createFailed(object, name1, this,
				        MessageFormat.format(nameTooLong, holder.getMaxNameLength()));
			}
			else
			{
				return CheckResult.createOk(object, name1, this, nameLengthOK);
			}
		}
		else
		{
			// An empty name fails before the naming options are fetched, so holder keeps the
			// options from the previous check.
			return CheckResult.createFailed(object, name1, this, nameMissing);
		}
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
