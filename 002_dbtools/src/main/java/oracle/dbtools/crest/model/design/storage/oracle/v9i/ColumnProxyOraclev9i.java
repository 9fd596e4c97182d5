package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ConstantsOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.ColumnPropertyDialogOraclev9i;

/**
 * A proxy which resolves to a Column in a Table across a StorageDesign.
 */
public class ColumnProxyOraclev9i extends ColumnProxyOracle 
{
	public static final String CLOB = "CLOB";
	public static final String OBJECT_RELATIONAL = "OBJECT RELATIONAL";
	public static final String UNLIMITED = "UNLIMITED";

	/**
	 * Allowed STORE AS values, checked by checkStoreAs; the first entry, CLOB, is the default
	 * given to storeAs.
	 */
	private static final String[] STORE_AS_CHOICES = { CLOB, OBJECT_RELATIONAL };
	private static Set storeAsSet = null;

	public static String[] getStoreAsValues() {
		return STORE_AS_CHOICES;
	}

	protected boolean checkStoreAs(String storeAs) {
		// The lookup set is built lazily on first use and shared by all instances; it is a plain
		// HashSet, so a first call from two threads at once is not coordinated.
		if (storeAsSet == null) {
			storeAsSet = new HashSet();
			storeAsSet.addAll(Arrays.asList(getStoreAsValues()));
		}
		return storeAsSet.contains(storeAs);
	}
	private static final String[] STORAGE_IN_ROW_CHOICES = { "ENABLE", "DISABLE" };
	private static Set storageInRowSet = null;
	public static String[] getStorageInRowValues() {
		return STORAGE_IN_ROW_CHOICES;
	}
	protected boolean checkStorageInRow(String storageInRow) {
		if (storageInRowSet == null) {
			storageInRowSet = new HashSet();
			storageInRowSet.addAll(Arrays.asList(getStorageInRowValues()));
		}
		return storageInRowSet.contains(storageInRow);
	}
	private static final String[] CACHE_CHOICES = { "CACHE", "NOCACHE", "CACHE READS" };
	private static Set cacheSet = null;
	public static String[] getCacheValues() {
		return CACHE_CHOICES;
	}
	/**
	 * The parameter name is reused from checkStorageInRow, but this checks a cache value against
	 * CACHE_CHOICES.
	 */
	protected boolean checkCache(String storageInRow) {
		if (cacheSet == null) {
			cacheSet = new HashSet();
			cacheSet.addAll(Arrays.asList(getCacheValues()));
		}
		return cacheSet.contains(storageInRow);
	}
	/**
	 * The leading empty string lets a choice list offer "no value"; setSubtitutable and
	 * setNtReturn do not check against these arrays.
	 */
	private static final String[] SUBSTITUTABLE_CHOICES = { "", "YES", "NO", "ONLY FOR TYPE" };
	private static final String[] RETURN_AS_CHOICES = { "", "VALUE", "LOCATOR" };
	private static final String[] OLD_VERSIONS = { "RETENTION", "PCT_VERSION" };
	private static final String[] SC_BUFFER_POOL = { "DEFAULT", "RECYCLE", "KEEP" };
	protected String storeAs = STORE_AS_CHOICES[0];
	protected String lobSegmentName ="";
	protected String xmlSchemaUrl ="";
	protected String xmlSchemaElement ="";
	protected TableSpaceOraclev9i tablespace;
	protected String storageInRow = STORAGE_IN_ROW_CHOICES[0];
	protected String logging = "";
	/**
	 * The default is NOCACHE, the second entry of CACHE_CHOICES.
	 */
	protected String cache = CACHE_CHOICES[1];
	protected int chunk = 0;
	protected int pctVersion = 0;
	protected long scInitialExtent = 0;
	protected long scNextExtent = 0;
	protected int scMinExtents = 1;
	/**
	 * MAXEXTENTS is kept as a string so that it can hold either a positive number or UNLIMITED.
	 */
	protected String scMaxExtents = UNLIMITED;
	protected int scPctIncrease = 0;
	protected static Set scBufferPoolSet = null;
	protected String scBufferPool = SC_BUFFER_POOL[0];
	protected int scFreeLists = 1;
	protected int scFreelistGroups = 1;
	protected String oldVersions = OLD_VERSIONS[0];
	protected static Set oldVersionSet = null;
	protected int freepools;
	protected String ntStorageTable = "";
	protected String ntReturn = "";
	protected String lobSegname ="";
	protected String additionalNTS ="";
	protected String elementType ="";
	protected String subtitutable ="";

	
	/**
	 * ColumnProxyOraclev9i constructor.
	 * 
	 * @param column the real column
	 * @param storageDesign the storage design this proxy belongs to
	 */
	public ColumnProxyOraclev9i(Column column, StorageDesign storageDesign) {
		super(column, storageDesign);
	}

	public ColumnProxyOraclev9i(Design design, String name, String id, StorageDesign storageDesign) {
		super(design, name, id, storageDesign);
	}
	
	/**
	 * To show the column property dialog.
	 * 
	 */
	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			// The dialog is only opened when none is visible, so repeated calls do not stack
			// dialogs.
			ColumnPropertyDialogOraclev9i dlg = new ColumnPropertyDialogOraclev9i(getDesign().getAppView(), this.getStorageDesign(), this);
			dlg.init();
			dlg.show();
		}
	}

	/**
	 * Gets the chunk attribute of the object.
	 * 
	 * @return the chunk value
	 */
	public int getChunk() {
		return chunk;
	}

	public void setChunk(int chunk) {
		this.chunk = chunk;
	}

	/**
	 * Gets the pCT_VERSION attribute of the object.
	 * 
	 * @return the pCT_VERSION value
	 */
	public int getPCTVersion() {
		return pctVersion;
	}

	/**
	 * Sets the pCT_VERSION attribute of the object.
	 * 
	 * @param pctVersion the new pCT_VERSION value
	 */
	public void setPCTVersion(int pctVersion) {
		this.pctVersion = pctVersion;
	}

	/**
	 * Gets the sC_INITIALEXTENT attribute of the object.
	 * 
	 * @return the sC_INITIALEXTENT value
	 */
	public long getSCInitialExtent() {
		return scInitialExtent;
	}

	/**
	 * Sets the sC_INITIALEXTENT attribute of the object.
	 * 
	 * @param scInitialExtent the new sC_INITIALEXTENT value
	 */
	public void setSCInitialExtent(long scInitialExtent) {
		this.scInitialExtent = scInitialExtent;
	}

	/**
	 * Gets the sC_NEXT attribute of the object.
	 * 
	 * @return the sC_NEXT value
	 */
	public long getSCNextExtent() {
		return scNextExtent;
	}

	/**
	 * Sets the sC_NEXT attribute of the object.
	 * 
	 * @param scNextExtent the new sC_NEXT value
	 */
	public void setSCNextExtent(long scNextExtent) {
		this.scNextExtent = scNextExtent;
	}

	/**
	 * Gets the sC_MINEXTENTS attribute of the object.
	 * 
	 * @return the sC_MINEXTENTS value
	 */
	public int getSCMinExtents() {
		return scMinExtents;
	}

	/**
	 * Sets the sC_MINEXTENTS attribute of the object.
	 * 
	 * @param scMinExtents the new sC_MINEXTENTS value
	 */
	public void setSCMinExtents(int scMinExtents) {
		// Values below 1 are ignored silently and the previous value is kept, so the field never
		// drops under 1.
		if (scMinExtents>=1) {
			this.scMinExtents = scMinExtents;
		}
	}

	/**
	 * Gets the sC_MAX attribute of the object.
	 * 
	 * @return the sC_MAX value
	 */
	public String getSCMaxExtents() {
		return scMaxExtents;
	}

	/**
	 * Sets the sC_MAX attribute of the object.
	 * 
	 * @param scMaxExtents the new sC_MAX value
	 */
	public void setSCMaxExtents(String scMaxExtents) {
		// Any non-positive number, any text that is not an integer, and null all fall back to
		// UNLIMITED; for example "0" or "abc" becomes UNLIMITED, while "5" is stored as "5".
		try {
			if (Integer.parseInt(scMaxExtents) > 0) {
				this.scMaxExtents = scMaxExtents;
			}
			else {
				this.scMaxExtents = UNLIMITED;
			}
		}
		catch (NumberFormatException ex) {
			this.scMaxExtents = UNLIMITED;
		}
	}

	/**
	 * Gets the sC_PCTINCREASE attribute of the object.
	 * 
	 * @return the sC_PCTINCREASE value
	 */
	public int getSCPctIncrease() {
		return scPctIncrease;
	}

	/**
	 * Sets the sC_PCTINCREASE attribute of the object.
	 * 
	 * @param scPctIncrease the new sC_PCTINCREASE value
	 */
	public void setSCPctIncrease(int scPctIncrease) {
		this.scPctIncrease = scPctIncrease;
	}
	
	public static String[] getSCBufferPoolValues() {
		return SC_BUFFER_POOL;
	}

	protected boolean checkSCBufferPoolValue(String scBufferPoolValue) {
		if (scBufferPoolSet == null) {
			scBufferPoolSet = new HashSet();
			scBufferPoolSet.addAll(Arrays.asList(getSCBufferPoolValues()));
		}
		return scBufferPoolSet.contains(scBufferPoolValue);
	}

	/**
	 * Sets the buffer pool attribute of the object.
	 * 
	 * @param scBufferPool the new buffer pool value
	 */
	public void setSCBufferPool(String scBufferPool) {
		// Values not in SC_BUFFER_POOL are dropped without notice; listeners only hear about
		// accepted changes.
		if (checkSCBufferPoolValue(scBufferPool)) {
			this.scBufferPool = scBufferPool;
			fireDataFieldChange();
		}
	}

	/**
	 * Gets the buffer pool attribute of the object.
	 * 
	 * @return the buffer pool value
	 */
	public String getSCBufferPool() {
		return scBufferPool;
	}

	/**
	 * Gets the sC_FREELISTS attribute of the object.
	 * 
	 * @return the sC_FREELISTS value
	 */
	public int getSCFreeLists() {
		return scFreeLists;
	}

	/**
	 * Sets the sC_FREELISTS attribute of the object.
	 * 
	 * @param scFreeLists the new sC_FREELISTS value
	 */
	public void setSCFreeLists(int scFreeLists) {
		// Free list counts under 1 are ignored, keeping the minimum of 1.
		if (scFreeLists >= 1) {
			this.scFreeLists = scFreeLists;
		}
	}

	/**
	 * Gets the sC_FREELIST_GROUPS attribute of the object.
	 * 
	 * @return the sC_FREELIST_GROUPS value
	 */
	public int getSCFreelistGroups() {
		return scFreelistGroups;
	}

	/**
	 * Sets the sC_FREELIST_GROUPS attribute of the object.
	 * 
	 * @param scFreelistGroups the new sC_FREELIST_GROUPS value
	 */
	public void setSCFreelistGroups(int scFreelistGroups) {
		// Free list group counts under 1 are ignored, keeping the minimum of 1.
		if (scFreelistGroups >= 1) {
			this.scFreelistGroups = scFreelistGroups;
		}
	}

	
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

	public String getOldVersions() {
		return oldVersions;
	}

	public void setOldVersions(String choice) {
		// Only RETENTION or PCT_VERSION are accepted; other input leaves oldVersions unchanged.
		if (checkOldVersion(choice)) {
			oldVersions = choice;
			fireDataFieldChange();
		}
	}

	public int getFreepools() {
		return freepools;
	}

	public void setFreepools(int freepools) {
		this.freepools = freepools;
	}

	public String getCache() {
		return cache;
	}

	/**
	 * @return the cache attribute value for xmltype columns.
	 */
	public String getCacheValue() {
		// A null is returned for any data type other than XMLTYPE, so callers can tell when no
		// cache clause applies.
		if (this.getDataType().toString().equals("XMLTYPE")) {
			return this.cache;
		}
		return null;
	}

	public void setCache(String cache) {
		if (checkCache(cache)) {
			this.cache = cache;
			fireDataFieldChange();
		}
	}

	public String getLobSegmentName() {
		return lobSegmentName;
	}

	public void setLobSegmentName(String lobSegmentName) {
		this.lobSegmentName = lobSegmentName;
	}

	public String getLogging() {
		return logging;
	}

	public void setLogging(String logging) {
		// The value must be a yes/no value or empty, and must differ from the current one, so
		// setting the same value fires no change event.
		if (!this.logging.equals(logging) && (ConstantsOracle.checkYesNo(logging) || "".equals(logging))) {
			this.logging = logging;
			fireDataFieldChange();
		}
	}

	/**
	 * Gets the storeAs attribute of the object.
	 * 
	 * @return the storeAs value
	 */
	public String getStoreAs() {
		return storeAs;
	}

	/**
	 * Sets the storeAs attribute of the object.
	 * 
	 * @param storeAs the new storeAs value
	 */
	public void setStoreAs(String storeAs) {
		if (checkStoreAs(storeAs)) {
			this.storeAs = storeAs;
			fireDataFieldChange();
		}
	}

	/**
	 * @return the xmlSchemaElement
	 */
	public String getXmlSchemaElement() {
		return xmlSchemaElement;
	}

	/**
	 * @param xmlSchemaElement the xmlSchemaElement to set
	 */
	public void setXmlSchemaElement(String xmlSchemaElement) {
		this.xmlSchemaElement = xmlSchemaElement;
		fireDataFieldChange();
	}

	/**
	 * @return the xmlSchemaUrl
	 */
	public String getXmlSchemaUrl() {
		return xmlSchemaUrl;
	}

	/**
	 * @param xmlSchemaUrl the xmlSchemaUrl to set
	 */
	public void setXmlSchemaUrl(String xmlSchemaUrl) {
		this.xmlSchemaUrl = xmlSchemaUrl;
		fireDataFieldChange();
	}

	/**
	 * @return the STORAGE IN ROW
	 */
	public String getStorageInRow() {
		return storageInRow;
	}

	/**
	 * @param storageInRow the STORAGE IN ROW value to set
	 */
	public void setStorageInRow(String storageInRow) {
		if (checkStorageInRow(storageInRow)) {
			this.storageInRow = storageInRow;
			fireDataFieldChange();
		}
	}
	
	/**
	 * Gets the tablespace attribute of the object.
	 * 
	 * @return the tablespace value
	 */
	public TableSpaceOraclev9i getTablespace() {
		return tablespace;
	}
	/**
	 * Sets the tablespace attribute of the object.
	 * 
	 * @param tablespace the new tablespace value
	 */
	public void setTablespace(TableSpaceOraclev9i tablespace) {
		this.tablespace = tablespace;
		fireDataFieldChange();
	}

	public static String[] getSubstitutableValues() {
		return SUBSTITUTABLE_CHOICES;
	}

	public static String[] getReturnAsValues() {
		return RETURN_AS_CHOICES;
	}

	/**
	 * @return the additionalNTS
	 */
	public String getAdditionalNTS() {
		return additionalNTS;
	}

	/**
	 * @param additionalNTS the additionalNTS to set
	 */
	public void setAdditionalNTS(String additionalNTS) {
		this.additionalNTS = additionalNTS;
	}

	/**
	 * @return the lobSegname
	 */
	public String getLobSegname() {
		return lobSegname;
	}

	/**
	 * @param lobSegname the lobSegname to set
	 */
	public void setLobSegname(String lobSegname) {
		this.lobSegname = lobSegname;
	}

	/**
	 * @return the ntReturn
	 */
	public String getNtReturn() {
		return ntReturn;
	}

	/**
	 * @param ntReturn the ntReturn to set
	 */
	public void setNtReturn(String ntReturn) {
		this.ntReturn = ntReturn;
	}

	/**
	 * @return the ntStorageTable
	 */
	public String getNtStorageTable() {
		return ntStorageTable;
	}

	/**
	 * @param ntStorageTable the ntStorageTable to set
	 */
	public void setNtStorageTable(String ntStorageTable) {
		this.ntStorageTable = ntStorageTable;
	}

	/**
	 * @return the elementType
	 */
	public String getElementType() {
		return elementType;
	}

	/**
	 * @param elementType the elementType to set
	 */
	public void setElementType(String elementType) {
		this.elementType = elementType;
	}

	/**
	 * @return the subtitutable
	 */
	public String getSubtitutable() {
		return subtitutable;
	}

	/**
	 * @param subtitutable the subtitutable to set
	 */
	public void setSubtitutable(String subtitutable) {
		this.subtitutable = subtitutable;
	}
	
	
	
	/**
	 * Copies this proxy's settings onto the matching column proxy of the given storage design.
	 */
	public void copy(StorageDesign storageDesign) {
		// The target column is found by this column's name in the other design's physical model;
		// if no column has that name, nothing is copied.
		Column column = (Column) storageDesign.getPhysicalDesign().getColumnSet().getByName(getObject().getName());
		if (column == null)
			return;
		ColumnProxyOraclev9i columnProxy = null;
		RelationalObjectProxy proxy = storageDesign.getColumnProxySet().getProxy(column.getObjectID());
		// Nothing is copied when this proxy is itself a raw object or the target design has no
		// proxy for the column.
		if (proxy != null && !isRawObject()) {
			columnProxy = (ColumnProxyOraclev9i)proxy;
		}
		if (columnProxy != null) {
			columnProxy.setObjectID(getObjectID());
			columnProxy.setName(getName());
			columnProxy.setDefaultValue(getDefaultValue());
			columnProxy.setSubtitutable(getSubtitutable());
			columnProxy.setInitially(getInitially());
			columnProxy.setDeferrable(getDeferrable());
			columnProxy.setEnable(getEnable());
			columnProxy.setValidate(getValidate());
			columnProxy.setNncName(getNncName());
			columnProxy.setNncDeferrable(getNncDeferrable());
			columnProxy.setNncEnable(getNncEnable());
			columnProxy.setNncExceptionsTable(getNncExceptionsTable());
			columnProxy.setNncInitially(getNncInitially());
			columnProxy.setNncRely(getNncRely());
			columnProxy.setNncValidate(getNncValidate());
			if (getExceptionsTable() != null) {
				// The exceptions table is resolved in the target design; if it is missing there, a
				// raw table proxy is created for it.
				TableProxyOraclev9i tableProxy = (TableProxyOraclev9i)storageDesign.getTableProxySet().getProxy(getExceptionsTable().getObject().getObjectID());
				if (tableProxy == null) {
					tableProxy = (TableProxyOraclev9i)((TableProxySetOraclev9i)storageDesign.getTableProxySet()).createProxy(getExceptionsTable().getObject());
					tableProxy.setName(getExceptionsTable().getName());
					tableProxy.setRawObject(true);
					columnProxy.setExceptionsTable(tableProxy);
				}
				else {
					columnProxy.setExceptionsTable(tableProxy);
				}
			}
			columnProxy.setComment(getComment());
			columnProxy.setCommentChanged(isCommentChanged());
			columnProxy.setCommentInRDBMS(getCommentInRDBMS());
			columnProxy.setCommentInRDBMSChanged(isCommentInRDBMSChanged());
			// The target is marked as no longer raw once its settings have been filled from this
			// proxy.
			columnProxy.setRawObject(false);
		}

	}
}
