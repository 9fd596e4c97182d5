/*
 * Holds the Oracle partitioning settings of one table or snapshot: the partition type, the
 * partition key columns, the hash partition count and tablespaces, and the matching subpartition
 * settings. Each list is kept twice, as an InlineList of IDs and as that list's comma-joined text.
 * Each setter rebuilds the text from the list and fires a data change only when the text differs.
 * While the design is loading, setters replace a whole list from the given text. Otherwise each
 * call adds one entry unless it is already present. Column names are turned into IDs through the
 * owning table, so setTable resolves lists that were read before the table was known.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;

public abstract class PartitionListOracle extends AbstractStorageObjectOracle
        implements ModelObjectSetListener, StorageObjectListener {
    /**
     * Partition key column IDs, or bare column names until a table resolves them; created on first
     * use by getColumnSet.
     */
    private InlineList columnsSet = null;

    /**
     * Tablespace IDs for hash partitions, resolved to names through the design's tablespace set.
     */
    private InlineList hashPartitionsTableSpacesSet = null;

    private InlineList subPartitionsColumnsSet = null;

    private InlineList subPartitionsTableSpacesSet = null;

    /**
     * Owning table; it provides column lookup by ID and by name for both column lists.
     */
    private TableProxyOracle table = null;

    private SnapshotOracle snapshot = null;

    // tag value is one of PARTITION_TYPE_xxx flags
    protected String partitionType = PARTITION_TYPE_RANGE;

    // tag value is one of PARTITION_TYPE_xxx flags
    protected String subpartitionType = "";

    /**
     * Text form of columnsSet as produced by InlineList.toString, e.g. "C1, C2"; getColumnList
     * tokenizes it on commas and trims each token.
     */
    private String columnList = "";

    /**
     * Starts at 1; setHashPQuantity accepts any int and fires a change only when the value
     * differs.
     */
    private int hashpQuantity = 1;

    private String hashpTableSpaces = "";

    private String subPartitionsColumnList = "";

    private int subPartitionsQuantity = 1;

    private String subPartitionsTableSpaces = "";

    public static final String PARTITION_TYPE_RANGE = "RANGE";

    public static final String PARTITION_TYPE_HASH_BY_QUANTITY = "HASH BY QUANTITY";

    public static final String PARTITION_TYPE_HASH_BY_LIST_OF_PARTITIONS = "HASH BY LIST OF PARTITIONS";

    /**
     * The design must be a StorageDesignOracle or the cast throws ClassCastException; the object
     * registers as a listener on the design's partition set.
     */
    public PartitionListOracle(StorageDesign design) {
        setStorageDesign(design);
        ((StorageDesignOracle) design).getPartitionSet().addSetListener(this);
    }

    public String getIDPrefix() {
        return "PL";
    }

    public static final String TYPE_NAME = "PartList";

    public static final String OLD_TYPE_NAME = "PartitionList";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getOldObjectTypeName() {
        return OLD_TYPE_NAME;
    }

    /**
     * Runs only when the table actually changes, and a non-null table also becomes the PAC
     * element.
     */
    public void setTable(TableProxyOracle table) {
        if (this.table != table) {
            this.table = table;
            if (table != null) {
                setPAC_Element(table);
            }
            // During load the column lists may hold names rather than IDs. Each token that is
            // already a column ID of the table is kept; any other token goes through addColumn.
            // For example, "C1, SALES.AMOUNT" keeps C1 and adds the ID of the column named AMOUNT.
            if (getStorageDesign().isLoading() == true) {
                if (columnList.length() > 0) {
                    // The set is cleared first so that re-adding the tokens does not duplicate
                    // entries.
                    getColumnSet().clear();
                    StringTokenizer st = new StringTokenizer(columnList, ",");
                    while (st.hasMoreTokens()) {
                        String id = st.nextToken().trim();
                        if (table.getColumnProxy(id) != null) {
                            getColumnSet().add(id);
                        } else {
                            // id is column name
                            addColumn(id);
                        }
                    }
                    // The text is rewritten so that it holds only the resolved IDs.
                    columnList = getColumnSet().toString();
                }
                if (subPartitionsColumnList.length() > 0) {
                    getSubPartitionsColumnsSet().clear();
                    StringTokenizer st = new StringTokenizer(subPartitionsColumnList, ",");
                    while (st.hasMoreTokens()) {
                        String id = st.nextToken().trim();
                        if (table.getColumnProxy(id) != null) {
                            getSubPartitionsColumnsSet().add(id);
                        } else {
                            // id is column name
                            addSubPartitionsColumn(id);
                        }
                    }
                    subPartitionsColumnList = getSubPartitionsColumnsSet().toString();
                }

            }
            // Fires even during loading, after both lists have been resolved.
            fireDataFieldChange();
        }
    }

    public TableProxyOracle getTable() {
        return table;
    }

    /**
     * Same change check as setTable; a non-null snapshot becomes the PAC element, and nothing is
     * re-resolved.
     */
    public void setSnapshot(SnapshotOracle snapshot) {
        if (this.snapshot != snapshot) {
            this.snapshot = snapshot;
            if (snapshot != null) {
                setPAC_Element(snapshot);
            }
            fireDataFieldChange();
        }
    }

    public SnapshotOracle getSnapshot() {
        return snapshot;
    }

    public abstract void setPartitionType(String partType);

    public String getPartitionType() {
        return partitionType;
    }

    public abstract void setSubpartitionType(String partType);

    public String getSubpartitionType() {
        return subpartitionType;
    }

    public String getColumnIDs() {
        return columnList;
    }

    /**
     * @param IDs A string containing list of column IDs separated with commas
     *            (,).
     */
    public void setColumnIDs(String IDs) {
        // Outside loading, the argument is added as one entry without splitting, so it should be a
        // single ID.
        if (getStorageDesign().isLoading() == true) {
            // on XML load the whole list is replaced
            recreateColumnsSet(IDs);
        } else {
            addColumnID(IDs);
        }
        // Comparing the texts suppresses the event when nothing changed, e.g. when the ID was
        // already present.
        String list = getColumnSet().toString();
        if (columnList.equals(list) == false) {
            columnList = list;
            fireDataFieldChange();
        }
    }

    private void addColumnID(String id) {
        // InlineList.contains ignores case, so "c1" is not added after "C1".
        if (getColumnSet().contains(id) == false) {
            getColumnSet().add(id);
        }
    }

    /**
     * Each stored ID is mapped to its column name; IDs the table does not know are dropped. The
     * result is empty when no table is set. For example, "C1, C9" with only C1 known gives just
     * C1's name.
     */
    public String getColumnList() {
        StringBuffer list = new StringBuffer();
        if (table != null) {
            StringTokenizer st = new StringTokenizer(columnList, ",");
            while (st.hasMoreTokens()) {
                String id = st.nextToken().trim();
                ColumnProxy pa = table.getColumnProxy(id);
                if (pa != null) {
                    if (list.length() > 0) {
                        list.append(", ");
                    }
                    list.append(pa.getName());
                }
            }
        }
        return list.toString();
    }

    /**
     * @param value A string containing list of column names separated with
     *            commas (,).
     */
    public void setColumnList(String value) {
        // During load the tokens are stored as given, which may be names that setTable later
        // resolves. Otherwise the value is resolved as a single column name.
        if (getStorageDesign().isLoading() == true) {
            // on XML load the whole list is replaced
            recreateColumnsSet(value);
        } else {
            addColumn(value);
        }
        String list = getColumnSet().toString();
        if (columnList.equals(list) == false) {
            columnList = list;
            fireDataFieldChange();
        }
    }

    public int getHashPQuantity() {
        return hashpQuantity;
    }

    public void setHashPQuantity(int value) {
        if (this.hashpQuantity != value) {
            this.hashpQuantity = value;
            fireDataFieldChange();
        }
    }

    public String getHashPTableSpaces() {
        return hashpTableSpaces;
    }

    /**
     * Each stored ID is mapped to its tablespace name, and IDs missing from the design's
     * tablespace set are skipped.
     */
    public String getAllHashPTableSpaces() {
        StringBuffer list = new StringBuffer();
        StringTokenizer st = new StringTokenizer(hashpTableSpaces, ",");
        while (st.hasMoreTokens()) {
            String id = st.nextToken().trim();
            TableSpaceOracle ts = (TableSpaceOracle) ((StorageDesignOracle) getStorageDesign()).getTableSpaceSet()
                    .getById(id);
            if (ts != null) {
                if (list.length() > 0) {
                    list.append(", ");
                }
                list.append(ts.getName());
            }
        }
        return list.toString();
    }

    /**
     * @param IDs A string containing list of table space IDs separated with
     *            commas (,).
     */
    public void setHashPTableSpaces(String IDs) {
        // Same load or add rule as setColumnIDs, applied to the hash partition tablespace list.
        if (getStorageDesign().isLoading() == true) {
            // on XML load the whole list is replaced
            recreateHashPartitionsTSSet(IDs);
        } else {
            addHashPartitionsTS(IDs);
        }
        String list = getHashPartitionsTableSpacesSet().toString();
        if (hashpTableSpaces.equals(list) == false) {
            hashpTableSpaces = list;
            fireDataFieldChange();
        }
    }

    private void addHashPartitionsTS(String id) {
        if (getHashPartitionsTableSpacesSet().contains(id) == false) {
            getHashPartitionsTableSpacesSet().add(id);
        }
    }

    public String getSubPartitionsColumnIDs() {
        return subPartitionsColumnList;
    }

    /**
     * @param IDs A string containing list of columns IDs separated with commas
     *            (,).
     */
    public void setSubPartitionsColumnIDs(String IDs) {
        // Same as setColumnIDs, but for the subpartition key columns.
        if (getStorageDesign().isLoading() == true) {
            // on XML load the whole list is replaced
            recreateSubPartitionsColumnsSet(IDs);
        } else {
            addSubPartitionColumnID(IDs);
        }
        String list = getSubPartitionsColumnsSet().toString();
        if (subPartitionsColumnList.equals(list) == false) {
            subPartitionsColumnList = list;
            fireDataFieldChange();
        }
    }

    private void addSubPartitionColumnID(String id) {
        if (getSubPartitionsColumnsSet().contains(id) == false) {
            getSubPartitionsColumnsSet().add(id);
        }
    }

    /**
     * Same ID-to-name mapping as getColumnList, applied to the subpartition columns.
     */
    public String getSubPartitionsColumnList() {
        StringBuffer list = new StringBuffer();
        if (table != null) {
            StringTokenizer st = new StringTokenizer(subPartitionsColumnList, ",");
            while (st.hasMoreTokens()) {
                String id = st.nextToken().trim();
                ColumnProxy pa = table.getColumnProxy(id);
                if (pa != null) {
                    if (list.length() > 0) {
                        list.append(", ");
                    }
                    list.append(pa.getName());
                }
            }
        }
        return list.toString();
    }

    /**
     * @param value A string containing list of column names separated with
     *            commas (,).
     */
    public void setSubPartitionsColumnList(String value) {
        // Same as setColumnList, but for the subpartition key columns.
        if (getStorageDesign().isLoading() == true) {
            // on XML load the whole list is replaced
            recreateSubPartitionsColumnsSet(value);
        } else {
            addSubPartitionsColumn(value);
        }
        String list = getSubPartitionsColumnsSet().toString();
        if (subPartitionsColumnList.equals(list) == false) {
            subPartitionsColumnList = list;
            fireDataFieldChange();
        }
    }

    public int getSubPartitionsQuantity() {
        return subPartitionsQuantity;
    }

    public void setSubPartitionsQuantity(int value) {
        if (this.subPartitionsQuantity != value) {
            this.subPartitionsQuantity = value;
            fireDataFieldChange();
        }
    }

    public String getSubPartitionsTableSpaces() {
        return subPartitionsTableSpaces;
    }

    /**
     * Same lookup as getAllHashPTableSpaces, applied to the subpartition tablespaces.
     */
    public String getAllSubPartitionsTableSpaces() {
        StringBuffer list = new StringBuffer();
        StringTokenizer st = new StringTokenizer(subPartitionsTableSpaces, ",");
        while (st.hasMoreTokens()) {
            String id = st.nextToken().trim();
            TableSpaceOracle ts = (TableSpaceOracle) ((StorageDesignOracle) getStorageDesign()).getTableSpaceSet()
                    .getById(id);
            if (ts != null) {
                if (list.length() > 0) {
                    list.append(", ");
                }
                list.append(ts.getName());
            }
        }
        return list.toString();
    }

    /**
     * @param IDs A string containing list of table space IDs separated with
     *            commas (,).
     */
    public void setSubPartitionsTableSpaces(String IDs) {
        // Same load or add rule as setHashPTableSpaces, applied to subpartition tablespaces.
        if (getStorageDesign().isLoading() == true) {
            // on XML load the whole list is replaced
            recreateSubPartitionsTSSet(IDs);
        } else {
            addSubPartitionsTS(IDs);
        }
        String list = getSubPartitionsTableSpacesSet().toString();
        if (subPartitionsTableSpaces.equals(list) == false) {
            subPartitionsTableSpaces = list;
            fireDataFieldChange();
        }
    }

    // used only for columnList
    private void addColumn(String name) {
        // following we are processing full CATALOG.TABLE.COLUMN strings
        name = name.substring(name.lastIndexOf('.') + 1);
        // The name was cut after its last dot, so "CAT.T.COL" becomes "COL", and a name without a
        // dot stays whole.
        String id = "";
        // With a table, an unknown name leaves id empty and nothing is added. Without a table, the
        // name itself is stored for setTable to resolve later.
        if (table != null) {
            ColumnProxy pa = table.getColumnProxyByName(name);
            if (pa != null) {
                id = pa.getObjectID();
            }
        } else {
            id = name;
        }
        if (id.equals("") == false) {
            if (getColumnSet().contains(id) == false) {
                getColumnSet().add(id);
            }
        }
    }

    private void addHashPartitionsTSPlaceholderGuard() {
    }

    /**
     * Mirrors addColumn for the subpartition column set, with the same name trimming and table
     * lookup.
     */
    private void addSubPartitionsColumn(String name) {
        // following we are processing full CATALOG.TABLE.COLUMN strings
        name = name.substring(name.lastIndexOf('.') + 1);
        String id = "";
        if (table != null) {
            ColumnProxy pa = table.getColumnProxyByName(name);
            if (pa != null) {
                id = pa.getObjectID();
            }
        } else {
            id = name;
        }
        if (id.equals("") == false) {
            if (getSubPartitionsColumnsSet().contains(id) == false) {
                getSubPartitionsColumnsSet().add(id);
            }
        }
    }

    private void addSubPartitionsTS(String id) {
        if (getSubPartitionsTableSpacesSet().contains(id) == false) {
            getSubPartitionsTableSpacesSet().add(id);
        }
    }

    // rebuilds the set from a comma-separated list of IDs
    public void recreateColumnsSet(String IDs) {
        // Tokens are trimmed but not checked for duplicates; an empty string leaves the set empty.
        // No change event fires here, because the callers fire it.
        getColumnSet().clear();
        StringTokenizer st = new StringTokenizer(IDs, ",");
        while (st.hasMoreTokens()) {
            getColumnSet().add(st.nextToken().trim());
        }
    }

    // rebuilds the set from a comma-separated list of IDs
    public void recreateHashPartitionsTSSet(String IDs) {

        getHashPartitionsTableSpacesSet().clear();
        StringTokenizer st = new StringTokenizer(IDs, ",");
        while (st.hasMoreTokens()) {
            getHashPartitionsTableSpacesSet().add(st.nextToken().trim());
        }
    }

    // rebuilds the set from a comma-separated list of IDs
    public void recreateSubPartitionsColumnsSet(String IDs) {
        getSubPartitionsColumnsSet().clear();
        StringTokenizer st = new StringTokenizer(IDs, ",");
        while (st.hasMoreTokens()) {
            getSubPartitionsColumnsSet().add(st.nextToken().trim());
        }
    }

    // rebuilds the set from a comma-separated list of IDs
    public void recreateSubPartitionsTSSet(String IDs) {
        getSubPartitionsTableSpacesSet().clear();
        StringTokenizer st = new StringTokenizer(IDs, ",");
        while (st.hasMoreTokens()) {
            getSubPartitionsTableSpacesSet().add(st.nextToken().trim());
        }
    }

    /**
     * Created on first call, so callers never see null.
     */
    public InlineList getColumnSet() {
        if (columnsSet == null) {
            columnsSet = new InlineList();
        }
        return columnsSet;
    }

    public InlineList getHashPartitionsTableSpacesSet() {
        if (hashPartitionsTableSpacesSet == null) {
            hashPartitionsTableSpacesSet = new InlineList();
        }
        return hashPartitionsTableSpacesSet;
    }

    public InlineList getSubPartitionsColumnsSet() {
        if (subPartitionsColumnsSet == null) {
            subPartitionsColumnsSet = new InlineList();
        }
        return subPartitionsColumnsSet;
    }

    public InlineList getSubPartitionsTableSpacesSet() {
        if (subPartitionsTableSpacesSet == null) {
            subPartitionsTableSpacesSet = new InlineList();
        }
        return subPartitionsTableSpacesSet;
    }

    /**
     * Empties all four lists and their texts without firing a change event. Types and quantities
     * are left as they are.
     */
    public void clear() {
        getColumnSet().clear();
        getHashPartitionsTableSpacesSet().clear();
        getSubPartitionsColumnsSet().clear();
        getSubPartitionsTableSpacesSet().clear();
        columnList = "";
        hashpTableSpaces = "";
        subPartitionsColumnList = "";
        subPartitionsTableSpaces = "";
    }

    /**
     * Vector of ID strings whose text form is what the String fields store.
     */
    public class InlineList extends Vector {
        /**
         * Joins entries with ", ", e.g. ["A","B"] gives "A, B"; splitting on "," and trimming
         * reads it back.
         */
        public String toString() {
            StringBuffer s = new StringBuffer();
            boolean comma = false;
            Iterator i = this.iterator();
            while (i.hasNext()) {
                if (comma == true) {
                    s.append(", ");
                } else {
                    comma = true;
                }
                s.append((String) i.next());
            }
            return s.toString();
        }

        /**
         * Overloads Vector.contains(Object) and is chosen when the argument's static type is
         * String; the match ignores case.
         */
        public boolean contains(String id) {
            for (String s : (Iterable<String>) this) {
                if (s.equalsIgnoreCase(id)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public boolean isTopLevelObject() {
        return false;
    }

}
