/*
 * Models VARBINARY with a settable size capped at 8000 by getMaxSize, and deepCopy copies only the
 * size.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDFixedSized;

public class MDVarBinarySqlServer extends MDFixedSized {
	public MDVarBinarySqlServer() {}
	@Override
	public String getName() {
		return "VARBINARY"; //$NON-NLS-1$
	}
	@Override
	public String getMaxSize() {
		return "8000"; //$NON-NLS-1$
	}
	@Override
	public MDDataType deepCopy() {
		MDVarBinarySqlServer type = new MDVarBinarySqlServer();
		type.setSize(getSize());
		return type;
	}
	@Override
	public int getByteSize() {
		 // Adds 4 to the parsed size with no zero check, so size 0 gives 4 where BINARY gives 0,
		 // and size 100 gives 104.
		 return parseSize(getSize())+4;
	}
}
