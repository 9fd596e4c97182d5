/*
 * Models a tablespace in a storage design and keeps its physical settings: type, segment and
 * dataset size, lock options, buffer pool, database, storage template and partition index; each
 * setter stores the value and fires a data-field change. It keeps a child collection of partitions
 * in step with the design-wide partition set. To do that it listens to both sets and to each
 * partition's own change events, and it renumbers parts unless the design is loading. It proposes
 * primary and secondary space quantities by summing per-table page estimates from the table
 * proxies that point at it, and it writes explanatory remarks into a buffer that is read back
 * afterwards. It also keeps a user list both as a vector and as a joined string, exposes its
 * editable properties as wrappers, and copies itself by name into another storage design, creating
 * raw placeholder objects for references missing there.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.ApplyNamingStandards;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.db2.v70.IndexProxySetDB2v70;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.db2.TableSpacePropertyDialogDB2;
import oracle.dbtools.crest.util.propertymap.PropertiesPropagator;
import oracle.dbtools.crest.util.propertymap.PropertyWrapper;

/**
 * Implements both change callbacks: one for set events from the partition collection and partition
 * set, and one for object events from individual partitions.
 */
public class TableSpaceDB2 extends DataBaseSpaceDB2 implements ModelObjectSetListener, PropertiesPropagator {
    public static final String NEW_LINE = "\n";
    public static final String TYPE_NORMAL = "REGULAR";
    public static final String TYPE_MEMBER_CLUSTER = "MEMBER_CLUSTER";
    public static final String TYPE_PARTITIONED = "PARTITIONED";
    public static final String TYPE_MC_PARTITIONED = "MC_PARTITIONED";
    public static final String TYPE_LOB = "LOB";

    public static final String LOCKSIZE_ANY = "ANY";
    public static final String LOCKSIZE_PAGE = "PAGE";
    public static final String LOCKSIZE_TABLESPACE = "TABLESPACE";
    public static final String LOCKSIZE_TABLE = "TABLE";
    public static final String LOCKSIZE_ROW = "ROW";
    public static final String LOCKSIZE_LOB = "LOB";

    public static final String CCSID_ASCII = "ASCII";
    public static final String CCSID_EBCDIC = "EBCDIC";
    public static final String CCSID_UNICODE = "UNICODE";

    /**
     * The first entry is the default for ccsid.
     */
    private static final String[] CCSIDS = new String[] {"", CCSID_ASCII, CCSID_EBCDIC, CCSID_UNICODE};
    /**
     * Offers only three of the five type constants as choices; the member-cluster forms are
     * accepted by setType and folded into the clustered flag.
     */
    private static final String[] TYPES = new String[] {TYPE_NORMAL, TYPE_PARTITIONED, TYPE_LOB};
    private static final String[] LOCKSIZES = new String[] {LOCKSIZE_ANY, LOCKSIZE_PAGE, LOCKSIZE_TABLESPACE,
            LOCKSIZE_TABLE, LOCKSIZE_ROW, LOCKSIZE_LOB};
    /**
     * The first entry is the default; isSimpleTablespace treats an empty dsSize as no dataset
     * size.
     */
    private static final String[] DS_SIZE = new String[] {"", "1 G", "2 G", "4 G", "8 G", "16 G", "32 G", "64 G"};
    /**
     * Segment sizes are kept as strings but parsed with Integer.parseInt in getProposedQTY and
     * isSimpleTablespace, so setSegSize needs a numeric string or those calls throw
     * NumberFormatException; the default "0" means no segment size.
     */
    private static final String[] SEG_SIZE = new String[] {"0", "4", "8", "12", "16", "20", "24", "28", "32", "36",
            "40", "44", "48", "52", "56", "60", "64"};

    protected String type = TYPES[0];

    /**
     * Holds "YES" or "NO"; setType switches it to "YES" for either member-cluster type, and the
     * static YES_NO_STATES is already initialised when this instance field is set.
     */
    private String clustered = YES_NO_STATES[1];
    private DataBaseDB2 dataBase = null;
    private StorageTemplateDB2 storageTemplate = null;
    private boolean lobLogging = true;
    private String dsSize = DS_SIZE[0];
    private String segSize = SEG_SIZE[0];
    /**
     * When set, its part count overrides numParts in getNumParts and becomes the cap on the
     * partitions collection.
     */
    protected IndexProxyDB2 partIndex = null;
    private BufferPoolDB2 bufferPool = null;

    private String lockSize = LOCKSIZES[0];
    private int lockMax = 0;
    private boolean close = true;
    private boolean compress = false;
    private String ccsid = CCSIDS[0];
    private boolean lockPart = false;
    private int maxRows = 0;
    /**
     * Only read by getNumParts while no partition index is set.
     */
    protected int numParts = 0;

    private int obid = 0;
    private int psid = 0;
    private int nactive = 0;
    private String createdBy = "";
    private int pageSave = 0;
    /**
     * Selector values passed to getProposedQTY; any value other than PRIQTY yields the secondary
     * quantity.
     */
    private static final int PRIQTY = 1;
    private static final int SECQTY = 2;
    /**
     * Cleared at the start of every getProposedQTY call, so it only describes the most recent
     * calculation, whichever quantity was asked for.
     */
    private StringBuffer proposedQTYRemarks = new StringBuffer();
    /**
     * In getProposedQTY this value only has to be above zero to allow the increase and is quoted
     * in the remark; the multiplier applied there is a fixed 1.1.
     */
    private int fragmentationPCT = 10; // Percentage for fragmentation
    /**
     * Also read and written as the compression ratio through the alias methods below.
     */
    private int compressionPercentage = 0;

    // objects list
    private StorageObjectCollection partitions;

    // Set to String mapping
    private String users = "";
    /**
     * Created lazily by getUserSet; the users string is rebuilt from it after each change.
     */
    private UserSet userSet = null;
    /**
     * setGrantOption accepts only an exact "YES" or "NO".
     */
    private String grantOption = "NO";

    public static final String YES = "YES";
    public static final String NO = "NO";
    public static final String[] YES_NO_STATES = new String[] {YES, NO};
    /**
     * Shared by all instances and built on the first checkYesNo call.
     */
    private static Set yesNoSet = null;

    /**
     * Built once on first request and reused afterwards.
     */
    private List propertyWrapperList = null;

    public static final String TYPE_NAME = "TSpace";
    public static final String OLD_TYPE_NAME = "TableSpace";

    /**
     * Upper bound applied to both proposed totals after they are converted to kilobytes.
     */
    private static int maxQTY = 4194304;

    /**
     * Leaves the storage design and the partitions collection unset; only the design constructor
     * creates the collection.
     */
    public TableSpaceDB2() {
    }

    /**
     * Creates a new <code>TableSpace</code> instance.
     */
    public TableSpaceDB2(StorageDesign design) {
        setStorageDesign(design);

        // The design must be an AbstractStorageDesignDB2, or this cast throws ClassCastException.
        partitions = new StorageObjectCollection(((AbstractStorageDesignDB2) design).getPartitionSet());
        partitions.setParent(this);
        partitions.setName(Messages.getString("TableSpaceDB2.Partitions"));
        partitions.setSetMethod("setTableSpace");
        partitions.setClassForParent(TableSpaceDB2.class);
        // Starts with no partitions allowed; setMaxPartitionCount later raises the limit from the
        // partition index's part count.
        partitions.setAllowedNumberOfElements(0);
        // The tablespace listens to its own collection and to the design-wide partition set;
        // changed tells the two apart by comparing the set with partitions.
        partitions.addSetListener(this);
        partitions.setIcon(GUIConfiguration.getInstance().getIcon("PARTITION_ICON", 16));

        ((AbstractStorageDesignDB2) design).getPartitionSet().addSetListener(this);
    }

    public StorageObjectCollection getTSPartitions() {
        return partitions;
    }

    public String getIDPrefix() {
        return "TS";
    }

    public String getObjectTypeName() {
        return TableSpaceDB2.TYPE_NAME;
    }
    
    public String getOldObjectTypeName() {
        return TableSpaceDB2.OLD_TYPE_NAME;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns early when the value is unchanged; that check is case-sensitive, while the
     * member-cluster checks below ignore case. For example, "mc_partitioned" stores PARTITIONED
     * and sets clustered to YES, and MEMBER_CLUSTER only sets clustered and keeps the current
     * type. A null type skips the equality check and is stored.
     */
    public void setType(String type) {
        if (type != null)
            if (type.equals(this.type))
                return;
        if (TableSpaceDB2.TYPE_MC_PARTITIONED.equalsIgnoreCase(type)) {
            this.type = TableSpaceDB2.TYPE_PARTITIONED;
            clustered = YES_NO_STATES[0];
        } else if (TableSpaceDB2.TYPE_MEMBER_CLUSTER.equalsIgnoreCase(type)) {
            clustered = YES_NO_STATES[0];
        } else
            this.type = type;
        // Fires even when only clustered changed.
        fireDataFieldChange();
    }

    public DataBaseDB2 getDataBase() {
        return dataBase;
    }

    /**
     * A null argument means the design's system database is chosen by scanning the database set
     * and stopping at the first one that reports isSystemDatabase.
     */
    public void setDataBase(DataBaseDB2 dataBase) {
        // If no database is supplied, set it to the system defined database
        if (dataBase == null) {
            DataBaseDB2 temp = null;
            Iterator iter = ((AbstractStorageDesignDB2) getStorageDesign()).getDataBaseSet().iterator();
            while (iter.hasNext()) {
                temp = (DataBaseDB2) iter.next();
                if (temp.isSystemDatabase())
                    break;
            }
            // If the scan finds no system database, temp holds the last database visited and that
            // one is assigned; an empty set leaves the current database and fires nothing.
            if (temp != null) {
                this.dataBase = temp;
                fireDataFieldChange();
            }
        } else if (dataBase != this.dataBase) {
            this.dataBase = dataBase;
            fireDataFieldChange();
        }
    }

    public StorageTemplateDB2 getStorageTemplate() {
        return storageTemplate;
    }

    public void setStorageTemplate(StorageTemplateDB2 storageTemplate) {
        // do not check references
        this.storageTemplate = storageTemplate;
        fireDataFieldChange();
    }

    public boolean isLobLogging() {
        return lobLogging;
    }

    public void setLobLogging(boolean lobLogging) {
        this.lobLogging = lobLogging;
        fireDataFieldChange();
    }

    public String getDsSize() {
        return dsSize;
    }

    public void setDsSize(String dsSize) {
        this.dsSize = dsSize;
        fireDataFieldChange();
    }

    public String getSegSize() {
        return segSize;
    }

    public void setSegSize(String segSize) {
        this.segSize = segSize;
        fireDataFieldChange();
    }

    public IndexProxyDB2 getPartIndex() {
        return partIndex;
    }

    /**
     * When the index changes, the allowed partition count follows the new index's part count, or 0
     * when it is cleared.
     */
    public void setPartIndex(IndexProxyDB2 partIndex) {
        if (this.partIndex != partIndex) {
            this.partIndex = partIndex;
            if (this.partIndex != null) {
                setMaxPartitionCount(this.partIndex.getNumParts());
            } else {
                setMaxPartitionCount(0);
            }
            fireDataFieldChange();
        }
        // Runs even when the index did not change, so setting an index always leaves the type
        // partitioned; for example, a REGULAR tablespace given an index becomes PARTITIONED.
        if ((this.partIndex != null) && !isPartitioned()) {
            this.type = TableSpaceDB2.TYPE_PARTITIONED;
            fireDataFieldChange();
        }
    }

    public boolean isPartitioned() {
        // Also counts MC_PARTITIONED, although setType never stores that value.
        return type.equalsIgnoreCase(TableSpaceDB2.TYPE_PARTITIONED)
                || type.equalsIgnoreCase(TableSpaceDB2.TYPE_MC_PARTITIONED);
    }

    public BufferPoolDB2 getBufferPool() {
        return bufferPool;
    }

    public void setBufferPool(BufferPoolDB2 bufferPool) {
        this.bufferPool = bufferPool;
        fireDataFieldChange();
    }

    public String getLockSize() {
        return lockSize;
    }

    public void setLockSize(String lockSize) {
        this.lockSize = lockSize;
        fireDataFieldChange();
    }

    public int getLockMax() {
        return lockMax;
    }

    public void setLockMax(int lockMax) {
        this.lockMax = lockMax;
        fireDataFieldChange();
    }

    public boolean isClose() {
        return close;
    }

    public void setClose(boolean close) {
        this.close = close;
        fireDataFieldChange();
    }

    public boolean isCompress() {
        return compress;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
        fireDataFieldChange();
    }

    public String getCcsid() {
        return ccsid;
    }

    public void setCcsid(String ccsid) {
        this.ccsid = ccsid;
        fireDataFieldChange();
    }

    public boolean isLockPart() {
        return lockPart;
    }

    public void setLockPart(boolean lockPart) {
        this.lockPart = lockPart;
        fireDataFieldChange();
    }

    public int getMaxRows() {
        return maxRows;
    }

    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
        fireDataFieldChange();
    }

    public int getNumParts() {
        // The index's part count takes precedence, so setNumParts has no visible effect while a
        // partition index is set.
        int npar = 0;
        if (partIndex != null) {
            npar = partIndex.getNumParts();
        } else {
            npar = this.numParts;
        }
        return npar;
    }

    public void setNumParts(int numParts) {
        this.numParts = numParts;
        fireDataFieldChange();
    }

    /**
     * These static getters return the shared arrays themselves, so a caller that writes into one
     * changes the choices for every caller.
     */
    public static String[] getCCSIDValues() {
        return CCSIDS;
    }

    public static String[] getTypeValues() {
        return TYPES;
    }
    
    
    public static String[] getLockSizeValues() {
        return LOCKSIZES;
    }
    
    public static String[] getDSSizeValues() {
        return DS_SIZE;
    }
    
    public static String[] getSegSizeValues() {
        return SEG_SIZE;
    }

    public void setObid(int obid) {
        this.obid = obid;
        fireDataFieldChange();
    }

    public void setPsid(int psid) {
        this.psid = psid;
        fireDataFieldChange();
    }

    public void setNactive(int nactive) {
        this.nactive = nactive;
        fireDataFieldChange();
    }

    public int getObid() {
        return obid;
    }

    public int getPsid() {
        return psid;
    }

    public int getNactive() {
        return nactive;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
        fireDataFieldChange();
    }

    public void setPageSave(int pageSave) {
        this.pageSave = pageSave;
        fireDataFieldChange();
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public int getPageSave() {
        return pageSave;
    }


    public void setCompressionPercentage(int compressionPercentage) {
        this.compressionPercentage = compressionPercentage;
        fireDataFieldChange();
    }

    /**
     * Alias for setCompressionPercentage; the value is stored unchanged.
     */
    public void setCompressionRatio(int ratio) {
        setCompressionPercentage(ratio);
        fireDataFieldChange();
    }

    public int getCompressionPercentage() {
        return compressionPercentage;
    }

    public int getCompressionRatio() {
        return getCompressionPercentage();
    }

    public PartitionDB2[] getPartitions() {
        // Asks the design-wide partition set rather than reading the local collection, so the two
        // can differ while events are still being processed.
        return ((AbstractStorageDesignDB2) getStorageDesign()).getPartitionSet().getPartitionsFor(this);
    }

    public PartitionSetDB2 getPartitionSet() {
        return ((AbstractStorageDesignDB2) getStorageDesign()).getPartitionSet();
    }

    public void showPropertyDialog() {
        // Opens a new dialog only when none is already visible for this object.
        if (!isDialogVisible())
            new TableSpacePropertyDialogDB2(getDesign().getAppView(), getStorageDesign(), this).show();
    }

    public int getNumberOfChildren() {
        // The only child is the partitions collection, at index 0.
        return 1;
    }

    public ModelObject getChild(int idx) {
        switch (idx) {
        case 0:
            return partitions;
        default:
            return null;
        }
    }

    public Object getChildPlain(int index) {
        return getChild(index);
    }

    /**
     * Matches by identity, so it returns 0 for the partitions collection and -1 for anything else.
     */
    public int getIndexForChild(ModelObject child) {
        ModelObject temp;
        for (int i = 0; i < getNumberOfChildren(); i++) {
            if ((temp = getChild(i)) == child) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same identity lookup as the ModelObject overload, for callers that hold a plain Object.
     */
    public int getIndexForChild(Object child) {
        Object temp;
        for (int i = 0; i < getNumberOfChildren(); i++) {
            if ((temp = getChild(i)) == child) {
                return i;
            }
        }
        return -1;
    }

    public boolean isLeaf() {
        return false;
    }

    /**
     * Keeps the local partitions collection consistent with the design-wide partition set. Events
     * from partitions itself are child events, and any other set is treated as the design
     * partition set. On a type-1 parent event, a partition that points here is added locally. On a
     * type-0 parent event, a partition is removed and the rest are renumbered.
     */
    public void changed(ModelObjectSet set, ModelObjectSetEvent evt) {
        PartitionDB2 part;
        // Use events to synchronize values
        if (set == partitions) {
            // "Child" events
            if (evt.isType(1) && evt.getAffected() instanceof PartitionDB2) {
                part = (PartitionDB2) evt.getAffected();
                if (part.getTableSpace() == null) {
                    part.setTableSpace(this);
                    // The listener is taken off around the renumbering, so this tablespace does
                    // not receive its own change back through changed(StorageObject,
                    // ObjectChangeEvent); it is added again to track later edits.
                    part.removeObjectListener(this);
                    // While loading, the stored part numbers are kept instead of being recomputed.
                    if (!getStorageDesign().isLoading())
                    // maintain numbering of parts
                    {
                        // The number is the collection size after the add; for example, a
                        // partition joining two existing parts gets number 3.
                        part.setPartNumber(partitions.size());
                    }
                    part.addObjectListener(this);
                }
            }
        } else {
            // "Parent" event
            if (evt.isType(1)) {
                if (evt.getAffected() instanceof PartitionDB2) {
                    part = (PartitionDB2) evt.getAffected();
                    // Every partition added to the design set gets this tablespace as a listener,
                    // even one that belongs elsewhere, so a later move to this tablespace arrives
                    // through changed(StorageObject, ObjectChangeEvent).
                    part.addObjectListener(this);
                    if (this == part.getTableSpace()) {
                        // Only partitions that already point at this tablespace join the local
                        // collection.
                        partitions.add(evt.getAffected());
                        part.removeObjectListener(this);
                        if (!getStorageDesign().isLoading())
                        // maintain numbering of parts
                        {
                            part.setPartNumber(partitions.size());
                        }
                        part.addObjectListener(this);
                    }
                }
            } else if (evt.isType(0)) {
                if (evt.getAffected() instanceof PartitionDB2) {
                    part = (PartitionDB2) evt.getAffected();
                    part.removeObjectListener(this);
                    if (partitions.contains(part)) {
                        partitions.remove(evt.getAffected());
                        if (!getStorageDesign().isLoading()) {
                            // maintain numbering of parts
                            for (int i = 0; i < partitions.size(); i++) {
                                part.removeObjectListener(this);
                                ((PartitionDB2) partitions.getElement(i)).setPartNumber(i + 1);
                                part.addObjectListener(this);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reconciles membership when a partition's own fields change. A partition that now points here
     * and is missing is added and numbered last. One that points elsewhere or nowhere and is still
     * held is removed.
     */
    public void changed(StorageObject obj, ObjectChangeEvent evt) {
        PartitionDB2 part;
        if (evt.getAffected() instanceof PartitionDB2) {
            part = (PartitionDB2) evt.getAffected();
            if (part.getTableSpace() != null && part.getTableSpace() == this) {
                if (!partitions.contains(part)) {
                    // Adding here raises a child event, but that branch only acts on partitions
                    // with no tablespace, so the numbering is done in this method instead.
                    partitions.add(part);
                    part.removeObjectListener(this);
                    if (!getStorageDesign().isLoading())
                    // maintain numbering of parts
                    {
                        part.setPartNumber(partitions.size());
                    }
                    part.addObjectListener(this);
                }
            } else if ((part.getTableSpace() == null || (part.getTableSpace() != null && part.getTableSpace() != this))
                    && partitions.contains(part)) {
                partitions.remove(part);
            }
        }
    }

    /**
     * Primary quantity in kilobytes; see getProposedQTY.
     */
    public int getProposedPRIQTY() {
        return getProposedQTY(PRIQTY);
    }
    
    public ArrayList getTables() {
        // Scans every table proxy in the design for those whose tablespace is this one;
        // getTableCount and the used-page totals each repeat this scan.
        ArrayList tables = new ArrayList();
        Iterator tableIt = getStorageDesign().getTableProxySet().iterator();
        TableProxyDB2 table;
        while (tableIt.hasNext()) {
            table = (TableProxyDB2) tableIt.next();
            if (table.getTableSpace() == this) {
                tables.add(table);
            }
        }
        return tables;
    }
    
    /*
     * This method will calculate and return suggested values for the tablespace PriQty and (if required) Sec Qty This
     * will be done as follows 1. calculate tablespace QTY info from tables based on initial and max using min of QTY =
     * Y, MaxQTY = 123 * Y 2. add all pages for tables in the tablespace 3. Adjust for segsize, in DB2 the page count
     * must always be a multiple of segSize 4. if tablespace is simple (not segsized, not partitioned and not lob) and
     * holds more than one table, multiply the tablespace quantities by 110%
     */
    public int getProposedQTY(int qtyType) {
        // Worked example with segSize 8, a 4 KB page and one table estimated at 10 initial and 100
        // maximum pages. Initial pages round up to 16 and maximum pages to 104. Since 16*123 is
        // not below 104, the primary is 16 pages and the secondary is max(88/122, 1, 3, 8) = 8
        // pages, giving 64 KB primary and 32 KB secondary.
        int initialPages = 0;
        int maxPages = 0;
        // Without a buffer pool, a 4 KB page is assumed; otherwise the pool's page size divided by
        // 1024 is used, so 8192 gives 8.
        int pageSize = 4; // default page size in KB
        int priQty = 0;
        int secQty = 0;
        int priQtyAll = 0;
        int secQtyAll = 0;
        // This starting value is always replaced by the parsed segment size before it is used.
        int segSize = 1;
        // Remarks are cleared so that each call reports only its own adjustments.
        proposedQTYRemarks.setLength(0);
        Iterator tableIt = getTables().iterator();
        if (getBufferPool() != null) {
            pageSize = getBufferPool().pageSize() / 1024;
        }
        // An empty or non-numeric segment size makes parseInt throw NumberFormatException here.
        segSize = Integer.parseInt(getSegSize());
        while (tableIt.hasNext()) {
            TableProxyDB2 table = (TableProxyDB2) tableIt.next();
            initialPages = table.getInitialNumberUsedPages();
            maxPages = table.getMaxNumberUsedPages();
            // Adjust values to always be greater than or equal 3 pages
            initialPages = Math.max(3, initialPages);
            maxPages = Math.max(3, maxPages);

            // Check for SEGSIZE > 0. Check if initial and maximum pages are multiples of SEGSIZE, if not increase to
            // next multiple
            if (segSize > 0) {
                // Rounds up to the next multiple of segSize when not already one; 10 with segSize
                // 8 becomes 16, and each rounding adds a remark.
                if ((initialPages != segSize) && (initialPages != (initialPages / segSize) * segSize)) {
                    initialPages = (initialPages / segSize + 1) * segSize;
                    proposedQTYRemarks.append(MessageFormat.format(
                            Messages.getString("TableSpaceDB2.SizeAdjustedMultiple"), new Object[] {getSegSize(),
                                    table.getName()})
                            + TableSpaceDB2.NEW_LINE);
                }
                // Maximum is raised to at least the adjusted initial value before it is rounded
                // itself.
                maxPages = Math.max(initialPages, maxPages);
                // Check if max is greater initial, then make sure it is a multiple of the SEGSIZE
                if ((maxPages > initialPages) && (maxPages != segSize)
                        && (maxPages != (maxPages / segSize) * segSize)) {
                    maxPages = (maxPages / segSize + 1) * segSize;
                    proposedQTYRemarks.append(MessageFormat.format(
                            Messages.getString("TableSpaceDB2.SizeAdjustedMultiple"), new Object[] {getSegSize(),
                                    table.getName()})
                            + TableSpaceDB2.NEW_LINE);
                }
            }

            else if (TableSpaceDB2.TYPE_LOB.equalsIgnoreCase(getType())) {
                // Set minimum size to 50 pages
                if (initialPages < 50 || maxPages < 50) {
                    proposedQTYRemarks.append(MessageFormat.format(
                            Messages.getString("TableSpaceDB2.SizeAdjustedMinimum"), new Object[] {table.getName()})
                            + TableSpaceDB2.NEW_LINE);
                }
                initialPages = Math.max(50, initialPages);
                maxPages = Math.max(50, maxPages);
            }

            // Calculate the PriQty and SecQty values
            // Adjust QTY value to a valid value if value exceeded maximum
            // Adjust PriQTY and SecQTY value to always be a multiple of SEGSIZE "n"
            if (initialPages * 123 < maxPages) {
                priQty = (int) Math.ceil(maxPages / 123.0f);
                proposedQTYRemarks.append(MessageFormat.format(
                        Messages.getString("TableSpaceDB2.SizeAdjustedMaximum"), new Object[] {table.getName()})
                        + TableSpaceDB2.NEW_LINE);

                // Check if the PriQty needs adjusting to be a multiple of SegSize
                if ((segSize > 0) && ((priQty != segSize) && (priQty != (priQty / segSize) * segSize))) {
                    priQty = (priQty / segSize + 1) * segSize;
                    proposedQTYRemarks.append(MessageFormat.format(
                            Messages.getString("TableSpaceDB2.SizeAdjustedMultiple"), new Object[] {getSegSize(),
                                    table.getName()})
                            + TableSpaceDB2.NEW_LINE);
                }
                secQty = priQty;
            } else {
                // The primary is the initial estimate. The secondary is the largest of growth/122,
                // 10% of the primary (integer-truncated), 3 pages and segSize.
                priQty = initialPages;
                secQty = Math.max(Math.max(Math.max((maxPages - initialPages) / 122, (priQty * 10) / 100), 3), segSize);
            }

            // Convert QTY to Kilobytes
            priQty *= pageSize;
            secQty *= pageSize;
            // Equal initial and maximum estimates, after rounding, mean no growth, so this table
            // contributes no secondary quantity.
            if (initialPages == maxPages) {
                secQty = 0;
            }
            // Per-table quantities are summed; a tablespace with no tables yields 0 for both.
            priQtyAll += priQty;
            secQtyAll += secQty;
        }

        // Check if QTY need adjusting for general purpose table space like TS00004
        // if not seqsize tablespace, non-lob and not partitioned : tablespace qty * 110%
        if ((isSimpleTablespace()) && ((getTableCount() > 1) && (getFragmentationPCT() > 0))) {
            proposedQTYRemarks.append(MessageFormat.format(Messages.getString("TableSpaceDB2.SizeIncreased"),
                    Integer.toString(getFragmentationPCT())));
            priQtyAll *= 1.1; // Adjust with .100
            secQtyAll *= 1.1; // Adjust with .100
        }
        // Caps each total independently after the increase.
        priQtyAll = Math.min(priQtyAll, maxQTY);
        secQtyAll = Math.min(secQtyAll, maxQTY);

        // return appropriate QTY
        return qtyType == PRIQTY ? priQtyAll : secQtyAll;
    }

    public int getProposedSECQTY() {
        return getProposedQTY(SECQTY);
    }
    
    /**
     * Simple means not LOB or partitioned, a segment size of 0 or less, no parts (getNumParts
     * consults the partition index first) and an empty dataset size.
     */
    private boolean isSimpleTablespace() {
        return !getType().equalsIgnoreCase(TYPE_LOB) && !getType().equalsIgnoreCase(TYPE_MC_PARTITIONED)
                && !getType().equalsIgnoreCase(TYPE_PARTITIONED) && (Integer.parseInt(getSegSize()) <= 0)
                && (getNumParts() <= 0) && getDsSize().equalsIgnoreCase("");
    }

    private int getTableCount() {
        return getTables().size();
    }

    // This method will return any remarks related to the proposed PriQTY and SecQTY values
    public String getProposedQTYRemarks() {
        return proposedQTYRemarks.toString();
    }
    
    // Fragmentation percentage reported when the proposed quantities of a simple tablespace are increased;
    // the default value is 10%
    public int getFragmentationPCT() {
        return fragmentationPCT;
    }

    public void setFragmentationPCT(int fragmentationPCT) {
        this.fragmentationPCT = fragmentationPCT;
        fireDataFieldChange();
    }

    // Returns the used pages values for all tables in this tablespace
    public int getInitialNumberUsedPages() {
        // Sums raw table estimates, without the 3-page floor, the segment rounding or the LOB
        // minimum that getProposedQTY applies.
        int used = 0;
        Iterator it = getTables().iterator();
        TableProxyDB2 proxy;
        while (it.hasNext()) {
            proxy = (TableProxyDB2) it.next();
            used += proxy.getInitialNumberUsedPages();
        }
        return used;
    }

    public int getMaxNumberUsedPages() {
        int used = 0;
        Iterator it = getTables().iterator();
        TableProxyDB2 proxy;
        while (it.hasNext()) {
            proxy = (TableProxyDB2) it.next();
            used += proxy.getMaxNumberUsedPages();
        }
        return used;
    }

    public int getInitialNumberUsedKB() {
        // Uses the same page-size rule as getProposedQTY, so results are in kilobytes.
        int pageSize = 4; // default page size in KB
        if (getBufferPool() != null) {
            pageSize = getBufferPool().pageSize() / 1024;
        }
        return getInitialNumberUsedPages() * pageSize;
    }

    public int getMaxNumberUsedKB() {
        int pageSize = 4; // default page size in KB
        if (getBufferPool() != null) {
            pageSize = getBufferPool().pageSize() / 1024;
        }
        return getMaxNumberUsedPages() * pageSize;
    }


    /**
     * Requires the partitions collection created by the design constructor. When a partition index
     * is set, it also forces the partitioned type, the same way setPartIndex does.
     */
    public void setMaxPartitionCount(int count) {
        partitions.setAllowedNumberOfElements(count);
        if ((partIndex != null) && !isPartitioned()) {
            this.type = TableSpaceDB2.TYPE_PARTITIONED;
            fireDataFieldChange();
        }
    }

    public String getClustered() {
        return clustered;
    }

    /**
     * Stores any string without the YES/NO check that setGrantOption applies.
     */
    public void setClustered(String clustered) {
        this.clustered = clustered;
        fireDataFieldChange();
    }

    /**
     * Keeps only the part after the last dot, so "X.Y" adds "Y"; a name without a dot is kept
     * whole, and an existing entry is not added twice.
     */
    private void addUser(String user) {
        user = user.substring(user.lastIndexOf('.') + 1, user.length());
        if (!getUserSet().contains(user))
            getUserSet().add(user);
    }

    /**
     * Replaces the whole set from a comma-separated string, with each entry trimmed. This is the
     * inverse of UserSet.toString, which joins entries with ", ". The users string is rebuilt
     * from the set.
     */
    public void recreateUserSet(String usersStr) {
        getUserSet().clear();
        // StringTokenizer skips empty tokens, so "a,,b" gives two entries. A whitespace-only token
        // becomes an empty entry after trim, and duplicates are kept, unlike addUser.
        StringTokenizer tokenizer = new StringTokenizer(usersStr, ",");
        while (tokenizer.hasMoreTokens()) {
            getUserSet().add(tokenizer.nextToken().trim());
        }
        users = getUserSet().toString();
    }

    /**
     * While the design loads, the argument is a whole comma-separated list that replaces the set;
     * otherwise it is a single user appended to it.
     */
    public void setUsers(String user) {
        if (getStorageDesign().isLoading())
            recreateUserSet(user);
        else
            addUser(user);
        users = getUserSet().toString();
        fireDataFieldChange();
    }

    public String getUsers() {
        return users;
    }

    public UserSet getUserSet() {
        // Created on first use so that every path sees a non-null set.
        if (userSet == null)
            userSet = new UserSet();
        return userSet;
    }

    /**
     * Empties both the set and the string without firing a change event.
     */
    public void clear() {
        getUserSet().removeAllElements();
        users = "";
    }

    /**
     * Membership is exact and case-sensitive; null and "yes" both return false.
     */
    protected boolean checkYesNo(String bool) {
        if (yesNoSet == null) {
            yesNoSet = new HashSet();
            yesNoSet.addAll(Arrays.asList(YES_NO_STATES));
        }
        return yesNoSet.contains(bool);
    }

    public String getGrantOption() {
        return grantOption;
    }

    /**
     * Returns early when unchanged; any value other than an exact "YES" or "NO", including null,
     * is ignored without an event.
     */
    public void setGrantOption(String option) {
        if (option != null)
            if (option.equals(grantOption))
                return;
        if (checkYesNo(option)) {
            grantOption = option;
            fireDataFieldChange();
        }
    }

    public boolean shouldBeDroppedIndirectly() {
        // Depends on the global drop-dependency flag and a set database. It then follows the
        // database's own drop state, including whether that database would itself be dropped
        // indirectly.
        if (Design.USE_DROP_DEPENDENCY && getDataBase() != null) {
            return getDataBase().isDropEnabled() || getDataBase().shouldBeDroppedIndirectly();
        } else {
            return false;
        }
    }

    public List getPropertyWrapperList() {
        // Each wrapper pairs a display name with getter and setter method names and a value type;
        // fourteen properties are exposed, and fields such as lobLogging, numParts and partIndex
        // are not among them.
        if (propertyWrapperList == null) {
            propertyWrapperList = new ArrayList();
            propertyWrapperList.add(new PropertyWrapper("Type", this, "getType", "setType", String.class));
            propertyWrapperList.add(new PropertyWrapper("Clustered", this, "getClustered", "setClustered",
                    String.class));
            propertyWrapperList.add(new PropertyWrapper("DataBase", this, "getDataBase", "setDataBase",
                    DataBaseDB2.class));
            propertyWrapperList.add(new PropertyWrapper("Storage Template", this, "getStorageTemplate",
                    "setStorageTemplate", StorageTemplateDB2.class));
            propertyWrapperList.add(new PropertyWrapper("DS Size", this, "getDsSize", "setDsSize", String.class));
            propertyWrapperList.add(new PropertyWrapper("Seg Size", this, "getSegSize", "setSegSize", String.class));
            propertyWrapperList.add(new PropertyWrapper("Buffer Pool", this, "getBufferPool", "setBufferPool",
                    BufferPoolDB2.class));
            propertyWrapperList.add(new PropertyWrapper("Lock Size", this, "getLockSize", "setLockSize", String.class));
            propertyWrapperList.add(new PropertyWrapper("Lock Max", this, "getLockMax", "setLockMax", int.class));
            propertyWrapperList.add(new PropertyWrapper("Close", this, "isClose", "setClose", boolean.class));
            propertyWrapperList.add(new PropertyWrapper("Compress", this, "isCompress", "setCompress", boolean.class));
            propertyWrapperList.add(new PropertyWrapper("CCSID", this, "getCcsid", "setCcsid", String.class));
            propertyWrapperList.add(new PropertyWrapper("Lock Part", this, "isLockPart", "setLockPart", boolean.class));
            propertyWrapperList.add(new PropertyWrapper("Max Rows", this, "getMaxRows", "setMaxRows", int.class));
        }
        return propertyWrapperList;
    }

    public List getPartitionsList() {
        // Returns a fresh list, so callers can iterate it while the collection changes.
        ArrayList tempList = new ArrayList();
        this.partitions.addAllElementsTo(tempList);
        return tempList;
    }

    /**
     * Mirrors this tablespace into another design by name; the target must be a
     * StorageDesignDB2v70 or the casts throw ClassCastException. References are matched by name in
     * the target, and any that are missing are created there as raw placeholders holding only the
     * name.
     */
    public void copy(StorageDesign copySD) {
        StorageObject obj = ((StorageObject) ((StorageDesignDB2v70) copySD).getTableSpaceSet().getByName(getName()));
        TableSpaceDB2 rs = null;
        if (obj != null) {
            // An existing target is overwritten only when this object is not raw; a raw source
            // whose name already exists copies nothing.
            if (!isRawObject()) {
                rs = ((TableSpaceDB2) obj);
            }
        } else {
            rs = ((StorageDesignDB2v70) copySD).getTableSpaceSet().createTableSpace();

        }
        if (rs != null) {
            rs.setName(this.getName());

            // Deal with "children"
            Iterator itPartitionsList = this.getPartitionsList().iterator();
            while (itPartitionsList.hasNext()) {
                // Partitions are matched by name; an existing one is re-pointed at the copy and
                // added to the set again, and a missing one is created raw with only its name.
                PartitionDB2 part = (PartitionDB2) ((PartitionDB2) itPartitionsList.next());
                PartitionDB2 jobCopy = (PartitionDB2) ((StorageDesignDB2v70) copySD).getPartitionSet().getByName(
                        part.getName());
                if (jobCopy != null) {

                    jobCopy.setTableSpace(rs);
                    ((StorageDesignDB2v70) copySD).getPartitionSet().add(jobCopy);
                } else {
                    PartitionDB2 n = ((StorageDesignDB2v70) copySD).getPartitionSet().createPartition();
                    n.setName(part.getName());
                    n.setTableSpace(rs);
                    n.setRawObject(true);

                    ((StorageDesignDB2v70) copySD).getPartitionSet().add(n);
                }
            }
            // setType runs before setPartIndex, so if a partition index is copied it still forces
            // the copy's type to PARTITIONED.
            rs.setType(this.getType());
            rs.setClustered(this.getClustered());

            if (this.getDataBase() != null) {
                DataBaseDB2 dDb2 = (DataBaseDB2) ((StorageDesignDB2v70) copySD).getDataBaseSet().getByName(
                        this.getDataBase().getName());
                if (dDb2 != null) {
                    rs.setDataBase(dDb2);
                } else {
                    DataBaseDB2 d = ((StorageDesignDB2v70) copySD).getDataBaseSet().createDataBase();
                    d.setName(this.getDataBase().getName());
                    d.setRawObject(true);
                    rs.setDataBase(d);
                }
            }

            if (this.getStorageTemplate() != null) {
                StorageTemplateDB2 stDb2 = (StorageTemplateDB2) ((StorageDesignDB2v70) copySD)
                        .getStorageTemplateSet().getByName(this.getStorageTemplate().getName());
                if (stDb2 != null) {
                    rs.setStorageTemplate(stDb2);
                } else {
                    StorageTemplateDB2 st = ((StorageDesignDB2v70) copySD).getStorageTemplateSet()
                            .createStorageTemplate();
                    st.setName(this.getStorageTemplate().getName());
                    st.setRawObject(true);
                    rs.setStorageTemplate(st);
                }
            }

            rs.setLobLogging(this.isLobLogging());
            rs.setDsSize(this.getDsSize());
            rs.setSegSize(this.getSegSize());

            if (this.getPartIndex() != null) {
                IndexProxyDB2 ipDb2 = (IndexProxyDB2) ((StorageDesignDB2v70) copySD).getIndexProxySet().getByName(
                        this.getPartIndex().getName());
                if (ipDb2 != null) {
                    rs.setPartIndex(ipDb2);
                } else {
                    IndexProxyDB2 ip = (IndexProxyDB2) ((IndexProxySetDB2v70) ((StorageDesignDB2v70) copySD)
                            .getIndexProxySet()).createProxy(this.getPartIndex().getObject());
                    ip.setName(this.getPartIndex().getName());
                    ip.setRawObject(true);
                    rs.setPartIndex(ip);
                }
            }

            // Copies getNumParts, so when a partition index exists its part count is written into
            // the copy's numParts.
            rs.setNumParts(this.getNumParts());

            if (this.getBufferPool() != null) {
                BufferPoolDB2 bpDb2 = (BufferPoolDB2) ((StorageDesignDB2v70) copySD).getBufferPoolSet().getByName(
                        this.getBufferPool().getName());
                if (bpDb2 != null) {
                    rs.setBufferPool(bpDb2);
                } else {
                    BufferPoolDB2 bp = (BufferPoolDB2) ((StorageDesignDB2v70) copySD).getBufferPoolSet()
                            .createElement(null);
                    bp.setName(this.getBufferPool().getName());
                    bp.setRawObject(true);
                    rs.setBufferPool(bp);
                }
            }

            rs.setLockSize(this.getLockSize());
            rs.setLockMax(this.getLockMax());
            rs.setClose(this.isClose());
            rs.setCompress(this.isCompress());
            rs.setCcsid(this.getCcsid());
            rs.setLockPart(this.isLockPart());
            rs.setMaxRows(this.getMaxRows());

            // set users and set properties
            rs.recreateUserSet(this.getUserSet().toString());

            rs.setGrantOption(this.getGrantOption());

            rs.setComment(this.getComment());

            // Cleared last, so the copy is marked complete only after every field and reference is
            // set.
            rs.setRawObject(false);

        }

    }

    
    /**
     * True when any table proxy other than the given one uses this tablespace; passing null checks
     * all proxies.
     */
    public boolean isUsedInOtherDefinitions(TableProxyDB2 tableProxy) {
        TableProxyDB2 t;
        for (Iterator it = getStorageDesign().getTableProxySet().iterator(); it.hasNext();) {
            t = (TableProxyDB2) it.next();
            if ((t.getTableSpace() != null) && (t != tableProxy) && t.getTableSpace() == this)
                return true;
        }
        return false;
    }

    public void synchronizeStorageTemplateName() {
        // Renames the storage template only when the per-tablespace template setting is on and no
        // other definition shares that template. The new name comes from the naming rule applied
        // to this tablespace's name and the physical design's name.
        if (getDesign().getAppView().getSettings().newDB2StorageTemplatePerTableSpace()) {
            StorageTemplateDB2 tsStTemp = this.getStorageTemplate();
            if (tsStTemp != null && !(tsStTemp.isUsedInOtherDefinitions(this))) {
                String namingRuleTsStTemp = this.getDesign().getAppView().getSettings()
                        .getNamingRuleStTablespaceDB2();
                String tsStTempName = ApplyNamingStandards.createTableSpaceStorageTemplateDB2_Name(this.getName(),
                        namingRuleTsStTemp,this.getStorageDesign().getPhysicalDesign().getName());
                tsStTemp.setName(tsStTempName);
            }
        }
    }

    public Icon getIcon() {
        return GUIConfiguration.getInstance().getIcon("TABLESPACE_ICON", 16);
    }

    /**
     * Empties only the local partitions collection; the design-wide partition set is not touched.
     */
    public void clearNoneMergableStructure() {
        partitions.removeAll();
    }

    
    // ---------------------------- TableSpaceDB2.UserSet ----------------------
    public class UserSet extends Vector {
        /**
         * Joins entries with ", " and no trailing separator, so an empty set gives "". Every
         * element must be a String or the cast throws ClassCastException.
         */
        public String toString() {
            StringBuffer str = new StringBuffer();
            Iterator iter = iterator();
            boolean sep = false;
            while (iter.hasNext()) {
                if (sep)
                    str.append(", ");
                else
                    sep = true;
                str.append((String) iter.next());
            }
            return str.toString();
        }
    }

    public PartitionDB2 createPartition() {
        // Uses the local collection's factory and points the new partition at this tablespace
        // before returning it.
        PartitionDB2 part = (PartitionDB2) partitions.createElement(null);
        part.setTableSpace(this);
        return part;
    }

}
