/*
 * Applies the inherited valid-character check to primary-key indexes only, treating them as
 * TableLevelConstraint objects, and returns null for every other index.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DRObjectValidCharacters;

/**
 * A rule to identify primary key names with invalid characters.
 * 
 */
public class DRPrimaryKeyValidCharacters extends DRObjectValidCharacters {
	private final String RULE_ID = "BADF835F-608B-A397-D296-F92E9B238AD2";

	public DRPrimaryKeyValidCharacters() {
		setName(Messages.getString("DRPrimaryKeyValidCharacters.CheckForPrimaryKeyNameWithInvalidCharacters"));
		setDescription(Messages.getString("DRPrimaryKeyValidCharacters.PrimaryKeyNameHasInvalidCharacters"));
	}

	@Override
	public CheckResult doCheck(Object obj) {
		Index pk = (Index) obj;
		// Any index that is not a primary key gets null instead of a result, so plain, unique and
		// foreign-key indexes are not judged by this rule at all.
		if (pk.isPK()) {
			return super.doCheck(obj, TableLevelConstraint.class, null);
		}
		return null;
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}

}
