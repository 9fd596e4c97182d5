/*
 * Applies the inherited table column-count limit to a table proxy: doCheck passes the wrapped
 * object from getObject to DRTableMaxColumns.doCheck, then sets the proxy itself as the affected
 * object of the result.
 */
package oracle.dbtools.crest.model.designrules.storage.oracle;

import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.relational.DRTableMaxColumns;

public class DRTableProxyMaxColumnsOracle extends DRTableMaxColumns {
	private final String RULE_ID = "541D0F0C-C7D3-7F7D-4B83-5D3ED29B1304";

	public DRTableProxyMaxColumnsOracle(int value, String name) {
		super(value);
		this.setContextString(name);
	}

	@Override
	public CheckResult doCheck(Object object) {
		TableProxy tableProxy = (TableProxy)object;
		CheckResult cr = super.doCheck(tableProxy.getObject());
		cr.setAffected(tableProxy);
		return cr;
	}
	
	public String getRuleId() {
		return RULE_ID;
	}

}
