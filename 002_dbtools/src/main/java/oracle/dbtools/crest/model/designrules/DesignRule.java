/*
 * Base for design rules: a subclass supplies doCheck, getType and getRuleId, and callers gather
 * findings through collectCheckResults. As a RuleNode a rule is a leaf and reports no children.
 */
package oracle.dbtools.crest.model.designrules;

import java.util.Collection;

import oracle.dbtools.crest.model.Messages;

public abstract class DesignRule
        implements RuleNode
{
	/**
	 * Severity codes returned by getType.
	 */
	public static final int TYPE_ERROR = 0;

	public static final int TYPE_WARNING = 1;

	public static final int TYPE_INFO = 2;

	private String name;

	private String description;

	private String contextString = "";

    private RuleHandler ruleHandler;

	public DesignRule()
	{
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setDescription(StringBuffer description)
	{
		setDescription(description.toString());
	}

	public String getDescription()
	{
		return description;
	}

	public abstract CheckResult doCheck(Object target);

	public void collectCheckResults(Collection collection, Object target)
	{
		// doCheck(target) might raise an exception!
		try
		{
			CheckResult result = doCheck(target);
			// OK results are dropped, so the collection holds only warnings, failures and other
			// non-OK findings.
			if (result != null && !result.isOk())
				collection.add(result);
		}
		catch (Throwable e)
		{
			// A rule that throws becomes a failed result carrying the exception text, rather than
			// propagating the exception to the caller.
			collection.add(CheckResult.createFailed(target, this, e
			        .toString()));
		}
	}

	@Override
	public int size()
	{
		return 0;
	}

	@Override
	public Object getElement(int i)
	{
		return null;
	}

	@Override
	public int getIndexFor(Object target)
	{
		return -1;
	}

	protected CheckResult createNoImplementationWarning(Object target)
	{
		// Builds a warning whose message is the rule's class name followed by the
		// not-yet-implemented text.
		return CheckResult.createWarning(target, this, new StringBuffer()
				.append(getClass().getName()).append(
						Messages.getString("DesignRule.NotYetImplemented")) //$NON-NLS-1$
				.toString());
	}

	public void setContextString(String contextString)
	{
		this.contextString = contextString;
	}

	public String getContextString()
	{
		return contextString;
	}

	public abstract int getType();

	public RuleHandler getRuleHandler() {
		return ruleHandler;
	}
    
    public void setRuleHandler(RuleHandler rh) {
        ruleHandler=rh;
    }
	
	/**
	 * every DesignRule should have its ruleId
	 * @return the rule id
	 */
	public abstract String getRuleId();
	
	/**
	 * Hook run before checks; subclasses that cache state, such as the script rule, reset it here.
	 */
	public void init() {
	}
}
