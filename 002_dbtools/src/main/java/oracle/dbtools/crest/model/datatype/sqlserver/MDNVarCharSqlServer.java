/*
 * Models NVARCHAR with a settable size capped at 8000 and copied by deepCopy; MDSysNameSqlServer
 * extends it and inherits its byte size.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDFixedSized;

public class MDNVarCharSqlServer extends MDFixedSized {
	public MDNVarCharSqlServer() { }
	@Override
	public String getMaxSize() { return "8000"; }//$NON-NLS-1$
	@Override
	public String getName() {
		return "NVARCHAR"; //$NON-NLS-1$
	}
	@Override
	public MDDataType deepCopy() {
		MDNVarCharSqlServer type = new MDNVarCharSqlServer();
		type.setSize(getSize());
		return type;
	}
	@Override
	public int getByteSize() {
		// Byte size is the parsed size with no minimum, so size 0 stays 0, unlike NCHAR, which
		// reports 1.
		return parseSize(getSize());
	}
}
