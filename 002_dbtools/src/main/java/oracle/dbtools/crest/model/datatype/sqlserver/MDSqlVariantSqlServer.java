/*
 * Models SQL_VARIANT as an explicitly sized type with a reported maximum of 8016, and deepCopy
 * carries only the size string into the new instance.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDExplicitSized;

public class MDSqlVariantSqlServer extends MDExplicitSized {
	public MDSqlVariantSqlServer() { }
	@Override
	public String getMaxSize() { return "8016"; }//$NON-NLS-1$
	@Override
	public String getName() {
		return "SQL_VARIANT"; //$NON-NLS-1$
	}
	@Override
	public MDDataType deepCopy() {
		MDSqlVariantSqlServer type = new MDSqlVariantSqlServer();
		type.setSize(getSize());
		return type;
	}
}
