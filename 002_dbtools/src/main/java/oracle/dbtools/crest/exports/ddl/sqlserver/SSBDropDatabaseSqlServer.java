/*
 * Writes a DROP DATABASE statement with a GO terminator for a SQL Server database that has
 * dropping enabled, and counts each statement written through DDLFileMaker.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDropDatabaseSqlServer extends SQLStatementBuilder  {
	@Override
	public boolean canHandle(final Object object) {
		if (object instanceof DataBaseSqlServer && ((DataBaseSqlServer) object).isDropEnabled())
			return true;
		return false;
	}

	@Override
	protected void doAppend(final StringBuffer sb, final Object object, boolean pretty) {
		if (object == null)
			return;
		
		if (object instanceof DataBaseSqlServer) {
			// The database's long name is formatted by its storage design. incrementDropDatabase
			// runs once for each statement written.
			final StorageDesignSqlServer storageDesign = (StorageDesignSqlServer) getStorageDesign(object);
			appendDrop(sb);
			appendStringWithSpace(sb, "DATABASE");
			appendStringWithSpace(sb, storageDesign.getFormatedName(((DataBaseSqlServer) object).getLongName()));
			appendNewLine(sb, pretty,0);
			appendString(sb, "GO");
			appendNewLine(sb, pretty,0);
			DDLFileMaker.incrementDropDatabase();
		}
	}
}
