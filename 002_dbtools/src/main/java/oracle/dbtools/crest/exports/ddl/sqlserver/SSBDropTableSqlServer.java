/*
 * Writes DROP TABLE statements for SQL Server tables, first dropping the foreign keys tied to each
 * table through a shared SSBDropFKDSqlServer builder. The tables dropped so far are kept in a
 * list, so a key whose owning table was already dropped is skipped. A table given as a storage
 * proxy gets a name qualified by database and user or schema, depending on the storage design
 * type. A plain design table gets its formatted long name instead. clearTemporaryObjects empties
 * the list between runs.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.ContainerWithKeyObject;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FKProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.SchemaSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;

public class SSBDropTableSqlServer extends SQLStatementBuilder {

	/**
	 * Holds the design Table objects already dropped in this run and is created lazily by
	 * getDroppedTables. Calls for both proxies and plain tables add the unwrapped Table.
	 */
	private List droppedTables;

	private SSBDropFKDSqlServer fkDrop = new SSBDropFKDSqlServer();

	@Override
	public boolean canHandle(final Object object) {
		if (object instanceof Table && ((Table) object).isDropEnabled())
			return true;
		if (object instanceof TableProxySqlServer) {
			if (((TableProxySqlServer) object).isDropEnabled() && !((TableProxySqlServer) object).shouldBeDroppedIndirectly())
				return true;
		}
		return false;
	}

	@Override
	protected void doAppend(final StringBuffer buff, final Object object, boolean pretty) {
		// Foreign-key drops and the DROP TABLE text collect in sb, while appendBeforeDropScript
		// writes straight to buff. The output order is therefore the before-drop script, then the
		// key drops, then DROP TABLE.
		final StringBuffer sb = new StringBuffer();
		List tableSet = null;
		if (object == null)
			return;
		ModelIDObject modelIDObject = (ModelIDObject) object;
		Object container = null;
		TableProxySqlServer tableProxy = null;
		Table table;
		if (object instanceof TableProxySqlServer) {
			tableProxy = (TableProxySqlServer) modelIDObject;
			table = (Table) tableProxy.getObject();
		} else {
			table = (Table) object;
		}
		RelationalDesign relationalDesign = (RelationalDesign) table.getDesignPart();
		// drop the foreign keys referring to this table unless the related table is already dropped
		for (FKIndexAssociation fkIndexAssociation : (Collection<FKIndexAssociation>) relationalDesign
				.getFKIndexAssociationSet().getAssociationsWith(table)) {
			ContainerWithKeyObject parent = fkIndexAssociation.getContainerWithKeyObject();
			if (getDroppedTables().contains(parent))
				continue;
			container = null;
			StorageDesign storageDesign = relationalDesign.getStorageDesign();
			// Any storage design that is not the v2k type is cast to the v2k5 type. Both branches
			// look up the FK proxy by the object ID of the association's local FK index.
			if (storageDesign instanceof StorageDesignSqlServerv2k) {
				FKProxySqlServer fkProxy = (FKProxySqlServer) ((StorageDesignSqlServerv2k) storageDesign).getFKProxySet()
						.getProxy(fkIndexAssociation.getLocalFKIndex().getObjectID());
				fkDrop.doAppend(sb, fkProxy, pretty);
			} else {
				FKProxySqlServer fkProxy = (FKProxySqlServer) ((StorageDesignSqlServerv2k5) storageDesign).getFKProxySet()
						.getProxy(fkIndexAssociation.getLocalFKIndex().getObjectID());
				fkDrop.doAppend(sb, fkProxy, pretty);
			}
		}
		appendBeforeDropScript(buff, pretty, table);
		appendDrop(sb);
		appendStringWithSpace(sb, "TABLE");
		// Proxy names are built from the proxy's own links. For example, database Sales, user or
		// schema dbo and table Orders give Sales.dbo.Orders, with each part formatted by
		// getFormatedName. Without a user or schema, only the table name is written.
		if (tableProxy != null) {
			final DataBaseSqlServer database = tableProxy.getDatabase();
			if (tableProxy.getStorageDesign() instanceof StorageDesignSqlServerv2k) {
				final UserSqlServer user = tableProxy.getUser();
				if (user != null) {
					appendString(sb,
							((StorageDesignSqlServerv2k) tableProxy.getStorageDesign()).getFormatedName(database.getName()));
					appendString(sb, '.');
						appendString(sb, ((StorageDesignSqlServerv2k) tableProxy.getStorageDesign()).getFormatedName(user.getName()));
						appendString(sb, '.');
					appendString(sb,
							((StorageDesignSqlServerv2k) tableProxy.getStorageDesign()).getFormatedName(tableProxy.getName()));
				} else {
					appendString(sb,
							((StorageDesignSqlServerv2k) tableProxy.getStorageDesign()).getFormatedName(tableProxy.getName()));
				}
			} else if (tableProxy.getStorageDesign() instanceof StorageDesignSqlServerv2k5) {
				SchemaSqlServer schema = tableProxy.getSchema();
				if (schema != null) {
					appendString(sb,
							((StorageDesignSqlServerv2k5) tableProxy.getStorageDesign()).getFormatedName(database.getName()));
					appendString(sb, '.');
						appendString(sb, ((StorageDesignSqlServerv2k5) tableProxy.getStorageDesign()).getFormatedName(schema.getName()));
						appendString(sb, '.');
					appendString(sb,
							((StorageDesignSqlServerv2k5) tableProxy.getStorageDesign()).getFormatedName(tableProxy.getName()));
				} else {
					appendString(sb,
							((StorageDesignSqlServerv2k5) tableProxy.getStorageDesign()).getFormatedName(tableProxy.getName()));
				}
			}
		} else {
			appendStringWithSpace(sb, getStorageDesign(object).getFormatedName(modelIDObject.getLongName()));
		}
		// The statement text, and then the GO terminator with its blank line, are handed to
		// appendToBuffer in two separate steps.
		appendToBuffer(buff, sb, sb.toString());
		appendNewLine(sb, pretty,0);
		appendString(sb, "GO");
		appendNewLine(sb, pretty,0);
		appendNewLine(sb, pretty,0);
		appendToBuffer(buff, sb, sb.toString());
		// The design table is recorded, whether the object was a proxy or a plain Table.
		getDroppedTables().add(table);
	}
	
	/**
	 * Public so callers can see which tables this builder has dropped. The returned list is never
	 * null.
	 */
	public List getDroppedTables() {
		if (droppedTables == null)
			droppedTables = new ArrayList();
		return droppedTables;
	}

	@Override
	public void clearTemporaryObjects() {
		// Clearing the list keeps tables from an earlier run from suppressing foreign-key drops in
		// the next one.
		getDroppedTables().clear();
	}

}
