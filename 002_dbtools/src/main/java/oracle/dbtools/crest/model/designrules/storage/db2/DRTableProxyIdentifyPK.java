/*
 * Design rule that, for a table proxy whose table has no primary key, scans the table's keys for
 * those whose storage proxy is a clustered index and lists them as primary-key candidates in a
 * warning. Tables that have a primary key, or that have no such key, get an OK result.
 */
package oracle.dbtools.crest.model.designrules.storage.db2;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

public class DRTableProxyIdentifyPK extends AbstractDRStorageDesign {
	
	private final String RULE_ID = "1A6EB6D0-0129-76DF-7943-C852EF99DF01";

	public DRTableProxyIdentifyPK(StorageDesign storageDesign) {
		super(storageDesign);
    	setName(Messages.getString("DRTableProxyIdentifyPK.IdentifyPK"));//$NON-NLS-1$
    	setDescription(Messages.getString("DRTableProxyIdentifyPK.RuleIdentifiesPKCandidates"));//$NON-NLS-1$
	}

	@Override
	public CheckResult doCheck(Object obj) {
		Table table = (Table)((TableProxy)obj).getObject();
		// The buffer starts with the no-PK header, but it reaches a result only on the warning
		// path.
		StringBuffer sb = new StringBuffer(Messages.getString("DRTableProxyIdentifyPK.TableHasNoPK"));//$NON-NLS-1$
		if (table.getPK() == null) {
			boolean check = false;
			KeyObject[] keys = table.getKeys();
			for (int i = 0; i<keys.length; i++) {
				// Assumes getProxyFor returns an IndexProxy or null for a key; any other proxy
				// type throws ClassCastException. Keys with no proxy or with a non-clustered proxy
				// are skipped.
				IndexProxy ip = (IndexProxy)getProxyFor(keys[i]);
				if (ip != null && ip.isClustered()) {
					sb.append(keys[i].getName());
					if (keys[i].isUnique()) {
						sb.append(Messages.getString("DRTableProxyIdentifyPK.ClusteredUnique"));//$NON-NLS-1$
					} else {
						sb.append(Messages.getString("DRTableProxyIdentifyPK.ClusteredNonunique"));//$NON-NLS-1$
					}
					// Each candidate ends with a separator, so a unique key A and a non-unique key
					// B give the header, then A with the unique text and "; ", then B with the
					// non-unique text and "; ".
					sb.append("; ");//$NON-NLS-1$
					check = true;
				}
			}
			if (check) {
				return CheckResult.createWarning(obj, this, sb.toString());
			} else {
				return CheckResult.createOk(obj, this, Messages.getString("DRTableProxyIdentifyPK.TableHasNoPKNoClustIndex"));//$NON-NLS-1$
			}
		}
		return CheckResult.createOk(obj, this, Messages.getString("DRTableProxyIdentifyPK.TableHasPKNoPKCandidatesPresented"));//$NON-NLS-1$
	}

	@Override
	public int getType() {
		return 1;
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}

}
