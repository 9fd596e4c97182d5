/*
 * Checks that a design object's name does not exceed the maximum length set in its design part's
 * naming options. For a nested column, only the part after the last dot is measured. The result
 * fails with the limit in its message when the name is too long, is OK when it fits, and fails
 * when no name is left.
 */
package oracle.dbtools.crest.model.designrules.relational;

import java.text.MessageFormat;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.NamingOptionsHolder;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DRObjectMaxNameLength;

public class DRColumnMaxNameLength extends DRObjectMaxNameLength {
	/**
	 * Fetched anew on each check and kept here until the next one.
	 */
	private NamingOptionsHolder holder;
	private final String RULE_ID = "406FA96D-BB54-55C6-0D47-69B21AF8268C"; //$NON-NLS-1$

	public DRColumnMaxNameLength() {
		super();
		this
				.setName(Messages
						.getString("DRColumnMaxNameLength.CheckForColumnMaximumNameLength")); //$NON-NLS-1$
		this
				.setDescription(Messages
						.getString("DRColumnMaxNameLength.ColumnNameHasTooManyCharacters")); //$NON-NLS-1$
	}

	@Override
	public CheckResult doCheck(Object designObject) {
		DesignObject desobj = (DesignObject) designObject;
		int dotPosition;
		String columnName = desobj.getName();
		if(desobj instanceof Column)
		{
			// isNested returns a Boolean, and comparing it with Boolean.TRUE treats null as not
			// nested.
			if(Boolean.TRUE.equals(((Column)desobj).isNested()))
			{
				dotPosition = columnName.lastIndexOf('.');
				if (dotPosition>-1)
				{
					// For example "ADDR.STREET" becomes "STREET", so only its 6 characters count.
					columnName = columnName.substring(dotPosition+1);
				}
			}
		}
		// A nested name ending in a dot also lands here as empty: "ADDR." gives "", which fails as
		// unnamed.
		if (columnName.length() > 0) {
			// Options are keyed by the runtime class name of the object, not by Column.class.
			holder = desobj.getDesignPart().getNamingOptionsHolderFor(
					desobj.getClass().getName());
			// A limit of zero or less turns the check off. With a limit of 30, a 31-character name
			// fails and the message is formatted with 30.
			if (holder.getMaxNameLength() > 0
					&& columnName.length() > holder.getMaxNameLength()) {
				StringBuffer result = new StringBuffer();
				result.append(MessageFormat.format(Messages
						.getString("DRColumnMaxNameLength.NameHasMoreThan"), //$NON-NLS-1$
						holder.getMaxNameLength()));
				return CheckResult.createFailed(desobj, this, result
						.toString());
			} else {
				return CheckResult
						.createOk(
								desobj,
								this,
								Messages
										.getString("DRColumnMaxNameLength.TheLengthOfTheNameIsOk")); //$NON-NLS-1$
			}
		} else {
			return CheckResult
					.createFailed(
							desobj,
							this,
							Messages
									.getString("DRColumnMaxNameLength.ThereIsNoNameSpecified")); //$NON-NLS-1$
		}
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}

}
