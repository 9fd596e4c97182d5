/*
 * Writes one GRANT ... ON SCHEMA statement for a schema-level privilege record. doAppend writes
 * nothing unless a user or group is set and the system privileges string is non-empty. It formats
 * the schema and grantee names through the storage design and appends WITH GRANT OPTION when the
 * record's grant option says YES. canHandle accepts any PrivilegesUDB.
 */
package oracle.dbtools.crest.exports.ddl.udb.v71;

import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.model.design.storage.udb.PrivilegesUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;

public class SSBSchemaPrivilegesUDBv71 extends AbstractSSBUDB {

	public SSBSchemaPrivilegesUDBv71() {
		super();
	}

	@Override
	protected void doAppend(StringBuffer buf, Object object, boolean translate) {
		PrivilegesUDB privileges = (PrivilegesUDB) object;
		if (privileges.getUser() != null || privileges.getGroup() != null) {
			if (!"".equalsIgnoreCase(privileges.getSystemPrivileges())) {
				StorageDesignUDB storageDesign = (StorageDesignUDB) getStorageDesign(object);
				appendStringWithSpace(buf, "GRANT");
				appendStringWithSpace(buf, privileges.getSystemPrivileges());
				appendStringWithSpace(buf, "ON");
				appendStringWithSpace(buf, "SCHEMA");
				appendStringWithSpace(buf, storageDesign.getFormatedName(privileges.getSchema().getName()));
				appendNewLine(buf, translate, 1);
				appendStringWithSpace(buf, "TO");
				if (privileges.getUser() != null) {
					// The match is case-insensitive, so a user named PUBLIC or public is written
					// without the USER keyword, and every other user gets it.
					if (!privileges.getUser().getName().equalsIgnoreCase("PUBLIC"))
						appendStringWithSpace(buf, "USER");
					appendStringWithSpace(buf, storageDesign.getFormatedName(privileges.getUser().getName()));
				} else {
					appendStringWithSpace(buf, "GROUP");
					appendStringWithSpace(buf, storageDesign.getFormatedName(privileges.getGroup().getName()));
				}
				// Only YES, in any letter case, adds the clause; any other value, null included,
				// leaves it out.
				if ("YES".equalsIgnoreCase(privileges.getGrantOption())) {
					appendNewLine(buf, translate, 1);
					appendStringWithSpace(buf, "WITH GRANT OPTION");
				}
				appendNewLine(buf, translate, 0);
				appendLineFinisher(buf, translate);
				appendNewLine(buf, translate, 0);
			}
		}
	}

	@Override
	public boolean canHandle(Object object) {
		return (object instanceof PrivilegesUDB) ? true : false;
	}
}
