/*
 * Checks a table's name against each glossary of the design's naming-standard rule. It accepts the
 * name as soon as one glossary reports it valid; otherwise it warns with every glossary's error
 * text joined together. Separator, abbreviation-only mode and the tables list come from the naming
 * rule, and case strictness comes from the naming options for Table.
 */
package oracle.dbtools.crest.model.designrules.relational;

import java.util.Iterator;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.NamingOptionsHolder;
import oracle.dbtools.crest.model.design.glossary.Glossary;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.util.options.namingstandards.NamingConstants;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;

public class DRTableNamingStandard extends DesignRule implements NamingConstants {

	private final String RULE_ID = "92E06D4A-0D91-B313-3652-8C983D517988";
	
	/**
	 * Overwritten from the checked table's design at the start of every doCheck, so its value is
	 * shared between calls and reflects only the most recent one.
	 */
	private NamingStandardRule namingRule;
	
	public DRTableNamingStandard() {
		setName(Messages.getString("DRTableNamingStandard.IdentifyTablesWithWrongNamingStandards")); //$NON-NLS-1$
		setDescription(Messages.getString("DRTableNamingStandard.TablesWithWrongNamingStandardsAreNotRecommended")); //$NON-NLS-1$
	}

	@Override
	public CheckResult doCheck(Object object) {
		
		Table tab = (Table) object;
		namingRule = tab.getDesign().getDLSettings().getNamingStandardRule();
		Iterator it = namingRule.getGlossaries().iterator();

		StringBuffer errorMessages = new StringBuffer("");	 //$NON-NLS-1$
		String invalidName = ""; //$NON-NLS-1$
		
		NamingOptionsHolder namingOptions = tab.getDesignPart().getNamingOptionsHolderFor(Table.class);
		if(namingOptions == null) {
			namingOptions = tab.getDesignPart().getNamingOptionsHolderFor(Table.class);
		}
		boolean nameCaseStrict = false;
		// Case type 0 turns on strict case matching for the glossary check; a null options holder
		// or any other case type leaves it off.
		if(namingOptions != null && namingOptions.getCaseType() == 0) {
			nameCaseStrict = true;			
		}
		
		char delim = namingRule.getRelationalSeparatorChar();
		boolean abbr = namingRule.isAbbreviatedOnly();
		while (it.hasNext()) {

			Glossary g = (Glossary) it.next();
			// checkValidName returns null for a valid name and error text otherwise; the same
			// delimiter, the three literal flags and the abbreviation setting are passed for every
			// glossary.
			invalidName = g.checkValidName(tab.getName()
											,namingRule.getTablesList()
											,delim
				
											,false
											,nameCaseStrict
											,true
											,abbr);

			// The first glossary that accepts the name ends the check with OK, and any errors
			// gathered from earlier glossaries are discarded.
			if(invalidName == null) {
				return CheckResult.createOk(tab, this, Messages.getString("DRTableNamingStandard.TableNameIsInValidFormat")); //$NON-NLS-1$
			} else if (errorMessages.length() == 0) {
				errorMessages.append(invalidName);
			} else {
				// Later errors are separated by ". ", so errors "A" and "B" from two glossaries
				// produce the warning text "A. B".
				errorMessages.append(". ");
				errorMessages.append(invalidName);
			}			
		}
	
		// The buffer is still empty only when there were no glossaries or every glossary returned
		// empty text, and that case counts as a valid name.
		if("".equals(errorMessages.toString())) {
			return CheckResult.createOk(tab, this, Messages.getString("DRTableNamingStandard.TableNameIsInValidFormat")); //$NON-NLS-1$
		} else {
			return CheckResult.createWarning(tab, this, errorMessages.toString());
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
