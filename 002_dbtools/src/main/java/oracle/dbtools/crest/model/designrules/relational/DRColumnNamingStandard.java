/*
 * Checks a column name against each glossary in the design's naming standard rule, using the
 * relational separator, the abbreviated-only setting and the case type from the column naming
 * options. The first glossary that accepts the name ends the check with OK. Otherwise every
 * glossary's complaint is joined into one warning, and with no glossaries at all the result is OK.
 */
package oracle.dbtools.crest.model.designrules.relational;

import java.util.Iterator;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.NamingOptionsHolder;
import oracle.dbtools.crest.model.design.glossary.Glossary;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;

public class DRColumnNamingStandard extends DesignRule {
	private final String RULE_ID = "F65408E2-1E0A-088D-97FC-CC1840290370"; //$NON-NLS-1$
	/**
	 * Replaced from the design's settings on every check call.
	 */
	private NamingStandardRule namingRule;

	public DRColumnNamingStandard() {
		super();

		this
				.setName(Messages
						.getString("DRColumnNamingStandard.IdentifyColumnsWithWrongNamingStandards")); //$NON-NLS-1$
		this
				.setDescription(Messages
						.getString("DRColumnNamingStandard.ColumnsWithWrongNamingStandardsAreNotRecommended")); //$NON-NLS-1$
	}

	@Override
	public CheckResult doCheck(Object designObject) {
		Column column = (Column) designObject;
		namingRule = column.getDesign().getDLSettings()
				.getNamingStandardRule();
		Iterator glossaryIter = namingRule.getGlossaries().iterator();
		String resultDescription = ""; //$NON-NLS-1$
		NamingOptionsHolder holder = column.getDesignPart()
				.getNamingOptionsHolderFor(Column.class);
		if (holder == null) {
			holder = column.getDesignPart().getNamingOptionsHolderFor(
					Column.class);
		}
		boolean isColumnUpper = false;
		// case type 0 is upper case
		if ((holder != null)
				&& (holder.getCaseType() == 0)) {
			isColumnUpper = true;
		}
		char separatorChar = namingRule.getRelationalSeparatorChar();
		boolean isAbbr = namingRule.isAbbreviatedOnly();
		// Order matters: when a glossary rejects the name before another accepts it, the rejection
		// text is dropped, because the accepting glossary returns at once.
		while (glossaryIter.hasNext()) {
			Glossary glossary = (Glossary) glossaryIter.next();
			// checkValidName returns null when the name passes this glossary; otherwise it returns
			// text listing the invalid words.
			String invalidWords = glossary.checkValidName(column.getName(),
					namingRule.getColumnsList(), separatorChar, false,
					isColumnUpper, true, isAbbr);
			if (invalidWords == null) {
				return CheckResult
						.createOk(
								column,
								this,
								Messages
										.getString("DRColumnNamingStandard.ColumnNmeIsInValidFormat")); //$NON-NLS-1$
			} else {
				if (resultDescription.length() == 0) {
					resultDescription = invalidWords;
				} else {
					// Two rejecting glossaries with messages "X" and "Y" give the warning "X. Y".
					resultDescription += ". " + invalidWords; //$NON-NLS-1$
				}
			}

		}
		if ("".equals(resultDescription)) { //$NON-NLS-1$
			return CheckResult
					.createOk(
							column,
							this,
							Messages
									.getString("DRColumnNamingStandard.ColumnNameIsInValidFormat")); //$NON-NLS-1$
		} else {
			return CheckResult.createWarning(column, this, resultDescription);
		}
	}

	@Override
	public int getType() {
		return 1;
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}

}
