/*
 * Writes ALTER TABLE <table> DROP COLUMN <column> CASCADE CONSTRAINT for a compare node whose
 * correspondent holds a Column. The column's container table supplies the storage design and the
 * storage proxy, and the proxy's long name is used as the table name. The statement is wrapped in
 * the before/after alter script hooks and counted by CDDLFileMaker as an alter table operation.
 * canHandle applies the same Column test to the correspondent node.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

/**
 * Drop column SQL builder for Oracle DB.
 *
 *
 */
public class CSSBDropColumn extends AbstractCSSBOracle
{
    public CSSBDropColumn()
    {          
    }

    protected void doAppend(StringBuffer p_buffer, Object p_item, boolean p_formatted)
    {
        StringBuffer tempBuffer = new StringBuffer();
        StringBuffer scriptBuffer = null;

        // A null item writes nothing; items whose correspondent is not a Column also write
        // nothing, because of the instanceof check below.
        if (p_item == null)
            return;

        if ((((CompareObjectSelection)p_item).getCorrespondentNode().getObject()) instanceof Column)
        {
            // The column is taken from the correspondent node, not the node itself, matching the
            // test in canHandle.
            Column column = (Column)((CompareObjectSelection)p_item).getCorrespondentNode().getObject();
            // The container must be a Table, and a proxy must exist for it, since its long name is
            // used without a null check.
            Table table = (Table)column.getContainer();
            StorageDesignOracle storageDesign = 
                (StorageDesignOracle)table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(), table);
            TableProxyOracle tableProxy = (TableProxyOracle)storageDesign.getTableProxySet().getProxy(table.getObjectID());

            appendBeforeAlterScript(p_buffer, p_formatted, table);
            
            //Pattern is: ALTER TABLE TABLE_NAME DROP COLUMN NAME CASCADE CONSTRAINT
            appendStringWithSpace(tempBuffer, "ALTER");
            appendStringWithSpace(tempBuffer, "TABLE");
            appendStringWithSpace(tempBuffer, storageDesign.getFormatedName(tableProxy.getLongName()));
            appendStringWithSpace(tempBuffer, "DROP");
            appendStringWithSpace(tempBuffer, "COLUMN");
            appendStringWithSpace(tempBuffer, storageDesign.getFormatedName(column.getName()));

            // str holds the statement without CASCADE CONSTRAINT and is passed as the third
            // argument to both appendToBuffer calls.
            String str = tempBuffer.toString();

            appendStringWithSpace(tempBuffer, "CASCADE");
            appendStringWithSpace(tempBuffer, "CONSTRAINT");

            appendToBuffer(p_buffer, tempBuffer, str);
            
            appendNewLine(tempBuffer, p_formatted, 0);        
            appendLineFinisher(tempBuffer, p_formatted);
        
            appendToBuffer(p_buffer, tempBuffer, str);
           
            CDDLFileMaker.incrementAlterTable();               
                        
            appendAfterAlterScript(p_buffer, p_formatted, table);
        }
    }

    public boolean canHandle(Object p_item)
    {
        // The node must have a correspondent; a null correspondent makes this throw
        // NullPointerException.
        if ((((CompareObjectSelection)p_item).getCorrespondentNode().getObject()) instanceof Column)
            return true;
        return false;
    }


}
