/*
 * Describes the BIT type by name and gives it a fixed implicit byte size of 2.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

public class MDBitSqlServer extends MDImplicitSized {
	public MDBitSqlServer() { }
	@Override
	public String getName() {
		return "BIT"; //$NON-NLS-1$
	}
	@Override
	public int implicitByteSize() {
		return 2;
	}
}
