/*
 * Describes the integer type, reporting the name INTEGER even when the factory finds it under INT,
 * with 4 bytes.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

public class MDIntSqlServer extends MDImplicitSized {
	public MDIntSqlServer() { }
	@Override
	public String getName() {
		return "INTEGER"; //$NON-NLS-1$
	}
	@Override
	public int implicitByteSize() {
		return 4;
	}
}
