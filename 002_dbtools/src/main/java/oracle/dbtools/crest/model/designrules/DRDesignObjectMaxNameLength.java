/*
 * Checks a storage design object's name in order: it must be non-empty, within the object's own
 * maximum length when one is set, and start with a letter; each violation yields a failed result.
 */
package oracle.dbtools.crest.model.designrules;

import java.text.MessageFormat;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

public class DRDesignObjectMaxNameLength extends AbstractDRStorageDesign
{
  
  /**
   * Fixed identifier returned by getRuleId.
   */
  private final String RULE_ID = "0271E7BF-AA54-9AB8-FDAB-C8822C5D2364";
	public DRDesignObjectMaxNameLength(StorageDesign design)
	{
		super(design);
		setName(Messages.getString("DRDesignObjectMaxNameLength.IdentifyObjectsExceedingMaximumNameLength")); //$NON-NLS-1$
		setDescription(Messages.getString("DRDesignObjectMaxNameLength.ObjectNameHasTooManyCharactersMustStartWithLetter")); //$NON-NLS-1$
	}

	@Override
	public CheckResult doCheck(Object target)
	{
		ModelIDObject object = (ModelIDObject) target;
		String name = object.getName();
		if (name.length() > 0)
		{
			// A maximum of zero or less means no limit. With a maximum of 30, a 31-character name
			// fails here, before the first-letter check runs.
			if ((object.getMaxNameLength() > 0 && name.length() > object
					.getMaxNameLength()))
			{
				StringBuffer sb = new StringBuffer(MessageFormat.format(Messages
				        .getString("DRDesignObjectMaxNameLength.NameHasMorethan"), object.getMaxNameLength())); //$NON-NLS-1$
				return CheckResult.createFailed(object, this, sb.toString());
			}
			
			// Character.isLetter accepts any Unicode letter, so names like "_T1" or "1T" fail
			// while "Ä1" passes.
			if (!Character.isLetter(name.charAt(0)))
				return CheckResult
						.createFailed(object, this, Messages
								.getString("DRDesignObjectMaxNameLength.FirstCharacterOfTheNameMustBeLetter")); //$NON-NLS-1$
			else
				return CheckResult.createOk(object, this, Messages
						.getString("DRDesignObjectMaxNameLength.LengthFirstCharacterOfNameIsOk")); //$NON-NLS-1$
		}
		else
			return CheckResult.createFailed(object, this, Messages
					.getString("DRDesignObjectMaxNameLength.ThereIsNoNameSpecified")); //$NON-NLS-1$
	}

	@Override
	public int getType()
	{
		// Violations of this rule are classed as errors.
		return oracle.dbtools.crest.model.designrules.DesignRule.TYPE_ERROR;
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
