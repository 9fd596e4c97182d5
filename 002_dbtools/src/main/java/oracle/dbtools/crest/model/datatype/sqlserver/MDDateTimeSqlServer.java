/*
 * Describes DATETIME by name and reports a fixed implicit byte size of 8 through implicitByteSize.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

public class MDDateTimeSqlServer extends MDImplicitSized {
	public MDDateTimeSqlServer() { }
	@Override
	public String getName() {
		return "DATETIME"; //$NON-NLS-1$
	}
	@Override
	public int implicitByteSize() {
		return 8;
	}
}
