/*
 * Applies the inherited valid-characters check only to unique indexes, checking them as a
 * TableLevelConstraint with a null name argument. Every other index gets null instead of a
 * CheckResult, so callers must treat null as not applicable.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DRObjectValidCharacters;

public class DRUniqueKeyValidCharacters extends DRObjectValidCharacters {

	private final String RULE_ID = "B906A07B-6D43-D805-AD36-4076874415FB";
	
	public DRUniqueKeyValidCharacters() {		
		setName(Messages.getString("DRUniqueKeyValidCharacters.CheckForUniqueKeyNameWithInvalidCharacters")); //$NON-NLS-1$
		setDescription(Messages.getString("DRUniqueKeyValidCharacters.UniqueKeyNameHasInvalidCharacters"));		 //$NON-NLS-1$
	}
	
	@Override
	public CheckResult doCheck(Object object) {
		Index index = (Index)object;
		// The isUnique test decides whether the rule applies at all; the object itself is passed
		// on unchanged, not the index's table or name.
		if(index.isUnique()) {
			return super.doCheck(object, TableLevelConstraint.class, null);
		}
		return null;
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}
}
