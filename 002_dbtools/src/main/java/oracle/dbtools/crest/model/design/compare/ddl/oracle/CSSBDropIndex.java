/*
 * Writes drop statements for a key object held by a compare node's correspondent. A primary or
 * unique key becomes ALTER TABLE ... DROP CONSTRAINT ... CASCADE, and any other key becomes DROP
 * INDEX schema.name. The map given to the constructor records the object IDs already handled: an
 * ID found there is skipped and each handled one is added, so a map shared between calls drops
 * each key only once. Every statement is wrapped in the before/after alter script hooks and
 * counted by CDDLFileMaker, as an alter table for constraints and as a drop index otherwise.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

/**
 * Drop index SQL builder for Oracle DB; primary and unique keys are dropped as constraints.
 */
public class CSSBDropIndex extends AbstractCSSBOracle
{
    /**
     * The initial TreeMap is replaced by the map passed to the constructor.
     */
    private Map fkMap = new TreeMap();

    /**
     * The caller's map is kept as given, so IDs added here are visible to the caller; it must be
     * non-null, because doAppend calls containsKey on it.
     */
    public CSSBDropIndex(Map fkmap)
    {
        fkMap = fkmap;        
    }

    public void doAppend(StringBuffer p_buffer, Object p_item, boolean p_formatted)
    {
        StringBuffer tempBuffer = new StringBuffer();
        StringBuffer scriptBuffer = null;
        String cscade = "";

        if (p_item == null)
            return;

        // An item whose correspondent is not a KeyObject writes nothing.
        if ((((CompareObjectSelection)p_item).getCorrespondentNode().getObject()) instanceof KeyObject)
        {
            KeyObject inputTKM =
                (KeyObject)((CompareObjectSelection)p_item).getCorrespondentNode().getObject();

            if (!fkMap.containsKey(inputTKM.getObjectID()))
            {
                // The storage design lookup uses the correspondent key's table, while the emitted
                // table name and the script hooks use the table of this node's own key object.
                Table tablefk = (Table)inputTKM.getContainerObject();
                Table table = (Table)((KeyObject)((CompareObjectSelection)p_item).getObject()).getContainerObject();

                StorageDesignOracle storageDesign =
                    (StorageDesignOracle)tablefk.getDesign().getStorageDesign(tablefk.getSelectedRDBMSSite(),
                                                                              table);

                String schema = inputTKM.getSchema();
                String constraintName = inputTKM.getName();

                if (inputTKM.isPK() || inputTKM.isUnique())
                {
                    TableProxyOracle tableProxy =
                        (TableProxyOracle)storageDesign.getTableProxySet().getProxy(tablefk.getObjectID());
                    
                    appendBeforeAlterScript(p_buffer, p_formatted, table);

                    appendStringWithSpace(tempBuffer, "ALTER");
                    appendStringWithSpace(tempBuffer, "TABLE");
                    appendStringWithSpace(tempBuffer, storageDesign.getFormatedName(table.getLongName()));
                    appendStringWithSpace(tempBuffer, "DROP");
                    appendStringWithSpace(tempBuffer, "CONSTRAINT");
                    appendStringWithSpace(tempBuffer, storageDesign.getFormatedName(constraintName));
                    String str = tempBuffer.toString();

                    appendStringWithSpace(tempBuffer, "CASCADE");

                    appendToBuffer(p_buffer, tempBuffer, str);

                    appendNewLine(tempBuffer, p_formatted, 0);

                    appendLineFinisher(tempBuffer, p_formatted);
                    // The ID is recorded before the second hand-off, so any later call for the
                    // same key ID is skipped by the containsKey check above.
                    fkMap.put(inputTKM.getObjectID(), inputTKM);

                    appendToBuffer(p_buffer, tempBuffer, str);
       
                    //Incremant Alter table operations count
                    CDDLFileMaker.incrementAlterTable();
                    
                    appendAfterAlterScript(p_buffer, p_formatted, table);
                }
                else
                {
                    appendBeforeAlterScript(p_buffer, p_formatted, table);
                    
                    appendDrop(tempBuffer);
                    
                    appendStringWithSpace(tempBuffer, "INDEX");
                    // Schema and name are joined with a dot before formatting, so getFormatedName
                    // receives the whole string, for example "HR.EMP_IX".
                    appendStringWithSpace(tempBuffer, storageDesign.getFormatedName(schema + "." + constraintName));
                    
                    String str = tempBuffer.toString();                    

                    appendToBuffer(p_buffer, tempBuffer, str);
                    
                    appendNewLine(tempBuffer, p_formatted, 0);        
                    appendLineFinisher(tempBuffer, p_formatted);
                    
                    fkMap.put(inputTKM.getObjectID(), inputTKM);
                    
                    appendToBuffer(p_buffer, tempBuffer, str);
                    
                    // This path is counted as a dropped index, not as an alter table operation.
                    CDDLFileMaker.incrementDropIndex();
                    
                    appendAfterAlterScript(p_buffer, p_formatted, table);
                }
            }
        }
    }
    public boolean canHandle(Object p_item)
    {
        if ((((CompareObjectSelection)p_item).getCorrespondentNode().getObject()) instanceof Index)
            return true;
        return false;
          
    }
}
