/*
 * Writes a DB2 DROP PROCEDURE statement. canHandle accepts any StoredProcedure with drop enabled,
 * not a DB2-specific subtype, so the DB2 handling comes only from the storage design cast in
 * doAppend.
 */
package oracle.dbtools.crest.exports.ddl.db2;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.storage.StoredProcedure;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDropProcedureDB2 extends SQLStatementBuilder {

	@Override
	public boolean canHandle(Object obj) {
		if ((obj instanceof StoredProcedure) && ((StoredProcedure) obj).isDropEnabled()) {
        		return true; 
        }
        return false; 
	}

	@Override
	protected void doAppend(StringBuffer buffer, Object obj, boolean pretty) {
		if (obj == null ) {
    			return;
		}
		if (obj instanceof StoredProcedure) {
			// If the procedure's storage design is not an AbstractStorageDesignDB2, this cast
			// throws ClassCastException before any text is appended.
			AbstractStorageDesignDB2 aStorageDesign = (AbstractStorageDesignDB2) getStorageDesign(obj);
			appendDrop(buffer);
			appendStringWithSpace(buffer, "PROCEDURE");
			appendStringWithSpace(buffer, aStorageDesign.getFormatedName(((StoredProcedure) obj).getLongName()));
			appendNewLine(buffer, pretty, 0);
			appendLineFinisher(buffer, pretty);
			DDLFileMaker.incrementDropProcedures();
		}
		
	}

}
