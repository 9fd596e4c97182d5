/*
 * Writes one GRANT ... ON SCHEMA statement for a privileges object, naming the grantee as USER,
 * GROUP or a bare PUBLIC, and adds WITH GRANT OPTION when requested. Nothing is written when there
 * is no grantee or when the system privilege string is empty.
 */
package oracle.dbtools.crest.exports.ddl.udb.v81;

import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.model.design.storage.udb.PrivilegesUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;

public class SSBSchemaPrivilegesUDBv81  extends AbstractSSBUDB {

	@Override
	protected void doAppend(StringBuffer psb, Object pobject, boolean pgeneratingIndividualFile) {
		PrivilegesUDB schemaPrivileges = (PrivilegesUDB)pobject;
		if(schemaPrivileges.getUser() == null && schemaPrivileges.getGroup() == null)
			return;
		if( "".equalsIgnoreCase(schemaPrivileges.getSystemPrivileges()))
			return;
		StorageDesignUDB storageDesign = (StorageDesignUDB)getStorageDesign(pobject);
	
		appendStringWithSpace(psb, "GRANT");
		// The system privilege string is written verbatim, so it may hold a comma-separated list.
		appendStringWithSpace(psb, schemaPrivileges.getSystemPrivileges());
		appendStringWithSpace(psb, "ON");
		appendStringWithSpace(psb, "SCHEMA");
		appendStringWithSpace(psb, storageDesign.getFormatedName(schemaPrivileges.getSchema().getName()));
		appendNewLine(psb, pgeneratingIndividualFile, 1);
		appendStringWithSpace(psb, "TO");
		if(schemaPrivileges.getUser() != null) {
			// PUBLIC is matched in any case and written without the USER keyword, giving "TO
			// PUBLIC" rather than "TO USER PUBLIC".
			if(!schemaPrivileges.getUser().getName().equalsIgnoreCase("PUBLIC"))
			    appendStringWithSpace(psb, "USER");
			appendStringWithSpace(psb,storageDesign.getFormatedName(schemaPrivileges.getUser().getName()));
		} else {
			appendStringWithSpace(psb, "GROUP");
			appendStringWithSpace(psb, storageDesign.getFormatedName(schemaPrivileges.getGroup().getName()));	
		}
		// Only a grant option of YES, in any case, adds the clause on its own indented line.
		if("YES".equalsIgnoreCase(schemaPrivileges.getGrantOption())) {
			appendNewLine(psb, pgeneratingIndividualFile, 1);
			appendStringWithSpace(psb, "WITH GRANT OPTION");
		}
		appendNewLine(psb, pgeneratingIndividualFile, 0);
		appendLineFinisher(psb, pgeneratingIndividualFile);
		appendNewLine(psb, pgeneratingIndividualFile, 0);
	}

	@Override
	public boolean canHandle(Object pobject) {
		// Every PrivilegesUDB is accepted whatever it holds, and filtering happens in doAppend.
		return pobject instanceof PrivilegesUDB;
	}

}
