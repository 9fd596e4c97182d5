/*
 * Column-name case rule that inherits its check from DRObjectCaseType unchanged. It adds only a
 * localized name, a description and a fixed rule identifier.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.designrules.DRObjectCaseType;

/**
 * Check Column name case type.
 */
public class DRColumnCaseType extends DRObjectCaseType {

	private final String RULE_ID = "65F7724B-F0C8-0355-9E10-2267BAEBD2E4";
	
	public DRColumnCaseType(){
		
		setName(Messages.getString("DRColumnCaseType.CheckForColumnNameCaseType"));
		setDescription(Messages.getString("DRColumnCaseType.ColumnNameHasWrongCasettype"));
	}
	
	@Override
	public String getRuleId() {
		return RULE_ID;
	}

}
