package oracle.dbtools.crest.model.design.storage.db2;

/*

  ALTER TABLE employee ADD PARTITION STARTING FROM ('BCRUE') ENDING ('DDRUE') 
  USING STOGROUP newstogp PRIQTY 300 SECQTY 300 ERASE NO FREEPAGE 7 PCTFREE 25 GBPCACHE ALL; 
*/

public class TablePartitionDB2 extends AbstractPartitionDB2 {
    /**
     * Partition of a DB2 table. It can point to a storage template, which then counts as a user of
     * that template.
     */
    protected TableProxyDB2 table = null;
    private int partNumber = 0;
    /**
     * Partition bound values kept as one comma-separated string, not parsed here.
     */
    private String partConstants = ""; //comma separated string for all constants
    private StorageTemplateDB2 storageTemplate = null;
    
    public static final String TYPE_NAME = "TablePartition";
    
   
    public String getIDPrefix() {
        return "TP";
    }
    
    public String getObjectTypeName() {
        return TYPE_NAME;
    }
    
    public TableProxyDB2 getTable() {
        return table;
    }

    public void setTable(TableProxyDB2 table) {
        this.table = table;
        fireDataFieldChange();
    }
    
    public int getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(int partNumber) {
        this.partNumber = partNumber;
        fireDataFieldChange();
    }

    public String getPartConstants() {
        return partConstants;
    }
    
    public void setPartConstants(String partConstants) {
        this.partConstants = partConstants;
        fireDataFieldChange();
    }

    public StorageTemplateDB2 getStorageTemplate() {
        return storageTemplate;
    }
    
    /**
     * A template assigned here keeps that template marked as in use through
     * isUsedInOtherDefinitions.
     */
    public void setStorageTemplate(StorageTemplateDB2 storageTemplate) {
        this.storageTemplate = storageTemplate;
        fireDataFieldChange();
   }
    
    
    public void showPropertyDialog(){
        //no property dialog
    }
    
  
}//class TablePartitionDB2
