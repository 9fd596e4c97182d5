/*
 * Applies the inherited name case-type check only to unique indexes, checking them as a
 * TableLevelConstraint with a null name argument. A non-unique index gets null instead of a
 * CheckResult.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DRObjectCaseType;

public class DRUniqueKeyCaseType extends DRObjectCaseType {

	private final String RULE_ID = "302D287D-5E7E-90F5-E1AA-912419F68190";
	
	public DRUniqueKeyCaseType() {		
		setName(Messages.getString("DRUniqueKeyCaseType.CheckForUniqueKeyNameCaseType")); //$NON-NLS-1$
		setDescription(Messages.getString("DRUniqueKeyCaseType.UniqueKeyNameHasWrongCaseType"));		 //$NON-NLS-1$
	}
	
	@Override
	public CheckResult doCheck(Object object) {
		Index index = (Index)object;
		// The class passed is TableLevelConstraint rather than Index, so the unique key is checked
		// as a constraint.
		if(index.isUnique()) {
			return super.doCheck(object, TableLevelConstraint.class, null);
		}
		// Callers must accept a null result, which means the rule does not apply to this index.
		return null;
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}
}
