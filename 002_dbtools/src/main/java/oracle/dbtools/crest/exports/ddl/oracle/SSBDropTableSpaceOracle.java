/*
 * Writes DROP TABLESPACE for an Oracle tablespace whose drop is enabled. The long name is
 * formatted through the storage design that getStorageDesign returns for the object, and each
 * statement is counted as a dropped tablespace.
 */
package oracle.dbtools.crest.exports.ddl.oracle;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDropTableSpaceOracle extends SQLStatementBuilder {
    
    /**
     * Does this builder know how to handle the given object ?
     */
    @Override
    public boolean canHandle(Object object) {        
        // Tablespaces with drop disabled are refused here, so doAppend only ever sees ones that
        // may be dropped.
        if (object instanceof TableSpaceOracle) {
            TableSpaceOracle ts = (TableSpaceOracle)object;
            if (ts.isDropEnabled()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Appends the Drop Tablespace DDL to the given Buffer. 
     * @see oracle.dbtools.crest.exports.ddl.SQLStatementBuilder#append(java.lang.StringBuffer, java.lang.Object)
     */
    @Override
    protected void doAppend(StringBuffer out, Object object, boolean fullFormatting) {
        if (object == null) {
            return;
        }
        if (object instanceof TableSpaceOracle) {
            StorageDesignOracle storageDesign = (StorageDesignOracle) getStorageDesign(object);
            appendDrop(out);
            appendStringWithSpace(out, "TABLESPACE");
            // The long name, not the short name, is used for the tablespace in the statement.
            appendStringWithSpace(out, storageDesign.getFormatedName(((TableSpaceOracle)object).getLongName()));
            appendNewLine(out, fullFormatting, 0);
            appendLineFinisher(out, fullFormatting);
            // Increment the DBMS drop tablespace count
            DDLFileMaker.incrementDropTablespace();
        }
    }
}
