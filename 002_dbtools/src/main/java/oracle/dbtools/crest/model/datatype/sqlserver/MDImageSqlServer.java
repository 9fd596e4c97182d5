/*
 * Describes IMAGE by name, and its implicitByteSize returns the negative constant -28 rather than
 * a positive byte count.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

public class MDImageSqlServer extends MDImplicitSized {
	public MDImageSqlServer() {}
	@Override
	public String getName() {
		return "IMAGE"; //$NON-NLS-1$
	}
	@Override
	public int implicitByteSize() {
		return -28;
	}

}
