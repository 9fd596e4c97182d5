/*
 * Holds the storage options of one index for a SQL Server design, along with a child collection of
 * secondary XML indexes, and keeps them in step with the rest of the model. The constructor that
 * takes an index backs the collection with the design's secondary XML index set and subscribes
 * this proxy to that set, to the column proxy set and to the index's container. The changed
 * callbacks then add or drop secondary indexes that name this proxy as their primary, and allow
 * new ones only while isPrimaryXmlIndex holds. They also drop include entries and the partitioning
 * column when a column proxy is removed, and move the proxy to the PK, FK or unique set when the
 * key kind changes. copy() pushes every setting onto the matching proxy of another storage design,
 * matching referenced objects by name and creating raw placeholders where none exist.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.RelationalObjectProxySetListener;
import oracle.dbtools.crest.model.datatype.sqlserver.MDXMLTypeSqlServer;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.ContainerObjectEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxySet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.IndexProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.PartitionSchemeSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.SecondaryXmlIndexSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5.IndexPropertyDialogSqlServerv2k5;
import oracle.dbtools.crest.util.propertymap.PropertyWrapper;

public class IndexProxySqlServerv2k5
  extends IndexProxySqlServer
  implements ModelObjectSetListener, StorageObjectListener, RelationalObjectProxySetListener
{
  /**
   * The String option fields below start as "ON".
   */
  public static final String[] ON_OFF_CHOICES = {"ON", "OFF"};
  private String allowRowLocks = "ON";
  private String allowPageLocks = "ON";
  private String onlineChoise = "ON";
  /**
   * Kept in the range 0 to 64 by setMaxdop; it starts at 0.
   */
  private int maxdop = 0;
  private PartitionSchemeSqlServer partitionScheme = null;
  /**
   * Only the constructor that takes an Index creates this collection; the other constructor leaves
   * it null.
   */
  private StorageObjectCollection secondaryXmlIndex = null;
  /**
   * These three constants are the values getIndexType returns.
   */
  public static final String REGULAR = "Regular";
  public static final String PRIMARY_XML = "Primary XML";
  public static final String SECONDARY_XML = "Secondary XML";
  private ColumnProxy partitioningColumn = null;
  private IncludeColumns includeColumnsSet = null;
  /**
   * Cached text of includeColumnsSet, joined with ", ", so a set of [A, B] is stored as "A, B"; it
   * is rewritten each time the set changes.
   */
  private String includeColumns = "";
  private String dropExisting = "ON";
  private String recomputeStatistics = "ON";
  
  /**
   * Built on the first call to getPropertyWrapperList and reused after that.
   */
  private List propertyWrapperList = null;
  public IndexProxySqlServerv2k5(Design design, String string1, String string2, StorageDesign storageDesign)
  {
    super(design, string1, string2, storageDesign);
  }
  
  /**
   * Creates the secondary XML index collection and registers this proxy as a listener;
   * storageDesign must be a StorageDesignSqlServerv2k5 or the casts fail.
   */
  public IndexProxySqlServerv2k5(Index index, StorageDesign storageDesign)
  {
    super(index, storageDesign);
    
    this.secondaryXmlIndex = new XMLIndexCollection(((StorageDesignSqlServerv2k5)storageDesign).getSecondaryXmlIndexSetv2k5());
    this.secondaryXmlIndex.setParent(this);
    this.secondaryXmlIndex.setName(Messages.getString("IndexProxySqlServerv2k5.SecondaryXmlIndex"));
    this.secondaryXmlIndex.setClassForParent(IndexProxySqlServer.class);
    // Stores the method name setPrimaryXmlIndex and the parent class IndexProxySqlServer on the
    // collection together with this parent.
    this.secondaryXmlIndex.setSetMethod("setPrimaryXmlIndex");
    // Creation starts out forbidden unless the index already has a single non-computed XML column.
    this.secondaryXmlIndex.setForbiddenCreateElement(!isPrimaryXmlIndex());
    
    ((StorageDesignSqlServerv2k5)storageDesign).getSecondaryXmlIndexSetv2k5().addSetListener(this);
    
    ((StorageDesignSqlServerv2k5)storageDesign).getColumnProxySet().addSetListener(this);
    
    // Container events reach changed(ContainerObject, ...), which re-checks whether secondary
    // indexes are still allowed.
    index.getContainerObject().addObjectListener(this);
  }
  
  public void showPropertyDialog()
  {
    // Opens a dialog only when none is showing, so repeated calls don't stack dialogs.
    if (!isDialogVisible()) {
      new IndexPropertyDialogSqlServerv2k5(getDesign().getAppView(), getStorageDesign(), this).show();
    }
  }
  
  public String getAllowPageLocks()
  {
    return this.allowPageLocks;
  }
  
  public void setAllowPageLocks(String allowPageLocks)
  {
    this.allowPageLocks = allowPageLocks;
  }
  
  public String getAllowRowLocks()
  {
    return this.allowRowLocks;
  }
  
  public void setAllowRowLocks(String allowRowLocks)
  {
    this.allowRowLocks = allowRowLocks;
  }
  
  public int getMaxdop()
  {
    return this.maxdop;
  }
  
  public void setMaxdop(int maxdop)
  {
    // Out-of-range values are ignored and the old value stays, so setMaxdop(65) or setMaxdop(-1)
    // changes nothing.
    if ((maxdop >= 0) && (maxdop <= 64)) {
      this.maxdop = maxdop;
    }
  }
  
  public String getOnlineChoise()
  {
    return this.onlineChoise;
  }
  
  public void setOnlineChoise(String onlineChoise)
  {
    this.onlineChoise = onlineChoise;
  }
  
  public PartitionSchemeSqlServer getPartitionScheme()
  {
    return this.partitionScheme;
  }
  
  public void setPartitionScheme(PartitionSchemeSqlServer partitionScheme)
  {
    this.partitionScheme = partitionScheme;
  }
  
  /**
   * Never a leaf, because the tree always shows the secondary XML index collection as its single
   * child.
   */
  public boolean isLeaf()
  {
    return false;
  }
  
  public Object getChildPlain(int index)
  {
    return getChild(index);
  }
  
  /**
   * The collection is the only child, at position 0; any other object gives -1, matching getChild
   * and getNumberOfChildren.
   */
  public int getIndexForChild(ModelObject object)
  {
    if (object == this.secondaryXmlIndex) {
      return 0;
    }
    return -1;
  }
  
  public int getIndexForChild(Object object)
  {
    if (object == this.secondaryXmlIndex) {
      return 0;
    }
    return -1;
  }
  
  public int getNumberOfChildren()
  {
    return 1;
  }
  
  public ModelObject getChild(int index)
  {
    switch (index)
    {
    case 0: 
      return this.secondaryXmlIndex;
    }
    return null;
  }
  
  /**
   * Runs when a subscribed secondary XML index changes. It re-checks whether creation is allowed,
   * then keeps the index in the collection only while its primary is this proxy.
   */
  public void changed(StorageObject object, ObjectChangeEvent event)
  {
    if ((event.getAffected() instanceof SecondaryXmlIndexSqlServer))
    {
      SecondaryXmlIndexSqlServer secondaryIndex = (SecondaryXmlIndexSqlServer)event.getAffected();
      
      this.secondaryXmlIndex.setForbiddenCreateElement(!isPrimaryXmlIndex());
      if ((secondaryIndex.getPrimaryXmlIndex() != null) && (secondaryIndex.getPrimaryXmlIndex() == this))
      {
        // The index is re-parented to the current partition scheme, which may be null, before it
        // joins the collection.
        secondaryIndex.setParent(this.partitionScheme);
        this.secondaryXmlIndex.add(secondaryIndex);
      }
      else
      {
        this.secondaryXmlIndex.remove(secondaryIndex);
      }
    }
  }
  
  /**
   * Type 1 subscribes the affected secondary index and files it the same way as
   * changed(StorageObject, ...). Type 0 removes it from the collection and unsubscribes it.
   */
  public void changed(ModelObjectSet set, ModelObjectSetEvent event)
  {
    if (event.isType(1))
    {
      if ((event.getAffected() instanceof SecondaryXmlIndexSqlServer))
      {
        SecondaryXmlIndexSqlServer secondaryIndex = (SecondaryXmlIndexSqlServer)event.getAffected();
        
        secondaryIndex.addObjectListener(this);
        if ((secondaryIndex.getPrimaryXmlIndex() != null) && (secondaryIndex.getPrimaryXmlIndex() == this))
        {
          secondaryIndex.setParent(this.partitionScheme);
          this.secondaryXmlIndex.add(secondaryIndex);
        }
        else
        {
          this.secondaryXmlIndex.remove(secondaryIndex);
        }
      }
    }
    else if ((event.isType(0)) && ((event.getAffected() instanceof SecondaryXmlIndexSqlServer)))
    {
      SecondaryXmlIndexSqlServer secondaryIndex = (SecondaryXmlIndexSqlServer)event.getAffected();
      
      this.secondaryXmlIndex.remove(secondaryIndex);
      secondaryIndex.removeObjectListener(this);
    }
  }
  
  public void clearChildren()
  {
    this.secondaryXmlIndex.removeAll();
  }
  
  /**
   * True only when the index has exactly one column proxy, that column has an XML data type and it
   * is not computed. Zero or two columns give false, as does one computed XML column. The cast
   * requires the column proxies to be ColumnProxySqlServerv2k5.
   */
  public boolean isPrimaryXmlIndex()
  {
    if (getColumnProxies().length == 1)
    {
      ColumnProxySqlServerv2k5 column = (ColumnProxySqlServerv2k5)getColumnProxies()[0];
      return (column != null) && ((column.getDataType() instanceof MDXMLTypeSqlServer)) && (!column.getComputed());
    }
    return false;
  }
  
  /**
   * Requires the primary XML condition plus at least one entry in the secondary collection.
   */
  public boolean isSecondaryXmlIndex()
  {
    if (isPrimaryXmlIndex()) {
      return this.secondaryXmlIndex.size() > 0;
    }
    return false;
  }
  
  public boolean isRegularIndex()
  {
    return (!isPrimaryXmlIndex()) && (!isSecondaryXmlIndex());
  }
  
  /**
   * A single XML column with two secondary entries gives "Secondary XML", with none gives "Primary
   * XML", and any other column setup gives "Regular".
   */
  public String getIndexType()
  {
    if (isPrimaryXmlIndex()) {
      if (isSecondaryXmlIndex()) {
        return "Secondary XML";
      }
      return "Primary XML";
    }
    return "Regular";
  }
  
  public ColumnProxy getPartitioningColumn()
  {
    return this.partitioningColumn;
  }
  
  public void setPartitioningColumn(ColumnProxy partitioningColumn)
  {
    this.partitioningColumn = partitioningColumn;
  }
  
  public String getIncludeColumns()
  {
    return this.includeColumns;
  }
  
  /**
   * While the design is loading, the value is read as a full comma list that replaces the set.
   * Otherwise the whole value is appended as one entry, so "C" during editing adds the single
   * element "C". Either way the cached text is refreshed and a data field change is fired.
   */
  public void setIncludeColumns(String value)
  {
    if (getStorageDesign().isLoading()) {
      recreateIncludeColumnsSet(value);
    } else {
      addIncludeColumnsValue(value);
    }
    this.includeColumns = getIncludeColumnsSet().toString();
    fireDataFieldChange();
  }
  
  private void addIncludeColumnsValue(String value)
  {
    getIncludeColumnsSet().add(value);
  }
  
  /**
   * Clears the old set and swaps in a fresh one filled with trimmed tokens, so " A ,B" becomes [A,
   * B] with text "A, B"; an empty value gives an empty set and "".
   */
  private void recreateIncludeColumnsSet(String value)
  {
    getIncludeColumnsSet().clear();
    StringTokenizer tokenizer = new StringTokenizer(value, ",");
    this.includeColumnsSet = new IncludeColumns();
    while (tokenizer.hasMoreTokens()) {
      getIncludeColumnsSet().add(tokenizer.nextToken().trim());
    }
    this.includeColumns = getIncludeColumnsSet().toString();
  }
  
  public IncludeColumns getIncludeColumnsSet()
  {
    if (this.includeColumnsSet == null) {
      this.includeColumnsSet = new IncludeColumns();
    }
    return this.includeColumnsSet;
  }
  
  /**
   * Resets the include columns only if the set was ever created; otherwise there is nothing to
   * clear.
   */
  public void clear()
  {
    if (this.includeColumnsSet != null)
    {
      this.includeColumnsSet.removeAllElements();
      this.includeColumns = "";
    }
  }
  
  /**
   * On a type 0 column proxy event, removes any include entry equal to the column's object ID and
   * refreshes the cached text. It also unsets the partitioning column when that proxy is the one
   * affected.
   */
  public void changed(RelationalObjectProxySet set, ModelObjectSetEvent event)
  {
    if ((event.isType(0)) && ((event.getAffected() instanceof ColumnProxySqlServerv2k5)))
    {
      ColumnProxySqlServerv2k5 column = (ColumnProxySqlServerv2k5)event.getAffected();
      if (getIncludeColumnsSet().contains(column.getObjectID()))
      {
        getIncludeColumnsSet().remove(column.getObjectID());
        this.includeColumns = getIncludeColumnsSet().toString();
      }
      if (getPartitioningColumn() == column) {
        setPartitioningColumn(null);
      }
    }
  }
  
  public void changed(DesignObject object, ObjectChangeEvent event)
  {
    // Takes the design object's new name only while this proxy has not been given its own name.
    if ((getObject() == object) && 
      (event.isType(ObjectChangeEvent.NAME_CHANGED)) && (!isNameChanged())) {
      setName(object.getName());
    }
    if ((event.getAffected() instanceof Table))
    {
      Table table = (Table)event.getAffected();
      // A change to this index's own table re-applies the primary XML rule: it clears all
      // secondary entries and forbids creation, or allows creation again.
      if (getTable() == table) {
        if (!isPrimaryXmlIndex())
        {
          this.secondaryXmlIndex.removeAll();
          this.secondaryXmlIndex.setForbiddenCreateElement(true);
        }
        else
        {
          this.secondaryXmlIndex.setForbiddenCreateElement(false);
        }
      }
    }
    // When the key kind changes, this proxy leaves the index proxy set and the changed design
    // object is added to the PK, FK or unique proxy set; the event is passed on without marking
    // the model dirty.
    if (event.isType(ObjectChangeEvent.KEY_CHANGED_TO_PK))
    {
      getStorageDesign().getIndexProxySet().remove(this);
      ((StorageDesignSqlServer)getStorageDesign()).getPKProxySet().add(object);
      fireChangeNoDirty(event);
    }
    else if (event.isType(ObjectChangeEvent.ADD_FK))
    {
      getStorageDesign().getIndexProxySet().remove(this);
      ((StorageDesignSqlServer)getStorageDesign()).getFKProxySet().add(object);
      fireChangeNoDirty(event);
    }
    else if (event.isType(ObjectChangeEvent.KEY_CHANGED_TO_UNIQUE))
    {
      getStorageDesign().getIndexProxySet().remove(this);
      ((StorageDesignSqlServer)getStorageDesign()).getUniqueProxySet().add(object);
      fireChangeNoDirty(event);
    }
  }
  
  public void changed(ContainerObject object, ContainerObjectEvent event)
  {
    // Applies the same primary XML check as the table branch of changed(DesignObject, ...), but
    // only for events on this proxy's own object.
    if (object == getObject()) {
      if (!isPrimaryXmlIndex())
      {
        this.secondaryXmlIndex.removeAll();
        this.secondaryXmlIndex.setForbiddenCreateElement(true);
      }
      else
      {
        this.secondaryXmlIndex.setForbiddenCreateElement(false);
      }
    }
  }
  
  public StorageObjectCollection getSecondaryXMLIndexs()
  {
    return this.secondaryXmlIndex;
  }
  
  /**
   * Returns null when the collection has no backing object set, so nothing can be created.
   */
  public SecondaryXmlIndexSqlServer createSecondaryXMLIndex()
  {
    if (this.secondaryXmlIndex.getStorageObjectSet() != null) {
      return (SecondaryXmlIndexSqlServer)this.secondaryXmlIndex.createElement(null);
    }
    return null;
  }
  
  public String getDropExisting()
  {
    return this.dropExisting;
  }
  
  public void setDropExisting(String dropExisting)
  {
    this.dropExisting = dropExisting;
  }
  
  public String getRecomputeStatistics()
  {
    return this.recomputeStatistics;
  }
  
  public void setRecomputeStatistics(String recomputeStatistics)
  {
    this.recomputeStatistics = recomputeStatistics;
    // Unlike the other option setters, this one fires a data field change.
    fireDataFieldChange();
  }
  
  /**
   * Each wrapper pairs a display label with getter and setter names and a value type. The
   * bracketed ranges in "Fill Factor[0,100]" and "MaxDop[0,64]" are part of the label only;
   * setMaxdop enforces its own range.
   */
  public List getPropertyWrapperList()
  {
    if (this.propertyWrapperList == null)
    {
      this.propertyWrapperList = new ArrayList();
      this.propertyWrapperList.add(new PropertyWrapper("Clustered", this, "isClustered", "setClustered", Boolean.TYPE));
      this.propertyWrapperList.add(new PropertyWrapper("Filegroup", this, "getFilegroup", "setFilegroup", FileGroupSqlServer.class));
      this.propertyWrapperList.add(new PropertyWrapper("Partition Scheme", this, "getPartitionScheme", "setPartitionScheme", PartitionSchemeSqlServer.class));
      this.propertyWrapperList.add(new PropertyWrapper("Partitioning Column", this, "getPartitioningColumn", "setPartitioningColumn", ColumnProxy.class));
      this.propertyWrapperList.add(new PropertyWrapper("Pad Index", this, "getPadIndex", "setPadIndex", String.class));
      this.propertyWrapperList.add(new PropertyWrapper("Fill Factor[0,100]", this, "getFillFactor", "setFillFactor", Integer.TYPE));
      
      this.propertyWrapperList.add(new PropertyWrapper("Recompute Stat", this, "getRecomputeStatistics", "setRecomputeStatistics", String.class));
      
      this.propertyWrapperList.add(new PropertyWrapper("Sort in temp DB", this, "getSortInTempDB", "setSortInTempDB", String.class));
      
      this.propertyWrapperList.add(new PropertyWrapper("Allow Row Locks", this, "getAllowRowLocks", "setAllowRowLocks", String.class));
      this.propertyWrapperList.add(new PropertyWrapper("Allow Page Locks", this, "getAllowPageLocks", "setAllowPageLocks", String.class));
      this.propertyWrapperList.add(new PropertyWrapper("MaxDop[0,64]", this, "getMaxdop", "setMaxdop", Integer.TYPE));
      
      this.propertyWrapperList.add(new PropertyWrapper("Online", this, "getOnlineChoise", "setOnlineChoise", String.class));
    }
    return this.propertyWrapperList;
  }
  
  /**
   * Finds the index with the same name in the target physical design, then its proxy. Nothing is
   * copied when either lookup fails or when this proxy is itself raw.
   */
  public void copy(StorageDesign storageDesign)
  {
    IndexProxySqlServerv2k5 target = null;
    
    Index index = (Index)storageDesign.getPhysicalDesign().getTableSet().getGlobalIndexSet().getByName(getObject().getName());
    
    RelationalObjectProxy proxy = index == null ? null : ((StorageDesignSqlServerv2k5)storageDesign).getIndexProxySet().getProxy(index.getObjectID());
    if ((proxy != null) && (!isRawObject())) {
      target = (IndexProxySqlServerv2k5)proxy;
    }
    if (target != null)
    {
      target.setName(getName());
      // Each secondary XML index is matched by name in the target's set; a missing one is created
      // as a raw placeholder with the same name before being added to the target.
      for (Iterator iterator = getSecondaryXMLIndexs().iterator(); iterator.hasNext();)
      {
        SecondaryXmlIndexSqlServerv2k5 sourceIndex = (SecondaryXmlIndexSqlServerv2k5)iterator.next();
        SecondaryXmlIndexSqlServerv2k5 targetIndex = (SecondaryXmlIndexSqlServerv2k5)((StorageDesignSqlServerv2k5)storageDesign).getSecondaryXmlIndexSetv2k5().getByName(sourceIndex.getName());
        if (targetIndex == null)
        {
          targetIndex = (SecondaryXmlIndexSqlServerv2k5)((StorageDesignSqlServerv2k5)storageDesign).getSecondaryXmlIndexSetv2k5().createXmlIndex();
          targetIndex.setName(sourceIndex.getName());
          targetIndex.setRawObject(true);
          target.getSecondaryXMLIndexs().add(targetIndex);
        }
        else
        {
          target.getSecondaryXMLIndexs().add(targetIndex);
        }
      }
      target.setClustered(isClustered());
      // The filegroup, partition scheme and partitioning column are each resolved by name in the
      // target design the same way: the existing object is reused, or a raw one is created under
      // that name.
      if (getFilegroup() != null)
      {
        FileGroupSqlServerv2k5 fileGroup = (FileGroupSqlServerv2k5)((StorageDesignSqlServerv2k5)storageDesign).getFileGroupSet().getByName(getFilegroup().getName());
        if (fileGroup == null)
        {
          fileGroup = (FileGroupSqlServerv2k5)((StorageDesignSqlServerv2k5)storageDesign).getFileGroupSet().createFileGroup();
          fileGroup.setName(getFilegroup().getName());
          fileGroup.setRawObject(true);
          target.setFilegroup(fileGroup);
        }
        else
        {
          target.setFilegroup(fileGroup);
        }
      }
      if (getPartitionScheme() != null)
      {
        PartitionSchemeSqlServerv2k5 scheme = (PartitionSchemeSqlServerv2k5)((StorageDesignSqlServerv2k5)storageDesign).getPartitionSchemeSet().getByName(getPartitionScheme().getName());
        if (scheme == null)
        {
          scheme = (PartitionSchemeSqlServerv2k5)((StorageDesignSqlServerv2k5)storageDesign).getPartitionSchemeSet().createPartitionScheme();
          scheme.setName(getPartitionScheme().getName());
          scheme.setRawObject(true);
          target.setPartitionScheme(scheme);
        }
        else
        {
          target.setPartitionScheme(scheme);
        }
      }
      if (getPartitioningColumn() != null)
      {
        ColumnProxySqlServerv2k5 column = (ColumnProxySqlServerv2k5)((ColumnProxySetSqlServerv2k5)((StorageDesignSqlServerv2k5)storageDesign).getColumnProxySet()).getByName(getPartitioningColumn().getName());
        if (column == null)
        {
          column = (ColumnProxySqlServerv2k5)((ColumnProxySetSqlServerv2k5)((StorageDesignSqlServerv2k5)storageDesign).getColumnProxySet()).createProxy(getPartitioningColumn().getObject());
          column.setName(getPartitioningColumn().getName());
          column.setRawObject(true);
          target.setPartitioningColumn(column);
        }
        else
        {
          target.setPartitioningColumn(column);
        }
      }
      target.setPadIndex(getPadIndex());
      target.setFillFactor(getFillFactor());
      target.setRecomputeStatistics(getRecomputeStatistics());
      target.setSortInTempDB(getSortInTempDB());
      target.setIgnoreDupKey(getIgnoreDupKey());
      target.setAllowRowLocks(getAllowRowLocks());
      target.setAllowPageLocks(getAllowPageLocks());
      target.setMaxdop(getMaxdop());
      target.setOnlineChoise(getOnlineChoise());
      target.setDropExisting(getDropExisting());
      target.recreateExtPropertiesSet(getExtPropsSet().toString());
      // Include columns travel as "A, B" text and are re-split and trimmed by
      // recreateIncludeColumnsSet, so the target ends up with the same entries.
      target.recreateIncludeColumnsSet(getIncludeColumnsSet().toString());
      target.setComment(getComment());
      target.setCommentInRDBMS(getCommentInRDBMS());
      // The target is marked non-raw only after all of its fields have been filled.
      target.setRawObject(false);
    }
  }
  
  /**
   * Removes each secondary XML index whose object ID is not a key in map; a null map leaves
   * everything alone.
   */
  public void clearMergableStructure(Map map)
  {
    if (map != null)
    {
      ArrayList list = new ArrayList();
      // The elements are copied into a list first, so removing objects does not disturb iteration
      // over the collection itself.
      this.secondaryXmlIndex.addAllElementsTo(list);
      Iterator iterator = list.iterator();
      while (iterator.hasNext())
      {
        StorageObject object = (StorageObject)iterator.next();
        if (map.get(object.getObjectID()) == null) {
          object.remove(true);
        }
      }
    }
  }
  
  public String getLongName()
  {
    return getName();
  }
  
  public void resetSecXMLIndexStatus()
  {
    // Re-applies the rule that secondary indexes may be created only while this is a primary XML
    // index.
    this.secondaryXmlIndex.setForbiddenCreateElement(!isPrimaryXmlIndex());
  }
  
  /**
   * A Vector of include column strings whose text form is the cached includeColumns value.
   */
  public class IncludeColumns
    extends Vector
  {
    public IncludeColumns() {}
    
    @Override
	public String toString()
    {
      StringBuffer buffer = new StringBuffer();
      Iterator iterator = iterator();
      // Despite its name, the flag becomes true after the first item, so later items get a ", "
      // prefix; [A, B, C] gives "A, B, C" and an empty set gives "".
      boolean first = false;
      while (iterator.hasNext())
      {
        if (first) {
          buffer.append(", ");
        } else {
          first = true;
        }
        buffer.append((String)iterator.next());
      }
      return buffer.toString();
    }
  }
}
