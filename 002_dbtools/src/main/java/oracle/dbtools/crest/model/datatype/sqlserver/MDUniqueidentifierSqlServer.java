/*
 * Describes UNIQUEIDENTIFIER by name and reports a fixed implicit byte size of 16 through
 * implicitByteSize.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

public class MDUniqueidentifierSqlServer extends MDImplicitSized {
	public MDUniqueidentifierSqlServer() { }
	@Override
	public String getName() {
		return "UNIQUEIDENTIFIER"; //$NON-NLS-1$
	}
	@Override
	public int implicitByteSize() {	
		return 16;
	}
}
