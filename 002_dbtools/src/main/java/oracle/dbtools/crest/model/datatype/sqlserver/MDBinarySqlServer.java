/*
 * Models BINARY with a settable size string whose upper bound is reported as 8000, and deepCopy
 * carries only that size into a new instance.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDFixedSized;

public class MDBinarySqlServer extends MDFixedSized {
	public MDBinarySqlServer() {}
	@Override
	public String getName() {
		return "BINARY"; //$NON-NLS-1$
	}
	@Override
	public String getMaxSize() {
		return "8000"; //$NON-NLS-1$
	}
	@Override
	public MDDataType deepCopy() {
		MDBinarySqlServer type = new MDBinarySqlServer();
		type.setSize(getSize());
		return type;
	}
	@Override
	public int getByteSize() {
		// A parsed size of 0 gives 0 bytes; any other size gets 4 added, so size 10 gives 14.
		if (parseSize(getSize()) == 0) {  return 0; }
		return parseSize(getSize())+4;
	}
	
}
