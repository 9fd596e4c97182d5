/*
 * Holds the v10g settings of an index global partitions list: a hash partition count and two lists
 * of table space ids, one for hash partitions and one for IOT overflow hash partitions. Each id
 * list lives in a lazily created InlineList and is mirrored in a String field refreshed from the
 * list's toString(), which the getAll methods split on commas to look up table space names in the
 * storage design. The setters rebuild a list from a whole comma separated value while the storage
 * design is loading, and add a single id otherwise. copy replicates the list into another storage
 * design and links an index proxy there.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import java.util.StringTokenizer;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.IndexGlobalPartitionsListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;

public class IndexGlobalPartitionsListOraclev10g extends IndexGlobalPartitionsListOracle {
    /**
     * Backing list for hashpTableSpaces; reach it through getHashPartitionsTableSpacesSet, since
     * it stays null until first asked for.
     */
    private IndexGlobalPartitionsListOracle.InlineList hashPartitionsTableSpacesSet = null;
    private String hashpTableSpaces = ""; //id of table spaces of hash partitions
    private int hashpQuantity = 0;
    private IndexGlobalPartitionsListOracle.InlineList IOTOverflowHashPTSSet = null;
    /**
     * String mirror of IOTOverflowHashPTSSet; it must be refreshed after every change to the list,
     * because getAllIOTOverflowHashPTS reads this field, not the list.
     */
    private String IOTOverflowHashPTS = "";
    
    public String getIOTOverflowHashPTS() {
        return IOTOverflowHashPTS;
    }
    
    /**
     * Rebuilds the set from a comma separated list while loading, otherwise adds a single id.
     */
    public void setIOTOverflowHashPTSSet(String value) {
        // While loading, the value is a full saved list, so the set is replaced; otherwise it is
        // one id, added only if absent.
        if (getStorageDesign().isLoading()) {
            recreateIOTOverflowHashPTSSet(value);
        }
        else addIOTOverflowHashPTS(value);
        // Refreshed in both branches so the string and the list agree before listeners hear of the
        // change.
        this.IOTOverflowHashPTS = getIOTOverflowHashPTSSet().toString();
        this.fireDataFieldChange();        
    }
    
    /**
     * For example, if the field holds ids t1 and t2 and only t1 is found in the table space set,
     * the result is t1's name alone; the separator is written only between found names.
     */
    public String getAllIOTOverflowHashPTS() {
        //collect names of table spaces from storage
        StringBuffer val = new StringBuffer();
        StringTokenizer hashPartsSetTokenizer = new StringTokenizer(this.IOTOverflowHashPTS, ",");
        while (hashPartsSetTokenizer.hasMoreTokens()) {
            //get token (table space id) and use it to access table space set
            String token = hashPartsSetTokenizer.nextToken().trim();
            //use storage design
            TableSpaceOracle tableSpace = (TableSpaceOracle)((StorageDesignOracle)getStorageDesign()).getTableSpaceSet().getById(token);
            if (tableSpace != null) {
                if (val.length() > 0) {
                    val.append(", ");
                }
                val.append(tableSpace.getName());
            }
        }
        return val.toString();
    }
    
    /**
     * Duplicates are ignored, and the value is added as one entry, without splitting on commas.
     */
    private void addIOTOverflowHashPTS(String value) {
        if (!getIOTOverflowHashPTSSet().contains(value)){
            getIOTOverflowHashPTSSet().add(value);
        }
    }

    /**
     * Clears first, so the result holds exactly the trimmed tokens of value; an empty value leaves
     * an empty list. It updates the string mirror itself but fires no change event, which lets
     * copy call it directly.
     */
    private void recreateIOTOverflowHashPTSSet(String value) {
        getIOTOverflowHashPTSSet().clear();
        StringTokenizer hashPartsSetTokenizer = new StringTokenizer(value, ",");
        while (hashPartsSetTokenizer.hasMoreTokens()) {
            String itemId = hashPartsSetTokenizer.nextToken().trim();
            getIOTOverflowHashPTSSet().add(itemId);
        }
        this.IOTOverflowHashPTS = getIOTOverflowHashPTSSet().toString();
    }

    public IndexGlobalPartitionsListOracle.InlineList getIOTOverflowHashPTSSet() {
        if (this.IOTOverflowHashPTSSet == null) {
            this.IOTOverflowHashPTSSet = new IndexGlobalPartitionsListOracle.InlineList();
        }
        return IOTOverflowHashPTSSet;
    }  
    
    public String getHashPTableSpaces() {
        return hashpTableSpaces;
    }
    
    /**
     * Resolves the hash partition table space ids the same way as getAllIOTOverflowHashPTS,
     * dropping ids not found in the storage design.
     */
    public String getAllHashPTS() {
        //collect names of table spaces from storage
        StringBuffer val = new StringBuffer();
        StringTokenizer hashPartsSetTokenizer = new StringTokenizer(this.hashpTableSpaces, ",");
        while (hashPartsSetTokenizer.hasMoreTokens()) {
            //get token (table space id) and use it to access table space set
            String token = hashPartsSetTokenizer.nextToken().trim();
            //use storage design
            TableSpaceOracle tableSpace = (TableSpaceOracle)((StorageDesignOracle)getStorageDesign()).getTableSpaceSet().getById(token);
            if (tableSpace != null) {
                if (val.length() > 0) {
                    val.append(", ");
                }
                val.append(tableSpace.getName());
            }
        }
        return val.toString();
    }    
    
    
    public void setHashPTableSpaces(String value) {
        if (getStorageDesign().isLoading()) {
            recreateHashPartitionsTSSet(value);
        }
        else addHashPartitionsTS(value);
        this.hashpTableSpaces = getHashPartitionsTableSpacesSet().toString();
        this.fireDataFieldChange();
    }
    
    private void recreateHashPartitionsTSSet(String value) {
        getHashPartitionsTableSpacesSet().clear();
        StringTokenizer hashPartsSetTokenizer = new StringTokenizer(value, ",");
        while (hashPartsSetTokenizer.hasMoreTokens()) {
            String itemId = hashPartsSetTokenizer.nextToken().trim();
            getHashPartitionsTableSpacesSet().add(itemId);
        }
        this.hashpTableSpaces = getHashPartitionsTableSpacesSet().toString();
    }
    
    private void addHashPartitionsTS(String value) {
        if (!getHashPartitionsTableSpacesSet().contains(value)){
            getHashPartitionsTableSpacesSet().add(value);
        }
    }
    
    public IndexGlobalPartitionsListOracle.InlineList getHashPartitionsTableSpacesSet() {
        if (this.hashPartitionsTableSpacesSet == null) {
            this.hashPartitionsTableSpacesSet = new IndexGlobalPartitionsListOracle.InlineList();
        }
        return hashPartitionsTableSpacesSet;
    }  
    
    /**
     * Empties both id lists and their string mirrors after the base state is cleared;
     * hashpQuantity keeps its value.
     */
    @Override
    public void clear() {
        super.clear();
        getIOTOverflowHashPTSSet().clear();
        getHashPartitionsTableSpacesSet().clear();
        IOTOverflowHashPTS = "";
        hashpTableSpaces = "";
        return;
    }        
    
    public int getHashPQuantity() {
        return hashpQuantity;
    }
    
    public void setHashPQuantity(int value) {
        this.hashpQuantity = value;
        this.fireDataFieldChange();
    }
    
    /**
     * If an object of the same name exists in the target and this one is raw, nothing is copied;
     * if it exists otherwise, it is updated in place; if none exists, a new one is created and
     * filled.
     */
    @Override
    public void copy(StorageDesign storage) {
        IndexGlobalPartitionsListOraclev10g indexGlobalPartitionsList = null;
        //check if index global parts list is available in storage
        IndexGlobalPartitionsListOraclev10g storageObject = (IndexGlobalPartitionsListOraclev10g)((StorageDesignOraclev10g)storage).getIndexGlobalPartitionsListSet().getByName( getName() );
        //reuse existing list unless this one is raw, or create it if not available in storage
        if (storageObject != null)  {
            if (!this.isRawObject()) {
                indexGlobalPartitionsList = (IndexGlobalPartitionsListOraclev10g)storageObject;
            }
        } else {
            //create index global partitions list in storage
            indexGlobalPartitionsList = (IndexGlobalPartitionsListOraclev10g)((StorageDesignOraclev10g)storage).getIndexGlobalPartitionsListSet().createIndexGlobalPartitionsList();
        }
        //continue filling index global partitions list props
        if (indexGlobalPartitionsList != null) {
            indexGlobalPartitionsList.setName(getName());
            if (getIndex() != null) {
                //check if index proxy is available in storage
                IndexProxyOraclev10g indexProxyOracleV10g = (IndexProxyOraclev10g)((StorageDesignOraclev10g)storage).getIndexProxySet().getByName( getIndex().getName() );
                //get index proxy or create if not available in storage
                if (indexProxyOracleV10g == null)  {
                    // A missing index proxy is created from the index's underlying object and
                    // marked raw; in both branches the proxy and the list are linked to each
                    // other.
                    indexProxyOracleV10g = (IndexProxyOraclev10g)((IndexProxySetOraclev10g)((StorageDesignOraclev10g)storage).getIndexProxySet()).createProxy(getIndex().getObject());
                    indexProxyOracleV10g.setName(getIndex().getName());
                    indexProxyOracleV10g.setRawObject(true);
                    indexProxyOracleV10g.setIndexGlobalPartitionsList(indexGlobalPartitionsList);
                    indexGlobalPartitionsList.setIndex(indexProxyOracleV10g);
                }
                else {
                    indexProxyOracleV10g.setIndexGlobalPartitionsList(indexGlobalPartitionsList);
                    indexGlobalPartitionsList.setIndex(indexProxyOracleV10g);
                }
            }
            indexGlobalPartitionsList.setHashPQuantity(getHashPQuantity());
            // The recreate methods rebuild the lists in full from the source's string forms,
            // whatever the loading state, so the target ends with the same ids, which are copied
            // unchanged.
            indexGlobalPartitionsList.recreateHashPartitionsTSSet(getHashPartitionsTableSpacesSet().toString());
            indexGlobalPartitionsList.recreateIOTOverflowHashPTSSet(getIOTOverflowHashPTSSet().toString());
            indexGlobalPartitionsList.recreateColumnsSet(getColumnSet().toString());
            //set as real storage object (not imported)
            indexGlobalPartitionsList.setRawObject(false);
        }
    }  
    
}
