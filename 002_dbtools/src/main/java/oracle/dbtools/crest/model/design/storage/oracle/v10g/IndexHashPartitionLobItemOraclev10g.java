package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.IndexHashPartitionLobItemOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v10g.IndexHashLobItemPropertyDialogOracle;

public class IndexHashPartitionLobItemOraclev10g extends IndexHashPartitionLobItemOracle {

    public IndexHashPartitionLobItemOraclev10g() {
        super();
    }

    @Override
    public void showPropertyDialog() {
        // Opens the property dialog only when one is not already visible, so repeated calls do not
        // stack dialogs.
        if( !isDialogVisible() ){
            new IndexHashLobItemPropertyDialogOracle(getDesign().getAppView(),
                getStorageDesign(), this).show();
        }
    }
    
    /**
     * Copies this LOB item into the given storage design, reusing a same-named item unless this
     * one is raw, and adds a column proxy and table space it refers to when the target lacks them.
     */
    @Override
    public void copy(StorageDesign storage) {
        IndexHashPartitionLobItemOraclev10g indexHashPartitionLobItem = null;
        //check if lob item is available in storage
        StorageObject storageObject = (StorageObject)((StorageDesignOraclev10g)storage).getIndexHashPartitionLobItemSet().getByName( getName() );
        //reuse existing lob item unless this one is raw, or create it if not available in storage
        if (storageObject != null)  {
            // If a same-named item exists and this one is raw, nothing is copied.
            if (!this.isRawObject()) {
                indexHashPartitionLobItem = (IndexHashPartitionLobItemOraclev10g)storageObject;
            }
        } else {
            //create lob item in storage
            indexHashPartitionLobItem = (IndexHashPartitionLobItemOraclev10g)((StorageDesignOraclev10g)storage).getIndexHashPartitionLobItemSet().createIndexHashPartitionLobItem();
        }
        //continue filling lob item props
        if (indexHashPartitionLobItem != null) {
            indexHashPartitionLobItem.setName(getName());
            //fill lob column from the column of the physical design
            if (getLobColumn() != null) {
                // The column is looked up by name in the target's physical design; it must exist
                // there, since its object id is read without a null check.
                Column column = (Column)((StorageDesignOraclev10g)storage).getPhysicalDesign().getColumnSet().getByName( getLobColumn().getName() );
                //check if column proxy is available in storage
                ColumnProxyOraclev10g columnProxyOracleV10g = (ColumnProxyOraclev10g)((StorageDesignOraclev10g)storage).getColumnProxySet().getProxy( column.getObjectID() );
                //get column proxy or create if not available in storage
                if (columnProxyOracleV10g == null)  {
                    // A missing column proxy is created from that column as a raw placeholder
                    // carrying the LOB column's name.
                    columnProxyOracleV10g = (ColumnProxyOraclev10g)((ColumnProxySetOraclev10g)((StorageDesignOraclev10g)storage).getColumnProxySet()).createProxy(column);
                    columnProxyOracleV10g.setName(getLobColumn().getName());
                    columnProxyOracleV10g.setRawObject(true);
                    indexHashPartitionLobItem.setLobColumn(columnProxyOracleV10g);
                }
                else {
                    indexHashPartitionLobItem.setLobColumn(columnProxyOracleV10g);
                }
            }
            if (getTableSpace() != null) {
                //check if table space is available in storage
                TableSpaceOraclev10g tableSpaceOracleV10g = (TableSpaceOraclev10g)((StorageDesignOraclev10g)storage).getTableSpaceSet().getByName( getTableSpace().getName() );
                //get table space or create if not available in storage
                if (tableSpaceOracleV10g == null)  {
                    // A missing table space is created as a raw placeholder holding only the name.
                    tableSpaceOracleV10g = (TableSpaceOraclev10g)((StorageDesignOraclev10g)storage).getTableSpaceSet().createTableSpace();
                    tableSpaceOracleV10g.setName(getTableSpace().getName());
                    tableSpaceOracleV10g.setRawObject(true);
                    indexHashPartitionLobItem.setTableSpace(tableSpaceOracleV10g);  
                }
                else {
                    indexHashPartitionLobItem.setTableSpace(tableSpaceOracleV10g);
                }
            } 
            //set comment
    		indexHashPartitionLobItem.setComment(this.getComment()) ;
            //set as real storage object (not imported)
            indexHashPartitionLobItem.setRawObject(false);
        }
    } 
}
