/*
 * Describes the BIGINT type by name and reports a fixed implicit byte size of 8 through
 * implicitByteSize.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

public class MDBigIntSqlServer extends MDImplicitSized {
	public MDBigIntSqlServer() {}
	@Override
	public String getName() {
		return "BIGINT"; //$NON-NLS-1$
	}
	@Override
	public int implicitByteSize() {
		return 8;
	}
}
