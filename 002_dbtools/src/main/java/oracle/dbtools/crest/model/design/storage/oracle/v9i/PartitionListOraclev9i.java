/*
 * Describes how an Oracle 9i table or snapshot is partitioned: the partition type, the
 * subpartition type it implies, tablespace lists and whether subpartition storage templates are
 * used. Changing the partition type pushes the matching subpartition mode onto every partition of
 * the owning table, or of the snapshot when there is no table. The set listener gives added
 * partitions that belong to this list the same mode. The IOT overflow tablespace list is kept
 * twice, as an InlineList of tablespace ids and as its joined string, and the setters keep both in
 * step. copy recreates these settings on a same-named list in another storage design.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ListPartitionOraclev11g;

public class PartitionListOraclev9i extends PartitionListOracle {
    /**
     * Token separator for the id lists; InlineList joins with ", ", and trimming each token lets
     * that output be parsed back.
     */
    private static final String COMMA = ",";
    public static final String PARTITION_TYPE_COMPOSITE_BY_HASH = "COMPOSITE BY HASH";
    public static final String PARTITION_TYPE_COMPOSITE_BY_LIST = "COMPOSITE BY LIST";
    public static final String PARTITION_TYPE_LIST = "LIST";
    /**
     * Allowed partition types; only the two COMPOSITE entries get subpartitions, and every other
     * type clears the subpartition type.
     */
    private static final String[] PARTITION_TYPE = {"RANGE", PARTITION_TYPE_COMPOSITE_BY_HASH,
        PARTITION_TYPE_COMPOSITE_BY_LIST, "HASH BY QUANTITY", "HASH BY LIST OF PARTITIONS", PARTITION_TYPE_LIST};
    public static final String SUBPARTITION_TYPE_RANGE = "RANGE";
    public static final String SUBPARTITION_TYPE_HASH = "HASH";
    public static final String SUBPARTITION_TYPE_LIST = "LIST";
    /**
     * Filled on the first checkPartitionType call and shared by all lists.
     */
    private static Set partitionTypeSet = null;
    private InlineList IOTOverflowHashPTSSet = null;
    /**
     * Joined string form of IOTOverflowHashPTSSet; empty means no tablespaces.
     */
    protected String IOTOverflowHashPTS = "";
    /**
     * Compared case-insensitively by its setter; starts as NO.
     */
    protected String useSubpartStorageTemplate = "NO";
    
    public PartitionListOraclev9i(StorageDesign sd) {
        super(sd);
    }

    /**
     * Left empty, so calling it shows nothing.
     */
    @Override
    public void showPropertyDialog() {
    }
    
    public String getIOTOverflowHashPTS() {
        return IOTOverflowHashPTS;
    }

    /**
     * Resolves each stored id through the design's tablespace set and joins the names with ", ";
     * ids with no tablespace are skipped. For example, ids "A, B" where only A exists give just
     * A's name, and an empty list gives "".
     */
    public String getAllIOTOverflowHashPTS() {
        StringBuffer getImmediatePointsBuffer = new StringBuffer();
        for (StringTokenizer tokenizer = new StringTokenizer(IOTOverflowHashPTS, COMMA); tokenizer.hasMoreTokens();) {
            String tsId = tokenizer.nextToken().trim();
            TableSpaceOracle ts = (TableSpaceOracle) ((StorageDesignOracle) getStorageDesign()).getTableSpaceSet().getById(tsId);
            if (ts != null) {
                if (getImmediatePointsBuffer.length() > 0) {
                    getImmediatePointsBuffer.append(", ");
                }
                getImmediatePointsBuffer.append(ts.getName());
            }
        }
        return getImmediatePointsBuffer.toString();
    }
    
    public void setIOTOverflowHashPTSSet(String ts) {
        // While the design loads, the argument is a whole saved list and replaces the set;
        // otherwise it is one id, added once even if it contains commas.
        if (getStorageDesign().isLoading()) {
            recreateIOTOverflowHashPTSSet(ts);
        } else {
            addIOTOverflowHashPTS(ts);
        }
        // The string is refreshed from the set, and a change fires only if the joined text
        // differs, so re-adding an existing id is silent.
        String newRefs = getIOTOverflowHashPTSSet().toString();
        if ( ! this.IOTOverflowHashPTS.equals(newRefs)) {
            this.IOTOverflowHashPTS = newRefs;
            fireDataFieldChange();
        }
    }

    private void addIOTOverflowHashPTS(String ts) {
        if ( ! getIOTOverflowHashPTSSet().contains(ts)) {
            getIOTOverflowHashPTSSet().add(ts);
        }
    }
    
    public void recreateIOTOverflowHashPTSSet(String refs) {
        // Clears first, so the set ends up holding exactly the tokens of refs, and blank input
        // leaves it empty. The string field is not updated here.
        getIOTOverflowHashPTSSet().clear();
        for (StringTokenizer tokenizer = new StringTokenizer(refs, COMMA); tokenizer.hasMoreTokens();) {
            getIOTOverflowHashPTSSet().add(tokenizer.nextToken().trim());
        }
    }
    
    public InlineList getIOTOverflowHashPTSSet() {
        // Created on first use, so callers never get null.
        if (this.IOTOverflowHashPTSSet == null) {
            this.IOTOverflowHashPTSSet = new InlineList();
        }
        return IOTOverflowHashPTSSet;
    }
    
    public String getUseSubpartStorageTemplate() {
        return useSubpartStorageTemplate;
    }

    public void setUseSubpartStorageTemplate(String useSubpartStorageTemplate) {
        // Only a real change does anything. Switching to NO or YES also toggles the table's list
        // storage templates when there is a table; any other text is just stored.
        if (!this.useSubpartStorageTemplate.equalsIgnoreCase(useSubpartStorageTemplate)) {
            if (useSubpartStorageTemplate.equalsIgnoreCase("NO") && getTable() != null) {
                getTable().disableListStorageTemplates();
            } else if (useSubpartStorageTemplate.equalsIgnoreCase("YES") && getTable() != null) {
                getTable().enableListStorageTemplates();
            }
            this.useSubpartStorageTemplate = useSubpartStorageTemplate;
            fireDataFieldChange();
        }
    }
    
    @Override
    public void clear() {
        super.clear();
        // Both forms of the IOT list are reset together so they stay in step.
        getIOTOverflowHashPTSSet().clear();
        IOTOverflowHashPTS = "";
    }

    @Override
    public void setSubpartitionType(String subpartitionType) {
        // Stores the value unchecked and fires no change; setPartitionType fires once after
        // calling it.
        this.subpartitionType = subpartitionType;
    }
    
    @Override
    public void setPartitionType(String partitionType) {
        // Ignores an unchanged or unlisted type; the list check is case-sensitive.
        if ( ! this.partitionType.equals(partitionType) && checkPartitionType(partitionType)) {
            this.partitionType = partitionType;
            if (PARTITION_TYPE_COMPOSITE_BY_HASH.equalsIgnoreCase(this.partitionType)) {
                setSubpartitionType(SUBPARTITION_TYPE_HASH);
		        enableSubPartitionsForCompositeByHash();
            } else if (PARTITION_TYPE_COMPOSITE_BY_LIST.equalsIgnoreCase(this.partitionType)) {
                setSubpartitionType(SUBPARTITION_TYPE_LIST);
		        enableSubPartitionsForCompositeByList();
            } else {
                // A non-composite type clears the subpartition type and removes subpartitions from
                // every partition.
                setSubpartitionType("");
                disableSubPartitionsForNonComposite();
            }
            fireDataFieldChange();
        }
    }
    
    public static String[] getPartitionTypes() {
        return PARTITION_TYPE;
    }

    protected boolean checkPartitionType(String partitionType) {
        if (partitionTypeSet == null) {
            partitionTypeSet = new HashSet();
            partitionTypeSet.addAll(Arrays.asList(getPartitionTypes()));
        }
        return partitionTypeSet.contains(partitionType);
    }

    protected void enableSubPartitionsForCompositeByHash() {
        // Partitions come from the owning table when there is one, else from the snapshot; with
        // neither, nothing happens. Only PartitionOracle and ListPartitionOraclev11g elements are
        // changed, and others are skipped.
        StorageObjectCollection partitions = null;
        TableProxyOracle table = getTable();
        if (table != null) {
            partitions = table.getPartitions();
        } else if (getSnapshot() != null) {
            partitions = getSnapshot().getPartitionsCollection();
        }
        if (partitions != null) {
            List partitionList = partitions.getElementsList();
            for (Iterator iter = partitionList.iterator(); iter.hasNext(); ) {
                AbstractStorageObjectOracle partition = (AbstractStorageObjectOracle)iter.next();
                if (partition instanceof PartitionOracle) {
                    ((PartitionOracle)partition).enableSubPartitionsByHash();
                } else if (partition instanceof ListPartitionOraclev11g) {
                    ((ListPartitionOraclev11g)partition).enableSubPartitionsByHash();
                } 
            }
        }
    }

    protected void enableSubPartitionsForCompositeByList() {
        // Same lookup and element filter as the hash case, but each partition is switched to list
        // subpartitions.
        StorageObjectCollection partitions = null;
        TableProxyOracle table = getTable();
        if (table != null) {
            partitions = table.getPartitions();
        } else if (getSnapshot() != null) {
            partitions = getSnapshot().getPartitionsCollection();
        }
        if (partitions != null) {
            List partitionList = partitions.getElementsList();
            for (Iterator iter = partitionList.iterator(); iter.hasNext(); ) {
                AbstractStorageObjectOracle partition = (AbstractStorageObjectOracle)iter.next();
                if (partition instanceof PartitionOracle) {
                    ((PartitionOracle)partition).enableSubPartitionsByList();   
                } else if (partition instanceof ListPartitionOraclev11g) {
                    ((ListPartitionOraclev11g)partition).enableSubPartitionsByList();
                } 
            }
        }
    }

    protected void disableSubPartitionsForNonComposite() {
        // Same lookup and filter again, but subpartitions are removed instead.
        StorageObjectCollection partitions = null;
        TableProxyOracle table = getTable();
        if (table != null) {
            partitions = table.getPartitions();
        } else if (getSnapshot() != null) {
            partitions = getSnapshot().getPartitionsCollection();
        }
        if (partitions != null) {
            List partitionList = partitions.getElementsList();
            for (Iterator iter = partitionList.iterator(); iter.hasNext(); ) {
                AbstractStorageObjectOracle partition = (AbstractStorageObjectOracle)iter.next();
                if (partition instanceof PartitionOracle) {
                    ((PartitionOracle)partition).disableSubPartitions();
                } else if (partition instanceof ListPartitionOraclev11g) {
                    ((ListPartitionOraclev11g)partition).disableSubPartitions();
                } 
            }
        }
    }
    /**
     * Property changes of watched partitions need no action here.
     */
    @Override
    public void changed(StorageObject object, ObjectChangeEvent e) {
    }

    @Override
    public void changed(ModelObjectSet set, ModelObjectSetEvent e) {
        // type 1: objects added, type 0: objects removed
        if (e.isType(1)) {
            // Every added PartitionOracle is watched, but only one that belongs to this list gets
            // its subpartition mode set from the current subpartition type: HASH, LIST, or none
            // for anything else.
            if (e.getAffected() instanceof  PartitionOracle) {
                PartitionOracle p = (PartitionOracle)e.getAffected();
                p.addObjectListener(this);
                if (p.getPartitionList() == this) {
                    if (SUBPARTITION_TYPE_HASH.equalsIgnoreCase(this.getSubpartitionType())) {
                        p.enableSubPartitionsByHash();
                    } else if (SUBPARTITION_TYPE_LIST.equalsIgnoreCase(this.getSubpartitionType())) {
                        p.enableSubPartitionsByList();
                    } else {
                        p.disableSubPartitions();
                    }
                }
            }
        } else if (e.isType(0))  {
            // Stops watching a removed partition so it no longer reports to this list.
            if (e.getAffected() instanceof  PartitionOracle) {
                ((PartitionOracle)e.getAffected()).removeObjectListener(this);
            }
        }
    }

    @Override
    public void copy(StorageDesign toSD) {
        PartitionListOraclev9i pl = null;
        // retrieve/create destination partition list
        PartitionListOraclev9i dstPartitionList = (PartitionListOraclev9i) ((StorageDesignOracle) toSD).getPartitionListSet().getByName(getName());
        // An existing same-named list is overwritten only when this list is not raw; a missing one
        // is always created.
        if (dstPartitionList != null) {
            if (isRawObject() == false) {
                pl = dstPartitionList;
            }
        } else {
            pl = (PartitionListOraclev9i)((StorageDesignOracle)toSD).getPartitionListSet().createPartitionList();
        }
        if (pl != null) {
            pl.setName(getName());
            // setPartitionType also updates the subpartitions of the destination table's
            // partitions. The next line then writes the source subpartition type directly, because
            // setPartitionType only sets HASH, LIST or empty.
            pl.setPartitionType(getPartitionType());
            pl.setSubpartitionType(getSubpartitionType());
            pl.setUseSubpartStorageTemplate(getUseSubpartStorageTemplate());
            // Sets are copied through their joined text and parsed back by the recreate methods.
            pl.recreateColumnsSet(getColumnSet().toString());
            pl.recreateHashPartitionsTSSet(getHashPartitionsTableSpacesSet().toString());
            pl.recreateIOTOverflowHashPTSSet(getIOTOverflowHashPTSSet().toString());
            // Written directly because recreateIOTOverflowHashPTSSet leaves the string field
            // alone; no change event fires for it.
            pl.IOTOverflowHashPTS = pl.getIOTOverflowHashPTSSet().toString();
            pl.recreateSubPartitionsColumnsSet(getSubPartitionsColumnsSet().toString());
            pl.recreateSubPartitionsTSSet(getSubPartitionsTableSpacesSet().toString());
            pl.setHashPQuantity(getHashPQuantity());
            pl.setSubPartitionsQuantity(getSubPartitionsQuantity());
            // Clears the raw flag on the destination, whether it is new or existing.
            pl.setRawObject(false);
        }
    }

    /**
     * Vector of ids whose toString joins them with ", ", so [a, b] gives "a, b" and an empty list
     * gives ""; every element must be a String or the cast fails.
     */
    public class InlineList extends Vector {

        @Override
        public String toString() {
            StringBuffer result = new StringBuffer();
            boolean seperate = false;
            Iterator iter = this.iterator();
            while (iter.hasNext()) {
                if (seperate) {
                    result.append(", ");
                } else {
                    seperate = true;
                }
                result.append((String)iter.next());
            }
            return result.toString();
        }
    }
}
