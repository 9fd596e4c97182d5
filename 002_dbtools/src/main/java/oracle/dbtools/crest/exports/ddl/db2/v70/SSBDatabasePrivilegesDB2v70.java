/*
 * Emits one GRANT statement for a PrivilegesDB2, in the form privileges ON DATABASE db TO user.
 * WITH GRANT OPTION is added when the grant option is "YES". Database and user names go through
 * the storage design's name formatting, while the privilege list is written as stored.
 */
package oracle.dbtools.crest.exports.ddl.db2.v70;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.PrivilegesDB2;

public class SSBDatabasePrivilegesDB2v70 extends AbstractSSBDB2 {
	private AbstractStorageDesignDB2 storageDesign;

	protected void doAppend(StringBuffer sql, Object object, boolean formatSQL) {
		PrivilegesDB2 privileges = (PrivilegesDB2) object;
		// Runs before the storage design is fetched. Whitespace-only privileges therefore write
		// nothing and leave the field holding its previous value.
		if ("".equalsIgnoreCase(privileges.getSystemPrivileges().trim())) {
			return;
		}
		this.storageDesign = ((AbstractStorageDesignDB2) this
				.getStorageDesign(privileges));
		appendStringWithSpace(sql, "GRANT");
		appendStringWithSpace(sql, privileges.getSystemPrivileges());
		appendStringWithSpace(sql, "ON");
		appendStringWithSpace(sql, "DATABASE");
		appendStringWithSpace(sql,this.storageDesign.getFormatedName(privileges
				.getDb().getName()));
		appendNewLine(sql, formatSQL, 1);
		appendStringWithSpace(sql, "TO");
		appendStringWithSpace(
				sql,	this.storageDesign.getFormatedName(privileges.getUser().getName()));

		if ("YES".equalsIgnoreCase(privileges.getGrantOption())) {
			appendNewLine(sql, formatSQL, 1);
			appendStringWithSpace(sql, "WITH GRANT OPTION");
		}
		appendNewLine(sql, formatSQL, 0);
		appendLineFinisher(sql, formatSQL);
		appendNewLine(sql, formatSQL, 0);
	}

	public boolean canHandle(Object object) {
		return object instanceof PrivilegesDB2;
	}
}
