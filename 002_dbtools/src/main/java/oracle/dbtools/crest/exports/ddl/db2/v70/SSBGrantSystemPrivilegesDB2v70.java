/*
 * Emits GRANT system privileges TO owner for an Owner whose system privileges string is not empty.
 * WITH GRANT OPTION is added when the grant option equals "YES", ignoring case.
 */
package oracle.dbtools.crest.exports.ddl.db2.v70;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;

public class SSBGrantSystemPrivilegesDB2v70 extends  AbstractSSBDB2 {
	protected void doAppend(StringBuffer sql, Object object, boolean formatSQL) {
		Owner owner = (Owner) object;
		// Only the exact empty string is skipped. Whitespace-only privileges still produce a
		// statement, unlike the database builder, which trims first.
		if (!owner.getSystemPrivileges().equalsIgnoreCase("")) {
			appendStringWithSpace(sql, "GRANT");
			appendStringWithSpace(sql, owner.getSystemPrivileges());
			appendNewLine(sql, formatSQL, 1);
			appendStringWithSpace(sql, "TO");
			// The owner object itself is written, not a name formatted by a storage design.
			appendStringWithSpace(sql, owner);

			if ("YES".equalsIgnoreCase(owner.getGrantOption())) {
				appendNewLine(sql, formatSQL, 1);
				appendStringWithSpace(sql, "WITH GRANT OPTION");
			}
			appendNewLine(sql, formatSQL, 0);
			appendLineFinisher(sql, formatSQL);
			appendNewLine(sql, formatSQL, 0);
		}
	}

	public boolean canHandle(Object object) {
		return object instanceof Owner;
	}
}
