/*
 * Describes SMALLMONEY by name and reports a fixed implicit byte size of 4 through
 * implicitByteSize.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

public class MDSmallMoneySqlServer extends MDImplicitSized {
	public MDSmallMoneySqlServer() { }
	@Override
	public String getName() {
		return "SMALLMONEY"; //$NON-NLS-1$
	}
	@Override
	public int implicitByteSize() {	
		return 4;
	}
}
