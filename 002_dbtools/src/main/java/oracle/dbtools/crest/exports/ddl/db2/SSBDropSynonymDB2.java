/*
 * Writes a DB2 DROP SYNONYM statement and counts it in DDLFileMaker.
 */
package oracle.dbtools.crest.exports.ddl.db2;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.SynonymDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDropSynonymDB2 extends SQLStatementBuilder {

	@Override
	public boolean canHandle(Object obj) {
		// A synonym is handled here only when drop is enabled and shouldBeDroppedIndirectly is
		// false. Synonyms flagged for indirect dropping get no explicit statement from this
		// builder.
		if ((obj instanceof SynonymDB2) && ((SynonymDB2) obj).isDropEnabled() && !((SynonymDB2)obj).shouldBeDroppedIndirectly()) {
        		return true; 
        }
        return false; 
	}

	@Override
	protected void doAppend(StringBuffer buffer, Object obj, boolean pretty) {
		if (obj == null ) {
			return;
		}
		if (obj instanceof SynonymDB2) {
			AbstractStorageDesignDB2 aStorageDesign = (AbstractStorageDesignDB2) getStorageDesign(obj);
			appendDrop(buffer);
			appendStringWithSpace(buffer, "SYNONYM");
			// The storage design formats the synonym's long name, not its short name, before it is
			// written.
			appendStringWithSpace(buffer, aStorageDesign.getFormatedName(((SynonymDB2) obj).getLongName()));
			appendNewLine(buffer, pretty, 0);
			appendLineFinisher(buffer, pretty);
			DDLFileMaker.incrementDropSynonym();
		}
		
	}

}
