package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageObject;

public class LocalIndexProperties extends AbstractStorageObjectOracle {

  private StorageObject partition;
  private StorageObject index;
  /**
   * Starts as an empty string rather than null, so callers can read it before it is ever set.
   */
  private String partitionName = ""; //String
  private TableSpaceOracle tableSpace;
  private String logging = "";
  private SegmentOracle segment;
  
  /**
   * List of table spaces corresponding to the list of hash sub partitions.
   */
   private InlineList indexHSubPartitionsTableSpacesSet = null;

   /**
    * The string value of the table space list in {@link #indexHSubPartitionsTableSpacesSet}.
    */
   private String indexHSubPartitionsTableSpaces = "";

  /**
   * Key Compression
   * <UL>
   * <LI>0= No
   * <LI>&gt; 0=Yes, number of key columns to compress.
   * </UL>
   */
  private int keyCompression = 0;

  /**
   * Local computed Indexes - Layer Type
   */
  private String layerType;

  private TableSpaceOracle workTablespace;

  /**
   * Constructor.
   */
  public LocalIndexProperties() {
    super();
  }

  @Override
  public void showPropertyDialog() {
    
  }
  
  public static final String TYPE_NAME = "LocIndProp";
  public String getObjectTypeName() {
    return TYPE_NAME;
  }

  public static final String OLD_TYPE_NAME = "LocalIndexProperties";
  public String getOldObjectTypeName() {
    return OLD_TYPE_NAME;
  }

  public String getIDPrefix() {
    return "LIP";
  }

/**************** Hash Subpartitions Table Spaces **************************/
  /** Initialize and return the set of the Hash sub partitions table spaces
   * for this index on this paritions.
   * @return the set of Hash sub partitions table spaces
   */
  public InlineList getIndexHashSubPartTSSet() {
    // Created lazily, so every access must go through this getter rather than the field.
    if(indexHSubPartitionsTableSpacesSet == null)
      indexHSubPartitionsTableSpacesSet = new InlineList();
    return indexHSubPartitionsTableSpacesSet;
  }


  /** Remove the existing indexHSubPartitionsTableSpacesSet and re-create it again
   * from the string value of indexHSubPartitionsTS.
   * @param tsList list of indexHSubPartitionsTS separated by "|" char
   */
  private void recreateLocIndexHashSubPartitionsTSSet(String tsList) {
    // The old entries are dropped first, so the result mirrors tsList exactly. An empty tsList
    // leaves the set empty.
    getIndexHashSubPartTSSet().clear();
    // Tokenize String and add them to the set
    StringTokenizer  st = new StringTokenizer(tsList, "|");
    while (st.hasMoreTokens())
    {
      // Tokens are trimmed, so "a | b" yields "a" and "b". Empty tokens are skipped by
      // StringTokenizer.
      String tableSpace = st.nextToken().trim();
      getIndexHashSubPartTSSet().add(tableSpace);
    }
  }

  /** Adds the new table space added.
   * @param newHashSubPartitionTS tsName
   */
  private void addLocIndexHashSubPartitionsTS(String newHashSubPartitionTS) {
    // Ignores duplicates, so adding "TS1" twice keeps one entry.
    if(!getIndexHashSubPartTSSet().contains(newHashSubPartitionTS))
      getIndexHashSubPartTSSet().add(newHashSubPartitionTS);
  }

  /**
   * Set the Hash sub partitions table spaces. While the storage design is loading
   * the whole InlineList set is re-created from the given string, otherwise the
   * given table space is added.
   * @param hashSubPartitionsTableSpaces typically InlineList string representation
   */
  public void setHashSubPartitionsTableSpaces(String hashSubPartitionsTableSpaces) {
    // While loading, the argument is the whole "|"-joined list; otherwise it is a single name that
    // gets appended.
    if(getStorageDesign().isLoading())
      recreateLocIndexHashSubPartitionsTSSet(hashSubPartitionsTableSpaces);
    else
      addLocIndexHashSubPartitionsTS(hashSubPartitionsTableSpaces);
    // The cached string is rebuilt from the set after either path, so it always matches the set's
    // contents.
    indexHSubPartitionsTableSpaces = getIndexHashSubPartTSSet().toString();
    fireDataFieldChange();
  }
  
  /**
   * Reset the indexHashSubPartitionsTableSpacesSet value.
   */
  public void clearHashSubPartTSSet() {
    getIndexHashSubPartTSSet().clear();
    // The string is reset directly instead of through toString, and no change event is fired.
    indexHSubPartitionsTableSpaces = "";
  }

/**************** Hash Subpartitions Table Spaces **************************/


  /**
   * Return the StorageObject that identifies the index which these
   * storage properties belong to.
   *
   * @return The associated index StorageObject.
   */
  public StorageObject getIndex() {
    return this.index;
  }

  /**
   * Set the StorageOBject that identifies the index that these storage
   * properties belong to.
   *
   * @param  index
   *             The index StorageObject.
   */
  public void setIndex(StorageObject index) {
    this.index = index;
  }

  /**
   * Return string identifying logging mode.
   *
   * @return  the logging mode.
   */
  public String getLogging() {
    return this.logging;
  }

  /**
   * Set the "logging" option for this index.  This will identify
   * the logging mode to use.
   *
   * @param  logging
   *             the logging mode string.
   */
  public void setLogging(String logging) {
    this.logging = logging;
  }

  /**
   * Get the partition these properties are associated with (if any).  If none
   * exists then return null.
   *
   * @return  partition
   *              if ok returns the associated partition, otherwise null is
   *              returned.
   */
  public StorageObject getPartition() {
    return this.partition;
  }

  /**
   * Set the partition these properties are associated with.
   *
   * @param  partition
   *             the partition to associate with these properties.
   */
  public void setPartition(StorageObject partition) {
    this.partition = partition;

    // Set the PAC element as well
    if (partition != null) {
      // Copies the partition's PAC element. Passing null clears the partition but leaves the
      // previous PAC element in place.
      setPAC_Element(partition.getPAC_Element());
    }
  }

  /**
   * Return the name of the partition these properties are associated with.
   *
   * @return  the name of the associated partition
   */
  public String getPartitionName() {
    return this.partitionName;
  }

  /**
   * Set the name of the partition these properties are associated with.
   *
   * @param  partitionName
   *             partition name
   */
  public void setPartitionName(String partitionName) {
    this.partitionName = partitionName;
  }

  /**
   * Return the Segment object associated with this LocalIndexProperties.
   */
  public SegmentOracle getSegment() {
    return this.segment;
  }

  /**
   * Set the Segment object associated with this LocalIndexProperties.
   */
  public void setSegment(SegmentOracle segment) {
    this.segment = segment;
  }
  /**
   * Return the table space associated with these properties.
   *
   * @return  the table space associated with these properties.
   */
  public TableSpaceOracle getTableSpace() {
    return this.tableSpace;
  }

  /**
   * Associate a table space with index properties.
   *
   * @param  tableSpace
   */
  public void setTableSpace(TableSpaceOracle tableSpace) {
    this.tableSpace = tableSpace;
  }

 
  /**
   * Return the string value of the list of hash sub partitions table spaces
   * @return the table spaces separated by "|"
   */
  public String getHashSubPartitionsTableSpaces() {
    return indexHSubPartitionsTableSpaces;
  }

  /**
   * Return the key compression value.
   *
   * @return  value for key compression
   */
  public int getKeyCompression() {
    return this.keyCompression;
  }

  /**
   * Set the key compression value.
   *
   * @param  keyCompression
   *             value for key compression to apply to the index.
   */
  public void setKeyCompression(int keyCompression) {
    this.keyCompression = keyCompression;
  }

  /**
   * Determine whether this type of index is a spatial index.
   *
   * @return  true if so.
   */
  public boolean isSpatialIndex() {
    // Only an IndexProxy can be inspected; any other index object, or null, gives false.
    if (getIndex() instanceof IndexProxy) {
      Index index = ((IndexProxy) getIndex()).getIndex();
      if (index.isSpatialIndex()) {
        return true;
      }
    }

    return false;
  }

  /**
   * Return the temporary tablespace reserved for this indexes operations.
   *
   * @return  the temporary tablespace reserved for this indexes operations.
   */
  public TableSpaceOracle getWorkTablespace() {
    return this.workTablespace;
  }

  /**
   * Set the temporary tablespace to use for this instance.
   *
   * @param  workTablespace
   *             the temporary tablespace.
   */
  public void setWorkTablespace(TableSpaceOracle workTablespace) {
    this.workTablespace = workTablespace;
  }

  public String getLayerType() {
    return this.layerType;
  }

  public void setLayerType(String layerType) {
    Collection choices
    = Arrays.asList(Index.getConstrainLayerTypeChoices());
    // Values outside Index.getConstrainLayerTypeChoices() are ignored silently, so the old layer
    // type stays.
    if (choices.contains(layerType))
      this.layerType = layerType;
  }

  public boolean isTopLevelObject() {
    return false;
  }
  
  /**
   * Vector whose toString joins its elements with "|", for example [A, B, C] gives "A|B|C". Every
   * element must be a String, or the cast fails.
   */
  public class InlineList extends Vector {
    @Override
    public String toString() {
      Iterator it = iterator();
      StringBuffer sb = new StringBuffer();
      // Despite its name, this flag becomes true after the first item, and only from then on is a
      // separator written.
      boolean first = false;
      while (it.hasNext()) {
        if (first){ // add separator if more than one item
          sb.append("|");
        }else{ // ignore first
          first = true;
        }
        Object object = it.next();
        sb.append((String)object);
      }
      return sb.toString();
    }
  }
  
}
