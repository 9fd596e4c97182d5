/*
 * Narrows NVARCHAR to the name sysname with a maximum of 256 and a hasSize of false, while
 * deepCopy returns an MDSysNameSqlServer so the subtype survives copying.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDDataType;

public class MDSysNameSqlServer extends MDNVarCharSqlServer {
	public MDSysNameSqlServer() { }
	@Override
	public String getMaxSize() {
		return "256"; //$NON-NLS-1$
	}
	@Override
	public String getName() {
		return "sysname"; //$NON-NLS-1$
	}
	@Override
	public MDDataType deepCopy() {
		MDSysNameSqlServer type = new MDSysNameSqlServer();
		type.setSize(getSize());
		return type;
	}
	@Override
	public boolean hasSize() {
		return false;
	}
}
