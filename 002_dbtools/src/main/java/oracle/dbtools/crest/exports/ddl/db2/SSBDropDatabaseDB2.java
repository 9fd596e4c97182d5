/*
 * Emits a DB2 DROP DATABASE statement for a DataBaseDB2 whose drop flag is set. canHandle screens
 * the object, and doAppend appends the keyword and the formatted long name, ends the line and
 * increments DDLFileMaker's drop-database count.
 */
package oracle.dbtools.crest.exports.ddl.db2;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDropDatabaseDB2 extends SQLStatementBuilder {

	@Override
	public boolean canHandle(Object obj) {
		if ((obj instanceof DataBaseDB2) && ((DataBaseDB2) obj).isDropEnabled()) {
			return true;
		}
		return false;
	}

	@Override
	protected void doAppend(StringBuffer buffer, Object obj, boolean pretty) {
		if (obj == null ) {
    			return;
		}
		if (obj instanceof DataBaseDB2) {
			// The owning storage design formats the name; casting it to AbstractStorageDesignDB2
			// throws ClassCastException if it is another type.
			AbstractStorageDesignDB2 aStorageDesign = (AbstractStorageDesignDB2) getStorageDesign(obj);
			appendDrop(buffer);
			appendStringWithSpace(buffer, "DATABASE");
			appendStringWithSpace(buffer, aStorageDesign.getFormatedName(((DataBaseDB2) obj).getLongName()));
			appendNewLine(buffer, pretty, 0);
			appendLineFinisher(buffer, pretty);
			DDLFileMaker.incrementDropDatabase();
		}
	}

}
