/*
 * Writes a DB2 DROP DISTINCT TYPE statement for a DistinctTypeDB2 with drop enabled. It uses the
 * storage design's formatted long name, then increments DDLFileMaker's distinct-type drop counter.
 */
package oracle.dbtools.crest.exports.ddl.db2;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.DistinctTypeDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDropDistinctTypeDB2 extends SQLStatementBuilder {

    @Override
    public boolean canHandle(Object obj) { 
        if ((obj instanceof DistinctTypeDB2) && ((DistinctTypeDB2) obj).isDropEnabled()) {
        		return true; 
        }
        return false; 
    } 

	@Override
	protected void doAppend(StringBuffer buffer, Object obj, boolean pretty) {
		// A null object produces no text, and an object of another type falls through both checks
		// silently, so the buffer and the counter stay unchanged.
		if (obj == null ) {
    			return;
		}
		if (obj instanceof DistinctTypeDB2) {
			AbstractStorageDesignDB2 aStorageDesign = (AbstractStorageDesignDB2) getStorageDesign(obj);
			appendDrop(buffer);
			appendStringWithSpace(buffer, "DISTINCT TYPE");
			appendStringWithSpace(buffer, aStorageDesign.getFormatedName(((DistinctTypeDB2) obj).getLongName()));
			appendNewLine(buffer, pretty, 0);
			appendLineFinisher(buffer, pretty);
			DDLFileMaker.incrementDropDistinctType();
		}
	}
}
