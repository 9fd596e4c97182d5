/*
 * Models NCHAR with a settable size capped at 8000 by getMaxSize, and deepCopy copies only the
 * size into a new instance.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDFixedSized;

public class MDNCharSqlServer extends MDFixedSized {
	public MDNCharSqlServer() { }
	@Override
	public String getMaxSize() { return "8000"; }//$NON-NLS-1$
	@Override
	public String getName() {
		return "NCHAR"; //$NON-NLS-1$
	}
	@Override
	public MDDataType deepCopy() {
		MDNCharSqlServer type = new MDNCharSqlServer();
		type.setSize(getSize());
		return type;
	}
	@Override
	public int getByteSize() {
		// A size that parses to 0 counts as 1 byte; any other size counts as its parsed value, so
		// 50 gives 50.
		return parseSize(getSize())==0?1:parseSize(getSize());
	}
}
