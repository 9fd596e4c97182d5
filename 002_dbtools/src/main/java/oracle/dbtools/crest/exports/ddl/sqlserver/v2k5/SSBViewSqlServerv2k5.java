package oracle.dbtools.crest.exports.ddl.sqlserver.v2k5;

import oracle.dbtools.crest.exports.ddl.sqlserver.v2k.SSBViewSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.TableViewProxySqlServerv2k5;

/**
 * Writes CREATE VIEW for a view of a database; the view name is qualified by its schema.
 */
public class SSBViewSqlServerv2k5 extends SSBViewSqlServerv2k {

	@Override
	protected boolean isHandledProxy(Object object) {
		// Only 2005 proxies; the 2000 proxy type is left to the parent handler.
		return object instanceof TableViewProxySqlServerv2k5;
	}

	@Override
	protected void appendViewName(StringBuffer sb, TableViewProxySqlServer proxy) {
		// The name is qualified by the schema, not by the user as in the parent.
		if (proxy.getSchema() != null) {
			appendString(sb, storageDesign.getFormatedName(proxy.getSchema().getName()));
			appendString(sb, '.');
		}
		appendStringWithSpace(sb, storageDesign.getFormatedName(proxy.getName()));
	}
}
