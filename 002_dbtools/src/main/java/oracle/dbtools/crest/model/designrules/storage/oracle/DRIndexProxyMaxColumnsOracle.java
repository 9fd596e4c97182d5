/*
 * Applies the inherited index column-count limit to an index proxy by unwrapping it with getObject
 * and passing the wrapped object to DRIndexMaxColumns.doCheck; the constructor stores the limit
 * and a context name.
 */
package oracle.dbtools.crest.model.designrules.storage.oracle;

import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.relational.DRIndexMaxColumns;

public class DRIndexProxyMaxColumnsOracle extends DRIndexMaxColumns {
	private final String RULE_ID = "505486D9-803E-66DC-3F42-036C19CE37D1";

	public DRIndexProxyMaxColumnsOracle(int value, String name) {
		super(value);
		this.setContextString(name);
	}

	@Override
	public CheckResult doCheck(Object object) {
		IndexProxy indexProxy = (IndexProxy)object;
		return super.doCheck(indexProxy.getObject());		
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}
	
}
