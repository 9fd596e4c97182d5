/*
 * Abstract Oracle storage proxy for one relational table. It holds the table's physical storage
 * settings: tablespace, organization, cluster columns, logging, XMLType and LOB options, and
 * index-organized table settings. Most string setters check the value against a fixed choice list
 * or a yes/no test, and fire a data-field change only when the value is accepted. The constructors
 * build nine child collections from the storage design's sets and register this object as a set
 * listener, so `changed` can keep the key-index collections in step. `getChild` and
 * `getIndexForChild` expose those collections as the last nine tree children. `remove` detaches
 * every dependent object before delegating to the superclass.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxySet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.propertymap.PropertiesPropagator;

/**
 * Subclasses must supply the partitioned flag, the partition list accessors and the filling of
 * table check constraints, because the shared code here calls all of these.
 */
public abstract class TableProxyOracle extends TableProxy
                                       implements ModelObjectSetListener,
                                                  StorageObjectListener,
                                                  PropertiesPropagator
{
  // attributes' values
  public static final String      CLOB                        = "CLOB";
  public static final String      OBJECT_RELATIONAL                      = "OBJECT RELATIONAL";

  public static final String ENABLE = "ENABLE";
  public static final String DISABLE = "DISABLE";

  /**
   * The first entry, HEAP, is the default for the organization field.
   */
  public static final String[] ORGANIZATION = new String[] {"HEAP", "INDEX"};
  public static final String[] PARTITIONED_ROW_MOVEMENT = new String[] {ENABLE,DISABLE};
  private static final String[] STORE_AS_CHOICES = new String[] {CLOB, OBJECT_RELATIONAL};
  /**
   * These fixed-size list views back `getOrganizationValues` and
   * `getPartitionedRowMovementsValues`, and they share storage with the arrays above.
   */
  private static List organizationList = Arrays.asList(ORGANIZATION);
  private static List partRowMovementList = Arrays.asList(PARTITIONED_ROW_MOVEMENT);
  /**
   * Each of these lookup sets is built from its choice array on the first call of the matching
   * check method, and is then shared by every instance.
   */
  private static Set organizationSet = null;
  private static Set partitionedRowMovementSet = null;
  private static Set storeAsSet = null;

  /**
   * `checkStorageInRow` does not read this array; it validates against `PARTITIONED_ROW_MOVEMENT`,
   * which holds the same two values.
   */
  private static final String[] STORAGE_IN_ROW_CHOICES = {ENABLE,DISABLE};
  private static final String[] XMLTYPE_CACHE_CHOICES = {"CACHE", "NOCACHE", "CACHE READS"};
  private static Set xmlTypeCacheSet = null;

  public static final String RETENTION = "RETENTION";
  public static final String PCT_VERSION = "PCT_VERSION";
  private static final String[] OLD_VERSIONS = {RETENTION, PCT_VERSION};
  private static Set oldVersionSet = null;

  /**
   * Created lazily by `getClusterColumnsSet`. `clusterColumns` below stores this list's `toString`
   * form, so the two must be rebuilt together.
   */
  private InlineList        clusterColumnsSet = null;
  private UserOracle        user = null;
  /**
   * Yes/no style flags; their setters accept only values passed by `ConstantsOracle.checkYesNo`.
   */
  private String            temporary = "NO";
  private String		    tempPreserveRows = "YES";
  private TableSpaceOracle  tableSpace = null;
  private String            organization = ORGANIZATION[0];
  private ClusterOracle     cluster = null;
  private String            clusterColumns = "";
  private String            logging = "YES";
  private SegmentOracle     segment = null;
  private String            cache = "NO";
  private String            monitoring = "NO";
  private String            parallel = "NO";
  private String            degree = "";
  private String            rowDependency = "NO";
  protected PartitionListOracle partitionList = null;
  private String partitionedRowMovement = ENABLE;
  private int iotCompress = 0;
  /**
   * `setIotPctThreshold` keeps this value within 0 to 50.
   */
  private int iotPctThreshold = 0;
  private ColumnProxy iotIncluding = null;
  private SegmentOracle iotOverflowSegment = null;
  private String dataSegmentCompression = "NO";

  /**
   * Defaults to CLOB, the first store-as choice.
   */
  protected String storeAs = STORE_AS_CHOICES[0];
  private String xmlSchemaUrl = "";
  private String xmlSchemaElement = "";
  private String lobSegmentName = "";
  private TableSpaceOracle xmlTypeTableSpace = null;
  private String storageInRow = ENABLE;
  protected String xmlTypeLogging = "";
  /**
   * Defaults to NOCACHE, index 1 of the cache choices.
   */
  private String xmlTypeCache = XMLTYPE_CACHE_CHOICES[1];

  private int chunk = 0;
  private String oldVersions = RETENTION;
  private int pctVersion = 0;
  private int freepools = 0;

  // dependent storage objects
  protected StorageObjectCollection fkeys;
  /**
   * All nine collections are created in `initStorageObjects` and reparented to this proxy. The
   * three key collections have no backing design set; the others are built over one.
   */
  protected StorageObjectCollection pkeys;
  protected StorageObjectCollection ukeys;
  protected StorageObjectCollection tableCheckConstraints;
  protected StorageObjectCollection             triggers;
  protected StorageObjectCollection             partitions;
  protected StorageObjectCollection             lobs;
  protected StorageObjectCollection             listStorageTemplates;
  protected StorageObjectCollection             bjIndexes;

  private SnapshotOracle           snapshot = null;
  private String                   oidIndexName = "";
  private SegmentOracle            oidIndexSegment;


  /**
   * Returned by `getNameSubstitutionType`.
   */
  public static final String NAME_SUBSTITUTION_TYPE = "Table";

  /**
   * The storage design is cast to `StorageDesignOracle`, so passing any other design type throws
   * `ClassCastException` before any child collection exists.
   */
  public TableProxyOracle(Table table, StorageDesign design)
  {
    super(table, design);
    initStorageObjects((StorageDesignOracle)design);
  }

  public TableProxyOracle(Design design, String ownerName, String objectName, StorageDesign storageDesign)
  {
    super(design, ownerName, objectName, storageDesign);
    initStorageObjects((StorageDesignOracle)storageDesign);
  
  }
  
  /**
   * Collections must exist before they are filled, so each block creates a collection and then
   * adds matching objects from the design. Listeners are registered so later set events reach
   * `changed`.
   */
  private void initStorageObjects(StorageDesignOracle storageDesign) {
    fkeys = new StorageObjectCollection();
    fkeys.setParent(this);
    fkeys.setName(Messages.getString("TableProxyOracle.ForeignKeys"));
    fkeys.setIcon(GUIConfiguration.getInstance().getIcon("FK_ICON", 16));

    pkeys = new StorageObjectCollection();
    pkeys.setParent(this);
    pkeys.setName(Messages.getString("TableProxyOracle.PrimaryKeys"));
    pkeys.setIcon(GUIConfiguration.getInstance().getIcon("PK_ICON", 16));

    ukeys = new StorageObjectCollection();
    ukeys.setParent(this);
    ukeys.setName(Messages.getString("TableProxyOracle.UniqueKeys"));
    ukeys.setIcon(GUIConfiguration.getInstance().getIcon("INDEX_FOLDER_ICON", 16));

    // Only index proxies whose container is this proxy's table are taken, and they are sorted into
    // the FK, PK or unique collection.
    addIndProxiesFromDesign(storageDesign.getFKProxySet());
    storageDesign.getFKProxySet().addSetListener(this);
    addIndProxiesFromDesign(storageDesign.getPKProxySet());
    storageDesign.getPKProxySet().addSetListener(this);
    addIndProxiesFromDesign(storageDesign.getUniqueSet());
    storageDesign.getUniqueSet().addSetListener(this);

    // No set listener is registered for the trigger set. Later trigger additions and removals
    // reach this proxy only through `addObject` and `removeObject`.
    triggers = new StorageObjectCollection(storageDesign.getTriggerSet());
    triggers.setParent(this);
    triggers.setName(Messages.getString("TableProxyOracle.Triggers"));
    triggers.setClassForParent(TableProxyOracle.class);
    triggers.setSetMethod("setTable");
    triggers.setIcon(GUIConfiguration.getInstance().getIcon("TRIGGER_FOLDER_ICON", 16));
    addTriggersFromDesign(storageDesign.getTriggerSet());

    bjIndexes = new StorageObjectCollection(storageDesign.getBitmapJoinIndexSet());
    bjIndexes.setParent(this);
    bjIndexes.setName(Messages.getString("TableProxyOracle.BitmapJoinIndexes"));
    bjIndexes.setClassForParent(TableProxyOracle.class);
    bjIndexes.setSetMethod("setTable");
    bjIndexes.setIcon(GUIConfiguration.getInstance().getIcon("INDEX_FOLDER_ICON", 16));
    storageDesign.getBitmapJoinIndexSet().addSetListener(this);
    addBJIFromDesign(storageDesign.getBitmapJoinIndexSet());

    // Partitions are not filled here. The three partition-set listeners deliver events to
    // `changed`, which acts only on `IndexProxy` elements.
    partitions = new StorageObjectCollection(storageDesign.getPartitionSet());
    partitions.setParent(this);
    partitions.setName(Messages.getString("TableProxyOracle.Partitions"));
    partitions.setForbiddenCreateElement(true);
    partitions.setClassForParent(PartitionListOracle.class);
    partitions.setSetMethod("setPartitionList");
    partitions.setIcon(GUIConfiguration.getInstance().getIcon("PARTITION_ICON", 16));
    storageDesign.getPartitionSet().addSetListener(this);
    storageDesign.getHashPartitionSet().addSetListener(this);
    storageDesign.getListPartitionSet().addSetListener(this);

    // Creating elements is forbidden at first; `enableListStorageTemplates` lifts this and
    // `disableListStorageTemplates` restores it.
    listStorageTemplates = new StorageObjectCollection(storageDesign.getListStorageTemplatePartitionSet());
    listStorageTemplates.setParent(this);
    listStorageTemplates.setName(Messages.getString("TableProxyOracle.SubpartitionTemplates"));
    listStorageTemplates.setForbiddenCreateElement(true);
    listStorageTemplates.setClassForParent(TableProxyOracle.class);
    listStorageTemplates.setSetMethod("setPartOfStorageTable");
    listStorageTemplates.setIcon(GUIConfiguration.getInstance().getIcon("PARTITION_ICON", 16));
    storageDesign.getListStorageTemplatePartitionSet().addSetListener(this);

    // LOB storages get a backing set and a listener but no icon and no initial filling here.
    lobs = new StorageObjectCollection(storageDesign.getLobStorageSet());
    lobs.setParent(this);
    lobs.setName(Messages.getString("TableProxyOracle.LobStorages"));
    lobs.setClassForParent(TableProxyOracle.class);
    lobs.setSetMethod("setTable");
    storageDesign.getLobStorageSet().addSetListener(this);

    tableCheckConstraints = new StorageObjectCollection();
    tableCheckConstraints.setParent(this);
    tableCheckConstraints.setName(Messages.getString("TableProxyOracle.TableCheckConstraints"));
    tableCheckConstraints.setIcon(GUIConfiguration.getInstance().getIcon("CONSTRAINT_ICON", 16));
    // This abstract call runs inside the constructor, before any subclass field initializers have
    // run, so implementations must not rely on their own instance fields.
    addTableCheckConstraintFromDesign(storageDesign.getTableCheckConstraintSet());
  }

  // tablespace
  public void setTableSpace(TableSpaceOracle tableSpace)
  {
    this.tableSpace = tableSpace;
    fireDataFieldChange();
  }

  /**
   * @return Returns the tableSpace.
   */
  public TableSpaceOracle getTableSpace()
  {
    return tableSpace;
  }

  public UserOracle getUser()
  {
    return user;
  }

  public void setUser(UserOracle user)
  {
    this.user = user;
    // A name-changed event is used because `getLongName` and `getOwnerName` depend on the user.
    fireChange(ObjectChangeEvent.NAME_CHANGED);
  }

  public void setTemporary(String temporary)
  {
    // Values rejected by the yes/no check are ignored silently and fire no event; the same pattern
    // holds for the other yes/no setters.
    if (ConstantsOracle.checkYesNo(temporary))
    {
      this.temporary = temporary;
      fireDataFieldChange();
    }
  }

  /**
   * @return Returns the temporary.
   */
  public String getTemporary()
  {
    return temporary;
  }

  public void setTempPreserveRows(String tempPreserveRows)
  {
    if (ConstantsOracle.checkYesNo(tempPreserveRows))
    {
      this.tempPreserveRows = tempPreserveRows;
      fireDataFieldChange();
    }
  }

  /**
   * @return Returns the tempPreserveRows.
   */
  public String getTempPreserveRows()
  {
    return tempPreserveRows;
  }


  public static String[] getOrganizationChoices()
  {
    return ORGANIZATION;
  }

  /**
   * The check is a case-sensitive `HashSet` lookup, so "INDEX" passes and "index" is rejected.
   */
  protected boolean checkOrganization(String org)
  {
    if (organizationSet == null)
    {
      organizationSet = new HashSet();
      organizationSet.addAll(Arrays.asList(getOrganizationChoices()));
    }
    return organizationSet.contains(org);
  }

  public void setOrganization(String org)
  {
    if (checkOrganization(org))
    {
      organization = org;
      fireDataFieldChange();
    }
  }

  public String getOrganization()
  {
    return organization;
  }

  public void setCluster(ClusterOracle cluster)
  {
    this.cluster = cluster;
    fireDataFieldChange();
  }

  public ClusterOracle getCluster()
  {
    return cluster;
  }

  public InlineList getClusterColumnsSet()
  {
    // Lazy creation means callers never see null from this getter.
    if (clusterColumnsSet == null)
    {
      clusterColumnsSet = new InlineList();
    }
    return clusterColumnsSet;
  }

  /**
   * Adds a column to the internal list, if it is not there.
   *
   * @param column
   */
  private void addColumn(String column)
  {
    if (!getClusterColumnsSet().contains(column))
    {
      getClusterColumnsSet().add(column);
    }
  }

  /**
   * Checks whether supplied string is a name of one of the table's columns.
   *
   * @param columnName
   *  column's name to be checked
   * @return
   *  <code>true</code> if supplied string correspond to a table's column
   */
  private boolean isTableColumn(String columnName)
  {
    ColumnProxy[] cols = getColumnProxies();
    for (int i = 0; i < cols.length; i++)
    {
      if (columnName.equalsIgnoreCase(cols[i].getObjectID()))
      {
        return true;
      }
    }
    return false;
  }

  // does not check column names
  protected void recreateColumnsSet(String columns)
  {
    getClusterColumnsSet().clear();
    StringTokenizer st = new StringTokenizer(columns, ",");
    while (st.hasMoreTokens())
    {
      getClusterColumnsSet().add(st.nextToken().trim());
    }
  }

  /**
   * Sets selected columns and adds it to the internal list.
   *
   * @param columns
   *  columns' names, separated with comma and space, for example 'column1, column2'
   */
  public void setClusterColumns(String columns)
  {
    if (getStorageDesign().isLoading())
    {
      recreateColumnsSet(columns);
    }
    else
    {      
      if (isTableColumn(columns))
      {
        addColumn(columns);
      }
    }
    // The stored string is always re-derived from the list, joined with ", ". It is rebuilt even
    // when the argument was rejected.
    clusterColumns = getClusterColumnsSet().toString();
    fireDataFieldChange();
  }

  public String getClusterColumns()
  {
    return clusterColumns;
  }

  /**
   * 
   * Returns all columns by name.
   *
   * @return
   *  concatenated string of columns' names from the clusterColumns, separated with comma and space
   */
  public String getAllClusterColumns()
  {
    StringBuffer result = new StringBuffer();
    ColumnProxy value;  
    StringTokenizer st = new StringTokenizer(clusterColumns, ",");
    while (st.hasMoreTokens())
    {
      value = getColumnProxy(st.nextToken().trim());
      if (value != null)
      {
        if (result.length() > 0)
        {
          result.append(", ");
        }
        result.append(value.getName());
      }
    }
    return result.toString();
  }

  public void setLogging(String logging)
  {
    // The equality test skips any event when the value is unchanged. An empty string is accepted
    // as well as the yes/no values.
    if (!this.logging.equals(logging))
    {
      if (ConstantsOracle.checkYesNo(logging) || "".equals(logging))
      {
        this.logging = logging;
        fireDataFieldChange();
      }
    }
  }

  public String getLogging()
  {
    return logging;
  }

  public void setDataSegmentCompression(String value)
  {
    if (ConstantsOracle.checkYesNo(value))
    {
      dataSegmentCompression = value;
      fireDataFieldChange();
    }
  }

  public String getDataSegmentCompression()
  {
    return dataSegmentCompression;
  }

  /**
   * @return Returns the allowed storeAs values.
   */
  public static String[] getStoreAsValues()
  {
    return STORE_AS_CHOICES;
  }

  /**
   * The lookup set is built on first use from `getStoreAsValues`; matching is exact, for example
   * "OBJECT RELATIONAL".
   */
  protected boolean checkStoreAs(String value)
  {
    if (storeAsSet == null)
    {
      storeAsSet = new HashSet();
      storeAsSet.addAll(Arrays.asList(getStoreAsValues()));
    }
    return storeAsSet.contains(value);
  }

  public String getStoreAs()
  {
    return storeAs;
  }

  /**
   * @param storeAs The storeAs to set.
   */
  public void setStoreAs(String storeAs)
  {
    if (checkStoreAs(storeAs))
    {
      this.storeAs = storeAs;
      fireDataFieldChange();
    }
  }

  /**
   * @return Returns the xmlSchemaElement.
   */
  public String getXmlSchemaElement()
  {
    return xmlSchemaElement;
  }

  /**
   * @param xmlSchemaElement The xmlSchemaElement to set.
   */
  public void setXmlSchemaElement(String xmlSchemaElement)
  {
    this.xmlSchemaElement = xmlSchemaElement;
    fireDataFieldChange();
  }

  /**
   * @return Returns the xmlSchemaUrl.
   */
  public String getXmlSchemaUrl()
  {
    return xmlSchemaUrl;
  }

  /**
   * @param xmlSchemaUrl The xmlSchemaUrl to set.
   */
  public void setXmlSchemaUrl(String xmlSchemaUrl)
  {
    this.xmlSchemaUrl = xmlSchemaUrl;
    fireDataFieldChange();
  }

  /**
   * @return Returns the lobSegmentName.
   */
  public String getLobSegmentName()
  {
    return lobSegmentName;
  }

  /**
   * @param lobSegmentName The lobSegmentName to set.
   */
  public void setLobSegmentName(String lobSegmentName)
  {
    // Unlike most setters here, this one fires no data-field change; `setChunk`, `setPCTVersion`
    // and `setFreepools` behave the same way.
    this.lobSegmentName = lobSegmentName;
  }

  /**
   * @param xmlTypeTableSpace The xmlTypeTableSpace to set.
   */
  public void setXmlTypeTableSpace(TableSpaceOracle xmlTypeTableSpace)
  {
    this.xmlTypeTableSpace = xmlTypeTableSpace;
    fireDataFieldChange();
  }

  /**
   * @return Returns the xmlTypeTableSpace.
   */
  public TableSpaceOracle getXmlTypeTableSpace()
  {
    return xmlTypeTableSpace;
  }

  /**
   * @return Returns the storageInRow.
   */
  public String getStorageInRow()
  {
    return storageInRow;
  }

  /**
   * @param storageInRow The storageInRow to set.
   */
  public void setStorageInRow(String storageInRow)
  {
    if (checkStorageInRow(storageInRow))
    {
      this.storageInRow = storageInRow;
      fireDataFieldChange();
    }
  }

  /**
   * @return Returns the allowed storageInRow values.
   */
  public static String[] getStorageInRowValues()
  {
    return STORAGE_IN_ROW_CHOICES;
  }

  /**
   * Validates against the partitioned-row-movement choices, so only ENABLE and DISABLE pass.
   */
  private boolean checkStorageInRow(String value)
  {
    return checkParttitionedRowMovement(value);
  }

  /**
   * @param xmlTypeLogging The xmlTypeLogging to set.
   */
  public void setXmlTypeLogging(String xmlTypeLogging)
  {
    // Mirrors `setLogging`: it accepts yes/no or an empty string and fires only on a real change.
    // The field starts as an empty string.
    if (!this.xmlTypeLogging.equals(xmlTypeLogging))
    {
      if (ConstantsOracle.checkYesNo(xmlTypeLogging) || "".equals(xmlTypeLogging))
      {
        this.xmlTypeLogging = xmlTypeLogging;
        fireDataFieldChange();
      }
    }
  }

  /**
   * @return Returns the xmlTypeLogging.
   */
  public String getXmlTypeLogging()
  {
    return xmlTypeLogging;
  }

  public String getXmlTypeCache()
  {
    return xmlTypeCache;
  }

  public void setXmlTypeCache(String xmlTypeCache)
  {
    if (checkXmlTypeCache(xmlTypeCache))
    {
      this.xmlTypeCache = xmlTypeCache;
      fireDataFieldChange();
    }
  }

  public static String[] getXmlTypeCacheValues()
  {
    return XMLTYPE_CACHE_CHOICES;
  }

  /**
   * Accepts exactly CACHE, NOCACHE or CACHE READS.
   */
  protected boolean checkXmlTypeCache(String value)
  {
    if (xmlTypeCacheSet == null)
    {
      xmlTypeCacheSet = new HashSet();
      xmlTypeCacheSet.addAll(Arrays.asList(getXmlTypeCacheValues()));
    }
    return xmlTypeCacheSet.contains(value);
  }

  /**
   * @return Returns the chunk.
   */
  public int getChunk()
  {
    return chunk;
  }

  /**
   * @param chunk The chunk to set.
   */
  public void setChunk(int chunk)
  {
    this.chunk = chunk;
  }

  public static String[] getOldVersionChoices()
  {
    return OLD_VERSIONS;
  }

  /**
   * Accepts exactly RETENTION or PCT_VERSION.
   */
  private boolean checkOldVersion(String value)
  {
    if (oldVersionSet == null)
    {
      oldVersionSet = new HashSet();
      oldVersionSet.addAll(Arrays.asList(getOldVersionChoices()));
    }
    return oldVersionSet.contains(value);
  }

  public String getOldVersions()
  {
    return oldVersions;
  }

  public void setOldVersions(String oldVersions)
  {
    if (checkOldVersion(oldVersions))
    {
      this.oldVersions = oldVersions;
      fireDataFieldChange();
    }
  }

  /**
   * @return Returns the pctVersion.
   */
  public int getPCTVersion()
  {
    return pctVersion;
  }

  /**
   * @param pctVersion The pctVersion to set.
   */
  public void setPCTVersion(int pctVersion)
  {
    this.pctVersion = pctVersion;
  }

  /**
   * @return Returns the freepools.
   */
  public int getFreepools()
  {
    return freepools;
  }

  /**
   * @param freepools The freepools to set.
   */
  public void setFreepools(int freepools)
  {
    this.freepools = freepools;
  }

  public void setSegment(SegmentOracle segment)
  {
    this.segment = segment;
    fireDataFieldChange();
  }

  public SegmentOracle getSegment()
  {
    return segment;
  }

  public void setCache(String cache)
  {
    if (ConstantsOracle.checkYesNo(cache))
    {
      this.cache = cache;
      fireDataFieldChange();
    }
  }

  public String getCache()
  {
    return cache;
  }

  public void setMonitoring(String monitoring)
  {
    if (ConstantsOracle.checkYesNo(monitoring))
    {
      this.monitoring = monitoring;
      fireDataFieldChange();
    }
  }

  public String getMonitoring()
  {
    return monitoring;
  }

  public void setParallel(String parallel)
  {
    if (ConstantsOracle.checkYesNo(parallel))
    {
      this.parallel = parallel;
      fireDataFieldChange();
    }
  }

  public String getParallel()
  {
    return parallel;
  }

  public String getDegree() {
    return degree;
  }

  /**
   * Non-numeric input clears the degree instead of keeping the old value. For example, "4" is
   * stored and "four" becomes "". A null argument makes `parseInt` throw `NumberFormatException`,
   * so it also becomes "". An event fires in every case.
   */
  public void setDegree(String degree) {
    if (!"".equalsIgnoreCase(degree))
    {
      try 
      {
        Integer.parseInt(degree);
        this.degree = degree;  
      }
      catch (NumberFormatException e)
      {
        this.degree = "";
      }
    }
    else
    {
      this.degree = "";
    }
    fireDataFieldChange();
  }

  public void setRowDependency(String rowDependency)
  {
    if (ConstantsOracle.checkYesNo(rowDependency))
    {
      this.rowDependency = rowDependency;
      fireDataFieldChange();
    }
  }

  public String getRowDependency()
  {
    return rowDependency;
  }

  /**
   * Subclasses decide how partitioning is stored. `isUnloadPerPartition` and `getIcon` both read
   * this value.
   */
  public abstract void setPartitioned(String partitioned);

  public abstract String getPartitioned();

  /**
   * Besides forbidding new elements, this empties the existing template collection.
   */
  public void disableListStorageTemplates() {
    listStorageTemplates.setForbiddenCreateElement(true);
    listStorageTemplates.removeAll();
  }

  public void enableListStorageTemplates() {
    listStorageTemplates.setForbiddenCreateElement(false);
  }

  public abstract void setPartitionList(oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle partitionList);

  public abstract PartitionListOracle getPartitionList();

  public static String[] getParttitionedRowMovementChoices()
  {
    return PARTITIONED_ROW_MOVEMENT;
  }

  /**
   * Checks whether supplied string is a partitioned row movement thus
   * allowed by Oracle.
   *
   * @param movement
   *  partitioned row movement mode to be checked
   * @return
   *  <code>true</code> if <code>movement</code> is allowed by Oracle
   */
  protected boolean checkParttitionedRowMovement(String movement)
  {
    if (partitionedRowMovementSet == null)
    {
      partitionedRowMovementSet = new HashSet();
      partitionedRowMovementSet.addAll(Arrays.asList(getParttitionedRowMovementChoices()));
    }
    return partitionedRowMovementSet.contains(movement);
  }

  public void setParttitionedRowMovement(String partitionedRowMovement)
  {
    if (checkParttitionedRowMovement(partitionedRowMovement))
    {
      this.partitionedRowMovement = partitionedRowMovement;
      fireDataFieldChange();
    }
  }

  public String getParttitionedRowMovement()
  {
    return partitionedRowMovement;
  }

  public void setIotCompress(int compress)
  {
    iotCompress = compress;
    fireDataFieldChange();
  }

  public int getIotCompress()
  {
    return iotCompress;
  }

  public void setIotPctThreshold(int threshold)
  {
    // The bounds are inclusive: 50 is stored and 51 is ignored with no event.
    if ((threshold >= 0) && (threshold <= 50))
    {
      iotPctThreshold = threshold;
      fireDataFieldChange();
    }
  }

  public int getIotPctThreshold()
  {
    return iotPctThreshold;
  }

  public void setIotIncluding(final ColumnProxy includingColumn)
  {
    iotIncluding = includingColumn;
    fireDataFieldChange();
  }

  public ColumnProxy getIotIncluding()
  {
    return iotIncluding;
  }

  public void setIotOverflowSegment(SegmentOracle segment)
  {
    iotOverflowSegment = segment;
    fireDataFieldChange();
  }

  public SegmentOracle getIotOverflowSegment()
  {
    return iotOverflowSegment;
  }

  // list-getters
  public static List getOrganizationValues()
  {
    return organizationList;
  }

  public static List getPartitionedRowMovementsValues()
  {
    return partRowMovementList;
  }

  /**
   * The owner prefix is resolved in order: the explicit user, then the user mapped to the table's
   * schema object, then, while the design is not open, the schema object's own long name. The
   * result looks like "OWNER.TABLE". If none of these applies, the superclass result is used.
   */
  public String getLongName()
  {
    UserOracle user = getUser();
    if (user != null)
    {
      return
        new StringBuffer(user.getLongName()).append('.').append(getName()).toString();
    }
    else
    {
      SchemaObject so = ((Table)getObject()).getSchemaObject();
      if (so != null)
      {
        StorageDesignOracle sdo = ((StorageDesignOracle)getStorageDesign());
        UserOracle uo = sdo.getUserSet().getUserBySchemaObject(so);
        if (uo != null)
        {
          return
            new StringBuffer(uo.getLongName()).append('.').append(getName()).toString();
        }
        if (!getStorageDesign().isOpen())
        {
          return
            new StringBuffer(so.getLongName()).append('.').append(getName()).toString();
        }
      }
    }
    return super.getLongName();
  }

  /**
   * Uses the same resolution order as `getLongName` but returns only the owner part. It falls back
   * to a single space rather than null.
   */
  public String getOwnerName(){

 	 UserOracle user = getUser();
     if (user != null) 
     {         
 	    return user.getLongName();            
     }
     
     else
     {          
        SchemaObject so = ((Table)getObject()).getSchemaObject(); 
        if (so != null)
        {
	      StorageDesignOracle sdo = ((StorageDesignOracle)getStorageDesign()); 
	      UserOracle uo = sdo.getUserSet().getUserBySchemaObject(so);
	      if (uo != null)
     	 {
     	   return uo.getLongName();                          
         }  
    	  if (!getStorageDesign().isOpen())       
    	  {
    	    return so.getLongName();
    	  }
        }	
     }
     return   " ";                         
  }
  
  public int getMaxNameLength()
  {
    return 30;
  }

  // child nodes: the inherited ones followed by the nine collections below
  final int numbChildren = 11;

  /**
   * Eleven children: two inherited ones at indices 0 and 1, followed by the nine collections.
   */
  public int getNumberOfChildren() {
    return numbChildren;
  }

  /**
   * Indices are counted back from the end. For example, 10 gives partitions and 2 gives
   * `tableCheckConstraints`; indices 0 and 1 fall through to the superclass.
   */
  public ModelObject getChild(int iChild) {
    if (iChild == (numbChildren - 1)) { return partitions; }
    if (iChild == (numbChildren - 2)) { return listStorageTemplates; }
    if (iChild == (numbChildren - 3)) { return lobs; }
    if (iChild == (numbChildren - 4)) { return fkeys; }
    if (iChild == (numbChildren - 5)) { return ukeys; }
    if (iChild == (numbChildren - 6)) { return pkeys; }
    if (iChild == (numbChildren - 7)) { return triggers; }
    if (iChild == (numbChildren - 8)) { return bjIndexes; }
    if (iChild == (numbChildren - 9)) { return tableCheckConstraints; }
    return super.getChild(iChild);
  }

  /**
   * This is the exact inverse of `getChild`. Identity comparison is used, so only these collection
   * instances match.
   */
  public int getIndexForChild(ModelObject child) {
    if (child == partitions) return (numbChildren - 1);
    if (child == listStorageTemplates) return (numbChildren - 2);
    if (child == lobs) return (numbChildren - 3);
    if (child == fkeys) return (numbChildren - 4);
    if (child == ukeys) return (numbChildren - 5);
    if (child == pkeys) return (numbChildren - 6);
    if (child == triggers) return (numbChildren - 7);
    if (child == bjIndexes) return (numbChildren - 8);
    if (child == tableCheckConstraints) return (numbChildren - 9);
    return super.getIndexForChild(child);
  }

  /**
   * Same mapping as the `ModelObject` overload, for callers holding a plain `Object` reference.
   */
  public int getIndexForChild(Object child) {
    if (child == partitions) return (numbChildren - 1);
    if (child == listStorageTemplates) return (numbChildren - 2);
    if (child == lobs) return (numbChildren - 3);
    if (child == fkeys) return (numbChildren - 4);
    if (child == ukeys) return (numbChildren - 5);
    if (child == pkeys) return (numbChildren - 6);
    if (child == triggers) return (numbChildren - 7);
    if (child == bjIndexes) return (numbChildren - 8);
    if (child == tableCheckConstraints) return (numbChildren - 9);
    return super.getIndexForChild(child);
  }


  /**
   * Handles only `IndexProxy` elements; events for partitions, templates, LOBs and bitmap join
   * indexes pass through without effect.
   */
  public void changed(final RelationalObjectProxySet set, final ModelObjectSetEvent event)
  {
    // type 1: element added
    if (event.isType(1))
    {
      if (event.getAffected() instanceof IndexProxy)
      {
        final IndexProxy affected = (IndexProxy)event.getAffected();
        final Index index = (Index)affected.getObject();

        // An added proxy is filed here only when its index belongs to this proxy's table, compared
        // by identity.
        if (this.getObject() == index.getContainerWithKeyObject())
        {
          // FK in PKI goes first, PKI are unique too, so unique check is second before IND
          if (index.isFK() && !(fkeys.contains(affected)))
          {
            (affected).setParent(fkeys);
            fkeys.add(affected);
          }

          else if (index.isPK() && !(pkeys.contains(affected)))
          {
            (affected).setParent(pkeys);
            pkeys.add(affected);
          }

          else if (index.isUnique() && !(ukeys.contains(affected)))
          {
            (affected).setParent(ukeys);
            ukeys.add(affected);
          }

          else if (!(indexes.contains(affected)))
          {
            (affected).setParent(indexes);
            // Indexes that are not FK, PK or unique go into the inherited general index
            // collection.
            indexes.add(event.getAffected());
          }
          
        }
      }
    }
    // type 0: element removed
    else if (event.isType(0))
    {
      // Removal does not check which table owns the index. PK and unique removal follow the index
      // flags without a contains test, so an index that is both PK and unique is removed from both
      // collections.
      if (event.getAffected() instanceof IndexProxy)
      {
        final IndexProxy affected = (IndexProxy)event.getAffected();
        if (indexes.contains(affected))
        {
          indexes.remove(event.getAffected());
        }

        if (fkeys.contains(affected))
        {
          fkeys.remove(event.getAffected());
        }

        final Index index = (Index)affected.getObject();
        if (index.isPK())
        {
          pkeys.remove(event.getAffected());
        }

        if (index.isUnique())
        {
          ukeys.remove(event.getAffected());
        }  
      }
    }
  }

  /**
   * Unlike `changed`, this fills only the FK, PK and unique collections, adds no plain indexes,
   * and does not check whether a proxy is already present.
   */
  public void addIndProxiesFromDesign(final RelationalObjectProxySet set) {
    Iterator itProx = set.iterator();
    while (itProx.hasNext())
    {
      IndexProxy indProx = (IndexProxy)itProx.next();
      Index index = (Index)indProx.getObject();

      if (this.getObject() == index.getContainerWithKeyObject())
      {
        // FK in PKI goes first, PKI are unique too, so unique check is second before IND
        if (index.isFK())
        {
          indProx.setParent(fkeys);
          fkeys.add(indProx);
        }
        else if (index.isPK())
        {
          indProx.setParent(pkeys);
          pkeys.add(indProx);
        }
        else if (index.isUnique())
        {
          indProx.setParent(ukeys);
          ukeys.add(indProx);
        }
      }
    }
  }

  /**
   * Reconciles the collection with the design set: indexes on this table are added, reparented and
   * listened to, and every other index is removed from it.
   */
  protected void addBJIFromDesign(final StorageObjectSet storageDesignSet)
  {
    final Iterator itProx = storageDesignSet.iterator();
    while (itProx.hasNext())
    {
      final BitmapJoinIndexOracle bji = (BitmapJoinIndexOracle)itProx.next();
      if (bji.getTable() == this)
      {
        bji.addObjectListener(this);
        bji.setParent(bjIndexes);
        bjIndexes.add(bji);
      }
      else
      {
        bjIndexes.remove(bji);
      }
    }
  }

  protected abstract void addTableCheckConstraintFromDesign(final TableCheckConstraintSetOracle setEntity);

  /**
   * A partition matches only when it belongs to this proxy's non-null partition list. While
   * `partitionList` is null, every partition in the set is removed from the collection.
   */
  protected void addPartFromDesign(final StorageObjectSet storageDesignSet)
  {
    final Iterator itProx = storageDesignSet.iterator();
    while (itProx.hasNext())
    {
      final PartitionOracle part = (PartitionOracle)itProx.next();
      if ((part.getPartitionList() == partitionList) && (partitionList != null))
      {
        part.addObjectListener(this);
        part.setParent(partitions);
        partitions.add(part);
      }
      else
      {
        partitions.remove(part);
      }
    }
  }

  /**
   * Adds triggers whose table is this proxy and removes the rest, without registering any
   * listener.
   */
  public void addTriggersFromDesign(final StorageObjectSet storageDesignSet)
  {
    final Iterator itProx = storageDesignSet.iterator();
    while (itProx.hasNext())
    {
      final TriggerOracle trigger = (TriggerOracle)itProx.next();
      if (trigger.getTable() == this)
      {
        trigger.setParent(triggers);
        triggers.add(trigger);
      }
      else
      {
        triggers.remove(trigger);
      }
    }
  }

  /**
   * Resets only the cluster columns and fires no change event.
   */
  public void clear()
  {
    getClusterColumnsSet().clear();
    clusterColumns = "";
  }

  public StorageObjectCollection getPrimaryKeys() {
    return pkeys;
  }

  public StorageObjectCollection getUniqueKeys() {
    return ukeys;
  }

  public StorageObjectCollection getLobStorages() {
    return lobs;
  }

  public StorageObjectCollection getPartitions() {
    return partitions;
  }

  public StorageObject getUserSchema()
  {
    return getUser();
  }


  public SnapshotOracle getSnapshot()
  {
    return snapshot;
  }

  public void setSnapshot(SnapshotOracle snapshot)
  {
    this.snapshot = snapshot;
    fireDataFieldChange();
  }

  public SegmentOracle getOidIndexSegment()
  {
    return oidIndexSegment;
  }

  public void setOidIndexSegment(SegmentOracle oidIndexSegment)
  {
    this.oidIndexSegment = oidIndexSegment;
    fireDataFieldChange();
  }

  /**
   * The OID is reported as system generated unless the table uses its PK as the OID and has at
   * least one OID PK column.
   */
  public String getOidType()
  {
    Table object = (Table)getObject();
    if (!object.isOidIsPK() || (object.getOidPKColumns().size() == 0))
    {
      return Messages.getString("TableProxyOracle.SystemGenerated");
    }
    else
    {
      return Messages.getString("TableProxyOracle.BasedOnPK");
    }    
  }

  public String getOidIndexName()
  {
    return oidIndexName;
  }

  public void setOidIndexName(String oidIndexName)
  {
    this.oidIndexName = oidIndexName;
    fireDataFieldChange();
  }

  /**
   * Returns an empty string rather than null when the table is not based on a structured type.
   */
  public String getBasedOnStructuredType() {
    if (((Table)getObject()).getBasedOnStructuredType() == null)
      return "";
    else
      return ((Table)getObject()).getBasedOnStructuredType().getName();
  }
  
  /**
   * Matches by identity of the underlying table-level constraint and returns null when none wraps
   * it.
   */
  public TableCheckConstraintOracle getTableConstraint(TableLevelConstraint object) {
    Iterator it = tableCheckConstraints.iterator();
    while (it.hasNext()) {
      TableCheckConstraintOracle next = (TableCheckConstraintOracle)it.next();
      if (next.getTableConstraint() == object) {
        return next;
      }
    }
    return null;
  }

  /**
   * Looks the user up by name and creates and names a new one when absent. A null value changes
   * nothing.
   */
  public void setUserSchema(final String value) {
    // finds existing user by name
    // create, if not found
    if (value != null)
    {
        
        UserOracle uo = (UserOracle)((StorageDesignOracle)
                getStorageDesign()).getUserSet().getByName(value);
		if(uo == null) {
			uo = ((StorageDesignOracle)getStorageDesign()).getUserSet().createUser();
			uo.setName(value);
		}
    
      if (uo != null)
      {
        setUser(uo);
      }
    }
  }


  public StorageObjectCollection getFKeys()
  {
    return fkeys;
  }
  
  public String getNameSubstitutionType()
  {
    return NAME_SUBSTITUTION_TYPE;
  }

  /**
   * Returns false as soon as any column has a structured, collection, LONG or LONG RAW type. For
   * the 9i subclass, BLOB, CLOB, NCLOB and XMLTYPE columns also return false. A table with no
   * columns returns true.
   */
  public boolean isUnload() {

      ColumnProxy[] cols = this.getColumnProxies();
      for(int i = 0; i < cols.length; i++) {
          Datatype dt = cols[i].getDataType();
          // structured or collection type
          if ((dt instanceof StructuredType) || (dt instanceof CollectionType))
          {
              return false;
          }
          String type = dt.getName();
          if (type.equalsIgnoreCase("LONG") || type.equalsIgnoreCase("LONG RAW"))
          {
              return false;
          }
          if (this instanceof TableProxyOraclev9i) {
              if (type.equalsIgnoreCase("BLOB")
                   || type.equalsIgnoreCase("CLOB")
                   || type.equalsIgnoreCase("NCLOB")
                   || type.equalsIgnoreCase("XMLTYPE")
                   )
                  return false;
          }
         }

      return true;
  }


  public boolean isUnloadPerPartition() {
      // partitioned table yes
         if (this.getPartitioned().equals("YES")) {
             return true;
         }
      
       return false;
    }


/**
 * A check constraint on this table replaces any existing one with the same object ID before it is
 * added. Triggers are added without a duplicate check. The superclass always sees the object as
 * well.
 */
public void addObject(StorageObject object) {
	if (object instanceof TableCheckConstraintOracle) {
		TableCheckConstraintOracle cons = (TableCheckConstraintOracle) object;
		if (cons.getTable() != null && cons.getTable() == this) {
			cons.setParent(tableCheckConstraints);
            removeExisting(cons);
 			tableCheckConstraints.add(cons);
		}
	}
	if (object instanceof TriggerOracle) {
		TriggerOracle cons = (TriggerOracle) object;
		if (cons.getTable() != null && cons.getTable() == this) {
			cons.setParent(triggers);
 			triggers.add(cons);
		}
	}
	super.addObject(object);
}

/**
 * Triggers are taken out through `justRemove`, while check constraints use `remove`. The
 * superclass is always called.
 */
public void removeObject(StorageObject object) {
	if (object instanceof TableCheckConstraintOracle) {
		TableCheckConstraintOracle cons = (TableCheckConstraintOracle) object;
 		tableCheckConstraints.remove(cons);
	}
	if (object instanceof TriggerOracle) {
		TriggerOracle cons = (TriggerOracle) object;
 		triggers.justRemove(cons);
	}
	super.removeObject(object);
}

/**
 * Checks whether there is a table constraint in
 * <code>tableCheckConstraints</code> with objectID equal to
 * <code>tccTo</code>'s objectID.
 * If yes than it will be removed from
 * <code>tableCheckConstraints</code>.
 * Just called in <code>addObject(StorageObject)</code> method.
 * 
 * @param tccTo
 *  table check constraint to be tested and possibly removed
 */
private void removeExisting(TableCheckConstraintOracle tccTo) {
    for (int i = tableCheckConstraints.size() - 1; i >= 0; i--) {
        TableCheckConstraintOracle tcc = 
            (TableCheckConstraintOracle)tableCheckConstraints.getElement(i);
        if (tcc != tccTo) {
            if (tcc.getObjectID().equals(tccTo.getObjectID())) {
                String previousName = tcc.getName();
                tcc.remove();
                tableCheckConstraints.remove(tcc);
                // Only while loading an old-repository design does the incoming constraint inherit
                // the replaced one's name, and only if it has not been renamed.
                if (this.getStorageDesign().isLoading()) {
                    if (this.getDesign().isOldRepositoryType()) {
                        tccTo.setObjectID(tccTo.getObjectID());
                        if (!tccTo.isNameChanged()) {
                            tccTo.setName(previousName);
                        }
                    }
                }
            }
        }
    }
}

/**
 * Checks whether there is a table constraint in <code> tcc </code> with
 * objectID equal to <code> objectID </code>.
 * 
 * @param tcc
 *            collection of table check constraints to be searched
 * @param objectID
 *            is it equal to <code> objectID </code> parameter
 */
public static boolean containsTCCWithID(StorageObjectCollection tcc, String objectID) {
    if (objectID != null && !"".equals(objectID)) {
        Iterator it = tcc.iterator();
        while (it.hasNext()) {
            TableCheckConstraintOracle t = (TableCheckConstraintOracle)it.next();
            if (objectID.equals(t.getObjectID())) {
                return true;
            }
        }
    }
    return false;
}

/**
 * @return Returns the listStorageTemplates.
 */
public StorageObjectCollection getListStorageTemplates() {
    return listStorageTemplates;
}

public StorageObjectCollection getTableCheckConstraints() {
    return tableCheckConstraints;
}

public StorageObjectCollection getBjIndexes() {
	return bjIndexes;
}

/**
 * Returns a fresh list holding only the table check constraints.
 */
public List getSAC_StorageObjects() {
	ArrayList al = new ArrayList();
	getTableCheckConstraints().addAllElementsTo(al);
	return al;
}

/**
 * Each collection is copied with `toArray` first because elements are removed while looping. Every
 * child is removed, unlinked from this table and dropped from its collection before
 * `super.remove()` runs last.
 */
public void remove() {
	Object[] ar =  triggers.toArray();
	for (int i = 0; i < ar.length; i++) {
		TriggerOracle cons = (TriggerOracle)ar[i];
		cons.remove();
		cons.setTable(null);
		triggers.remove(cons);

	}
	ar =  bjIndexes.toArray();
	for (int i = 0; i < ar.length; i++) {
		BitmapJoinIndexOracle cons = (BitmapJoinIndexOracle)ar[i];
		cons.remove();
		cons.setTable(null);
		bjIndexes.remove(cons);

	}
	ar =  lobs.toArray();
	for (int i = 0; i < ar.length; i++) {
		LobStorageOracle cons = (LobStorageOracle)ar[i];
		cons.remove();
		cons.setTable(null);
		lobs.remove(cons);

	}
	// Partitions are unlinked from their partition list rather than from the table.
	ar =  partitions.toArray();
	for (int i = 0; i < ar.length; i++) {
		StorageObject cons = (StorageObject)ar[i];
		cons.remove();
		if (cons instanceof PartitionOracle) {
			PartitionOracle part = (PartitionOracle) cons;
			part.setPartitionList(null);
		} else	if (cons instanceof ListPartitionOracle) {
			ListPartitionOracle part = (ListPartitionOracle) cons;
			part.setPartitionList(null);
		} else	if (cons instanceof HashPartitionOracle) {
			HashPartitionOracle part = (HashPartitionOracle) cons;
			part.setPartitionList(null);
		}
		
		partitions.remove(cons);
	}
	// Templates are unlinked through `setPartOfStorageTable`, matching that collection's
	// configured setter.
	ar = listStorageTemplates.toArray();
	for (int i = 0; i < ar.length; i++) {
		StorageObject cons = (StorageObject)ar[i];
		cons.remove();
		if (cons instanceof ListStorageTemplatePartitionOracle) {
			ListStorageTemplatePartitionOracle part = (ListStorageTemplatePartitionOracle) cons;
			part.setPartOfStorageTable(null);
		} else	if (cons instanceof HashPartitionOracle) {
			HashPartitionOracle part = (HashPartitionOracle) cons;
			part.setPartOfStorageTable(null);
		} else	if (cons instanceof PartitionOraclev11g ) {
			PartitionOraclev11g  part = (PartitionOraclev11g ) cons;
			part.setPartOfStorageTable(null);
		}
		listStorageTemplates.remove(cons);
	}
	
	super.remove();
}

/**
 * Empties the LOB, partition and template collections without removing the objects themselves.
 */
public void clearNoneMergableStructure() {
	lobs.removeAll();
	partitions.removeAll();
	listStorageTemplates.removeAll();
}

/**
 * The map is keyed by object ID. Triggers and bitmap join indexes absent from it are removed
 * through `remove(true)`. Elements are copied to a list first so removal does not disturb the
 * iteration. A null map removes nothing.
 */
public void clearMergableStructure(Map found) {
	// remove all those that are not in the set
	if (found != null) {
		List<StorageObject> lis = new ArrayList<StorageObject>();
		triggers.addAllElementsTo(lis);
		if (bjIndexes != null) {
			bjIndexes.addAllElementsTo(lis);
		}
	    for (StorageObject t:lis) {
	    	if (found.get(t.getObjectID()) == null) {
	    		t.remove(true);
	    	}
	    }
	}
}

public StorageObjectCollection getTriggers() {
	return triggers;
}

/**
 * The new list is created in the design's partition-list set and linked to this table, but it is
 * not stored in `partitionList`. The caller must pass it to `setPartitionList`.
 */
public PartitionListOracle createPartitionList() {
	PartitionListOracle elem = (PartitionListOracle) ((StorageDesignOracle) this
			.getStorageDesign()).getPartitionListSet().createElement(null);
	// set the table
	elem.setTable(this);
	return elem;
}

/**
 * Returns null when the collection has no backing design set; the other create methods below
 * follow the same rule.
 */
public StorageObject createPartitionOracle()  {
	if (partitions.getStorageObjectSet() != null) {
		StorageObject po = (StorageObject)partitions.createElement(null);
		return po;
	}
	return null;
}

public StorageObject createListStorageTemplate() {
	if (listStorageTemplates.getStorageObjectSet() != null) {
		StorageObject po = (StorageObject)listStorageTemplates.createElement(null);
		return po;
	}
	return null;
}

public LobStorageOracle createLobStorage() {
	if (lobs.getStorageObjectSet() != null) {
		LobStorageOracle lo = (LobStorageOracle)lobs.createElement(null);
		return lo;
	}
	return null;
}

public BitmapJoinIndexOracle createBjIndex() {
	if (bjIndexes.getStorageObjectSet() != null) {
		BitmapJoinIndexOracle bi = (BitmapJoinIndexOracle)bjIndexes.createElement(null);
		return bi;
	}
	return null;
}

/**
 * The list is detached from this table through `setPartitionList(null)` before it is removed
 * itself.
 */
public void clearPartitionList() {
	// gets the partition list
	PartitionListOracle lo = partitionList;
	if (lo != null) {
		setPartitionList(null);
		lo.remove();
	}
	
}

/**
 * A temporary table takes the temporary icon even when it is also partitioned.
 */
public Icon getIcon() {
    String type = null;
    if (getTemporary().equalsIgnoreCase("YES")) {
        type = "TEMPORARY_TABLE_ICON";
    } else if (getPartitioned().equalsIgnoreCase("YES")) {
        type = "PARTITIONED_TABLE_ICON";
    } else {
        type = "TABLE_ICON";
    }
    return GUIConfiguration.getInstance().getIcon(type, 16);
}

/**
 * A list of cluster column names. `toString` joins them with ", ", so ["A", "B"] gives "A, B" and
 * an empty list gives "". Any non-String element makes `toString` throw `ClassCastException`.
 */
public class InlineList extends Vector
{
  // does not fire events
  public String toString()
  {
    StringBuffer result = new StringBuffer();
    boolean firstTime = false;
    Iterator it = iterator();
    while (it.hasNext())
    {
      // Despite its name, `firstTime` becomes true after the first element, so the separator goes
      // before every later element.
      if (firstTime)
      {
        result.append(", ");
      }
      else
      {
        firstTime = true;
      }
      result.append((String)it.next());
    }
    return result.toString();
  }
}
}
