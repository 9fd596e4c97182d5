/*
 * Models VARCHAR with a settable size capped at 8000, and deepCopy copies only the size into a new
 * instance.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDFixedSized;

public class MDVarCharSqlServer extends MDFixedSized {
	public MDVarCharSqlServer() {}
	@Override
	public String getMaxSize() { return "8000"; }//$NON-NLS-1$
	@Override
	public String getName() {
		return "VARCHAR"; //$NON-NLS-1$
	}
	@Override
	public MDDataType deepCopy() {
		MDVarCharSqlServer type = new MDVarCharSqlServer();
		type.setSize(getSize());
		return type;
	}
	@Override
	public int getByteSize() {
		// Byte size equals the parsed size, so size 0 stays 0, unlike CHAR, which reports 1.
		return parseSize(getSize());
	}
}
