/*
 * Produces a DB2 DROP STOGROUP statement for a StorageGroupDB2 whose drop flag is set. The keyword
 * is followed by the storage-design-formatted long name, a level-0 line break and the line
 * finisher, and then DDLFileMaker's stogroup drop counter is incremented.
 */
package oracle.dbtools.crest.exports.ddl.db2;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDropStogroupDB2 extends SQLStatementBuilder {

    @Override
    public boolean canHandle(Object obj) { 
        if ((obj instanceof StorageGroupDB2) && ((StorageGroupDB2) obj).isDropEnabled()) {
        		return true; 
        }
        return false; 
    } 

	@Override
	protected void doAppend(StringBuffer buffer, Object obj, boolean pretty) {
		if (obj == null ) {
    			return;
		}
		if (obj instanceof StorageGroupDB2) {
			AbstractStorageDesignDB2 aStorageDesign = (AbstractStorageDesignDB2) getStorageDesign(obj);
			appendDrop(buffer);
			appendStringWithSpace(buffer, "STOGROUP");
			appendStringWithSpace(buffer, aStorageDesign.getFormatedName(((StorageGroupDB2) obj).getLongName()));
			appendNewLine(buffer, pretty, 0);
			appendLineFinisher(buffer, pretty);
			// The counter goes up once per doAppend call, after the text is complete, so two calls
			// for the same object count it twice.
			DDLFileMaker.incrementDropStogroup();
		}

	}

}
