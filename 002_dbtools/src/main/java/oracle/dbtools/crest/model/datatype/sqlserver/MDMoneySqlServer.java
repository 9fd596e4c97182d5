/*
 * Describes MONEY by name and reports a fixed implicit byte size of 8 through implicitByteSize.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

public class MDMoneySqlServer extends MDImplicitSized {
	public MDMoneySqlServer() {}
	@Override
	public String getName() {
		return "MONEY"; //$NON-NLS-1$
	}
	@Override
	public int implicitByteSize() {
		return 8;
	}
}
