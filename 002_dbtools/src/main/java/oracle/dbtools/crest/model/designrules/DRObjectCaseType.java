/*
 * Warns when a design object's name does not match the case type in its naming options, which are
 * looked up by class name from the object's design part. The one-argument doCheck uses the
 * target's runtime class and its own name. The three-argument form lets a caller choose the
 * options class and check a different name.
 */
package oracle.dbtools.crest.model.designrules;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.NamingOptionsHolder;
import oracle.dbtools.crest.model.design.DesignObject;

public class DRObjectCaseType extends DesignRule
{
  
  private final String RULE_ID = "DECDE701-AF7B-7B70-BB46-DFF2A2FB8BCE";

  /**
   * Overwritten on each check with the options for the class being checked.
   */
  private NamingOptionsHolder holder;

  public DRObjectCaseType()
  {
    setName(Messages.getString("DRObjectCaseType.IdentifyObjectNamesWithWrongCaseType")); //$NON-NLS-1$
    setDescription(Messages.getString("DRObjectCaseType.ObjectNameCaseTypeIsWrong")); //$NON-NLS-1$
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
    if (name.length() > 0)
    {
      // For example, with case type 0 the name "Emp" differs from "EMP" and gets a warning. Case
      // types other than 0 and 1 always pass.
      holder = object.getDesignPart().getNamingOptionsHolderFor(
          objectClass.getName());
      // case type 0 = upper case, 1 = lower case
      if (holder.getCaseType() == 0
          && !name.toUpperCase().equals(name))
        return CheckResult.createWarning(object, this, Messages
            .getString("DRObjectCaseType.NameNotInUpperCase")); //$NON-NLS-1$
      else
        if (holder.getCaseType() == 1
            && !name.toLowerCase().equals(name))
          return CheckResult.createWarning(object, this, Messages
              .getString("DRObjectCaseType.NameNotInLowerCase")); //$NON-NLS-1$
        else
          return CheckResult.createOk(object, this, Messages
              .getString("DRObjectCaseType.NameOK")); //$NON-NLS-1$
    }
    else
    {
      // An empty name only warns, without looking up naming options.
      return CheckResult
          .createWarning(object, this, Messages
              .getString("DRObjectCaseType.ThereIsNoNameSpecified")); //$NON-NLS-1$
    }
  }

  @Override
  public int getType()
  {
    return TYPE_WARNING;
  }

  /* (non-Javadoc)
   * @see oracle.dbtools.crest.model.designrules.DesignRule#getRuleId()
   */
  @Override
  public String getRuleId()
  {
    return RULE_ID ;
  }

}
