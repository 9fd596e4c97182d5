/*
 * Describes SMALLDATETIME by name and reports a fixed implicit byte size of 4 through
 * implicitByteSize.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

public class MDSmallDateTimeSqlServer extends MDImplicitSized {
	public MDSmallDateTimeSqlServer() {}	
	@Override
	public String getName() {
		return "SMALLDATETIME"; //$NON-NLS-1$
	}
	@Override
	public int implicitByteSize() {	
		return 4;
	}	
}
