/*
 * Table-name character rule: it sets its localized name and description and adds its own rule id,
 * while the inherited valid-characters check does the checking.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DRObjectValidCharacters;

public class DRTableValidCharacters extends DRObjectValidCharacters {

	private final String RULE_ID = "79FD7D7F-E133-2DC5-1897-161EBA428438"; 
	
	public DRTableValidCharacters() {		
		setName(Messages.getString("DRTableValidCharacters.CheckForTableNameWithInvalidCharacters")); //$NON-NLS-1$
		setDescription(Messages.getString("DRTableValidCharacters.TableNameHasInvalidCcharacters"));		 //$NON-NLS-1$
	}
	
	@Override
	public CheckResult doCheck(Object object) {
		// Forwards unchanged, so the allowed characters and the messages come from the superclass.
		return super.doCheck(object);
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}
}
