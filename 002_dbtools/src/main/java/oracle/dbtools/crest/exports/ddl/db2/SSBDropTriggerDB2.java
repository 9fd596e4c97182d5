/*
 * Emits a DB2 DROP TRIGGER statement for a TriggerDB2 whose drop flag is on and which is not
 * flagged for indirect dropping, then increments DDLFileMaker's trigger drop counter.
 */
package oracle.dbtools.crest.exports.ddl.db2;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.TriggerDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDropTriggerDB2 extends SQLStatementBuilder {

    @Override
    public boolean canHandle(Object obj) { 
        if ((obj instanceof TriggerDB2) && ((TriggerDB2) obj).isDropEnabled() && !((TriggerDB2)obj).shouldBeDroppedIndirectly()) {
        		return true; 
        }
        return false; 
    } 

	@Override
	protected void doAppend(StringBuffer buffer, Object obj, boolean pretty) {
		// doAppend repeats only the type check, not the drop or indirect flags, so calling it
		// without canHandle still writes a DROP for any TriggerDB2.
		if (obj == null ) {
    			return;
		}
		if (obj instanceof TriggerDB2) {
			AbstractStorageDesignDB2 aStorageDesign = (AbstractStorageDesignDB2) getStorageDesign(obj);
			appendDrop(buffer);
			appendStringWithSpace(buffer, "TRIGGER");
			appendStringWithSpace(buffer, aStorageDesign.getFormatedName(((TriggerDB2) obj).getLongName()));
			appendNewLine(buffer, pretty, 0);
			appendLineFinisher(buffer, pretty);
			DDLFileMaker.incrementDropTriggers();
		}
		
	}
	
}
