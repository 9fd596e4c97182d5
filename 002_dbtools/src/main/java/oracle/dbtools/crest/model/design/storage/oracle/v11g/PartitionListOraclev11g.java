/*
 * Models v11g partitioning settings: partition and subpartition types, a reference foreign key, a
 * system partition count, and an interval expression with its tablespaces. The type setters check
 * values against fixed lists, map the composite names onto RANGE plus a subpartition type, and
 * switch subpartitioning on the partitions owned by the table or snapshot. Interval tablespaces
 * are kept both as an inline list of IDs and as that list's string form, which the setter keeps in
 * step. copy carries every setting into the same-named list of another storage design.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v11g;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.FKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionListOraclev9i;

public class PartitionListOraclev11g extends PartitionListOraclev10g
{
    public final static String PARTITION_TYPE_REFERENCE = "REFERENCE";
    public final static String PARTITION_TYPE_SYSTEM = "SYSTEM";
    /**
     * Accepted partition types. The composite names are not listed because setPartitionType
     * rewrites them before checking.
     */
    private final static String[] PARTITION_TYPES = {"RANGE", "HASH BY QUANTITY", "HASH BY LIST OF PARTITIONS", "LIST", PARTITION_TYPE_REFERENCE, PARTITION_TYPE_SYSTEM};
    /**
     * Accepted subpartition types; the empty entry means no subpartitioning.
     */
    private final static String[] SUBPARTITION_TYPES = {"", "RANGE", "HASH", "LIST"};

    /**
     * Built lazily from the arrays on first check and shared by all instances.
     */
    private static Set partitionTypeSet = null;
    private static Set subpartitionTypeSet = null;
    private FKProxyOracle refConstraint = null;
    /**
     * Starts at 1; the setter does no range check.
     */
    private int systemPartitions = 1;

    private String intervalExpression = "";
    private PartitionListOraclev9i.InlineList intervalTablespaceSet = null;
    /**
     * Comma-separated string form of intervalTablespaceSet, compared in the setter to decide
     * whether anything changed.
     */
    private String intervalTablespaces = "";

    public PartitionListOraclev11g(StorageDesign design) {
        super(design);
    }

    public void setPartitionType(String value) {
        // Composite names are mapped before validation. For example, COMPOSITE BY LIST sets the
        // subpartition type to LIST at once and continues as RANGE, so the RANGE test below keeps
        // that subpartition type. The subpartition type is set even when the partition type does
        // not change.
        if (value.equalsIgnoreCase("COMPOSITE BY HASH"))
        {
            value = "RANGE";
            setSubpartitionType("HASH");
        }
        else if (value.equalsIgnoreCase("COMPOSITE BY LIST"))
        {
            value = "RANGE";
            setSubpartitionType("LIST");
        }

        // Unchanged or unlisted values are ignored and fire nothing. The set lookup is
        // case-sensitive, so "range" is rejected even though the tests below ignore case.
        if (partitionType.equals(value) == false && checkPartitionType(value)) {
            partitionType = value;
            // only RANGE and LIST partitioning keep a subpartition type
            if (!(value.equalsIgnoreCase("RANGE") || value.equalsIgnoreCase("LIST")))
            {
                // Clearing goes through setSubpartitionType, which disables subpartitions on the
                // partitions.
                setSubpartitionType("");
            }
            
            fireDataFieldChange();
        }
    }
    
    protected boolean checkPartitionType(String value)
    {
        if (partitionTypeSet == null) {
            partitionTypeSet = new HashSet();
            partitionTypeSet.addAll(Arrays.asList(PartitionListOraclev11g.getPartitionTypes()));
        }
        return partitionTypeSet.contains(value);
    }

    public final static String[] getPartitionTypes()
    {
        return PARTITION_TYPES;
    }

    public void setSubpartitionType(String value) {
        // Only a changed, listed value is applied. Each value then reconfigures the partitions,
        // and the empty value disables subpartitions.
        if (subpartitionType.equals(value) == false && checkSubpartitionType(value)) {
            subpartitionType = value;
            if (value.equalsIgnoreCase("HASH")) {
                enableSubPartitionsForCompositeByHash();
            }
            else if (value.equalsIgnoreCase("LIST"))
            {
                enableSubPartitionsForCompositeByList();
            }
            else if (value.equalsIgnoreCase("RANGE"))
            {
                enableSubPartitionsForCompositeByRange();
            }
            else
            {
                disableSubPartitionsForNonComposite();
            }
            fireDataFieldChange();
        }
    }

    protected boolean checkSubpartitionType(String value) {
        if (subpartitionTypeSet == null) {
            subpartitionTypeSet = new HashSet();
            subpartitionTypeSet.addAll(Arrays.asList(PartitionListOraclev11g.getSubpartitionTypes()));
        }
        return subpartitionTypeSet.contains(value);
    }

    public final static String[] getSubpartitionTypes()
    {
        return SUBPARTITION_TYPES;
    }

    /**
     * Takes the partitions of the owning table, or of the snapshot when there is no table, and
     * enables range subpartitioning on each v11g range or list partition. Other partition classes
     * are skipped, and nothing happens when there is no owner.
     */
    protected void enableSubPartitionsForCompositeByRange() 
    {
        StorageObjectCollection partitions = null;
        TableProxyOracle table = getTable();
        if (table != null)
        {
            partitions = table.getPartitions();
        }
        else if (getSnapshot() != null)
        {
            partitions = getSnapshot().getPartitionsCollection();
        }
        if (partitions != null)
        {
            AbstractStorageObjectOracle partition;
            Iterator iter = ((List) partitions.getElementsList()).iterator();
            while (iter.hasNext())
            {
                partition = (AbstractStorageObjectOracle)iter.next();
                if (partition instanceof PartitionOraclev11g)
                {
                    ((PartitionOraclev11g)partition).enableSubPartitionsByRange();
                }
                else if (partition instanceof ListPartitionOraclev11g)
                {
                    ((ListPartitionOraclev11g)partition).enableSubPartitionsByRange();
                }
            }
        }
    }

    public void setRefConstraint(FKProxyOracle refConstraint)
    {
        this.refConstraint = refConstraint;
    }

    /**
     * Resolves a name that may be qualified to one of the table's foreign keys. For example,
     * SCHEMA.FK_A becomes FK_A, and a name without a dot is used whole; it is then matched exactly
     * against each key. With no table or no match, the current constraint is kept.
     */
    public void setRefConstraint(String value)
    {
        StorageObjectCollection fkeys = null;
        TableProxyOracle table = getTable();
        if (table != null)
        {
            fkeys = table.getFKeys();
        }
        if (fkeys != null)
        {
            value = value.substring(value.lastIndexOf('.') + 1);
            Iterator iter = fkeys.iterator();
            FKProxyOracle fk;
            while (iter.hasNext())
            {
                fk = (FKProxyOracle)iter.next();
                if (fk.getName().equals(value))
                {
                    refConstraint = fk;
                    break;
                }
            }
        }
    }

    public FKProxyOracle getRefConstraint()
    {
        return refConstraint;
    }

    public void setSystemPartitions(int value)
    {
        this.systemPartitions = value;
    }

    public int getSystemPartitions()
    {
        return systemPartitions;
    }

    public void setIntervalExpression(String value)
    {
        this.intervalExpression = value;
    }

    public String getIntervalExpression()
    {
        return intervalExpression;
    }

    public String getIntervalTablespaces()
    {
        return intervalTablespaces;
    }

    public String getAllIntervalTablespaces()
    {
        // Turns the stored IDs into display names. For the IDs "a,b" where only a is found in the
        // design's tablespace set, the result is just a's name; names are joined by a comma and a
        // space.
        StringBuffer names = new StringBuffer();
        StringTokenizer st = new StringTokenizer(intervalTablespaces, ",");
        String id;
        TableSpaceOracle element;
        while (st.hasMoreTokens())
        {
            id = st.nextToken().trim();
            element = (TableSpaceOracle)((StorageDesignOracle)getStorageDesign()).getTableSpaceSet().getById(id);
            if (element != null)
            {
                if (names.length() > 0)
                {
                    names.append(", ");
                }
                names.append(element.getName());
            }
        }
        return names.toString();
    }

    public void setIntervalTablespaceSet(String value)
    {
        // While the design is loading, the value is a whole comma-separated list that replaces the
        // set. Otherwise it is a single ID that is appended if it is absent.
        if (getStorageDesign().isLoading())
        {
            recreateIntervalTablespaceSet(value);
        }
        else
        {
            addIntervalTablespace(value);
        }
        // The string is recomputed from the set, so the field and the set agree, and a change
        // fires only when the string differs.
        String newValue = getIntervalTablespaceSet().toString();
        if (intervalTablespaces.equals(newValue) == false)
        {
            intervalTablespaces = newValue;
            fireDataFieldChange();
        }
    }

    private void addIntervalTablespace(String id)
    {
        if (getIntervalTablespaceSet().contains(id) == false)
        {
            getIntervalTablespaceSet().add(id);
        }
    }

    private void recreateIntervalTablespaceSet(String value)
    {
        getIntervalTablespaceSet().clear();
        // Tokens are trimmed, so "a, b" yields a and b.
        StringTokenizer st = new StringTokenizer(value, ",");
        while (st.hasMoreTokens())
        {
            getIntervalTablespaceSet().add(st.nextToken().trim());
        }
    }

    public PartitionListOraclev9i.InlineList getIntervalTablespaceSet()
    {
        // Created on first access, so callers never get null.
        if (intervalTablespaceSet == null)
        {
            intervalTablespaceSet = new PartitionListOraclev9i.InlineList();
        }
        return intervalTablespaceSet;
    }

    public void copy(StorageDesign design)
    {
        // Looks up a list with the same name in the target design. An existing list is overwritten
        // only when this list is not raw; if none exists, a new one is created and filled.
        PartitionListOraclev11g partitions = (PartitionListOraclev11g)((StorageDesignOracle)design).getPartitionListSet().getByName(getName());
        PartitionListOraclev11g copy = null;
        if (partitions != null)
        {
            if (isRawObject() == false)
            {
                copy = partitions;
            }
        }
        else
        {
            copy = (PartitionListOraclev11g)((StorageDesignOracle)design).getPartitionListSet().createPartitionList();
        }
        if (copy != null)
        {
            copy.setName(getName());
            // The partition type goes first because setPartitionType may clear the subpartition
            // type.
            copy.setPartitionType(getPartitionType());
            copy.setSubpartitionType(getSubpartitionType());
            copy.setUseSubpartStorageTemplate(getUseSubpartStorageTemplate());
            copy.recreateColumnsSet(getColumnSet().toString());
            copy.recreateHashPartitionsTSSet(getHashPartitionsTableSpacesSet().toString());
            copy.recreateIOTOverflowHashPTSSet(getIOTOverflowHashPTSSet().toString());
            // The cached string fields are assigned directly from the rebuilt sets, without firing
            // a change.
            copy.IOTOverflowHashPTS = copy.getIOTOverflowHashPTSSet().toString();
            copy.recreateSubPartitionsColumnsSet(getSubPartitionsColumnsSet().toString());
            copy.recreateSubPartitionsTSSet(getSubPartitionsTableSpacesSet().toString());
            copy.setHashPQuantity(getHashPQuantity());
            copy.setSubPartitionsQuantity(getSubPartitionsQuantity());

            // The foreign key object itself is handed to the copy rather than looked up in the
            // target design.
            copy.setRefConstraint(getRefConstraint());
            copy.setSystemPartitions(getSystemPartitions());

            copy.setIntervalExpression(getIntervalExpression());
            copy.recreateIntervalTablespaceSet(getIntervalTablespaceSet().toString());
            copy.intervalTablespaces = copy.getIntervalTablespaceSet().toString();

            copy.setRawObject(false);
        }
    }
    
}
