/*
 * Holds the Oracle physical storage settings of one index in a storage design, and keeps a child
 * collection of that index's global partitions in step with the design. Each constructor calls
 * initPartitions, which wraps the design's global-partition set in a StorageObjectCollection,
 * registers this object as a listener on that set, and scans the set once. After that, the three
 * changed overloads add or remove a partition whenever set membership or a partition's owning list
 * changes; key-kind events move the proxy between the design's index, PK, FK and unique sets.
 * Property setters check their input against fixed choice arrays or a yes/no check before firing a
 * data-field change, and hash subpartition tablespaces live in a list that is mirrored as a
 * comma-separated string.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dbtools.crest.model.Constants;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.propertymap.PropertiesPropagator;
import oracle.dbtools.crest.util.propertymap.PropertyWrapper;

/**
 * Class IndexProxyOracle.
 */
public class IndexProxyOracle extends IndexProxy implements StorageObjectListener, Constants, ModelObjectSetListener, PropertiesPropagator {

  /**
   * Accepted values for partitioned; setIndexPartitioned ignores any other string, and element 0
   * is the starting value.
   */
  public static final String[] PARTITIONED = 
		  {"NON_PARTITIONED", "LOCAL", "GLOBAL"}; 

  /**
   * Accepted values for sortedRows; element 1, "SORTED", is the starting value.
   */
  public static final String[] SORTED_ROWS =
		  {"NO", "SORTED", "REVERSE"}; 

  /**
   * Static lookup sets shared by all instances; each is filled from its choice array the first
   * time a check runs and is reused after that.
   */
  private static Set partitionedSet = null;
  private static Set sortedRowsSet = null;

  
  protected UserOracle user = null;
  protected boolean bitmapIndex = false;

  /**
   * Starts as "NON_PARTITIONED"; it changes only through setIndexPartitioned, which
   * getIndexPartitioned and setBitmapIndex can call themselves.
   */
  protected String partitioned = PARTITIONED[0];
  /**
   * Owning list for global partitions: a partition becomes a child only when its
   * getIndexGlobalPartList() is this exact instance, compared by identity.
   */
  protected IndexGlobalPartitionsListOracle indexGlobalPartList = null;

  protected TableSpaceOracle tableSpace = null;
  /**
   * Defaults for logging, parallel and degree; setDegree keeps degree either "" or a string that
   * Integer.parseInt accepts.
   */
  protected String logging = "YES";
  protected SegmentOracle segment = null;
  protected int compress = 0;
  protected String parallel = "NO";
  private String degree = "";

  /**
   * Starts as "SORTED", the second entry of SORTED_ROWS.
   */
  protected String sortedRows = SORTED_ROWS[1];
  protected String computeStatistics = "NO";
  protected String online = "NO";

  /**
   * The only tree child of this node, at index 0; it holds the global partitions whose owning list
   * is indexGlobalPartList.
   */
  protected StorageObjectCollection partitions; 
  /**
   * Comma-separated copy of hashPartitionsTableSpacesSet, rebuilt by
   * setHashSubPartitionsTableSpaces and reset to "" by clear.
   */
  protected String hashSubPartitionsTableSpaces = "";
  protected InlineList hashPartitionsTableSpacesSet = null;
  /**
   * Built on the first call to getPropertyWrapperList and returned from then on.
   */
  private List propertyWrapperList = null;
  private String indexType = "";
  private String indexDomainParameters = "";
  
  public static final String NAME_SUBSTITUTION_TYPE = "Index";

  /**
   * Instantiates a new IndexProxyOracle.
   *
   * @param index the Index
   * @param storageDesign the StorageDesign
   */
  public IndexProxyOracle(Index index, StorageDesign storageDesign) {
    super(index, storageDesign);
    // Runs after the super constructor; the cast means any StorageDesign that is not a
    // StorageDesignOracle throws ClassCastException here.
    initPartitions((StorageDesignOracle)storageDesign);
	  }

  /**
   * Instantiates a new IndexProxyOracle.
   *
   * @param designContainer the Design
   * @param indexName the String
   * @param creationType the String
   * @param storageDesign the StorageDesign
   */
  public IndexProxyOracle(Design designContainer, String indexName, String creationType, StorageDesign storageDesign) {
    super(designContainer, indexName, creationType, storageDesign);
    // Same partition setup as the other constructor, with the same cast on storageDesign.
    initPartitions((StorageDesignOracle)storageDesign);
  }

  /**
   * Configures the child collection before listening to the design set. The set listener comes
   * before the scan, so any partition added later still reaches changed(ModelObjectSet, ...).
   */
  protected void initPartitions(final StorageDesignOracle storageDesign) {
    this.partitions = new StorageObjectCollection(storageDesign.getIndexGlobalPartitionSet());
    this.partitions.setParent(this);
    this.partitions.setName(Messages.getString("IndexProxyOracle.GlobalPartitions")); //$NON-NLS-1$
    // Creating elements stays forbidden until setIndexGlobalPartitionsList assigns a non-null
    // list.
    this.partitions.setForbiddenCreateElement(true);
    this.partitions.setClassForParent(IndexGlobalPartitionsListOracle.class);
    // The collection is given the setter name and parent class that it uses to attach created
    // partitions to an IndexGlobalPartitionsListOracle.
    this.partitions.setSetMethod("setIndexGlobalPartList"); //$NON-NLS-1$
    this.partitions.setIcon(GUIConfiguration.getInstance().getIcon("PARTITION_ICON", 16)); //$NON-NLS-1$
    // From now on, changes to the design's global-partition set are delivered to
    // changed(ModelObjectSet, ModelObjectSetEvent).
    storageDesign.getIndexGlobalPartitionSet().addSetListener(this);
    // During construction indexGlobalPartList is still null, so no partition passes the match
    // test. The scan only registers this object as a listener on each existing partition, which
    // lets changed(StorageObject, ...) react later when a partition is given this index's list.
    this.addIGPFromDesign(storageDesign.getIndexGlobalPartitionSet());
  }
  
  /** 
   * @see oracle.dbtools.crest.model.design.storage.StorageObjectListener#changed(oracle.dbtools.crest.model.design.storage.StorageObject, oracle.dbtools.crest.model.ObjectChangeEvent)
   * @param storageObject
   * @param changeEvent
   */
  public void changed(final StorageObject storageObject, final ObjectChangeEvent changeEvent) {
    // A partition is a child exactly when its owning list is non-null and is the same object as
    // this index's list. Any other change event for that partition removes it from the collection.
    if (changeEvent.getAffected() instanceof IndexGlobalPartitionOracle) {
      final IndexGlobalPartitionOracle globalPartition = (IndexGlobalPartitionOracle)changeEvent.getAffected();
      if (globalPartition.getIndexGlobalPartList() != null && globalPartition.getIndexGlobalPartList() == this.getIndexGlobalPartitionsList()) {
        globalPartition.setParent(this.partitions);
        partitions.add(globalPartition);
      } else {
        partitions.remove(globalPartition);
      }
    }
  }
  
  /** 
   * @see oracle.dbtools.crest.model.design.DesignObjectListener#changed(oracle.dbtools.crest.model.design.DesignObject, oracle.dbtools.crest.model.ObjectChangeEvent)
   * @param designObject
   * @param changeEvent
   */
  public void changed(final DesignObject designObject, final ObjectChangeEvent changeEvent) {
    // The superclass handles the event first. Each key-kind branch then removes this proxy from
    // one design set, adds designObject (the object that changed, not this proxy) to another, and
    // passes the same event on through fireChangeNoDirty.
    super.changed(designObject, changeEvent);
    final StorageDesignOracle design = (StorageDesignOracle)getStorageDesign(); 
    if (changeEvent.isType(ObjectChangeEvent.KEY_CHANGED_TO_PK)) {
      design.getIndexProxySet().remove(this);
      design.getPKProxySet().add(designObject);
      fireChangeNoDirty(changeEvent);
    } else if (changeEvent.isType(ObjectChangeEvent.KEY_CHANGED_NO_PK)) {
      design.getPKProxySet().remove(designObject);
      // A unique-constraint index is not put back into the index set when it stops being a primary
      // key.
      if (!isUniqueConstraint()) { // Check if index is really created
        design.getIndexProxySet().add(this);
      }
      fireChangeNoDirty(changeEvent);
    } else if (changeEvent.isType(ObjectChangeEvent.ADD_FK)) {
      design.getIndexProxySet().remove(this);
      design.getFKProxySet().add(designObject);
      fireChangeNoDirty(changeEvent);
    } else if (changeEvent.isType(ObjectChangeEvent.KEY_CHANGED_TO_UNIQUE)) {
      design.getIndexProxySet().remove(this);
      design.getUniqueSet().add(designObject);
      fireChangeNoDirty(changeEvent);
    } else if (changeEvent.isType(ObjectChangeEvent.KEY_CHANGED_NO_UNIQUE)) {
      design.getUniqueSet().remove(designObject);
      design.getIndexProxySet().add(this);
      fireChangeNoDirty(changeEvent);
    }
  }

  /** 
   * @return user
   */
  public UserOracle getUser() {
    return user;
  }

  /**
   * Sets the user.
   *
   * @param user the UserOracle
   */
  public void setUser(final UserOracle user) {
    // Compares by identity. It fires NAME_CHANGED because the user's long name becomes the prefix
    // that getLongName returns.
    if (this.user != user) {
      this.user = user;
      this.fireChange(ObjectChangeEvent.NAME_CHANGED);
    }
  }

  /** 
   * @return tableName
   */
  public String getTableName() {
    // Delegates to the table object from the superclass.
    return getTable().getName();
  }

  /** 
   * @return tableUser
   */
  public String getTableUser() {
    // Casts the table proxy to the Oracle proxy and returns "" when it has no user.
    if (((TableProxyOracle)getTableProxy()).getUser() != null)
      return ((TableProxyOracle)getTableProxy()).getUser().getName();
    return "";
  }

  
  /**
   * Sets the bitmapIndex.
   *
   * @param createBitmap the boolean
   */
  public void setBitmapIndex(final boolean createBitmap) {
	// Unique plain indexes ignore this call and no event fires. For other indexes, turning bitmap
	// on while the table's partitioned value is "YES" (any case) also forces the "LOCAL"
	// partitioning mode.
	if (!this.isUnique()) {
	  this.bitmapIndex = createBitmap;
	  final TableProxyOracle tableProxy = ((TableProxyOracle)getTableProxy());
	  if (tableProxy != null && createBitmap && tableProxy.getPartitioned().equalsIgnoreCase("YES")) {
	    this.setIndexPartitioned("LOCAL");
	  }
	  fireDataFieldChange();
	}
  }

  /** 
   * @return bitmapIndex
   */
  public boolean getBitmapIndex() {
    return bitmapIndex;
  }

  /**
   * Gets the partitioned choices.
   *
   * @return choices for partitioned
   */
  public static String[] getPartitionedChoices() {
    return PARTITIONED;
  }

  /**
   * Check partitioned choices.
   *
   * @param partitioned the String
   * @return true, if successful
   */
  private boolean checkPartitionedChoices(String partitioned) {
    // Set lookup is exact and case-sensitive: "LOCAL" passes and "local" fails.
    if (partitionedSet == null) {
      partitionedSet = new HashSet();
      partitionedSet.addAll(Arrays.asList(getPartitionedChoices()));
    }
    return partitionedSet.contains(partitioned);
  }

  /**
   * Sets the partitioned.
   *
   * @param partitioned the String
   */
  public void setIndexPartitioned(final String partitioned) {
    // Values outside PARTITIONED are dropped silently, leaving both the field and listeners
    // untouched.
    if (checkPartitionedChoices(partitioned)) {
      this.partitioned = partitioned;
      fireDataFieldChange();
    }
  }

  /** 
   * @return partitioned
   */
  public String getIndexPartitioned() {
    // In case of bitmap index and 'Partitioned' is set to 'YES', we can
    // create only LOCAL index
    if (this.bitmapIndex && ((TableProxyOracle)getTableProxy()).getPartitioned().equalsIgnoreCase("YES")) {
      // This getter can write: for a bitmap index on a table partitioned "YES", it resets the
      // value to "LOCAL" and fires a data-field change before returning.
      this.setIndexPartitioned("LOCAL");
      }
    return partitioned;
  }

  /** 
   * @return indexGlobalPartList
   */
  public IndexGlobalPartitionsListOracle getIndexGlobalPartitionsList() {
    return indexGlobalPartList;
  }

  /**
   * Sets the indexGlobalPartList.
   *
   * @param indexGlobalPartList the IndexGlobalPartitionsListOracle
   */
  public void setIndexGlobalPartitionsList(final IndexGlobalPartitionsListOracle indexGlobalPartList) {
    // Assigning a different list, or null, empties the children and forbids creating elements.
    // Assigning the same list again keeps the existing children.
    if (this.indexGlobalPartList != null && this.indexGlobalPartList != indexGlobalPartList) {
      this.partitions.removeAll();
      this.partitions.setForbiddenCreateElement(true);
    }
    this.indexGlobalPartList = indexGlobalPartList;
    if (this.indexGlobalPartList != null) {
      // With a list present, new partitions can be created, and they are attributed to that list
      // as their logical parent.
      this.partitions.setForbiddenCreateElement(false);
      this.partitions.setLogicalParent(indexGlobalPartList);
    }
    // Rescans the design set against the new list, so partitions that point to it are added and
    // all others are removed. When the list is null, none match.
    this.addIGPFromDesign(((StorageDesignOracle)this.getStorageDesign()).getIndexGlobalPartitionSet());
    fireDataFieldChange();
  }

  /** 
   * @return tableSpace
   */
  public TableSpaceOracle getTableSpace() {
    // With no tablespace set, it falls back to the segment's tablespace and caches it. That first
    // lookup fires a data-field change from inside the getter.
    if (tableSpace == null) {
      if (segment != null) {
        tableSpace = segment.getTableSpace();
        fireDataFieldChange();
      }
    }
    return tableSpace;
  }

  /**
   * Sets the tableSpace.
   *
   * @param tableSpace the TableSpaceOracle
   */
  public void setTableSpace(final TableSpaceOracle tableSpace) {
    if (this.tableSpace != tableSpace) {
      this.tableSpace = tableSpace;
      fireDataFieldChange();
    }
  }

  /**
   * Sets the logging.
   *
   * @param yesNo the logging (YES/NO)
   */
  public void setLogging(final String yesNo) {
    // Accepts any value that checkYesNo allows, plus "". A value equal to the current one fires
    // nothing.
    if (!logging.equals(yesNo) && (ConstantsOracle.checkYesNo(yesNo) || "".equals(yesNo))) {
      this.logging = yesNo;
      fireDataFieldChange();
    }
  }

  /** 
   * @return logging
   */
  public String getLogging() {
    return logging;
  }

  /** 
   * @return segment
   */
  public SegmentOracle getSegment() {
    return segment;
  }

  /**
   * Sets the segment.
   *
   * @param segment the SegmentOracle
   */
  public void setSegment(final SegmentOracle segment) {
    // Has no equality check, so it fires a change even when the same segment is set again.
    this.segment = segment;
    fireDataFieldChange();
  }

  /** 
   * @return compress
   */
  public int getCompress() {
    return compress;
  }

  /**
   * Sets the compress.
   *
   * @param compress the int
   */
  public void setCompress(final int compress) {
    if (this.compress != compress) {
      this.compress = compress;
      fireDataFieldChange();
    }
  }

  /**
   * Sets the parallel.
   *
   * @param yesNo the String
   */
  public void setParallel(final String yesNo) {
    // Unlike setLogging, this rejects "" and fires a change even when the value does not change;
    // setComputeStatistics and setOnline follow the same pattern.
    if (ConstantsOracle.checkYesNo(yesNo)) {
      this.parallel = yesNo;
      fireDataFieldChange();
    }
  }

  /** 
   * @return parallel
   */
  public String getParallel() {
    return parallel;
  }

  public String getDegree() {
    return degree;
  }

  public void setDegree(String degree) {
    // Example: "4" is stored as "4", while "four", " 4" or "" become "". A null argument also
    // becomes "", because parseInt(null) throws NumberFormatException. A change always fires.
    if (!"".equalsIgnoreCase(degree)) {
      try {
        // The parse is only a check: the original string is kept, not the parsed int.
        Integer.parseInt(degree);
        this.degree = degree;

      } catch (NumberFormatException e) {
        this.degree = "";
      }
    } else {
      this.degree = "";
    }
    fireDataFieldChange();
  }
  
  /**
   * Gets the sorted rows choices.
   *
   * @return choices for sorted rows
   */
  public static String[] getSortedRowsChoices() {
    return SORTED_ROWS;
  }

  /**
   * Check sorted rows choices.
   *
   * @param sortedRows the String
   * @return true, if successful
   */
  private boolean checkSortedRowsChoices(String sortedRows) {
    if (sortedRowsSet == null) {
      sortedRowsSet = new HashSet();
      sortedRowsSet.addAll(Arrays.asList(getSortedRowsChoices()));
    }
    return sortedRowsSet.contains(sortedRows);
  }

  /**
   * Sets the sorted rows.
   *
   * @param sortedRows the String
   */
  public void setSortedRows(final String sortedRows) {
    // Values outside SORTED_ROWS are ignored with no event, and matching is case-sensitive.
    if (checkSortedRowsChoices(sortedRows)) {
      this.sortedRows = sortedRows;
      fireDataFieldChange();
    }
  }

  /** 
   * @return sortedRows
   */
  public String getSortedRows() {
    return sortedRows;
  }

  /**
   * Sets the computeStatistics.
   *
   * @param computeStatistics the String
   */
  public void setComputeStatistics(final String computeStatistics) {
    if (ConstantsOracle.checkYesNo(computeStatistics)) {
      this.computeStatistics = computeStatistics;
      fireDataFieldChange();
    }
  }

  /** 
   * @return computeStatistics
   */
  public String getComputeStatistics() {
    return computeStatistics;
  }

  /**
   * Sets the online.
   *
   * @param online the String
   */
  public void setOnline(final String online) {
    if (ConstantsOracle.checkYesNo(online)) {
      this.online = online;
      fireDataFieldChange();
    }
  }

  /** 
   * @return online
   */
  public String getOnline() {
    return online;
  }

  /** 
   * @see oracle.dbtools.crest.model.design.DesignObject#getLongName()
   * @return longName
   */
  public String getLongName() {
    // Resolution order: the explicit user, then the user the design maps to the container object's
    // schema object, then the schema's own long name if the design is not open, and finally the
    // superclass. Example: user long name "HR" and name "EMP_IX" give "HR.EMP_IX"; a user whose
    // long name is empty gives just "EMP_IX".
    if (this.getUser() != null) {
      if (!"".equals(this.getUser().getLongName())) {
        return new StringBuffer(this.getUser().getLongName()).append('.').append(this.getName()).toString();
      } else {
        return new StringBuffer(this.getName()).toString();
      }
    }
    // getObject() is cast to ContainerObject, so the wrapped object has to be one.
    final SchemaObject schemaObject = ((ContainerObject)getObject()).getSchemaObject();
    if (schemaObject != null) {
      final UserOracle user = ((StorageDesignOracle)getStorageDesign()).getUserSet().getUserBySchemaObject(schemaObject);
      if (user != null) {
          if (!"".equals(user.getLongName())) {
          return new StringBuffer(user.getLongName()).append('.').append(this.getName()).toString();
        } else {
          return new StringBuffer(this.getName()).toString();
        }
      } else {
        // If the design is open and no user matches the schema, the branch returns nothing and
        // control reaches super.getLongName().
        if (!this.getStorageDesign().isOpen()) {
          return new StringBuffer(schemaObject.getLongName()).append('.').append(this.getName()).toString();
}
      }
    }
    return super.getLongName();
  }

  /**
   * Gets user and name.
   *
   * @return userNameAndName
   */
  public String getUserNameAndName() {
    // Tries in turn: this proxy's user, a user matched to the index's schema object, the table
    // proxy's user, then a user matched to the index container's schema object. A schema long name
    // is used only while the design is not open, and the bare name is the last fallback.
    UserOracle user = this.getUser();
    if (user != null) {
      return new StringBuffer(user.getLongName()).append('.').append(this.getName()).toString();
    }
    final Index index = this.getIndex();
    SchemaObject schemaObject = index.getSchemaObject();
    if (schemaObject != null) {
      user = ((StorageDesignOracle)getStorageDesign()).getUserSet().getUserBySchemaObject(schemaObject);
      if (user != null) {
        return new StringBuffer(user.getLongName()).append('.').append(this.getName()).toString();
      } else {
        if (!this.getStorageDesign().isOpen()) {
          return new StringBuffer(schemaObject.getLongName()).append('.').append(this.getName()).toString();
        }
      }
    }
    user = ((TableProxyOracle)getTableProxy()).getUser();
    if (user != null) {
      return new StringBuffer(user.getLongName()).append('.').append(this.getName()).toString();
    }
    if (index.getContainerObject() != null) {
      schemaObject = index.getContainerObject().getSchemaObject();
      if (schemaObject != null) {
        user = ((StorageDesignOracle)getStorageDesign()).getUserSet().getUserBySchemaObject(schemaObject);
        if (user != null) {
          return new StringBuffer(user.getLongName()).append('.').append(this.getName()).toString();
        } else {
          if (!this.getStorageDesign().isOpen()) {
            return new StringBuffer(schemaObject.getLongName()).append('.').append(this.getName()).toString();
          }
        }
      }
    }
    return this.getName();
  }

  /** 
   * @see oracle.dbtools.crest.model.design.DesignObject#getMaxNameLength()
   * @return maxNameLength
   */
  public int getMaxNameLength() {
    // Fixed limit of 30 characters for index names.
    return 30;
  }

  /**
   * Checks if is unique.
   *
   * @return true if index is 'Unique'
   */
  public boolean isUnique() {
    // Both checks compare the index state text without regard to case; only "Unique Plain Index"
    // blocks setBitmapIndex.
    return getIndex().getIndexState().equalsIgnoreCase("Unique Plain Index");
  }
  
  /**
   * Checks if is unique constraint.
   *
   * @return true if index is a 'Unique Constraint'
   */
  public boolean isUniqueConstraint() {
    return getIndex().getIndexState().equalsIgnoreCase("Unique Constraint");
  }

  /** 
   * @see oracle.dbtools.crest.model.design.StorageObjectNode#getNumberOfChildren()
   * @return numberOfChildren
   */
  public int getNumberOfChildren() {
    // This node always reports exactly one child, the partitions collection, and it is never a
    // leaf.
    return 1;
  }

  /** 
   * @see oracle.dbtools.crest.model.design.StorageObjectNode#getChild(int)
   * @param i
   * @return child
   */
  public ModelObject getChild(int i) {
    // Any index other than 0 returns null.
    switch (i) {
      case 0:
        return partitions;
    }
    return null;
  }
  
  /** 
   * @see oracle.dbtools.crest.model.design.StorageObjectNode#getChildPlain(int)
   * @param i
   * @return childPlain
   */
  public Object getChildPlain(int i) {
    return getChild(i);
  }

  /** 
   * @see oracle.dbtools.crest.model.design.StorageObjectNode#getIndexForChild(oracle.dbtools.crest.model.ModelObject)
   * @param modelObject
   * @return indexForChild
   */
  public int getIndexForChild(ModelObject modelObject) {
    // The match is by identity, so an equal but distinct collection returns -1.
    if (modelObject == partitions) {
      return 0;
    }
    return -1;
  }


  /** 
   * @see oracle.dbtools.crest.model.design.StorageObjectNode#getIndexForChild(java.lang.Object)
   * @param node
   * @return indexForChild
   */
  public int getIndexForChild(Object node) {
    if (node == partitions) {
      return 0;
    }
    return -1;
  }
  
  /** 
   * @see oracle.dbtools.crest.model.design.StorageObjectNode#isLeaf()
   * @return leaf
   */
  public boolean isLeaf() {
    return false;
  }

  /** 
   * @see oracle.dbtools.crest.model.design.StorageObjectNode#clearChildren()
   */
  public void clearChildren() {
    // Empties the children but leaves every listener registration in place.
    partitions.removeAll();
  }

  /** 
   * @see oracle.dbtools.crest.model.ModelObjectSetListener#changed(oracle.dbtools.crest.model.ModelObjectSet, oracle.dbtools.crest.model.ModelObjectSetEvent)
   * @param set
   * @param event
   */
  public void changed(final ModelObjectSet set, final ModelObjectSetEvent event) {
    // Only event types 1 and 0 are handled. For type 1, this object starts listening to the
    // partition and adds it if it matches this index's list and is not already a child; otherwise
    // it removes it.
    if (event.isType(1)) {
      if (event.getAffected() instanceof IndexGlobalPartitionOracle) {
        final IndexGlobalPartitionOracle globalPartition = (IndexGlobalPartitionOracle)event.getAffected();
        globalPartition.addObjectListener(this);
        if (globalPartition.getIndexGlobalPartList() != null && globalPartition.getIndexGlobalPartList() == this.getIndexGlobalPartitionsList()
            && !partitions.contains(globalPartition)) {
          globalPartition.setParent(this.partitions);
          partitions.add(globalPartition);
        } else {
          partitions.remove(globalPartition);
        }
      }
    } else if (event.isType(0)) {
      // For type 0, the partition is removed from the children and this object stops listening to
      // it.
      if (event.getAffected() instanceof IndexGlobalPartitionOracle) {
        final IndexGlobalPartitionOracle globalPartition = (IndexGlobalPartitionOracle)event.getAffected();
        partitions.remove(globalPartition);
        globalPartition.removeObjectListener(this);
      }
    }
  }
  
  /**
   * Adds the global partition.
   *
   * @param igpSet the StorageObjectSet
   */
  protected void addIGPFromDesign(final StorageObjectSet igpSet) {
    // Casts every element of the set to IndexGlobalPartitionOracle. Each call registers this
    // object as a listener again on every partition, including the calls made from
    // setIndexGlobalPartitionsList.
    Iterator igpIterator = igpSet.iterator();
    while (igpIterator.hasNext()) {
      final IndexGlobalPartitionOracle globalPartition = (IndexGlobalPartitionOracle)igpIterator.next();
      globalPartition.addObjectListener(this);
      if (globalPartition.getIndexGlobalPartList() != null && globalPartition.getIndexGlobalPartList() == this.getIndexGlobalPartitionsList()) {
        globalPartition.setParent(partitions);
        partitions.add(globalPartition);
      } else {
        partitions.remove(globalPartition);
      }
    }
  }
  
  public void setHashSubPartitionsTableSpaces(String tablespace) {
    // Example: while loading, "A, B" replaces the list with [A, B]. Outside loading, passing "C"
    // appends the single entry "C" if it is absent, and the stored string becomes "A, B, C".
    if (getStorageDesign().isLoading()) { // while loading, rebuild the list from the given value
      recreateHashSubPartitionsTSSet(tablespace);
    }
    else {
      addHashSubPartitionsTS(tablespace);
    }
    // The string mirror is always rebuilt from the list through InlineList.toString, whichever
    // path ran.
    hashSubPartitionsTableSpaces = getHashPartitionsTableSpacesSet().toString();
    fireDataFieldChange();
  }
 
  public String getHashSubPartitionsTableSpaces() {
    return hashSubPartitionsTableSpaces;
  }
  
  /**
   * Tokens are split on "," and trimmed, then looked up as tablespace ids. Ids with no
   * tablespace are skipped, so the result may list fewer names than tokens.
   */
  public String getAllHashSubPartitionsTableSpaces() {
    StringBuffer sb = new StringBuffer();
    StringTokenizer tabSpaces = new StringTokenizer(hashSubPartitionsTableSpaces, ","); //$NON-NLS-1$
    while (tabSpaces.hasMoreTokens()) {
      String tabSpace = tabSpaces.nextToken().trim();
      // Tokens are treated as tablespace ids and looked up in the design's tablespace set; the
      // names found are joined with ", ".
      TableSpaceOracle ts = (TableSpaceOracle)((StorageDesignOracle)this.getStorageDesign()).getTableSpaceSet().getById(tabSpace);
      if (ts != null) {
        if (sb.length() > 0) {
          sb.append(", "); //$NON-NLS-1$
        }
        sb.append(ts.getName());
      }
    }
    return sb.toString();
  }
  
  private void addHashSubPartitionsTS(String partitionTS) {
    // Duplicate check uses Vector.contains, which relies on String.equals, so "a" and "A" are both
    // kept.
    if (!getHashPartitionsTableSpacesSet().contains(partitionTS)) {
      getHashPartitionsTableSpacesSet().add(partitionTS);
    }
  }

  protected void recreateHashSubPartitionsTSSet(String hashSubPartitionsTS) {
    getHashPartitionsTableSpacesSet().clear();
    // StringTokenizer skips empty tokens, so "A,,B" yields two entries and "" leaves the list
    // empty.
    StringTokenizer tabSpaces = new StringTokenizer(hashSubPartitionsTS, ","); //$NON-NLS-1$
    while (tabSpaces.hasMoreTokens()) {
      getHashPartitionsTableSpacesSet().add(tabSpaces.nextToken().trim());
    }
  }
  
  /**
   * Created on first access; every caller in this class goes through this getter, not the field.
   */
  public InlineList getHashPartitionsTableSpacesSet() {
    if (hashPartitionsTableSpacesSet == null) {
      hashPartitionsTableSpacesSet = new InlineList();
    }
    return hashPartitionsTableSpacesSet;
  };
  
  
  /**
   * A Vector whose toString joins its elements with ", " and no brackets, so [A, B] prints as "A,
   * B". Each element is cast to String while printing.
   */
  public class InlineList extends Vector {
    public String toString() {
      StringBuffer sb = new StringBuffer();
      Iterator it = this.iterator();
      boolean isFirst = true;
      while(it.hasNext()) {
        if (!isFirst) {
          sb.append(", ");
        }
        else {
          isFirst = false;
        }
        String tabSpace = (String)it.next();
        sb.append(tabSpace);
      }
      return sb.toString();
    }
  }
  
  /**
   * Clears the hash subpartition tablespaces.
   */
  public void clear() {
    // Resets both the list and its string mirror without firing any change event.
    getHashPartitionsTableSpacesSet().clear();
    hashSubPartitionsTableSpaces = "";    
  }
  @Override
  public List getPropertyWrapperList() {
    // Each entry pairs a display label with the names of this class's getter and setter and the
    // value type. Domain parameters and hash subpartition tablespaces are not in the list.
    if (propertyWrapperList == null) {
      propertyWrapperList = new ArrayList();
      propertyWrapperList.add(new PropertyWrapper("User", this, "getUser", "setUser", UserOracle.class)); //$NON-NLS-1$
      propertyWrapperList.add(new PropertyWrapper("Bitmap Index", this, "getBitmapIndex", "setBitmapIndex", boolean.class)); //$NON-NLS-1$
      propertyWrapperList.add(new PropertyWrapper("Indextype", this, "getIndexType", "setIndexType", String.class));
      propertyWrapperList.add(new PropertyWrapper("Partitioned", this, "getIndexPartitioned", "setIndexPartitioned", String.class)); //$NON-NLS-1$
      propertyWrapperList.add(new PropertyWrapper("TableSpace", this, "getTableSpace", "setTableSpace", TableSpaceOracle.class)); //$NON-NLS-1$
      propertyWrapperList.add(new PropertyWrapper("Logging", this, "getLogging", "setLogging", String.class)); //$NON-NLS-1$
      propertyWrapperList.add(new PropertyWrapper("Storage", this, "getSegment", "setSegment", SegmentOracle.class)); //$NON-NLS-1$
      propertyWrapperList.add(new PropertyWrapper("Compress", this, "getCompress", "setCompress", int.class)); //$NON-NLS-1$
      propertyWrapperList.add(new PropertyWrapper("Parallel", this, "getParallel", "setParallel", String.class)); //$NON-NLS-1$
      propertyWrapperList.add(new PropertyWrapper("Degree", this, "getDegree", "setDegree", String.class)); //$NON-NLS-1$
      propertyWrapperList.add(new PropertyWrapper("Sorted Rows", this, "getSortedRows", "setSortedRows", String.class)); //$NON-NLS-1$
      propertyWrapperList.add(new PropertyWrapper("Compute Statistics", this, "getComputeStatistics", "setComputeStatistics",String.class)); //$NON-NLS-1$
      propertyWrapperList.add(new PropertyWrapper("Online", this,"getOnline", "setOnline", String.class)); //$NON-NLS-1$
    }
    return propertyWrapperList;

  }
  
  /**
   * Gets indexType
   * @return
   */
  public String getIndexType() {
    return indexType;
   }

  /**
   * Sets indexType
   * @param type
   */
  public void setIndexType(String type) {
    // The literal string "null" is ignored and the previous value kept. A Java null throws
    // NullPointerException from equals; setIndexDomainParameters behaves the same way.
    if (!type.equals("null"))
        this.indexType = type;
  }
  
  /**
   * Gets the indexDomainParameters.
   *
   * @return the String
   */
  public String getIndexDomainParameters() {
    return indexDomainParameters;
  }

  /**
   * Sets the indexDomainParameters.
   *
   * @param indexDomainParameters the indexDomainParameters to set
   */
  public void setIndexDomainParameters(String indexDomainParameters) {
    if (!indexDomainParameters.equals("null")) {
      this.indexDomainParameters = indexDomainParameters;
    }
  }
  
  /* (non-Javadoc)
   * @see oracle.dbtools.crest.model.design.storage.IndexProxy#getName()
   */
  public String getName() {
    // Otherwise the name is derived: an FK index with an association takes the association's name,
    // any other index takes its own name, and name substitution is applied to the result.
    if (isNameChanged()) { // The object was renamed, so don't substitute it's name
      return super.getName();
    }
    String indexName;
    final Index index = (Index)getObject();
    if (index.isFK() && index.getFKAssociation() != null) {
      indexName = index.getFKAssociation().getName();
    } else {
      indexName = index.getName();
    }
    return applyNameSubstitution(indexName);
  }
  
  public StorageObjectCollection getGlobalPartitions() {
    return partitions;
  };

  public StorageObject createGlobalPartition() {
    // Returns null when the collection has no backing set; otherwise the collection creates the
    // element.
    if (partitions.getStorageObjectSet() != null) {
      StorageObject igp = (StorageObject)partitions.createElement(null);
      return igp;
    }
    return null;
  }
  
  public IndexGlobalPartitionsListOracle createIndexGlobalPartitionsList() {
    // Creates a list in the design's list set and links it back to this index. It does not call
    // setIndexGlobalPartitionsList itself.
    IndexGlobalPartitionsListOracle iglOracle = (IndexGlobalPartitionsListOracle)((StorageDesignOracle)getStorageDesign()).getIndexGlobalPartitionsListSet().createElement(null);
    iglOracle.setIndex(this);
    return iglOracle;
  }
  
  public void clearIndexGlobalPartitionsList() {
    // The local copy is needed because setIndexGlobalPartitionsList(null) clears the field.
    // Detaching first empties the children and makes the rescan match nothing, and only then is
    // the list object removed.
    IndexGlobalPartitionsListOracle partList = indexGlobalPartList;
    if (partList != null) {
      setIndexGlobalPartitionsList(null);
      partList.remove();
    }
  }

  /** 
   * @see oracle.dbtools.crest.model.design.AbstractNameableDesignObject#getNameSubstitutionType()
   * @return nameSubstitutionType
   */
  public String getNameSubstitutionType() {
    // Tells the name-substitution logic to treat this object as an "Index".
    return NAME_SUBSTITUTION_TYPE;
  }
}
