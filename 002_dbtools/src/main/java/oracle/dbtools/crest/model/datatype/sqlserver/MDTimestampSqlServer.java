/*
 * Describes TIMESTAMP by name and reports a fixed implicit byte size of 12 through
 * implicitByteSize.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

public class MDTimestampSqlServer extends MDImplicitSized {
	public MDTimestampSqlServer() { }
	@Override
	public String getName() {
		return "TIMESTAMP"; //$NON-NLS-1$
	}
	@Override
	public int implicitByteSize() {
		return 12;
	}
}
