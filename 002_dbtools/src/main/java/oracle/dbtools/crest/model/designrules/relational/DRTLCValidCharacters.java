/*
 * Checks a table-level constraint's name for invalid characters by passing the inherited character
 * check the constraint's table, its runtime class and its name, and reports under its own fixed
 * rule id.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DRObjectValidCharacters;

public class DRTLCValidCharacters extends DRObjectValidCharacters {

	private final String RULE_ID = "3781D90A-A716-D249-F2EF-F27F32326D47"; 
	
	public DRTLCValidCharacters() {		
		setName(Messages.getString("DRTLCValidCharacters.CheckForTLCNameWithInvalidCharacters")); //$NON-NLS-1$
		setDescription(Messages.getString("DRTLCValidCharacters.TLCNameHasInvalidCharacters"));		 //$NON-NLS-1$
	}
	
	@Override
	public CheckResult doCheck(Object object) {
		// Anything other than a TableLevelConstraint makes this cast throw ClassCastException. The
		// shared check receives the owning table, the concrete constraint class and the name as
		// separate arguments rather than the constraint itself.
		TableLevelConstraint tlc = (TableLevelConstraint) object;
		return super.doCheck(tlc.getTable(), tlc.getClass(), tlc.getName());
		
	}
	
	@Override
	public String getRuleId() {
		return RULE_ID;
	}
}
