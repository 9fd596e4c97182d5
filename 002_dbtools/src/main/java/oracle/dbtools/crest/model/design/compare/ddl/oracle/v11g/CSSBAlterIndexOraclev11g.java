/*
 * Builds 11g index alter SQL with the 10g logic, supplying an 11g index generator.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle.v11g;

import java.util.Map;

import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBAlterIndexOraclev10g;

public class CSSBAlterIndexOraclev11g extends CSSBAlterIndexOraclev10g {

	public CSSBAlterIndexOraclev11g(Map muiProperties) {
		super(muiProperties);
	}

	private CSSBIndexOraclev11g cssbIndex = null;

	@Override
	protected CSSBIndexOraclev11g getCSSBIndex() {
		
		// Created on the first call and reused afterwards; storageDesign is copied in only at
		// creation.
		if (this.cssbIndex == null) {
			this.cssbIndex = new CSSBIndexOraclev11g();
			this.cssbIndex.setStorageDesign(storageDesign);
		}
		return this.cssbIndex;
	}
}
