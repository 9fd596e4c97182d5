package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;

/**
 * Rule for which columns are contained in each index
 * 
 */
public class DRIndexNoColumns extends DesignRule {
	private final String RULE_ID = "0B23EEBD-D3F4-EC17-962B-58A9631637E0";

	public DRIndexNoColumns() {
		setName(Messages.getString("DRIndexNoColumns.Identify|IndexesWithoutColumns"));
		setDescription(Messages.getString("DRIndexNoColumns.AnIndexMustContainAtLeastOneColumn"));
	}

	@Override
	public CheckResult doCheck(Object obj) {
		Index index = (Index) obj;

		// Either a column or an index expression counts as content.
		if (index.size() > 0 || index.hasIndexExpression()) {
			return CheckResult.createOk(obj, this, Messages.getString("DRIndexNoColumns.IndexHasColumns"));
		}
		// A foreign key without columns is reported as failed against its association, using the
		// foreign key description text.
		if (index.isFK()) {
			return CheckResult.createFailed(index.getFKAssociation(), this, Messages.getString("DRIndexNoColumns.FKMustContainAtLeastOneColumn"));
		}
		return CheckResult.createFailed(obj, this, getDescription());
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}

	@Override
	public int getType() {
		return 0;
	}
}
