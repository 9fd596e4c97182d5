/*
 * Writes ALTER TABLE ... DROP CONSTRAINT for a foreign key, starting either from a relational FK
 * index or from an index proxy. canHandle accepts an FK index or an FK proxy only when drop is
 * enabled and the key is not to be dropped indirectly. doAppend formats the names through the
 * storage design that getStorageDesign returns for the object, then writes the statement. Each
 * statement it writes is counted as an alter table.
 */
package oracle.dbtools.crest.exports.ddl.oracle;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.oracle.FKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDropFKOracle extends SQLStatementBuilder {
    
    /**
     * Does this builder know how to handle the given object ?
     */
    @Override
    public boolean canHandle(Object object) {        
        if (object instanceof Index && ((Index)object).isFK()) {
            FKIndexAssociation association = ((Index)object).getFKAssociation();
            // For a relational index, the drop decision comes from its FK association rather than
            // from the index itself.
            return association.isDropEnabled() && !association.shouldBeDroppedIndirectly();
        }
        if (object instanceof FKProxyOracle) {
            return ((FKProxyOracle)object).isDropEnabled() && !((FKProxyOracle)object).shouldBeDroppedIndirectly();
        }
        
            return false;
        }
    
    /**
     * Appends the Drop FK DDL to the given Buffer. 
     * @see oracle.dbtools.crest.exports.ddl.SQLStatementBuilder#append(java.lang.StringBuffer, java.lang.Object)
     */
    @Override
    protected void doAppend(StringBuffer out, Object object, boolean fullFormatting) {
        // A null object writes nothing and is not counted.
        if (object == null) {
            return;
        }
        if (object instanceof Index) {
            Index idx = (Index) object;
            FKIndexAssociation association  = idx.getFKAssociation();
            // The constraint name is taken from the association's local FK index, and the table
            // name from the association's relational table.
            Index fkIndex = (Index)association.getLocalFKIndex();
            StorageDesignOracle storageDesign = (StorageDesignOracle) getStorageDesign(object);
            appendStringWithSpace(out, "ALTER");
            appendStringWithSpace(out, "TABLE");
            appendStringWithSpace(out, storageDesign.getFormatedName(association.getTable().getName()));
            appendNewLine(out, fullFormatting, 1);
            appendDrop(out);
            appendStringWithSpace(out, "CONSTRAINT");
            appendStringWithSpace(out, storageDesign.getFormatedName(fkIndex.getName()));
            appendNewLine(out, fullFormatting, 0);
            appendLineFinisher(out, fullFormatting);
            // Increment the DBMS alter table count
            DDLFileMaker.incrementAlterTable();
        }
        else
        if (object instanceof IndexProxy) {
            StorageDesignOracle storageDesign = (StorageDesignOracle) getStorageDesign(object);
            IndexProxy fkProxy = (IndexProxy)object; 
            appendStringWithSpace(out, "ALTER");
            appendStringWithSpace(out, "TABLE");
            appendStringWithSpace(out, storageDesign.getFormatedName(fkProxy.getTableProxy().getLongName()));
            appendNewLine(out, fullFormatting, 1);
            appendDrop(out);
            appendStringWithSpace(out, "CONSTRAINT");
            appendStringWithSpace(out, storageDesign.getFormatedName(fkProxy.getName()));
            appendNewLine(out, fullFormatting, 0);
            appendLineFinisher(out, fullFormatting);
            // Increment the DBMS alter table count
            DDLFileMaker.incrementAlterTable();
            
        }
        
        
    }
}
