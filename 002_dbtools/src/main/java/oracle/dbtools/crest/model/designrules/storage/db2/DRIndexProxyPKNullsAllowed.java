/*
 * Design rule for a DB2 index proxy that looks through to the relational index it wraps and, when
 * that index is a primary key, fails if any of its columns allows nulls; every non-primary-key
 * index passes.
 */
package oracle.dbtools.crest.model.designrules.storage.db2;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.IndexProxyDB2;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

public class DRIndexProxyPKNullsAllowed extends AbstractDRStorageDesign {

	private final String RULE_ID = "B3F91DA6-3A73-76BD-DD94-F5AFBF2E02B7";
	
	public DRIndexProxyPKNullsAllowed(StorageDesign model) {
		super(model);
        setName(Messages.getString("DRIndexProxyPKNullsAllowed.IdentifyPKWithNullAllowedColumns")); //$NON-NLS-1$
        setDescription(Messages.getString("DRIndexProxyPKNullsAllowed.AtLeast1ColumnOfPKMustBeNotNullsAllowed")); //$NON-NLS-1$
	}

	@Override
	public CheckResult doCheck(Object object) {
        // The rule must be given IndexProxyDB2 objects; any other type makes this cast throw
        // ClassCastException.
        IndexProxyDB2 index = (IndexProxyDB2) object;
		Index db2Index = (Index) index.getObject();
		if (db2Index.isPK()) {
			Column[] colls = (Column[]) db2Index.getElements();
			// The loop stops at the first nullable column, so one such column is enough to fail;
			// an empty column array skips the loop and yields OK.
			for (int i = 0; i < colls.length; i++) {
				if (colls[i].getNullsAllowed()==true) {
					// The failure message is the rule description set in the constructor, not a
					// separate message key.
					return CheckResult.createFailed(object, this, getDescription());
				}
			}
			return CheckResult.createOk(object, this, Messages.getString("DRIndexProxyPKNullsAllowed.PKContainsOnlyNotNullAllowedColumns")); //$NON-NLS-1$
		}
		return CheckResult.createOk(object, this, Messages.getString("DRIndexProxyPKNullsAllowed.IndexNotPKMustNotContainNotNullsAllowedColumns")); //$NON-NLS-1$
	}

	@Override
	public int getType() {
		return 0;
	}

	public String getRuleId() {
		return RULE_ID;
	}
}
