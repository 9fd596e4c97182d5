/*
 * Writes a DB2 DROP SEQUENCE statement for a sequence whose drop flag is set, naming it by its
 * formatted long name. It bumps the drop-sequence counter once for each statement.
 */
package oracle.dbtools.crest.exports.ddl.db2.v80;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.SequenceDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDropSequenceDB2 extends SQLStatementBuilder {

    @Override
    public boolean canHandle(Object obj) {
        if(obj instanceof SequenceDB2 && ((SequenceDB2)obj).isDropEnabled())
            return true;
        return false;
    }

    @Override
    protected void doAppend(StringBuffer sb, Object obj, boolean genExtendedAttrs) {
        // A null object, or one that is not a SequenceDB2, leaves the buffer untouched and the
        // counter unchanged.
        if(obj == null)
            return;
        
        if(obj instanceof SequenceDB2) {
            AbstractStorageDesignDB2 sd = (AbstractStorageDesignDB2)getStorageDesign(obj);
            appendDrop(sb);
            appendStringWithSpace(sb, "SEQUENCE");
            appendStringWithSpace(sb, sd.getFormatedName(((SequenceDB2)obj).getLongName()));
            appendNewLine(sb, genExtendedAttrs, 0);
            appendLineFinisher(sb, genExtendedAttrs);
            DDLFileMaker.incrementDropSequence();
        }
    }

}
