package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.swingui.editor.storage.oracle.LobStoragePropertyDialogOracle;

/**
 * used for LOB storage
 */
public abstract class LobStorageOracle extends AbstractStorageObjectOracle {

	private final static String[] SC_BUFFER_POOL = { "DEFAULT", "RECYCLE", "KEEP" };
	private final static String[] STORAGE_IN_ROW = { "ENABLE", "DISABLE" };
	private final static String[] CACHE = { "CACHE", "NOCACHE", "CACHE READS" };
	public final static String[] OLD_VERSIONS = { "RETENTION", "PCT_VERSION" };

	public final static String UNLIMITED = "UNLIMITED";

	private TableProxyOracle table;
	
	private SnapshotOracle snapshot;
	
	private PartitionOracle partition;

	private ListPartitionOracle listPartition;

	/**The name of the column for which storage characteristics are being specified.
	 *Should match the name of a LOB column in storage and should match the name of an LOB 
	 *column in the corresponding table.
	 */
	private String column = "";

	/**
	 * Object used in determining where in the tablespace's directory objects and
	 * LOBs should be stored.
	 */
	private String lobSegmentName = "";

	/** The tablespace where the LobStorage will be created */
	private TableSpaceOracle tableSpace = null;

	/**
	 * The choice sets are built lazily from the static arrays on first check and shared by all
	 * instances.
	 */
	private static Set storageInRowSet = null;
	private String storageInRow = STORAGE_IN_ROW[0];

	protected String logging = "";

	private static Set cacheSet = null;
	private String cache = CACHE[1];

	private int chunk = 0;

	private int pctVersion = 0;

	private long scInitialExtent = 0;
	private long scNextExtent = 0;

	/**
	 * Min extents, free lists and free list groups reject values below 1 and keep the old value.
	 */
	private int scMinExtents = 1;
	private String scMaxExtents = UNLIMITED;

	private int scPctIncrease = 0;

	private static Set scBufferPoolSet = null;
	private String scBufferPool = SC_BUFFER_POOL[0];

	private int scFreeLists = 1;
	private int scFreelistGroups = 1;

	private String oldVersions = OLD_VERSIONS[0];
	private static Set oldVersionSet = null;

	private int freepools;

	/**
	 * The model object type name.
	 */
	public static final String TYPE_NAME = "LobStorage";

	public String getIDPrefix() {
		return "LS";
	}

	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	/**
	 * Get the name of the column for which storage characteristics are being
	 * specified. This value should match the name of a LOB column in storage
	 * and should also match the name of a LOB column in the corresponding
	 * table.
	 * 
	 * @return The column name
	 */
	public String getColumn() {
		return column;
	}

	/**
	 * Set the name of the column for which storage characteristics are being
	 * specified. This value should match the name of a LOB column in storage
	 * and should also match the name of a LOB column in the corresponding
	 * table.
	 * 
	 * @param column
	 *            The column name
	 */
	public void setColumn(String column) {
		if (null != column && column.equals(this.column)) {
			return;
		}
		this.column = column;
		fireDataFieldChange();
	}

	/**
	 * Set the partition this LobStorage is linked to.
	 * 
	 * @param partition
	 */
	public void setPartition(PartitionOracle partition) {
		// A lob storage is linked to at most one owner: setting a partition, list partition,
		// snapshot or table clears the other three links.
		if (partition != this.partition) {
			this.partition = partition;
			this.table = null;
			this.snapshot = null;
			this.listPartition = null;
			if(partition!=null){
				/** set proxy information to add the object to the same model as its parent */
				setPAC_Element(partition.getPAC_Element());
			}				
			fireDataFieldChange();
		}
	}

	public PartitionOracle getPartition() {
		return partition;
	}

	/**
	 * Set the list partition this LobStorage is linked to.
	 * 
	 * @param listPartition
	 */
	public void setListPartition(ListPartitionOracle listPartition) {
		if (this.listPartition != listPartition) {
			this.listPartition = listPartition;
			this.table = null;
			this.snapshot = null;
			this.partition = null;
			if(listPartition!=null){
				/** set proxy information to add the object to the same model as its parent */
				setPAC_Element(listPartition.getPAC_Element());
			}	
			fireDataFieldChange();
		}
	}

	public ListPartitionOracle getListPartition() {
		return listPartition;
	}

	/**
	 * Set the snapshot this LobStorage is linked to.
	 * 
	 * @param snapshot
	 */
	public void setSnapshot(SnapshotOracle snapshot) {
		if (this.snapshot != snapshot) {
			this.snapshot = snapshot;
			this.table = null;
			this.partition = null;
			this.listPartition = null;
			if(snapshot!=null){
				/** set proxy information to add the object to the same model as its parent */
				setPAC_Element(snapshot);
			}			
			fireDataFieldChange();
		}
	}

	public SnapshotOracle getSnapshot() {
		return snapshot;
	}
	
	/**
	 * Set the table this LobStorage is linked to.
	 * 
	 * @param table
	 */
	public void setTable(TableProxyOracle table) {
		if (this.table != table) {
			this.table = table;
			this.snapshot = null;
			this.partition = null;
			this.listPartition = null;
			if(table!=null){
				/** set proxy information to add the object to the same model as its parent */
				setPAC_Element(table);
			}				
			fireDataFieldChange();
		}
	}

	public TableProxyOracle getTable() {
		return table;
	}	

	/**
	 * Get the object used in determining where in the tablespace's directory
	 * objects and LOBs should be stored.
	 * 
	 * @return The lob segment name
	 */
	public String getLobSegmentName() {
		return lobSegmentName;
	}

	/**
	 * Set the object used in determining where in the tablespace's directory
	 * objects and LOBs should be stored.
	 * 
	 * @param lobSegmentName
	 *            The lob segment name
	 */
	public void setLobSegmentName(String lobSegmentName) {
		if (null != lobSegmentName && lobSegmentName.equals(this.lobSegmentName)) {
			return;
		}
		this.lobSegmentName = lobSegmentName;
		fireDataFieldChange();
	}

	/**
	 * Set the table space for this LobStorage
	 * 
	 * @param tableSpace
	 */
	public void setTableSpace(TableSpaceOracle tableSpace) {
		if (this.tableSpace != tableSpace) {
			this.tableSpace = tableSpace;
			fireDataFieldChange();
		}
	}

	public TableSpaceOracle getTableSpace() {
		return tableSpace;
	}

	/**
	 * Get all possible values for the storage in row. 
	 */
	public static String[] getStorageInRowChoices() {
		return STORAGE_IN_ROW;
	}

	/**
	 * Membership is case sensitive; only the exact strings in STORAGE_IN_ROW pass.
	 */
	protected boolean checkStorageInRow(String value) {
		if (storageInRowSet == null) {
			storageInRowSet = new HashSet();
			storageInRowSet.addAll(Arrays.asList(getStorageInRowChoices()));
		}
		return storageInRowSet.contains(value);
	}

	/**
	 * Set the storage in row
	 */
	public void setStorageInRow(String storageInRow) {
		// Invalid values, including null, are ignored; a valid value always fires a change even
		// when unchanged.
		if(checkStorageInRow(storageInRow)){
			this.storageInRow = storageInRow;
			fireDataFieldChange();
		}
	}

	/**
	 * Get the storage in row, default ENABLE
	 *
	 */
	public String getStorageInRow() {
		return storageInRow;
	}

	public void setLogging(String logging) {
		// Only yes/no values or the empty string are stored; logging must not be null, since
		// equals is called on it.
		if(!this.logging.equals(logging)){
			if(ConstantsOracle.checkYesNo(logging) || "".equals(logging)){ //$NON-NLS-1$
				this.logging = logging;
				fireDataFieldChange();
			}
		}
	}

	public String getLogging() {
		return logging;
	}

	/**
	 * Get all possible values for CACHE.
	 */
	public static String[] getCacheChoices() {
		return CACHE;
	}

	protected boolean checkCache(String cache) {
		if (cacheSet == null) {
			cacheSet = new HashSet();
			cacheSet.addAll(Arrays.asList(getCacheChoices()));
		}
		return cacheSet.contains(cache);
	}

	/**
	 * set the CACHE, default NOCACHE.
	 */
	public void setCache(String cache) {
		if(checkCache(cache)){
			this.cache = cache;
			fireDataFieldChange();
		}
	}

	public String getCache() {
		return cache;
	}

	/**
	 * Set the unit of allocation
	 * @param chunk
	 */
	public void setChunk(int chunk){
		if(this.chunk != chunk){
			this.chunk = chunk;
			fireDataFieldChange();
		}
	}

	public int getChunk() {
		return chunk;
	}

	public int getPCTVersion() {
		return pctVersion;
	}

	public void setPCTVersion(int pctVersion) {
		if(this.pctVersion != pctVersion){
			this.pctVersion = pctVersion;
			fireDataFieldChange();
		}
	}

	public long getSCInitialExtent() {
		return scInitialExtent;
	}

	public void setSCInitialExtent(long scInitialExtent) {
		if(this.scInitialExtent != scInitialExtent){
			this.scInitialExtent = scInitialExtent;
			fireDataFieldChange();
		}
	}

	public long getSCNextExtent() {
		return scNextExtent;
	}

	public void setSCNextExtent(long scNextExtent) {
		if(this.scNextExtent != scNextExtent){
			this.scNextExtent = scNextExtent;
			fireDataFieldChange();
		}
	}

	public int getSCMinExtents() {
		return scMinExtents;
	}

	public void setSCMinExtents(int scMinExtents) {
		if(scMinExtents >= 1){
			this.scMinExtents = scMinExtents;
			fireDataFieldChange();
		}
	}
 	
	public String getSCMaxExtents() {
		return scMaxExtents;
	}

	/**
	 * Any value that is not a positive integer, such as "0", "-3", "abc" or null, is stored as
	 * UNLIMITED; "20" is kept as "20". A change event always fires.
	 */
	public void setSCMaxExtents(String scMaxExtents) {
		try{
			if(Integer.parseInt(scMaxExtents) > 0){
				this.scMaxExtents = scMaxExtents;
			}else{
				this.scMaxExtents = UNLIMITED;
			}
		}
		catch(NumberFormatException e){
			this.scMaxExtents = UNLIMITED;
		}
		
		fireDataFieldChange();
	}

	public int getSCPctIncrease() {
		return scPctIncrease;
	}

	public void setSCPctIncrease(int scPctIncrease) {
		if(this.scPctIncrease != scPctIncrease){
			this.scPctIncrease = scPctIncrease;
			fireDataFieldChange();
		}
	}

	/**
	 * Get all possible values for the SC buffer pool.
	 */
	public static String[] getSCBufferPoolValues() {
		return SC_BUFFER_POOL;
	}

	protected boolean checkSCBufferPoolValue(String scBufferPool) {
		if (scBufferPoolSet == null) {
			scBufferPoolSet = new HashSet();
			scBufferPoolSet.addAll(Arrays.asList(getSCBufferPoolValues()));
		}
		return scBufferPoolSet.contains(scBufferPool);
	}

	/**
	 * Set the SC buffer pool
	 * @param scBufferPool
	 */
	public void setSCBufferPool(String scBufferPool) {
		if (checkSCBufferPoolValue(scBufferPool)) {
			this.scBufferPool = scBufferPool;
			fireDataFieldChange();
		}
	}

	public String getSCBufferPool() {
		return scBufferPool;
	}

	public int getSCFreeLists() {
		return scFreeLists;
	}

	public void setSCFreeLists(int scFreeLists) {
		if(scFreeLists >= 1){
			this.scFreeLists = scFreeLists;
			fireDataFieldChange();
		}
	}

	public int getSCFreelistGroups() {
		return scFreelistGroups;
	}

	public void setSCFreelistGroups(int scFreelistGroups) {
		if(scFreelistGroups >= 1){
			this.scFreelistGroups = scFreelistGroups;
			fireDataFieldChange();
		}
	}

	/**
	 * Get all possible values for old versions choice
	 * @return the old versions choices
	 */
	public static String[] getOldVersionChoices() {
		return OLD_VERSIONS;
	}

	protected boolean checkOldVersion(String oldVersion) {
		if (oldVersionSet == null) {
			oldVersionSet = new HashSet();
			oldVersionSet.addAll(Arrays.asList(getOldVersionChoices()));
		}
		return oldVersionSet.contains(oldVersion);
	}

	/**
	 * Get the old versions setting, default RETENTION
	 * @return the old versions setting
	 */
	public String getOldVersions() {
		return oldVersions;
	}

	public void setOldVersions(String oldVersions) {
		if (checkOldVersion(oldVersions)) {
			this.oldVersions = oldVersions;
			fireDataFieldChange();
		}
	}

	/**
	 * Set freepools value
	 * @param freepools
	 */
	public void setFreepools(int freepools){
		// No change event is fired here, unlike the other setters.
		this.freepools = freepools;
	}

	public int getFreepools() {
		return freepools;
	}
	
	/**
	 * Always empty; setLobStorageType ignores its argument.
	 */
	public String getLobStorageType(){
		return "";
	}
	public void setLobStorageType(String value){
		/** ignored */
		return;
	}
	
	/**
	 * Opens this storage item in the appropriate dialog.
	 */
	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			LobStoragePropertyDialogOracle dialog = new LobStoragePropertyDialogOracle(getDesign().getAppView(), getStorageDesign(), this);
			dialog.show();
		}
	}
	
	/**
	 * This is not a top level object
	 */
	public boolean isTopLevelObject() {
		return false;
	}
	
	@Override
	/**
	 * Copy lob storage to the schema sync design
	 */
	public void copy(StorageDesign schemaSyncStorageDesign) {
		LobStorageOracle lobStorage = null;
		StorageObject fromDesign = (StorageObject)((StorageDesignOracle)schemaSyncStorageDesign).getLobStorageSet().getByName(getName());
		if(fromDesign!=null){
			// an existing lob storage is only updated when this one is not a raw object
			if(!isRawObject()){
				lobStorage = (LobStorageOracle)fromDesign;
			}
		}else{
			lobStorage = (LobStorageOracle)((StorageDesignOracle)schemaSyncStorageDesign).getLobStorageSet().createLobStorage();
		}
		if(lobStorage!=null){
			lobStorage.setName(getName());

			//table, partition and snapshot are not copied
			lobStorage.setColumn(getColumn());
			lobStorage.setLobSegmentName(getLobSegmentName());

			/** connect the current table space to the design */
			if(getTableSpace()!=null){
				TableSpaceOracle schemaSyncTableSpace = (TableSpaceOracle)((StorageDesignOracle)schemaSyncStorageDesign).getTableSpaceSet().getByName(getTableSpace().getName());				
				if(schemaSyncTableSpace==null){
					schemaSyncTableSpace = ((StorageDesignOracle)schemaSyncStorageDesign).getTableSpaceSet().createTableSpace();
					schemaSyncTableSpace.setName(getTableSpace().getName());
					schemaSyncTableSpace.setRawObject(true);
					lobStorage.setTableSpace(schemaSyncTableSpace);
				}else{
					lobStorage.setTableSpace(schemaSyncTableSpace);
				}
			}
			lobStorage.setStorageInRow(getStorageInRow());
			lobStorage.setLogging(getLogging());
			lobStorage.setCache(getCache());
			lobStorage.setChunk(getChunk());
			// Setters that validate input drop invalid values here, so the copy keeps its defaults
			// for those fields.
			lobStorage.setOldVersions(getOldVersions());
			lobStorage.setFreepools(getFreepools());
			lobStorage.setPCTVersion(getPCTVersion());
			lobStorage.setSCInitialExtent(getSCInitialExtent());
			lobStorage.setSCNextExtent(getSCNextExtent());
			lobStorage.setSCMinExtents(getSCMinExtents());
			lobStorage.setSCMaxExtents(getSCMaxExtents());
			lobStorage.setSCPctIncrease(getSCPctIncrease());
			lobStorage.setSCBufferPool(getSCBufferPool());
			lobStorage.setSCFreeLists(getSCFreeLists());
			lobStorage.setSCFreelistGroups(getSCFreelistGroups());
			lobStorage.setComment(getComment());
			// Cleared so the copy counts as fully defined even if it was created as a placeholder.
			lobStorage.setRawObject(false);
			lobStorage.setLobStorageType(getLobStorageType());
		}
	}	

}
