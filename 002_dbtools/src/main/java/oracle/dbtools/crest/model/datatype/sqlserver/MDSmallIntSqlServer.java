/*
 * Describes SMALLINT by name and reports a fixed implicit byte size of 2 through implicitByteSize.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

public class MDSmallIntSqlServer extends MDImplicitSized {
	public MDSmallIntSqlServer() { }
	@Override
	public String getName() {
		return "SMALLINT"; //$NON-NLS-1$
	}
	@Override
	public int implicitByteSize() {
		return 2;
	}
}
