/*
 * Applies the inherited case-type check only to indexes that are neither primary-key, unique nor
 * foreign-key indexes.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DRObjectCaseType;

/**
 * A design rule to identify plain index names with wrong case type.
 * 
 */
public class DRPlainIndexCaseType extends DRObjectCaseType {

	private final String RULE_ID = "62B70DC7-39F4-AD1D-DC4B-5F0D3406CAFF";

	public DRPlainIndexCaseType() {
		setName(Messages.getString("DRPlainIndexCaseType.CheckForIndexNameCaseType"));
		setDescription(Messages.getString("DRPlainIndexCaseType.IndexNameHasWrongCaseType"));
	}

	@Override
	public CheckResult doCheck(Object obj) {
		Index idx = (Index) obj;
		// Other kinds of index get null, meaning this rule yields no result for them rather than
		// an ok or failed one; primary keys have their own case-type rule.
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
