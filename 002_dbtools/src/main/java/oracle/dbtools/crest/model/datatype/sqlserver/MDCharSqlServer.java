/*
 * Models CHAR with a settable size capped at 8000 by getMaxSize, and deepCopy copies only the size
 * into a new instance.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDFixedSized;

public class MDCharSqlServer extends MDFixedSized {
	public MDCharSqlServer() {}
	@Override
	public String getMaxSize() { return "8000"; }//$NON-NLS-1$
	@Override
	public String getName() {
		return "CHAR"; //$NON-NLS-1$
	}
	@Override
	public MDDataType deepCopy() {
		MDCharSqlServer type = new MDCharSqlServer();
		type.setSize(getSize());
		return type;
	}
	@Override
	public int getByteSize() {
		// A size that parses to 0 is counted as 1 byte, so size 0 gives 1 and size 20 gives 20.
		return parseSize(getSize())==0?1:parseSize(getSize());
	}
}
