/*
 * Writes DROP TABLE <proxy long name> CASCADE CONSTRAINT for a compare node whose correspondent is
 * a Table, and counts it as a dropped table in CDDLFileMaker. The statement starts with
 * appendDrop, and the storage design is looked up for the table's selected site. A null item, a
 * correspondent that is not a table, or a table without a storage proxy writes nothing. No
 * before/after alter script hooks are written here.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

/**
 * Drop table SQL builder for Oracle DB.
 *
 *
 */
public class CSSBDropTable extends AbstractCSSBOracle
{
    public CSSBDropTable()
    {
    }

    @Override protected void doAppend(StringBuffer p_buffer, Object p_item, boolean p_formatted)
    {
        StringBuffer tempBuffer = new StringBuffer();
        
        if (p_item == null)
            return;

        // The table is taken from the correspondent node, matching the test in canHandle.
        if ((((CompareObjectSelection)p_item).getCorrespondentNode().getObject()) instanceof Table)
        {
            Table table = (Table)((CompareObjectSelection)p_item).getCorrespondentNode().getObject();
            StorageDesignOracle storageDesign = 
                (StorageDesignOracle)table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(), table);
            TableProxyOracle tableProxy = (TableProxyOracle)storageDesign.getTableProxySet().getProxy(table.getObjectID());
            if (tableProxy == null)
                return;
            
            appendDrop(tempBuffer);
            appendStringWithSpace(tempBuffer, "TABLE");
            // The name comes from the table's storage proxy; a table with no proxy is skipped above.
            appendStringWithSpace(tempBuffer, storageDesign.getFormatedName(tableProxy.getLongName()));
            
            // str holds the statement without CASCADE CONSTRAINT and is passed as the third
            // argument to both appendToBuffer calls.
            String str = tempBuffer.toString();
            
            appendStringWithSpace(tempBuffer, "CASCADE");
            appendStringWithSpace(tempBuffer, "CONSTRAINT");
            
            appendToBuffer(p_buffer, tempBuffer, str);
            
            appendNewLine(tempBuffer, p_formatted, 0);        
            appendLineFinisher(tempBuffer, p_formatted);
            appendToBuffer(p_buffer, tempBuffer, str);
            
            // The counter is incremented only once the statement has been written; the early
            // returns above leave it unchanged.
            CDDLFileMaker.incrementDropTable();
            
        }
        
    }

    @Override public boolean canHandle(Object p_item)
    {
        if ((((CompareObjectSelection)p_item).getCorrespondentNode().getObject()) instanceof Table)
            return true;
        return false;          
    }
}
