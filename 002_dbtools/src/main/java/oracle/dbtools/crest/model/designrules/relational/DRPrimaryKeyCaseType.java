/*
 * Runs the inherited case-type check only on indexes that are primary keys, and returns null for
 * every other index.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DRObjectCaseType;

/**
 * A design rule to identify primary key names with wrong case type.
 * 
 */
public class DRPrimaryKeyCaseType extends DRObjectCaseType {

	private final String RULE_ID = "4E14A2C2-2F77-C4F3-30BC-237A07263992";

	public DRPrimaryKeyCaseType() {
		setName(Messages.getString("DRPrimaryKeyCaseType.CheckForPrimaryKeyNameCaseType"));
		setDescription(Messages.getString("DRPrimaryKeyCaseType.PrimaryKeyNameHasWrongCaseType"));
	}

	@Override
	public CheckResult doCheck(Object obj) {
		Index pk = (Index) obj;
		if (pk.isPK()) {
			// The key is passed with TableLevelConstraint.class as its type, unlike the
			// plain-index rules, and with null for the name argument.
			return super.doCheck(obj, TableLevelConstraint.class, null);
		}
		return null;
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}
}
