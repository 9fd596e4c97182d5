/*
 * Runs the inherited valid-character check on indexes that are not primary-key, unique or
 * foreign-key indexes, and leaves those kinds without a result.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DRObjectValidCharacters;

/**
 * A rule to identify plain index names with invalid characters.
 * 
 */
public class DRPlainIndexValidCharacters extends DRObjectValidCharacters {
	private final String RULE_ID = "99EC528D-0596-CE37-9320-F0FAE1B7E019";

	public DRPlainIndexValidCharacters() {
		setName(Messages.getString("DRPlainIndexValidCharacters.CheckForPlainIndexNameWithInvalidCharacters"));
		setDescription(Messages.getString("DRPlainIndexValidCharacters.PlainIndexNameHasInvalidCharacters"));
	}

	@Override
	public CheckResult doCheck(Object obj) {
		Index idx = (Index) obj;
		// Returning null instead of an ok result means constrained indexes are neither passed nor
		// failed by this rule; the single-argument parent check handles the rest.
		if (!idx.isPK() && !idx.isUnique() && !idx.isFK()) {
			return super.doCheck(obj);
		}
		return null;
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}

}
