/*
 * Emits a DB2 DROP ALIAS statement for an AliasDB2 whose drop flag is set. canHandle filters the
 * objects, and doAppend writes the statement and counts it in DDLFileMaker.
 */
package oracle.dbtools.crest.exports.ddl.db2;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.AliasDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDropAliasDB2 extends SQLStatementBuilder {

	@Override
	public boolean canHandle(Object obj) {
		if ((obj instanceof AliasDB2) && ((AliasDB2) obj).isDropEnabled()) {
			return true;
		}
		return false;
	}

	@Override
	protected void doAppend(StringBuffer buffer, Object obj, boolean pretty) {
		// A null object writes nothing and counts nothing. doAppend itself does not check
		// isDropEnabled; only canHandle does.
		if (obj == null ) {
    			return;
		}
		if (obj instanceof AliasDB2) {
			// The storage design formats the name; the cast throws ClassCastException if the
			// design is not an AbstractStorageDesignDB2.
			AbstractStorageDesignDB2 aStorageDesign = (AbstractStorageDesignDB2) getStorageDesign(obj);
			appendDrop(buffer);
			appendStringWithSpace(buffer, "ALIAS");
			appendStringWithSpace(buffer, aStorageDesign.getFormatedName(((AliasDB2) obj).getLongName()));
			appendNewLine(buffer, pretty, 0);
			appendLineFinisher(buffer, pretty);
			DDLFileMaker.incrementDropAlias();
		}
	}

}
