/*
 * Checks an entity's name against its design's naming standard, warning when no glossary accepts
 * it. doCheck takes the standard from the design settings, then offers the name to each glossary
 * with the entities list, the separator character and the title-case flag. The first accepting
 * glossary ends the check as valid; otherwise all complaints are merged into one warning. The
 * stored entity inherited from DREntity is not used here.
 */
package oracle.dbtools.crest.model.designrules.logical;

import java.util.Iterator;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.glossary.Glossary;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.util.options.namingstandards.NamingConstants;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;

public class DREntityNamingStandard extends DREntity implements NamingConstants {
	private final String RULE_ID = "5AA0CDCE-C6BD-CC7B-6091-448C8E062A4B";
	/**
	 * Replaced on every doCheck call, so it always holds the standard of the last checked entity's
	 * design.
	 */
	private NamingStandardRule namingRule;

	public DREntityNamingStandard() {
		setName(Messages.getString("DREntityNamingStandard.IdentifyEntitiesWithWrongNamingStandards"));
		setDescription(Messages.getString("DREntityNamingStandard.EntitiesWithWrongNamingStandardsNotRecommended"));
	}

	public CheckResult doCheck(Object object) {
		Entity e = (Entity) object;
		String ruleViolated = "";

		namingRule=e.getDesign().getDLSettings().getNamingStandardRule();
		Iterator value = namingRule.getGlossaries().iterator();
		String currentViolation = "";
		char logicalSeparatorChar=namingRule.getLogicalSeparatorChar();
		// Title case is on only when the separator setting equals "Title Case", ignoring letter
		// case.
		boolean isTitleCase="Title Case".equalsIgnoreCase(namingRule.getLogicalSep());
		
		while (value.hasNext()) {
			Glossary g = (Glossary) value.next();
			currentViolation = g.checkValidName(e.getName(),
					namingRule.getEntitiesList(), logicalSeparatorChar, isTitleCase,
					false, false, false);
			// A null answer means acceptance, and a single accepting glossary is enough to pass
			// the entity.
			if (currentViolation == null) {
				return CheckResult.createOk(e, this, Messages.getString("DREntityNamingStandard.EntityNameIsInValidFormat")); 
			} else {
				if (ruleViolated.length() == 0) {
					ruleViolated = currentViolation;
				} else {
					// Complaints are joined with ". ", so answers "X" and "Y" give the warning "X.
					// Y".
					ruleViolated = ruleViolated + ". " + currentViolation;
				}
			}

		}
		// When there are no glossaries nothing was collected, and the entity counts as valid.
		if ("".equals(ruleViolated)) {
			return CheckResult.createOk(e, this, Messages.getString("DREntityNamingStandard.EntityNameIsInValidFormat"));
		} else {
			return CheckResult.createWarning(e, this, ruleViolated);
		}
	}

	public int getType() {

		return 1;
	}

	public String getRuleId() {
		return RULE_ID;
	}

}
