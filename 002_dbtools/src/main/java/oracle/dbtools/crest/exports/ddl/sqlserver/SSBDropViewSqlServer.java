/*
 * Writes DROP VIEW statements, each ended by GO, for SQL Server views that are drop-enabled and
 * not marked to be dropped indirectly. A plain design view is dropped by its formatted long name.
 * A view given as a proxy may first get a USE statement for its database and is then named by user
 * or schema and view name. In both cases the before-drop script goes into the same local buffer
 * ahead of the DROP text.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.SchemaSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;

public class SSBDropViewSqlServer extends SQLStatementBuilder {
	/**
	 * Set from the proxy on each proxy call and used right after to format the database, owner and
	 * view names.
	 */
	private StorageDesign storageDesign;

	@Override
	public boolean canHandle(final Object object) {
		if (object instanceof TableView && ((TableView) object).isDropEnabled())
			return true;
		if (object instanceof TableViewProxySqlServer && ((TableViewProxySqlServer) object).isDropEnabled()
				&& !((TableViewProxySqlServer) object).shouldBeDroppedIndirectly())
			return true;
		return false;
	}

	@Override
	protected void doAppend(final StringBuffer buff, final Object object, boolean pretty) {
		final StringBuffer sb = new StringBuffer();
		if (object == null)
			return;
		TableView tableView = null;
		// A plain TableView has no proxy, so its formatted long name is written, as for a plain Table.
		if (!(object instanceof TableViewProxySqlServer)) {
			tableView = (TableView) object;
			appendBeforeDropScript(sb, pretty, tableView);
			appendDrop(sb);
			appendStringWithSpace(sb, "VIEW");
			appendString(sb, getStorageDesign(object).getFormatedName(tableView.getLongName()));
			appendToBuffer(buff, sb, sb.toString());
			appendNewLine(sb, pretty,0);
			appendString(sb, "GO");
			appendNewLine(sb, pretty,0);
			appendToBuffer(buff, sb, sb.toString());
			return;
		}
		final TableViewProxySqlServer tableViewProxy = (TableViewProxySqlServer) object;
		tableView = (TableView) tableViewProxy.getObject();
		appendBeforeDropScript(sb, pretty, tableView);
		final DataBaseSqlServer database = tableViewProxy.getDataBase();
		storageDesign = tableViewProxy.getStorageDesign();
		// The USE switches to the view's database, so the view name below needs only an owner part
		// and no database part. The table builder uses three-part names instead.
		if (database != null && !database.isNullInstance()) {
			appendStringWithSpace(sb, "USE");
			appendString(sb, storageDesign.getFormatedName(database.getName()));
			appendNewLine(sb, pretty,0);
			appendStringWithSpace(sb, "GO");
			appendNewLine(sb, pretty,0);
		}
		appendDrop(sb);
		appendStringWithSpace(sb, "VIEW");
		// Storage designs of the v2k type qualify by user and v2k5 by schema. For example, schema
		// dbo and view V_ORD give dbo.V_ORD, and with no owner only the view name is written.
		if (tableViewProxy.getStorageDesign() instanceof StorageDesignSqlServerv2k) {
			final UserSqlServer user = tableViewProxy.getUser();
			if (user != null) {
				appendString(sb, storageDesign.getFormatedName(user.getName()));
				appendString(sb, '.');
				appendString(sb, storageDesign.getFormatedName(tableView.getName()));
			} else {
				appendString(sb, storageDesign.getFormatedName(tableView.getName()));
			}
		} else if (tableViewProxy.getStorageDesign() instanceof StorageDesignSqlServerv2k5) {
			final SchemaSqlServer schema = tableViewProxy.getSchema();
			if (schema != null) {
				appendString(sb, storageDesign.getFormatedName(schema.getName()));
				appendString(sb, '.');
				appendString(sb, storageDesign.getFormatedName(tableView.getName()));
			} else {
				appendString(sb, storageDesign.getFormatedName(tableView.getName()));
			}
		}
		// As in the plain-view branch, the statement and its GO line reach buff in two
		// appendToBuffer calls.
		appendToBuffer(buff, sb, sb.toString());
		appendNewLine(sb, pretty,0);
		appendString(sb, "GO");
		appendNewLine(sb, pretty,0);
		appendToBuffer(buff, sb, sb.toString());
	}
}
