/*
 * Checks an attribute's name against its design's naming standard and warns when no glossary
 * accepts it. doCheck fetches the standard from the design settings, then offers the name to each
 * glossary with the attribute list, the separator character and the title-case flag. The first
 * glossary that accepts the name ends the check as valid; otherwise every glossary's complaint is
 * collected into one warning.
 */
package oracle.dbtools.crest.model.designrules.logical;

import java.util.Iterator;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.glossary.Glossary;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.util.options.namingstandards.NamingConstants;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;

public class DRAttributeNamingStandard extends DesignRule implements NamingConstants {
	private final String RULE_ID = "B1CCFFED-E720-B693-A9B6-109545989F45";
	/**
	 * Overwritten on each doCheck call, so it reflects the design of the last attribute checked.
	 */
	private NamingStandardRule namingRule;

	public DRAttributeNamingStandard() {
		setName(Messages
				.getString("DRAttributeNamingStandard.IdentifyAttributesWithWrongNamingStandards"));
		setDescription(Messages
				.getString("DRAttributeNamingStandard.AttributesWithWrongNamingStandardsNotRecommended"));
	}

	public CheckResult doCheck(Object object) {
		Attribute a = (Attribute) object;
		String ruleViolated = "";

		namingRule=a.getDesign().getDLSettings().getNamingStandardRule();
		Iterator value = namingRule.getGlossaries().iterator();
		String currentViolation = "";
		char logicalSeparatorChar=namingRule.getLogicalSeparatorChar();
		// Title case applies only when the logical separator setting reads "Title Case", in any
		// letter case.
		boolean isTitleCase="Title Case".equalsIgnoreCase(namingRule.getLogicalSep());	
		
		while (value.hasNext()) {
			Glossary g = (Glossary) value.next();
			currentViolation = g.checkValidName(a.getName(),
					namingRule.getAttributesList(), logicalSeparatorChar, isTitleCase,
					false, false, false);
			// A null answer is acceptance; one accepting glossary is enough, so the remaining
			// glossaries are skipped.
			if (currentViolation == null) {
				return CheckResult.createOk(a, this, Messages.getString("DRAttributeNamingStandard.AttributeNameIsInValidFormat"));
			} else {
				if (ruleViolated.length() == 0) {
					ruleViolated = currentViolation;
				} else {
					// Complaints accumulate separated by ". ": answers "A" and "B" become the
					// warning "A. B".
					ruleViolated = ruleViolated + ". " + currentViolation;
				}
			}

		}
		// An empty glossary set leaves this string empty, so the name is then reported as valid.
		if ("".equals(ruleViolated)) {
			return CheckResult.createOk(a, this, Messages.getString("DRAttributeNamingStandard.AttributeNameIsInValidFormat"));
		} else {
			return CheckResult.createWarning(a, this, ruleViolated);
		}
	}

	public int getType() {

		return 1;
	}

	public String getRuleId() {
		return RULE_ID;
	}
}
