package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Provides access to a Partition node.
 * <p>   Usage: First retrieve the partition node from the DDL document XML
 *       then use this class to get the partition node parameters.
 * <br>  See comments by method definitions for more detail on
 *       specific methods.
 */
public class XMLPartitionsAccessor extends XMLAccessor
{

  /**
   * Range partition type.
   */
  private static final int DATA_PART_ATTR_RANGE_PARTITION        = 0;
  /**
   * Hash partition type.
   */
  private static final int DATA_PART_ATTR_HASH_PARTITION         = 1;
  /**
   * List partition type.
   */
  private static final int DATA_PART_ATTR_LIST_PARTITION         = 2;
  /**
   * Composite Range - Hash partition type.
   */
  private static final int DATA_PART_ATTR_RANGE_HASH_PARTITION   = 3;
  /**
   * Composite Range - List partition type.
   */
  private static final int DATA_PART_ATTR_RANGE_LIST_PARTITION   = 4;
  /**
   * Index local partition type.
   */
  private static final int DATA_PART_ATTR_LOCAL_PARTITION        = 5;
  /**
   * Index global range partition type.
   */
  private static final int DATA_PART_ATTR_GLOBAL_RANGE_PARTITION = 6;
  /**
   * Index global hash partition type.
   */
  private static final int DATA_PART_ATTR_GLOBAL_HASH_PARTITION  = 7;

  /**
   * Table partition nodes (used in constructing XPath expressions).
   */
  private static String HASH_PARTITIONING  = "HASH_PARTITIONING";
  private static String LIST_PARTITIONING  = "LIST_PARTITIONING";
  private static String RANGE_PARTITIONING = "RANGE_PARTITIONING";
  /**
   * Table or Index subpartition nodes (used in constructing XPath expressions).
   */
  private static String HASH_SUBPARTITIONING  = "HASH_SUBPARTITIONING";
  private static String LIST_SUBPARTITIONING  = "LIST_SUBPARTITIONING";
  /**
   * Index partition nodes (used in constructing XPath expressions).
   */
  private static String GLOBAL_PARTITIONING   = "GLOBAL_PARTITIONING";
  private static String LOCAL_PARTITIONING    = "LOCAL_PARTITIONING";
  /**
   * Base object path nodes.
   */
  private static String TABLE                 = "TABLE";
  private static String INDEX                 = "INDEX";
  
  /**
   * Top of tree node for a partition.
   */
  private static String TABLE_PROPERTIES      = "TABLE_PROPERTIES";

  /**
   * Partition search path for Table objects.
   */
  private static String X_TABLE_PARTITIONING  = "(//sxml:" +TABLE_PROPERTIES+ "/sxml:" +HASH_PARTITIONING+ " | " + "//" + "sxml:" +TABLE_PROPERTIES+ "/sxml:" +LIST_PARTITIONING+ " | " + "//" + "sxml:" +TABLE_PROPERTIES+ "/sxml:" +RANGE_PARTITIONING+ ")";
  
  /**
   * Partition search path for Index objects.
   */
  private static String X_INDEX_PARTITIONING  = "(//sxml:" +GLOBAL_PARTITIONING +" | " + "//sxml:"+ LOCAL_PARTITIONING + ")";

  /**
   * Default constructor.
   */
  protected XMLPartitionsAccessor()
  {
    super();
  }

  /**
   * Constructor.
   *
   * @param xmlNode Point to the XML node for the partition data
   * @param client {@link XMLAccessorClient}
   * @throws XMLAccessorException
   */
  protected XMLPartitionsAccessor(XMLNode           xmlNode,
                                  XMLAccessorClient client)
    throws XMLAccessorException
  {
    super(xmlNode, client);
  }

  /**
   * Override the base method to set the DDL document. This method needs to locate and
   * save the partition node for this DDL object. We need to handle two cases. 
   * Are we dealing with a Table object, or an Index object?
   * <p> First get the type node for the DDL object:  Table or Index,
   * <p> then based on this XML sub-tree, do an XPath search for the
   * appropriate partition node.
   * 
   * @param     xmlDoc DDL XML Document
   * @exception XMLAccessorException
   */
  public void setXmlDoc(XMLNode xmlDoc)
    throws XMLAccessorException
  {    
    // The document root must be a TABLE element; an INDEX root is tried only when this lookup
    // finds nothing.
    XMLNode typeNode = getNode(xmlDoc, "/sxml:" +TABLE);
    String  path     = null;
    
    if (typeNode != null)
      {
        // Table DDL object
        path = X_TABLE_PARTITIONING;
      }
    else
      {
        // Is it an Index?
        typeNode = getNode(xmlDoc, "/sxml:"+INDEX);
        // Neither TABLE nor INDEX: the partition node is left unset and no exception is thrown, so
        // later calls that read getXmlNode() see whatever node was set before.
        if (typeNode == null)
          {
            System.out.println("Wrong object type for partitions.");
            return;
          }
        path = X_INDEX_PARTITIONING;
      }

    // Search for the partition node.
    NodeList nodes  = selectNodes(typeNode, path);
    // Zero matches, or more than one, leave the partition node unchanged; only a single match is
    // adopted.
    if ((nodes != null) && (nodes.getLength() > 0))
      {
        if (nodes.getLength() == 1)
          {
            // If single partition
            setXmlNode((XMLNode) nodes.item(0));
          }
      }
  }

  /**
   * Return the element for this path.
   */
  protected String getTypePathElement()
  {
    return "PARTITION";
  }

  /**
   * Get the partition type for this DDL object. Note: this method returns the 
   * partition type for local partitioned Indexes, not the subpartitioning type.
   * 
   * @return int - one of the following: 
   * <ul>
   * <li>{@link #DATA_PART_ATTR_RANGE_PARTITION} 
   * <li>{@link #DATA_PART_ATTR_HASH_PARTITION} 
   * <li>{@link #DATA_PART_ATTR_LIST_PARTITION} 
   * <li>{@link #DATA_PART_ATTR_RANGE_HASH_PARTITION} 
   * <li>{@link #DATA_PART_ATTR_RANGE_LIST_PARTITION} 
   * <li>{@link #DATA_PART_ATTR_LOCAL_PARTITION}        (for Indexes only) 
   * <li>{@link #DATA_PART_ATTR_GLOBAL_RANGE_PARTITION} (for Indexes only) 
   * <li>{@link #DATA_PART_ATTR_GLOBAL_HASH_PARTITION}  (for Indexes only) 
   * </ul>
   * or -1 if the type is not recognized
   * @see #getIndexPartitionType
   */
  public int getPartitionType()
  {
    // The tag name of the saved partition node selects the type, so setXmlDoc must have found
    // exactly one partition node before this is called.
    XMLElement xe       = (XMLElement)getXmlNode();
    String     partName = xe.getTagName();

    // Hash Table partition
    if (HASH_PARTITIONING.equals(partName))
      return DATA_PART_ATTR_HASH_PARTITION;

    // List Table partition
    if (LIST_PARTITIONING.equals(partName))
      return DATA_PART_ATTR_LIST_PARTITION;

    // Range Table partition
    if (RANGE_PARTITIONING.equals(partName))
      {
        // Check for hash subpartitions
        if (nodeExists("sxml:"+HASH_SUBPARTITIONING))
          return DATA_PART_ATTR_RANGE_HASH_PARTITION;

        // Check for list subpartitions
        if (nodeExists("sxml:"+LIST_SUBPARTITIONING))
          return DATA_PART_ATTR_RANGE_LIST_PARTITION;

        // A range node with neither subpartitioning child is plain range partitioning.
        return DATA_PART_ATTR_RANGE_PARTITION;
      }

    // Index local partition
    if (LOCAL_PARTITIONING. equals(partName))
      return DATA_PART_ATTR_LOCAL_PARTITION;
    
    // Index global partition
    if (GLOBAL_PARTITIONING.equals(partName))
      {
        // Range Partitions
        if (nodeExists("sxml:"+RANGE_PARTITIONING))
          {
            return DATA_PART_ATTR_GLOBAL_RANGE_PARTITION;
          }
        // Hash Partitions
        if (nodeExists("sxml:"+HASH_PARTITIONING))
          return DATA_PART_ATTR_GLOBAL_HASH_PARTITION;
      }

    return -1;
  }

  /**
   * @return int the number of subpartitions
   */
  public int getSubPartCount()
  {
    // Use an absolute path-search for these - it's gotta be somewhere
    // under the partition.
    NodeList subparts = selectNodes("//sxml:SUBPARTITION_LIST_ITEM");
    if (subparts != null)
      {
        return subparts.getLength();
      }
    return 0;
  }

  /**
   *
   * @return NodeList pointer to an XML list of the partition columns
   */
  public NodeList getPartitionColumns()
  {
    // Relative to the saved partition node, so this returns the top-level partitioning columns and
    // not the subpartition ones.
    return selectNodes(X_COLUMN_LIST);
  }

  /**
   * 
   * @return NodeList pointer to an XML list of the subpartition columns
   */
  public NodeList getSubPartitionColumns()
  {
    // Null when the partition node has no hash or list subpartitioning child.
    XMLNode n = getSubPartTreeNode();
    if (n == null)
      return null;
    // Should find exactly one subtree XML node to search
    return selectNodes(n, X_COLUMN_LIST);
  }

  /**
   * This accessor handles levels of recursion  -  this method
   * returns the subpartition sub-tree XML node.
   * 
   * @return XMLNode - the node pointer
   */
  private XMLNode getSubPartTreeNode()
  {
    // Hash is tried before list; only the first one found is used.
    XMLNode n = getNode("sxml:" +HASH_SUBPARTITIONING);
    if (n == null)
      n = getNode("sxml:" +LIST_SUBPARTITIONING);
    return n;
  }

  /**
   * Return a list of the partition nodes for this partitioned database
   * object.
   * Call this method after getting the partition type.
   * 
   * @param pType Partition type (one of {@link #DATA_PART_ATTR_RANGE_PARTITION},
   *  {@link #DATA_PART_ATTR_HASH_PARTITION}, {@link #DATA_PART_ATTR_LIST_PARTITION},
   *  {@link #DATA_PART_ATTR_RANGE_HASH_PARTITION}, {@link #DATA_PART_ATTR_RANGE_LIST_PARTITION},
   *  {@link #DATA_PART_ATTR_LOCAL_PARTITION},
   *  {@link #DATA_PART_ATTR_GLOBAL_RANGE_PARTITION} or {@link #DATA_PART_ATTR_GLOBAL_HASH_PARTITION})
   * @return NodeList or <code>null</code>
   * @see #getPartitionType
   */
  public NodeList getPartitions(int pType)
  {
    // These types keep their partition list directly under the saved node; the global index types
    // have it one level deeper, under the range or hash element.
    if ((pType == DATA_PART_ATTR_HASH_PARTITION)
        || (pType == DATA_PART_ATTR_LIST_PARTITION)
        || (pType == DATA_PART_ATTR_RANGE_PARTITION)
        || (pType == DATA_PART_ATTR_RANGE_HASH_PARTITION)
        || (pType == DATA_PART_ATTR_RANGE_LIST_PARTITION)
        || (pType == DATA_PART_ATTR_LOCAL_PARTITION))
      {
        // Extract the nodes from the base partition node
        return getPartitions();
      }

    // Otherwise, query the global partition information
    // Range Partitions

    if (pType == DATA_PART_ATTR_GLOBAL_RANGE_PARTITION)
      {
        // For indexes, the base partition node is the GLOBAL_PARTITION node,
        // so add the partitioning type to make it a complete path
        return selectNodes("sxml:" +RANGE_PARTITIONING+ "/" +SX_PART_LIST_ITEM);
      }
    else
      if (pType == DATA_PART_ATTR_GLOBAL_HASH_PARTITION)
        {
          // Unknown types, including -1, reach the null return below.
          return selectNodes("sxml:" +HASH_PARTITIONING+ "/" +SX_PART_LIST_ITEM);
        }

    // No partitions found for this type
    return null;
  }

  /**
   * Return the partition list items of this partition node.
   * 
   * @return NodeList or <code>null</code>
   */
  public NodeList getPartitions()
  {
    return selectNodes(SX_PART_LIST_ITEM);
  }

  /**
   * Get a {@link XMLSegmentAccessor} for the named partition.
   *
   * @return XMLSegmentAccessor or <code>null</code>
  */
  public XMLSegmentAccessor getSegmentForPartition(String partName)
    throws XMLAccessorException
  {

    Node               onePart = getPartitionByName(partName);
    XMLSegmentAccessor sa      = null;
    if (onePart != null)
      sa = new XMLSegmentAccessor((XMLNode)onePart, getAccessorClient());
    return sa;
  }

  /**
   * Get the XMLSegmentAccessor for a subpartition based on the name of the subpartition.
   * We do a search through the partition nodes to find this subpartition.
   * 
   * @param subpartName String
   * @return XMLSegmentAccessor
   * @see #getSegmentForSubpartition(String, String)
  */
  public XMLSegmentAccessor getSegmentForSubpartition(String subpartName)
    throws XMLAccessorException
  {
    // The cast picks the two-argument overload; a null owner means every partition is searched.
    return getSegmentForSubpartition(subpartName, (String) null);
  }
  /**
   * Get the XMLSegmentAccessor for a subpartition based on the name of the subpartition.
   * We do a search through the partition nodes to find this subpartition.
   * 
   * @param subpartName String
   * @param owningPartName String the name of the partition that owns this subpartition
   * @return XMLSegmentAccessor
  */
  public XMLSegmentAccessor getSegmentForSubpartition(String subpartName, String owningPartName)
    throws XMLAccessorException
  {
    XMLNode subPartNode = null;
    if (owningPartName != null)
      {
        // An owning partition that isn't found gives null, even when the subpartition exists under
        // another partition.
        Node owningPart = getPartitionByName(owningPartName);
        if (owningPart != null)
          subPartNode = getSubpartition((XMLNode) owningPart, subpartName);
      }
    else
      {
        // If no owning partition name has been provided, find the subpartition
        // under any of the partitions at this level of partitioning
        NodeList ptns = getPartitions(getPartitionType());
        if (ptns != null)
          {
            // The first partition holding a subpartition with this name wins; later duplicates are
            // ignored.
            for (int i=0; i<ptns.getLength(); i++)
              {
                Node ptn     = ptns.item(i);
                Node subPtn  = getSubpartition((XMLNode) ptn, subpartName);
                if (subPtn != null)
                  {
                    subPartNode = (XMLNode) subPtn;
                    break;
                  }
              }
          }
      }
    
    if (subPartNode != null)
      return new XMLSegmentAccessor((XMLNode)subPartNode, getAccessorClient());
    return null;
  }

  /**
   * Get the overflow accessor for this partition.
   * Note that the returned accessor is created in <b>overflow mode</b>
   * in this case.
   *
   * @param name
   * @return XMLSegmentAccessor
  */
  public XMLSegmentAccessor getSegmentForPartitionOverflow(String name)
    throws XMLAccessorException
  {
    XMLNode ptn = getPartitionByName(name);

    // The third argument true creates the accessor in overflow mode.
    if (ptn != null)
      return new XMLSegmentAccessor(ptn, getAccessorClient(), true);
    return null;
  }

  /**
   * Get the accessor the LOB column for which the specified named
   * partition stores LOB data, if any.
  */
  public XMLLOBColumnAccessor getLOBColumnPartition(String partName,
                                                    String colName)
    throws XMLAccessorException
  {
    XMLLOBColumnAccessor lcAcc = null;

    // The storage table is taken from the column list item whose name matches colName; a null
    // colName gives the first storage table match under the partition.
    XMLNode ptn = getPartitionByName(partName);
    if (ptn != null)
      {
        NodeList cols = selectNodes(ptn, "sxml:COLUMN_PROPERTIES/sxml:COL_LIST/sxml:COL_LIST_ITEM");
        if (cols != null)
          {
            for (int i=0; i<cols.getLength(); i++)
              {
                Node col = cols.item(i);
                if ((colName != null) && !colName.equals(getItemName(col)))
                  continue;
                XMLNode stgTblNode = getNode((XMLNode) col, "sxml:LOB_PROPERTIES/sxml:STORAGE_TABLE");
                if (stgTblNode != null)
                  {
                    lcAcc = new XMLLOBColumnAccessor(stgTblNode, getAccessorClient());
                    break;
                  }
              }
          }
      }

    return lcAcc;
  }

  /**
   * Get the XML tree node for the specified named partition.
  */
  protected XMLNode getPartitionByName(String partName)
  {
    XMLNode thePtn = null;
    // The type is recomputed on each call, so a -1 type gives no list and the result is null.
    NodeList ptns = getPartitions(getPartitionType());
    if (ptns != null)
      {
        for (int i=0; i<ptns.getLength(); i++)
          {
            Node ptn = ptns.item(i);
            // partName must not be null, or this throws a NullPointerException. A partition whose
            // name is absent never matches.
            if (partName.equals(getOnePartName(ptn)))
              {
                thePtn = (XMLNode)ptn;
                break;
              }
          }
      }
    return thePtn;
  }

  /**
   * Get the XML node for the specified named subpartition.
   * 
   * @param owningPart XMLNode
   * @param subpartName String
   * @return XMLNode
  */
  protected XMLNode getSubpartition(XMLNode owningPart, String subpartName)
  {
    XMLNode subpart = null;

    NodeList subParts = getSubPartitions(owningPart);
    if (subParts != null)
      {
        for (int i=0; i<subParts.getLength(); i++)
          {
            Node ptn = subParts.item(i);
            // subpartName must not be null, or this throws a NullPointerException.
            if (subpartName.equals(getOnePartName(ptn)))
              {
                subpart = (XMLNode)ptn;
                break;
              }
          }
      }
    return subpart;
  }

  /**
   * For composite partitioning, we handle 2 levels of recursion.
   * This method returns the subpartitions for a given top-level partition.
   *
   * @param onePart Node
   * @return NodeList
   */
  public NodeList getSubPartitions(Node onePart)
  {
    // A null partition gives null rather than an exception.
    if (onePart == null)
      return null;
    return selectNodes((XMLNode)onePart, X_SUBPARTITION_LIST_ITEM);
  }

  /**
   * This static method returns the column name of the specified column object.
   *
   * @param col Node
   * @return String
  */
  public static String getPartColumnName(Node col)
  {
    return getItemName(col);
  }

  /**
   * This static method returns the name of the specified partition object.
   *
   * @param onePart Node
   * @return String
  */
  public static String  getOnePartName(Node onePart)
  {
    return getItemName(onePart);
  }

  /**
   * Return the compartition tablespace specification
   *
   * @return String compartition tablespace name
  */
  public String getCompartTbsp()
  {
    return selectTextValue("sxml:DEFAULT_PHYSICAL_PROPERTIES/sxml:TABLESPACE");
  }

  /**
   * This static method returns the name of the specified partition tablespace.
   *
   * @param onePart Node
   * @return String
  */
  public static String getOnePartTbsp(Node onePart)
  {
    // Range-style tablespaces sit under PHYSICAL_PROPERTIES, one level below any child element;
    // when that path is absent, the direct SEGMENT_ATTRIBUTES path is read.
    if (nodeExists((XMLNode)onePart, X_RANGE_PART_TBSP))
      return selectTextValue((XMLNode)onePart, X_RANGE_PART_TBSP);

    // Else, it's a hash partition
    return selectTextValue((XMLNode)onePart, X_HASH_PART_TBSP);
  }


  /**
   * This static method returns the name of the specified partition
   * overflow tablespace.
   *
   * @param onePart Node
   * @return String
   */
  public static String getOnePartOverflowTbsp(Node onePart)
  {
    return getItemOverflowTbsp(onePart);
  }

  /**
   *  This static method returns the high value of the specified partition.
   *
   * @param onePart Node
   * @return String
   */
  public static String getOnePartHighValue(Node onePart)
  {

    return getItemHighValue(onePart);
  }

  /**
   * This method returns the specified subpartition column name.
   *
   * @param oneSubCol Node
   * @return String
   */
  public String getSubPartColumnName(Node oneSubCol)
  {
    return getItemName(oneSubCol);
  }

  /**
   * This static method returns the specified subpartition name.
   *
   * @param oneSubPart Node
   * @return String
  */
  public static String getOneSubPartName(Node oneSubPart)
  {
    return getItemName(oneSubPart);
  }

  /**
   * This static method returns the subpartition high value.
   *
   * @param oneSubPart Node
   * @return String
  */
  public static String getOneSubPartHighValue(Node oneSubPart)
  {
    return getItemHighValue(oneSubPart);
  }

  /**
   * This static method returns the subpartition tablespace name.
   *
   * @param oneSubPart Node
   * @return String
  */
  public static String getOneSubPartTbsp(Node oneSubPart)
  {
    return selectTextValue((XMLNode)oneSubPart, "sxml:TABLESPACE");
  }

  // - - - - - - - - - - - - - - - - - - - - - - - - - - - - -- - - - - -
  // Private extractor functions for the XML partition, subpartition and
  // column list structures.
  //
  private static String X_RANGE_PART_TBSP = "sxml:PHYSICAL_PROPERTIES/*/sxml:SEGMENT_ATTRIBUTES/sxml:TABLESPACE";
  private static String X_HASH_PART_TBSP  = "sxml:SEGMENT_ATTRIBUTES/sxml:TABLESPACE";

  private static String X_PART_OVERFLOW       = "sxml:PHYSICAL_PROPERTIES/sxml:INDEX_ORGANIZED_TABLE/sxml:OVERFLOW";
  private static String X_PART_OVERFLOW_TBSP  = X_PART_OVERFLOW + "/sxml:" + "SEGMENT_ATTRIBUTES" + "/sxml:" + "TABLESPACE";

  /**
   * This static method returns the name of the partition overflow tablespace.
   * @param n Node
   * @return String
  */
  private static String getItemOverflowTbsp(Node n)
  {
    return selectTextValue((XMLNode)n, X_PART_OVERFLOW_TBSP);
  }

  /**
   * This static method returns the high value for an item.
   * @param n Node
   * @return String
  */
  private static String getItemHighValue(Node n)
  {
    return selectTextValue((XMLNode)n, "sxml:VALUES");
  }

  /**
   * This static method returns the name for an item.
   * @param n Node
   * @return String
  */
  private static String getItemName(Node n)
  {
    return selectTextValue((XMLNode)n, "sxml:NAME");
  }
  
  /**
   * This static method returns the status for a table's item.
   * @param n Node
   * @return String
   */
  private static String getItemStatus(Node n)
  {
    // Unlike the other item paths, this one has no sxml: prefix.
    return selectTextValue((XMLNode)n, "STATUS");
  }

  /**
   * Get whether partitioning is a LOCAL type.
   * It should be called on a XMLPartitionsAccessor that has been initialized for the partitioning
   * of an index.
   * 
   * @return true if an index's partitioning type is local
  */
  public boolean getIsLocalPartitioning()
  {
    // Throws ClassCastException or NullPointerException if no partition node has been set.
    XMLElement xe        = (XMLElement)getXmlNode();
    String     partName  = xe.getTagName();
    return LOCAL_PARTITIONING.equals(partName);
  }
  
  /**
   * This method returns the partition type for an <b>Index</b> DDL object.
   * It should only be called on a XMLPartitionsAccessor that has been
   * initialized for an Index object.
   * 
   * @return int - one of the following: 
   * <ul>
   * <li>{@link #DATA_PART_ATTR_LOCAL_PARTITION}        
   * <li>{@link #DATA_PART_ATTR_GLOBAL_RANGE_PARTITION} 
   * <li>{@link #DATA_PART_ATTR_GLOBAL_HASH_PARTITION}  
   * </ul>
   * or -1 if the type is not recognized
   * @see #getPartitionType
   */
  public int getIndexPartitionType()
  {
    XMLElement xe       = (XMLElement)getXmlNode();
    String     partName = xe.getTagName();
    
    // Index
    // Global
    if (GLOBAL_PARTITIONING.equals(partName))
      {
        // Range is checked before hash, the same order getPartitionType uses.
        if (nodeExists("sxml:"+RANGE_PARTITIONING))
          return DATA_PART_ATTR_GLOBAL_RANGE_PARTITION;

        if (nodeExists("sxml:"+HASH_PARTITIONING))
          return DATA_PART_ATTR_GLOBAL_HASH_PARTITION;
      }
    // Local
    else if (LOCAL_PARTITIONING.equals(partName))
      return DATA_PART_ATTR_LOCAL_PARTITION;

    return -1;
    
  }
  
  /**
   * This method returns the <b>Index</b> DDL object's subpartition type
   * It should only be called on a XMLPartitionsAccessor that has been
   * initialized for an Index object.
   * 
   * @return int - one of the following: 
   * <ul>
   * <li>{@link #DATA_PART_ATTR_RANGE_HASH_PARTITION} 
   * <li>{@link #DATA_PART_ATTR_RANGE_LIST_PARTITION} 
   * </ul>
   * or -1 if there are no subpartitions
   */
  public int getIndexSubpartitionType()
  {
    // Check for hash subpartitions
    if (nodeExists("sxml:"+HASH_SUBPARTITIONING))
      return DATA_PART_ATTR_RANGE_HASH_PARTITION;
  
    // Check for list subpartitions
    if (nodeExists("sxml:"+LIST_SUBPARTITIONING))
      return DATA_PART_ATTR_RANGE_LIST_PARTITION;
    
    return -1;
  }
  
  /**
   * Returns the partitioning type of the object underlying a local
   * partitioned index. The XMLNode here is a flat list of partitions,
   * so this method reads the "PARTTYPE" node instead of the tag name.
   * @return the integer VALUE of this object's partitioning type (see getPartitionType)
   */
  public int getLocalPartitionObjectPartitionType()
  {
    String partName = null;
    int    retVal   = -1;
    try
      {
        // Any failure while reading PARTTYPE is swallowed, and a null name then falls through to
        // -1.
        partName = CMXMLUtils.selectTextValue(getXmlNode(), "PARTTYPE");
      } 
    catch (Throwable t)
      {
      }

    // Hash Table partition
    if (HASH_PARTITIONING.equals(partName))
      return DATA_PART_ATTR_HASH_PARTITION;

    // Range Table partition
    if (RANGE_PARTITIONING.equals(partName))
      return DATA_PART_ATTR_RANGE_PARTITION;

    // List Table partition
    if (LIST_PARTITIONING.equals(partName))
      {
        return DATA_PART_ATTR_LIST_PARTITION;
      }
    return retVal;
  }

  /**
   * This static method returns the status of a partition for a table object.
   *
   * @param onePart Node
   * @return String
  */
  public static String getOnePartStatus(Node onePart)
  {
    return getItemStatus(onePart);
  }

  // ........................Partition List Structure XML node strings
  public static String X_COMP_BASE  = "COMPARTITION_LIST/COMPARTITION_LIST_ITEM";
  /**
   * The sxml paths are used by the lookups in this class; the unprefixed X_ forms are kept only as
   * public constants.
   */
  public static String SX_COMP_BASE  = "sxml:SUBPARTITION_LIST/sxml:SUBPARTITION_LIST_ITEM";


  public static String X_PART_LIST_ITEM  = "PART_LIST/PART_LIST_ITEM";
  public static String SX_PART_LIST_ITEM = "sxml:PARTITION_LIST/sxml:PARTITION_LIST_ITEM";
 
  private static String X_SUBPARTITION_LIST_ITEM = "sxml:SUBPARTITION_LIST/sxml:SUBPARTITION_LIST_ITEM";

  /**
   * Return a string representation of this object.
   */
  public String toString()
  {
    StringBuffer ptns = new StringBuffer();

    int pType = getPartitionType();
    switch (pType)
      {
        case (DATA_PART_ATTR_RANGE_PARTITION)      :
          ptns.append("Range partitioning\n");
          break;
        case (DATA_PART_ATTR_HASH_PARTITION)       :
          ptns.append("Hash partitioning\n");
          break;
        case (DATA_PART_ATTR_LIST_PARTITION)       :
          ptns.append("List partitioning\n");
          break;
        case (DATA_PART_ATTR_RANGE_HASH_PARTITION) :
          ptns.append("Range - Hash composite partitioning, ");
          ptns.append("subpartition count: ").append(getSubPartCount()).append("\n");
          break;
        case (DATA_PART_ATTR_RANGE_LIST_PARTITION) :
          ptns.append("Range - List composite partitioning, ");
          ptns.append("subpartition count: ").append(getSubPartCount()).append("\n");
          break;
        case (DATA_PART_ATTR_LOCAL_PARTITION) :
          ptns.append("Local partitioning");
          // For local indexes, the count appears only when there are subpartitions. Note that this
          // counts document-wide.
          int spCnt = getSubPartCount();
          if (spCnt > 0) 
            ptns.append(", subpartition count: ").append(spCnt);
          ptns.append("\n");
          break;
        case (DATA_PART_ATTR_GLOBAL_RANGE_PARTITION) :
          ptns.append("Global range partitioning\n");
          break;
        case (DATA_PART_ATTR_GLOBAL_HASH_PARTITION)  :
          ptns.append("Global hash partitioning\n");
          break;
        default :
          ptns.append("Unknown partitioning type: ").append(pType).append("\n");
      }
      
    // Partition columns
    ptns.append("   Columns: ");
    NodeList pCols = getPartitionColumns();
    if ((pCols != null) && (pCols.getLength() > 0))
      {
        boolean   first = true;
        for (int i=0; i<pCols.getLength(); i++)
          {
            Node col = pCols.item(i);
            if (!first)
              ptns.append(", ");
            ptns.append(getPartColumnName(col));
            first = false;
          }
        ptns.append("\n");
      }
      else
        ptns.append("None.\n");
    
    // Partition list
    ptns.append("   Partitions:\n");
    // Reuses the type computed above so that the partition list matches the type label that was
    // printed.
    NodeList pList = getPartitions(pType);
    if ((pList != null) && (pList.getLength() > 0))
      {      
        for (int i=0; i<pList.getLength(); i++)
          {
            Node ptn = pList.item(i);
            ptns.append("    ").append(getOnePartName(ptn)).append("\n");

            // High value for range-based partitioning
            if ((pType == DATA_PART_ATTR_RANGE_PARTITION)
              || (pType == DATA_PART_ATTR_RANGE_LIST_PARTITION)
              || (pType == DATA_PART_ATTR_RANGE_HASH_PARTITION))
              {
                ptns.append("     High value: ").append(getOnePartHighValue(ptn)).append("\n");
              }

            // List of subpartitions
            boolean hasSubparts = false;
            // Subpartitions are listed only for composite and local types; the partition's own
            // segment attributes are printed only when it has none.
            if ((pType == DATA_PART_ATTR_RANGE_LIST_PARTITION) ||
              (pType == DATA_PART_ATTR_RANGE_HASH_PARTITION)||
              (pType == DATA_PART_ATTR_LOCAL_PARTITION))
              {
                NodeList subparts = getSubPartitions(ptn);
                if ((subparts != null) && (subparts.getLength() > 0))
                  {
                    // List subpartition nodes
                    ptns.append("     Subpartitions:\n");
                    for (int j=0; j<subparts.getLength(); j++)
                      {
                        Node sptn = subparts.item(j);
                        XMLSegmentAccessor sa = null;
                        try
                          {
                            // When creation fails, the message is printed and the attributes show
                            // as "Not found.".
                            sa = new XMLSegmentAccessor((XMLNode)sptn, getAccessorClient());
                          }
                        catch (XMLAccessorException xae)
                          {
                            System.out.println("Caught XMLAccessorException while getting SegmentAccessor for subpartition: " + xae.getMessage());
                          }
                        // Get the segment attributes for each subpartition
                        String attrs = "Not found.";
                        if (sa != null)
                          attrs = sa.getAttrs("     ");
                        ptns.append("      ").
                          append(getOneSubPartName(sptn)).append("\n").
                          append("       Segment attributes: \n").append(attrs);
                      }
                    hasSubparts = true;
                  }
              }

            // Get any segment attrs
            if (!hasSubparts)
              {
                XMLSegmentAccessor sa = null;
                try
                  {
                    sa = new XMLSegmentAccessor((XMLNode)ptn, getAccessorClient());
                  }
                catch (XMLAccessorException xae)
                  {
                    System.out.println("Caught XMLAccessorException while getting SegmentAccessor for partition: " + xae.getMessage());
                  }
                // Get the segment attributes for the lowest level partition
                if (sa != null)
                  {
                    String attrs = sa.getAttrs("   ");
                    ptns.append("     Segment attributes: \n").append(attrs);
                  }
                // An overflow section appears only for index-organized partitions that have an
                // OVERFLOW element.
                if (nodeExists((XMLNode) ptn, X_PART_OVERFLOW))
                  {
                    try
                      {
                        sa = new XMLSegmentAccessor((XMLNode)ptn, getAccessorClient(), true);
                      }
                    catch (XMLAccessorException xae)
                      {
                        System.out.println("Caught XMLAccessorException while getting SegmentAccessor for partition: " + xae.getMessage());
                      }
                    // Get the overflow segment attributes
                    if (sa != null)
                      {
                        String attrs = sa.getAttrs("   ");
                        ptns.append("     Overflow segment attributes: \n").append(attrs);
                      }
                  }
              }
          }
      }
    else
      ptns.append("None.\n");

    return ptns.toString();
  }
}
