/*
 * Describes ROWID by name and reports a fixed implicit byte size of 2 through implicitByteSize.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

public class MDRowIDSqlServer extends MDImplicitSized {
	
	public MDRowIDSqlServer() { }
	@Override
	public String getName() {
		return "ROWID"; //$NON-NLS-1$
	}
	@Override
	public int implicitByteSize() {
		return 2;
	}
}
