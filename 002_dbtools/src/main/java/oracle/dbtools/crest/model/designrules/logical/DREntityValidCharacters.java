/*
 * Checks entity names for invalid characters by reusing the shared valid-characters check
 * unchanged. It adds only its own name, description and rule identifier.
 */
package oracle.dbtools.crest.model.designrules.logical;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DRObjectValidCharacters;

public class DREntityValidCharacters extends DRObjectValidCharacters {
	
	private final String RULE_ID = "DD77CB72-D8C5-852E-1D19-48856C9507B8";
	
	public DREntityValidCharacters() {
        setName(Messages.getString("DREntityValidCharacters.CheckForEntityNameWithInvalidCharacters")); //$NON-NLS-1$
        setDescription(Messages.getString("DREntityValidCharacters.EntityNameHasInvalidCharacters")); //$NON-NLS-1$
    }

    @Override
	public CheckResult doCheck(Object item) {
        // Overridden only to delegate; all of the checking logic lives in the superclass.
        return super.doCheck(item);
    }

	@Override
	public String getRuleId() {
		return RULE_ID;
	}
}
