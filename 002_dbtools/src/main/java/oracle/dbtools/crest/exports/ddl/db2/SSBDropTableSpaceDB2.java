/*
 * Emits a DB2 DROP TABLESPACE statement for a TableSpaceDB2 and increments DDLFileMaker's
 * tablespace drop counter.
 */
package oracle.dbtools.crest.exports.ddl.db2;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDropTableSpaceDB2 extends SQLStatementBuilder {

	@Override
	public boolean canHandle(Object obj) {
		// All three conditions must hold: the object is a TableSpaceDB2, drop is enabled, and it
		// is not marked to be dropped indirectly. Otherwise canHandle returns false, and this
		// builder writes no explicit DROP.
		if ((obj instanceof TableSpaceDB2)
				&& ((TableSpaceDB2) obj).isDropEnabled() && !((TableSpaceDB2)obj).shouldBeDroppedIndirectly()) {
			return true;
		}
		return false; 
	}

	@Override
	protected void doAppend(StringBuffer buffer, Object obj, boolean pretty) {
		if (obj == null ) {
    			return;
		}
		if (obj instanceof TableSpaceDB2) {
			AbstractStorageDesignDB2 aStorageDesign = (AbstractStorageDesignDB2) getStorageDesign(obj);
			appendDrop(buffer);
			appendStringWithSpace(buffer, "TABLESPACE");
			appendStringWithSpace(buffer, aStorageDesign.getFormatedName(((TableSpaceDB2) obj).getLongName()));
			appendNewLine(buffer, pretty, 0);
			appendLineFinisher(buffer, pretty);
			DDLFileMaker.incrementDropTablespace();
		}
		
	}

}
