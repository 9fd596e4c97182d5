/*
 * Describes TINYINT by name and reports a fixed implicit byte size of 1 through implicitByteSize.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

public class MDTinyIntSqlServer extends MDImplicitSized {
	public MDTinyIntSqlServer() { } ;
	@Override
	public String getName() {
		return "TINYINT"; //$NON-NLS-1$
	}
	@Override
	public int implicitByteSize() {
		return 1;
	}
}
