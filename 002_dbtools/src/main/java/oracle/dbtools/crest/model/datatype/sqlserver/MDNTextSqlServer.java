/*
 * Describes NTEXT by name with a fixed large implicit byte size, and deepCopy still carries any
 * stored size string into the new instance.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDImplicitSized;

public class MDNTextSqlServer extends MDImplicitSized {
	public MDNTextSqlServer() {}
	@Override
	public String getName() {
		return "NTEXT"; //$NON-NLS-1$
	}
	@Override
	public MDDataType deepCopy() {
		MDNTextSqlServer type = new MDNTextSqlServer();
		type.setSize(getSize());
		return type;
	}
	@Override
	public int implicitByteSize() {
		return 2147483586;
	}
}
