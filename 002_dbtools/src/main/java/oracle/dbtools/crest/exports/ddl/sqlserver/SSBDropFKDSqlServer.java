/*
 * Writes ALTER TABLE ... DROP CONSTRAINT statements for foreign keys that are drop-enabled and not
 * marked to be dropped indirectly. canHandle accepts both foreign-key indexes and SQL Server FK
 * proxies. However, doAppend writes only for index proxies that are not design indexes, so a plain
 * Index passes canHandle yet produces no text here. The table builder also calls doAppend directly
 * to drop foreign keys ahead of a table.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver;

import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.sqlserver.FKProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDropFKDSqlServer extends AbstractSSBSqlServer {
	@Override
	public boolean canHandle(Object object) {
		if (object instanceof Index && ((Index) object).isFK()) {
			FKIndexAssociation constraint = ((Index) object).getFKAssociation();
			if (constraint.isDropEnabled() && !constraint.shouldBeDroppedIndirectly())
				return true;
		} else if (object instanceof FKProxySqlServer && ((FKProxySqlServer) object).isDropEnabled()
				&& !((FKProxySqlServer) object).shouldBeDroppedIndirectly()) {
			return true;
		}
		return false;
	}

	@Override
	protected void doAppend(final StringBuffer sb, final Object object, boolean pretty) {
		if (object == null)
			return;
		// The table is named by its table proxy's long name and the constraint by the proxy's own
		// long name, each formatted by the proxy's storage design. Each statement ends with GO and
		// a blank line and is counted as one ALTER TABLE.
		if (!(object instanceof Index) && object instanceof IndexProxy) {
			IndexProxy indexProxy = (IndexProxy) object;
			StorageDesignSqlServer storageDesign = (StorageDesignSqlServer) indexProxy.getStorageDesign();
			appendStringWithSpace(sb, "ALTER");
			appendStringWithSpace(sb, "TABLE");
			appendStringWithSpace(sb, storageDesign.getFormatedName(indexProxy.getTableProxy().getLongName()));
			appendNewLine(sb, pretty, 1);
			appendDrop(sb);
			appendStringWithSpace(sb, "CONSTRAINT");
			appendStringWithSpace(sb, storageDesign.getFormatedName(indexProxy.getLongName()));
			appendNewLine(sb, pretty, 0);
			appendString(sb, "GO");
			appendNewLine(sb, pretty, 0);
			appendNewLine(sb, pretty, 0);
			DDLFileMaker.incrementAlterTable();
		}
	}
}
