/*
 * Builds a DB2 GRANT statement that gives a user system privileges on a database, taken from a
 * privileges object. Nothing is written when the privilege text is blank.
 */
package oracle.dbtools.crest.exports.ddl.db2.v80;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.PrivilegesDB2;

public class SSBDatabasePrivilegesDB2v80 extends AbstractSSBDB2 {

    @Override
    protected void doAppend(StringBuffer sb, Object obj, boolean genExtendedAttrs) {
        final PrivilegesDB2 privs = (PrivilegesDB2)obj;
        // The privilege text is trimmed only for this test, so whitespace-only text counts as
        // empty and emits no statement. The untrimmed text is what gets appended below.
        if(!"".equalsIgnoreCase(privs.getSystemPrivileges().trim())) {            
            AbstractStorageDesignDB2 sd = (AbstractStorageDesignDB2)getStorageDesign(obj);
            appendStringWithSpace(sb, "GRANT");
            appendStringWithSpace(sb, privs.getSystemPrivileges());
            appendStringWithSpace(sb, "ON");
            appendStringWithSpace(sb, "DATABASE");
            // The database name and the user name both pass through the storage design's name
            // formatting before they are written.
            appendStringWithSpace(sb, sd.getFormatedName(privs.getDb().getName()));
            appendNewLine(sb, genExtendedAttrs, 1);
            appendStringWithSpace(sb, "TO");         
            appendStringWithSpace(sb, sd.getFormatedName(privs.getUser().getName()));
            // The comparison ignores case, so "yes" also adds the clause. Any other value,
            // including null, leaves it out.
            if("YES".equalsIgnoreCase(privs.getGrantOption())) {
                appendNewLine(sb, genExtendedAttrs, 1);
                appendStringWithSpace(sb, "WITH GRANT OPTION");
            }
            appendNewLine(sb, genExtendedAttrs, 0);
            appendLineFinisher(sb, genExtendedAttrs);
            appendNewLine(sb, genExtendedAttrs, 0);
        }
    }
    
    public boolean canHandle(Object obj) {
        return obj instanceof PrivilegesDB2;
    }
}
