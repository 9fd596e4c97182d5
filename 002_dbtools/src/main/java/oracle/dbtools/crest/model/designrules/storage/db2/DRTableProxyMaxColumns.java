/*
 * Applies the relational maximum-column-count rule to a table proxy: it runs the inherited check
 * on the proxied table, then sets the result's affected object to the proxy so the finding shows
 * against the storage object.
 */
package oracle.dbtools.crest.model.designrules.storage.db2;

import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.relational.DRTableMaxColumns;

/*
 * DR that verifies that there are no more than N columns in a table
 * 
 */
public class DRTableProxyMaxColumns extends DRTableMaxColumns {
	
	private final String RULE_ID = "A708E626-A376-C7D7-21E3-12DF034D96CE";
	
	/**
	 * The context string is stored through setContextString, and no storage design is passed to
	 * the parent.
	 */
	public DRTableProxyMaxColumns(int maxColumns, String contextString) {
		super(maxColumns);
		setContextString(contextString);
	}

	@Override
	public CheckResult doCheck(Object obj) {
		TableProxy proxy = (TableProxy)obj;
		CheckResult res = super.doCheck(proxy.getObject());
		res.setAffected(proxy);
		return res;
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}

}
