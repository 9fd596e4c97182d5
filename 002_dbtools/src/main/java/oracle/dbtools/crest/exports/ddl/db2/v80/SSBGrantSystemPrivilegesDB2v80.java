/*
 * Writes a DB2 GRANT <system privileges> TO <owner> statement for an owner. It adds WITH GRANT
 * OPTION when the grant option is YES in any case, and writes nothing when the privilege text is
 * empty.
 */
package oracle.dbtools.crest.exports.ddl.db2.v80;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;

public class SSBGrantSystemPrivilegesDB2v80 extends AbstractSSBDB2 {

    @Override
    protected void doAppend(StringBuffer sb, Object obj, boolean genExtendedAttrs) {
        Owner owner = (Owner)obj;
        // Only an exactly empty string suppresses the statement, because the text is not trimmed
        // before this test.
        if(!owner.getSystemPrivileges().equalsIgnoreCase("")) {            
            appendStringWithSpace(sb, "GRANT");
            appendStringWithSpace(sb, owner.getSystemPrivileges());
            appendNewLine(sb, genExtendedAttrs, 1);
            appendStringWithSpace(sb, "TO");         
            // The owner object itself is passed here, not a name run through the storage design's
            // formatting.
            appendStringWithSpace(sb, owner);
            if("YES".equalsIgnoreCase(owner.getGrantOption())) {      
                appendNewLine(sb, genExtendedAttrs, 1);
                appendStringWithSpace(sb, "WITH GRANT OPTION");
            }
            appendNewLine(sb, genExtendedAttrs, 0);
            appendLineFinisher(sb, genExtendedAttrs);
            appendNewLine(sb, genExtendedAttrs, 0);
        }
    }
	public boolean canHandle(Object obj) {
        return obj instanceof Owner;
    }
}
