package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.IndexGlobalPartitionOracle;

public class IndexGlobalPartitionOraclev10g extends IndexGlobalPartitionOracle {
    public IndexGlobalPartitionOraclev10g() {
        super();
    }
    
    /**
     * Copies this partition into the given storage design, matching by name and adding any table
     * space or segment it refers to that the target lacks.
     */
    @Override
    public void copy(StorageDesign storage) {
        IndexGlobalPartitionOraclev10g indexGlobalPartition = null;
        //check if index global partition is available in storage
        StorageObject storageObject = (StorageObject)((StorageDesignOraclev10g)storage).getIndexGlobalPartitionSet().getByName( getName() );
        //reuse existing index global partition unless this one is raw, or create it if not available in storage
        if (storageObject != null)  {
            // If a same-named partition exists and this one is raw, nothing is copied; otherwise
            // the existing one is overwritten in place.
            if (!this.isRawObject()) {
                indexGlobalPartition = (IndexGlobalPartitionOraclev10g)storageObject;
            }
        } else {
            //create index global partition in storage
            indexGlobalPartition = (IndexGlobalPartitionOraclev10g)((StorageDesignOraclev10g)storage).getIndexGlobalPartitionSet().createIndexGlobalPartition();
        }
        //continue filling index global partition props
        if (indexGlobalPartition != null) {
            // The name is set even on a reused object, so the copied object always matches the
            // name it was looked up by.
            indexGlobalPartition.setName(getName());
            indexGlobalPartition.setValueList(getValueList());
            indexGlobalPartition.setPosition(getPosition());       
            if (getTableSpace() != null) {
                //check if table space is available in storage
                TableSpaceOraclev10g tableSpaceOracleV10g = (TableSpaceOraclev10g)((StorageDesignOraclev10g)storage).getTableSpaceSet().getByName( getTableSpace().getName() );
                //get table space or create if not available in storage
                if (tableSpaceOracleV10g == null)  {
                    // A missing table space is created as a raw placeholder holding only the name,
                    // so the partition can refer to it without copying its properties.
                    tableSpaceOracleV10g = (TableSpaceOraclev10g)((StorageDesignOraclev10g)storage).getTableSpaceSet().createTableSpace();
                    tableSpaceOracleV10g.setName(getTableSpace().getName());
                    tableSpaceOracleV10g.setRawObject(true);
                    indexGlobalPartition.setTableSpace(tableSpaceOracleV10g);  
                }
                else {
                    indexGlobalPartition.setTableSpace(tableSpaceOracleV10g);
                }
            } 

            indexGlobalPartition.setLogging(getLogging());
            if (getSegment() != null) {
                //check if segment is available in storage
                SegmentOraclev10g segmentOracleV10g = (SegmentOraclev10g)((StorageDesignOraclev10g)storage).getSegmentSet().getByName( getSegment().getName() );
                //get segment or create if not available in storage
                if (segmentOracleV10g == null)  {
                    // A missing segment is likewise created as a raw placeholder carrying only the
                    // name.
                    segmentOracleV10g = (SegmentOraclev10g)((StorageDesignOraclev10g)storage).getSegmentSet().createSegment();
                    segmentOracleV10g.setName(getSegment().getName());
                    segmentOracleV10g.setRawObject(true);
                    indexGlobalPartition.setSegment(segmentOracleV10g);
                }
                else {
                    indexGlobalPartition.setSegment(segmentOracleV10g);
                }
            }             
            
            //set comment
    		indexGlobalPartition.setComment(this.getComment()) ;               
            //set as real storage object (not imported)
            indexGlobalPartition.setRawObject(false);
        }
    }    
}
