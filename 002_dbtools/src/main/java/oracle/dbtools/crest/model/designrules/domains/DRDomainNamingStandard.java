/*
 * Checks a domain's name against the naming standard of the design it belongs to, and warns when
 * no glossary accepts the name. doCheck reads the standard from the design's settings and asks
 * each glossary in turn to validate the name. Each request passes the domain list, the logical
 * separator character and the title-case flag. getRuleId and getType identify the rule to the
 * framework.
 */
package oracle.dbtools.crest.model.designrules.domains;

import java.util.Iterator;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.glossary.Glossary;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.util.options.namingstandards.NamingConstants;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;

public class DRDomainNamingStandard extends DesignRule implements NamingConstants {
	private final String RULE_ID = "11C997DB-7967-6159-2D54-B7ACB29F4585";
	/**
	 * Reassigned at the start of every doCheck, so it holds the standard of the most recently
	 * checked domain's design.
	 */
	private NamingStandardRule namingRule;

	public DRDomainNamingStandard() {
		setName(Messages
				.getString("DRDomainNamingStandard.IdentifyDomainsWithWrongNamingStandards"));
		setDescription(Messages
				.getString("DRDomainNamingStandard.WrongNamingAtandardsNotRecommended"));
	}

	public CheckResult doCheck(Object object) {
		Domain d = (Domain) object;
		String ruleViolated = "";

		namingRule=d.getDesign().getDLSettings().getNamingStandardRule();
		Iterator value = namingRule.getGlossaries().iterator();
		String currentViolation = "";
		char logicalSeparatorChar=namingRule.getLogicalSeparatorChar();
		boolean isTitleCase="Title Case".equalsIgnoreCase(namingRule.getLogicalSep());		
		while (value.hasNext()) {
			Glossary g = (Glossary) value.next();
			currentViolation = g.checkValidName(d.getName(),
					namingRule.getDomainsList(), logicalSeparatorChar, isTitleCase,false, false, false);
			// A null answer means this glossary accepts the name, and one accepting glossary is
			// enough, so later glossaries are not asked.
			if (currentViolation == null) {
				return CheckResult.createOk(d, this, Messages.getString("DRDomainNamingStandard.DomainNameIsInValidFormat"));
			} else {
				if (ruleViolated.length() == 0) {
					ruleViolated = currentViolation;
				} else {
					// Messages are joined with ". ": glossaries answering "too long" and then "bad
					// word" give the warning "too long. bad word".
					ruleViolated = ruleViolated + ". " + currentViolation;
				}
			}

		}

		// With no glossaries configured the loop never runs and the name is reported as valid.
		if ("".equals(ruleViolated)) {
			return CheckResult.createOk(d, this, Messages
					.getString("DRDomainNamingStandard.DomainNameIsInValidFormat"));
		} else {
			return CheckResult.createWarning(d, this, ruleViolated);
		}
	}

	public int getType() {

		return 1;
	}

	public String getRuleId() {
		return RULE_ID;
	}
}
