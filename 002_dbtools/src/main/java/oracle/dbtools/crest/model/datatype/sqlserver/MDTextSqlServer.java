/*
 * Describes TEXT by name with Integer.MAX_VALUE as its implicit byte size, and deepCopy carries
 * any stored size string into a fresh instance.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDImplicitSized;

public class MDTextSqlServer extends MDImplicitSized {
	@Override
	public int implicitByteSize() {
		return Integer.MAX_VALUE;
	}
	public MDTextSqlServer() { }
	@Override
	public String getName() {
		return "TEXT"; //$NON-NLS-1$
	}
	@Override
	public MDDataType deepCopy() {
		MDTextSqlServer type = new MDTextSqlServer();
		type.setSize(getSize());
		return type;
	}
}
