package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import java.util.HashMap;
import java.util.Vector;

import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * @class XMLTableAccessor
 * 
 * @brief This class provides access to the TABLE part of a SXML document.
 * 
 */

public class XMLTableAccessor extends XMLSchemaObjAccessor
{

  /*
   * Table Organization
   */
  static private final int TABLE_CONST_ORG_STANDARD = 0;
  static private final int TABLE_CONST_ORG_IOT = 1;
  static private final int TABLE_CONST_ORG_CLUSTERED = 2;
  static private final int TABLE_CONST_ORG_EXTERNAL = 3;
  static private final int TABLE_CONST_ORG_COLUMNAR = 4;
  /*
   * Table temporary type
   */
  static private final int TABLE_CONST_TEMP_NOT_TEMPORARY = 0;
  static private final int TABLE_CONST_TEMP_SESSION = 1;
  static private final int TABLE_CONST_TEMP_TRANSACTION = 2;

  /* For Row Movement */
  static private final byte TABLE_CONST_ROW_MOVEMENT_DEFAULT = 0;
  static private final byte TABLE_CONST_ROW_MOVEMENT_ENABLED = 1;
  static private final byte TABLE_CONST_ROW_MOVEMENT_DISABLED = 2;

  static private final String TABLE_CONST_S_UNINITIALIZED = "-1";

  /*
   * NAME used to construct xpaths relative to the root
   */
  protected static String TABLE = "TABLE";

  /*
   * Table table-level items
   */
  private Vector m_columns = null; // Vector of column accessors
  private Vector m_constraints = null; // Vector of constraint accessors
  private XMLSegmentAccessor m_segment = null; // Table's segment part
  private XMLPartitionsAccessor m_partitions = null;
  private XMLTableIOTAccessor m_IOTOverflowSegment = null;

  /*
   * Scopes for SQL generation
   */
  public static final short TR_NO_CONSTRAINTS = 0;
  public static final short TR_NOT_DROP_CONSTRAINTS = 1;
  public static final short TR_ONLY_DROP_CONSTRAINTS = 2;
  public static final short TR_ENTIRE_STATEMENT = 3;
  public static final short TR_ONLY_ADD_CONSTRAINTS = 4;

  /*
   * Untyped constructor
   */
  protected XMLTableAccessor()
  {
    super();
  }

  /*
   * Typed constructor
   */
  protected XMLTableAccessor(XMLNode xmlNode, XMLAccessorClient client) throws XMLAccessorException
  {
    super(xmlNode, client);
  }

  /*
   * returns the type string of the expected root element
   */
  protected String getTypePathElement()
  {
    return TABLE;
  }

  /*
   * Override xmlDoc setter to find the TABLE node and set it in this accessor
   */
  public void setXmlDoc(XMLNode xmlDoc) throws XMLAccessorException
  {
    /*
     * get the node. Check for each type of table.
     */
    XMLNode n;
    // Relational tables are tried first, then object, then XMLType. The first match wins.
    n = getNode(getXmlRoot(), X_RELATIONAL_TABLE);
    if (n == null)
    {
      n = getNode(getXmlRoot(), X_OBJECT_TABLE);
    }
    // XMLType table
    if (n == null)
    {
      n = getNode(getXmlRoot(), X_XMLTYPE_TABLE);
    }

    if (n != null)
    {
      setXmlNode(n);
    }
    else
    {
      // When no table node is found, the accessor keeps its previous node and no exception is
      // thrown.
      System.out.println("Unable to find TABLE subnode!");
    }
  }

  /*
   * initialize hierarchical structures such as columns, constraints, segments
   * and partitions. This can only be called after xmlDoc is set.
   */
  public void initializeAll() throws XMLAccessorException
  {
    // Initialize columns
    initializeColumns();
    // Order matters: markPrimaryKeyColumns looks up columns by name, and hasOverflowSegment inside
    // initializeSegments reads nothing initialized earlier. Constraints and columns must both
    // exist before the primary key pass.
    initializeConstraints();
    markPrimaryKeyColumns();
    initializeSegments();
    initializePartitions();
  }

  /*
   * Return the physical segment node
   */
  public XMLSegmentAccessor getSegment()
  {
    return (m_segment);
  }

  /**
   * This method returns the columns of the table accessed
   */
  public Vector getColumns()
  {

    return (m_columns);
  }

  public Vector getColumns(boolean getFresh)
  {
    return (getColumns());
  }

  /**
   * get column with given name, null if no column of that name exists
   */
  public XMLTableColumnsAccessor getColumnByName(String colName)
  {
    XMLTableColumnsAccessor theTca = null;

    if (m_columns != null)
    {
      for (int i = 0; i < m_columns.size(); i++)
      {
        XMLTableColumnsAccessor ca = (XMLTableColumnsAccessor) m_columns
            .elementAt(i);
        if (ca.getColumnName().equals(colName))
        {
          theTca = ca;
          break;
        }
      }
    }

    return (theTca);
  }

  /*
   * return the Vector of Constraint accessors
   */
  public Vector getConstraints()
  {

    return m_constraints;
  }

  public void removeConstraint(int index)
  {
    if (m_constraints != null)
    {
      XMLTableConstraintsAccessor tca = (XMLTableConstraintsAccessor) m_constraints
          .elementAt(index);
      tca.markAsRemoved();
    }
  }

  /*
   * initialize Column Vector by finding appropriate nodes and instantiating
   * accessors
   */
  private void initializeColumns() throws XMLAccessorException
  {
    int len = 0;
    /*
     * Get XMLColumnsAccessors into a vector
     */
    m_columns = new Vector();

    // Get the table's column list
    NodeList cols = selectNodes(X_COLUMN_LIST);
    // An empty or missing column list still leaves m_columns as an empty Vector, not null.
    if ((cols != null) && ((len = cols.getLength()) > 0))
    {
      for (int i = 0; i < len; i++)
      {
        XMLNode colNode = (XMLNode) cols.item(i);
        // 100: table column accessor
        XMLAccessor accessor = getXMLAccessorForType(100, 
        								colNode, getAccessorClient());
        
        m_columns.add(accessor);
      }
    }
    else
    {
      System.out.println("No column list found.");

    }

  }

  /*
   * initialize Constraint Vector by finding appropriate nodes and instantiating
   * accessors This table is based on many lists and has to be processed one at a
   * time.
   */
  private void initializeConstraints() throws XMLAccessorException
  {
    // Constraints are appended by kind: check, primary key, unique, foreign key, then NOT NULL.
    // Indexes passed to removeConstraint follow this order.
    m_constraints = new Vector();

    // Get each type of constraint and instantiate an accessor for it
    // Get and initialize check constraints
    initializeConstraintsUsing(XMLTableConstraintsAccessor.X_CON_CK_LIST);
    // Get and initialize primary key constraints
    initializeConstraintsUsing(XMLTableConstraintsAccessor.X_CON_PK_LIST);
    // Get and initialize unique key constraints
    initializeConstraintsUsing(XMLTableConstraintsAccessor.X_CON_UK_LIST);
    // Get and initialize foreign key constraints
    initializeConstraintsUsing(XMLTableConstraintsAccessor.X_CON_FK_LIST);
    // Get and initialize column NN constraints
    initializeConstraintsUsing(XMLTableConstraintsAccessor.X_CON_COL_NN_LIST);
  }

  private void initializeConstraintsUsing(String path) throws XMLAccessorException
  {
    int len = 0;
    // This uses getXmlRoot() while initializeColumns uses the accessor's own node, so constraint
    // paths resolve from the document root.
    NodeList consList = selectNodes(getXmlRoot(), path);
    if ((consList != null) && ((len = consList.getLength()) > 0))
    { // Continue on
      for (int i = 0; i < len; i++)
      {
        XMLNode consNode = (XMLNode) consList.item(i);
        // 102: table constraint accessor
        XMLAccessor consAcc = getXMLAccessorForType(102,
                                                    consNode, getAccessorClient());
        /*
         * only one cons col accessor per cons col node: 1 to 1 mapping
         */m_constraints.add(consAcc);
      }
    }

  }

  /*
   * finds primary key constraint and marks cols as part of pk. Must be called
   * after column and constraint collections are initialized
   */
  private void markPrimaryKeyColumns()
  {
    if ((m_constraints != null) && (m_constraints.size() > 0))
    {
      for (int i = 0; i < m_constraints.size(); i++)
      {
        XMLTableConstraintsAccessor consAcc = (XMLTableConstraintsAccessor) m_constraints
            .elementAt(i);
        // Only the first PRIMARY constraint is used. The loop breaks after it, so a second one
        // would be ignored.
        if (consAcc.getConstraintType().equals("PRIMARY"))
        {
          NodeList cols = consAcc.getConstraintColumns();
          if (cols != null)
          {
            for (int j = 0; j < cols.getLength(); j++)
            {
              String colName = getColumnName(cols.item(j));
              // Returns null if the constraint names a column not in m_columns. The next line
              // would then throw a NullPointerException.
              XMLTableColumnsAccessor colAcc = getColumnByName(colName);
              colAcc.setIsPrimaryKeyColumn(true);
            }
          }
          break; // Done adding col names
        }
      }
    }
  }

  /**
   * @fn initializeSegments
   * 
   * @brief This method instantiates the segment accessor and, if present, the
   * IOT overflow segment accessor
   */
  private void initializeSegments() throws XMLAccessorException
  {
    // 101: table segment accessor
    XMLAccessor accessor = getXMLAccessorForType(101,
                                                 getXmlRoot(), getAccessorClient());
    m_segment = (XMLSegmentAccessor) accessor;

    // Get the overflow segment
    if (hasOverflowSegment())
    {
      // 103: IOT overflow segment accessor
      accessor = getXMLAccessorForType(103,
                                       getXmlRoot(), getAccessorClient());
      m_IOTOverflowSegment = (XMLTableIOTAccessor) accessor;

    }
  }

  /*
   * Init the table partitions object
   */
  private void initializePartitions() throws XMLAccessorException
  {
    // Partitioning is detected by the presence of a range, list or hash node. Other partition
    // kinds leave m_partitions null.
    if (getPartitioned())
    {
      // 200: partitions accessor
      m_partitions = (XMLPartitionsAccessor) getXMLAccessorForType(200, 
    		  											getXmlRoot(), getAccessorClient());
    }
  }

  public void applySchemaMap(HashMap schemaMap, int changeMode)
  {
    // The superclass mapping runs first. Then the OF_TYPE schema owner, each column and each
    // constraint are remapped with the same map and mode.
    super.applySchemaMap(schemaMap, changeMode);

    String onSchema = getSchemaOwner();
    if (onSchema != null)
    {
      // Owners absent from the map are left unchanged. Matching is exact and case-sensitive, as
      // HashMap keys are.
      if (schemaMap.containsKey(onSchema))
      {
        setSchemaOwner((String) schemaMap.get(onSchema), changeMode);
      }
    }

    // Change columns
    if (m_columns != null)
    {
      for (int i = 0; i < m_columns.size(); i++)
      {
        XMLTableColumnsAccessor ca = (XMLTableColumnsAccessor) m_columns.elementAt(i);
        ca.applySchemaMap(schemaMap, changeMode);
      }
    }

    // Change constraints
    if (m_constraints != null)
    {
      for (int i = 0; i < m_constraints.size(); i++)
      {
        XMLTableConstraintsAccessor ca = (XMLTableConstraintsAccessor) m_constraints
            .elementAt(i);
        ca.applySchemaMap(schemaMap, changeMode);
      }
    }

  }

  /*
   * accessors, queries and updaters for specific properties
   */
  public String getSchemaPath()
  {
    return X_TABLE_SCHEMA_PATH;
  }

  protected String getNamePath()
  {
    return X_TABLE_NAME_PATH;
  }

  /*
   * Partitioned
   */
  public boolean getPartitioned()
  {
    boolean isPartitioned = false;

    if (nodeExists(XMLTableAccessor.X_RANGE_PART)
        || nodeExists(XMLTableAccessor.X_LIST_PART)
        || nodeExists(XMLTableAccessor.X_HASH_PART))
      isPartitioned = true;
    return isPartitioned;
  }

  /*
   * Table Cache
   */
  public boolean getCache()
  {
    return nodeExists(XMLTableAccessor.X_CACHE);
  }

  /*
   * Table organization
   */
  public int getOrganization()
  {
    // Returns -1 when there is no segment, or when the segment's parent is not one of the four
    // known organizations. TABLE_CONST_ORG_COLUMNAR is never returned here.
    int org = -1;
    if ((m_segment != null) && (m_segment.getXmlNode() != null))
    {
      // Get parent of segment attributes node
      String orgType = m_segment.getXmlNode().getParentNode().getNodeName();
      if (orgType.equals("HEAP_TABLE"))
        org = TABLE_CONST_ORG_STANDARD;
      else if (orgType.equals("INDEX_ORGANIZED_TABLE"))
        org = TABLE_CONST_ORG_IOT;
      else if (orgType.equals("CLUSTER_TABLE"))
        org = TABLE_CONST_ORG_CLUSTERED;
      else if (orgType.equals("EXTERNAL_TABLE"))
        org = TABLE_CONST_ORG_EXTERNAL;
    }
    return org;
  }

  /*
   * IOT table okay use of overflow segment?
   */
  public boolean hasOverflowSegment()
  {
    boolean hasSG = false;
    // Because getOrganization returns IOT only when m_segment and its node are non-null, the
    // dereference below is covered by that test.
    if (getOrganization() == TABLE_CONST_ORG_IOT)
    {
      // Try to find an SG node
      hasSG = nodeExists((XMLNode) m_segment.getXmlNode().getParentNode(),
                         "sxml:OVERFLOW");
    }
    return hasSG;
  }

  /*
   * Mutator for PCT_THRESHOLD of segment
   */
  public void setPctThreshold(short pctThreshold)
  {
    if (m_segment != null)
      m_segment.setIOTPctThreshold(pctThreshold);
  }

  /*
   * Mutator for overflow segment including element
   */
  public void setIncludingColumn(String incCol)
  {
    if (m_IOTOverflowSegment != null)
      m_IOTOverflowSegment.setIncluding(incCol);
  }

  /*
   * Gets partitions accessor
   */
  public XMLPartitionsAccessor getPartitions()
  {
    return m_partitions;
  }

  public XMLTableIOTAccessor getOverflowSegment()
  {
    return m_IOTOverflowSegment;
  }

  public XMLLOBColumnAccessor getLOBColumn(String colName)
      throws XMLAccessorException
  {
    XMLLOBColumnAccessor lca = null;
    String path = getColumnPropStorageTablePath(colName);
    // A null result from getNode makes the method return null, after dumping the whole document to
    // standard output.
    XMLNode storageTableNode = getNode(path);
    if (storageTableNode != null)
    {
      lca = new XMLLOBColumnAccessor(storageTableNode, getAccessorClient());
    }
    else
    {
      printXmlRoot(System.out);
    }

    return lca;
  }

  public Vector getLOBColumns() throws XMLAccessorException
  {
    Vector colVec = null;

    NodeList lCols = selectNodes(XMLTableAccessor.X_LOB_PROP_STORAGE_TABLE);

    // When selectNodes returns null the result is null, not an empty Vector. An empty NodeList
    // gives an empty Vector.
    if ((lCols != null))
    {
      int numCols = lCols.getLength();
      colVec = new Vector(numCols);
      for (int i = 0; i < numCols; i++)
      {
        XMLNode colNode = (XMLNode) lCols.item(i);
        colVec.addElement(new XMLLOBColumnAccessor(colNode, getAccessorClient()));
      }
    }
    return colVec;
  }

  /*
   * Get the partitions tree node from a table node
   */
  static public Node getPartitionsTreeNode(Node xml)
  {
    Node n = getNode((XMLNode) xml, "//" + X_RANGE_PART);
    // The "//" prefix searches the whole subtree of the given node, not just its direct children.
    // Range is checked before list, then hash.
    if (n == null)
      n = getNode((XMLNode) xml, "//" + X_LIST_PART);
    if (n == null)
      n = getNode((XMLNode) xml, "//" + X_HASH_PART);
    return n;
  }

  /*
   * Monitoring status for table
   */
  public boolean getMonitoring()
  {
    String monitoring = selectTextValue(XMLTableAccessor.X_MONITORING);
    // A missing value and anything other than "Y" (ignoring case) both read as false.
    return (monitoring != null) && "Y".equalsIgnoreCase(monitoring);
  }

  /*
   * Get the temporary type of this table
   */
  public int getTempType()
  {
    String onCommit = selectTextValue(XMLTableAccessor.X_ON_COMMIT);
    // The return values match TABLE_CONST_TEMP_SESSION (1), TABLE_CONST_TEMP_TRANSACTION (2) and
    // TABLE_CONST_TEMP_NOT_TEMPORARY (0). A missing or unknown ON_COMMIT value counts as not
    // temporary.
    if ("PRESERVE".equals(onCommit))
    {
      return 1; // PRESERVE rows
    }
    else if ("DELETE".equals(onCommit))
    {
      return 2; // DELETE rows
    }
    else
      return 0;

  }

  public long getObjNum()
  {
    return -1;
  }

  public byte getRowMovement()
  {
    boolean rowm = nodeExists(XMLTableAccessor.X_ROW_MOVEMENT);
    // Never returns TABLE_CONST_ROW_MOVEMENT_DEFAULT. An absent node means disabled.
    return rowm ? TABLE_CONST_ROW_MOVEMENT_ENABLED
        : TABLE_CONST_ROW_MOVEMENT_DISABLED;
  }


  public boolean getIsRowMovement()
  {

    return nodeExists(XMLTableAccessor.X_ROW_MOVEMENT) ? true : false;
  }

  public void setIsRowMovement(boolean rm)
  {
    if (rm)
    {
      createNode(XMLTableAccessor.X_ROW_MOVEMENT, "ROW_MOVEMENT");
    }
    else
    {
      removeNode(XMLTableAccessor.X_ROW_MOVEMENT);
    }
  }

  public boolean setDefinedUsing(boolean defUsing)
  {
    return false;
  }
  
  public boolean getIsClusterTable()
  {
    boolean isClustered = getOrganization() == TABLE_CONST_ORG_CLUSTERED ? true
        : false;
    return isClustered;
  }

  public boolean getIsClustered()
  {
    return getIsClusterTable();
  }

  public String getLogging()
  {
    // A logging value of 1 maps to "Y" and every other value maps to "N". Throws a
    // NullPointerException if segments have not been initialized.
    int logging = getSegment().getLogging();
    if (logging == 1)
      return "Y";
    else
      return "N";
  }

  /**
   * setLogging
   * 
   * Sets the logging value on the table's segment.
   */
  public void setLogging(String logging)
  {
    getSegment().setLogging(logging);
  }

  /*
   * Method to generate ddl out of this table for the specified purpose
   */

  public Vector getSQLVector(short scope) throws XMLAccessorException
  {
    Vector sqlVector = new Vector();

    int flags = getAccessorClient().getSXMLToDDLTransformParamFlags(getObjType());
    // Only TR_NO_CONSTRAINTS and TR_ONLY_ADD_CONSTRAINTS change the flags. The other three scopes
    // produce the same flags and therefore the same DDL here.
    switch (scope)
    {
    case TR_NO_CONSTRAINTS:
      // additional transform flags
      flags += 32;
      flags += 64;
      break;
    case TR_NOT_DROP_CONSTRAINTS:
      // Nothing to do;
      break;
    case TR_ONLY_DROP_CONSTRAINTS:
      // Nothing to do;
      break;
    case TR_ENTIRE_STATEMENT:
      // Nothing to do;
      break;
    case TR_ONLY_ADD_CONSTRAINTS:
      // generate constraints as ALTER statements
      flags += 134217728;
      break;
    default:

      throw new XMLAccessorException("Unrecognized value for scope: " + scope);
    }

    String[] sqls = null;
    // Bit 0x8000000 is 134217728, the value only TR_ONLY_ADD_CONSTRAINTS adds, so this branch
    // bypasses generateDDLs entirely. It can also fire if the client's base flags already carry
    // that bit, whatever the scope.
    if ((flags & 0x8000000) != 0)
    {
      sqls = genConstraintsAsAlters();
    }
    else
    {
      sqls = generateDDLs(flags);
    }
    // Add the strings to the vector. If the array is null no biggie.
    for (int i = 0; (sqls != null) && (i < sqls.length); i++)
    {
      String sql = sqls[i];
      sqlVector.add(sql);
    }
    return sqlVector;
  }

  /*
   * Generate new constraints as ALTER statements
   */
  private String[] genConstraintsAsAlters()
  {
    String[] consDDLs = null;
    // Record number of new constraints
    int numNewCnstrs = 0;
    // Get constraints
    Vector consVector = getConstraints();
    if (consVector != null)
    {
      // Get number of accessor objects for constraints
      int numCnstrs = consVector.size();
      // Determine how many of them are new
      for (int i = 0; i < numCnstrs; i++)
      {
        XMLTableConstraintsAccessor tca = (XMLTableConstraintsAccessor) consVector.elementAt(i);
        // Constraints marked removed are still in the Vector. Only getIsNew decides what is
        // emitted here.
        if (tca.getIsNew())
        {
          numNewCnstrs++;
        }
      }
      // If we have any new constraints
      if (numNewCnstrs > 0)
      {
        consDDLs = new String[numNewCnstrs];
        int j = 0;
        for (int i = 0; i < numCnstrs; i++)
        {
          XMLTableConstraintsAccessor tca = (XMLTableConstraintsAccessor) consVector.elementAt(i);
          if (tca.getIsNew())
          {
            String consDef = tca.getConstraintBody();

            // Produces "ALTER TABLE <quoted full name> " followed by the body, one statement per
            // new constraint.
            consDDLs[j++] = getAlterHeader() + consDef;
          }
        }
      }

    }
    return consDDLs;
  }

  private String getAlterHeader()
  {
    return "ALTER TABLE " + getQuotedFullName() + " ";
  }

  /*
   * Check to see if table is clustered, taking appropriate action based on value
   * to be set.
   */
  public void setIsClustered(boolean isClustered) throws XMLAccessorException
  {
    // Only true is accepted, and it changes nothing. Passing false always throws.
    if (!isClustered)
    {
      throw new XMLAccessorException(
          "Trying to set a clustered table unclustered!");
    }
  }

  public void setGenConstraintStorage(boolean genCS)
  {
    // Nothing to do
    return;
  }

  // Conditional selector of string only returning a valid string
  public static String getSafeString(Node n, String xp)
  {
    if ((n == null) || (xp == null))
    {
      // "-1" is a string sentinel. Callers must compare strings, not parse the value expecting a
      // number that is always present.
      return TABLE_CONST_S_UNINITIALIZED;
    }
    else
    {
      String v = selectTextValue((XMLNode) n, xp);
      // A whitespace-only value counts as missing. For example, "  " gives "-1", while "0" is
      // returned unchanged.
      return (v == null || v.trim().equals("") ? TABLE_CONST_S_UNINITIALIZED
          : v);
    }

  }

  /*
   * Statistics getters; each returns "-1" when the value is missing
   */
  public String getLastAnalyzed()
  {
    return getSafeString(this.getXmlNode(), X_STATS_LASTANALYZED);
  }

  public String getEmptyBlocks()
  {
    return getSafeString(this.getXmlNode(), X_STATS_EMPCNT);
  }

  public String getAvgSpace()
  {
    return getSafeString(this.getXmlNode(), X_STATS_AVGSPC);
  }

  public String getNumRows()
  {
    return getSafeString(this.getXmlNode(), X_STATS_ROWCNT);
  }

  public String getSampleSize()
  {
    return getSafeString(this.getXmlNode(), X_STATS_SAMPLESIZE);
  }

  public String getAvgRowLen()
  {
    return getSafeString(this.getXmlNode(), X_STATS_AVGROWLN);
  }

  public String getChainCnt()
  {
    return getSafeString(this.getXmlNode(), X_STATS_CHNCNT);
  }

  public String getAvgSpaceFreelistBlocks()
  {
    return getSafeString(this.getXmlNode(), X_STATS_AVGSPCFLBLK);
  }

  public String getNumFreelistBlocks()
  {
    return getSafeString(this.getXmlNode(), X_STATS_FLBLK);
  }

  public String getSchemaOwner()
  {
    return selectTextValue(X_SCHEMA_OWNER);
  }

  /**
   * setSchemaOwner method comment.
   */
  public void setSchemaOwner(String schema)
  {
    setTextValue(X_SCHEMA_OWNER, schema);
  }

  /*
   * Sets the schema for schema-qualification
   */
  private void setSchemaOwner(String schema, int changeMode)
  {
    setTextValue(X_SCHEMA_OWNER, schema, changeMode);
  }

  /**
   * return the current value of the schema name
   */
  public String getSchemaName()
  {
    return selectTextValue(X_SCHEMA_NAME);
  }

  /**
   * return the XMLSchema URL
   */
  public String getSchemaURL()
  {
    return selectTextValue(X_SCHEMA_URL);
  }

  /**
   * return the SchemaElement
   */
  public String getSchemaElement()
  {
    return selectTextValue(X_SCHEMA_ELEMENT);
  }

  /*
   * Method to determine alternate to child under parent for query expressions
   * with alternatives
   */
  protected XMLElement findAlternateElement(XMLElement parent, String path)
  {
    XMLElement altElement = null;
    String parentName = parent.getNodeName();

    // Only PHYSICAL_PROPERTIES children get alternates. The four organizations are tried in a
    // fixed order, skipping the one requested.
    if (parentName.equals("PHYSICAL_PROPERTIES"))
    {
      System.out.println("Looking for alternate to " + path + " under "
          + parentName);
      if (!path.equals("sxml:HEAP_TABLE"))
      {
        altElement = (XMLElement) getNode(parent, "sxml:HEAP_TABLE");
      }
      if ((altElement == null)
          && (!path.equals("sxml:INDEX_ORGANIZED_TABLE")))
      {
        altElement = (XMLElement) getNode(parent,
                                          "sxml:INDEX_ORGANIZED_TABLE");
      }
      if ((altElement == null)
          && (!path.equals("sxml:CLUSTER_TABLE")))
      {
        altElement = (XMLElement) getNode(parent,
                                          "sxml:CLUSTER_TABLE");
      }
      if ((altElement == null)
          && (!path.equals("sxml:EXTERNAL_TABLE")))
      {
        altElement = (XMLElement) getNode(parent,
                                          "sxml:EXTERNAL_TABLE");
      }
    }

    if (altElement != null)
    {
      System.out.println(" Found alternate element " + altElement.getNodeName());
    }
    else
    {
      System.out.println(" Failed to find alternate element.");
    }
    return altElement;
  }

  /*
   * Private static XPath variables
   */
  /*
   * Root
   */
  private static String X_TABLE_SCHEMA_PATH = "/sxml:" + TABLE + "/sxml:" + "SCHEMA";
  private static String X_TABLE_NAME_PATH = "/sxml:" + TABLE + "/sxml:" + "NAME";

  private static String RELATIONAL_TABLE = "RELATIONAL_TABLE";
  private static String X_RELATIONAL_TABLE = "/sxml:" + TABLE + "/sxml:"
      + RELATIONAL_TABLE;
  private static String OBJECT_TABLE = "OBJECT_TABLE";
  private static String X_OBJECT_TABLE = "/sxml:" + TABLE + "/sxml:" + OBJECT_TABLE;
  private static String XMLTYPE_TABLE = "XMLTYPE_TABLE";
  private static String X_XMLTYPE_TABLE = "/sxml:" + TABLE + "/sxml:" + XMLTYPE_TABLE;
  private static final String X_GLOBAL_TEMP_TABLE = "/sxml:" + TABLE + "/sxml:"
      + "GLOBAL_TEMPORARY";
  // Children of table
  private static final String X_PHYSICAL_PROPERTIES = "sxml:PHYSICAL_PROPERTIES";
  private static final String X_HEAP_TABLE = X_PHYSICAL_PROPERTIES
      + "/sxml:HEAP_TABLE";
  private static final String X_INDEX_ORGANIZED_TABLE = X_PHYSICAL_PROPERTIES
      + "/sxml:INDEX_ORGANIZED_TABLE";
  private static final String X_INDEX_ORGANIZED_OVERFLOW = X_PHYSICAL_PROPERTIES
      + "/sxml:INDEX_ORGANIZED_TABLE" + "/sxml:OVERFLOW";
  private static final String X_EXTERNAL_TABLE = X_PHYSICAL_PROPERTIES
      + "/sxml:EXTERNAL_TABLE";
  private static final String X_CLUSTER_TABLE = X_PHYSICAL_PROPERTIES
      + "/sxml:CLUSTER_TABLE";

  private static final String X_TABLE_PROPERTIES = "sxml:TABLE_PROPERTIES";
  private static final String X_RANGE_PART = X_TABLE_PROPERTIES
      + "/sxml:RANGE_PARTITIONING";
  private static final String X_LIST_PART = X_TABLE_PROPERTIES
      + "/sxml:LIST_PARTITIONING";
  private static final String X_HASH_PART = X_TABLE_PROPERTIES
      + "/sxml:HASH_PARTITIONING";

  private static final String X_ROW_MOVEMENT = X_TABLE_PROPERTIES
      + "/sxml:ROW_MOVEMENT";

  private static final String X_CACHE = X_TABLE_PROPERTIES + "/sxml:CACHE";
  private static final String X_MONITORING = X_TABLE_PROPERTIES
      + "/sxml:MONITORING";
  private static final String X_PARALLEL = X_TABLE_PROPERTIES
      + "/sxml:PARALLEL";
  private static final String X_PARALLEL_DEGREE = X_TABLE_PROPERTIES
      + "/sxml:PARALLEL_DEGREE";
  private static final String X_ON_COMMIT = "sxml:ON_COMMIT";

  /*
   * LOBs
   */
  private static final String X_LOB_PROP_STORAGE_TABLE = "sxml:TABLE_PROPERTIES"
      + "/sxml:COLUMN_PROPERTIES"
      + "/sxml:COL_LIST"
      + "/sxml:COL_LIST_ITEM"
      + "/sxml:LOB_PROPERTIES" + "/sxml:STORAGE_TABLE";

  // Defined overrides
  protected String getParallelPath()
  {
    return X_PARALLEL;
  }

  protected String getParallelDegreePath()
  {
    return X_PARALLEL_DEGREE;
  }

  /*
   * Where to look for actual degree value
   */
  protected String getParallelDegreeDegreePath()
  {
    return X_PARALLEL_DEGREE + "/sxml:DEGREE";
  }

  /*
   * Table can have comments
   */
  protected boolean isCommentableType()
  {
    return true;
  }

  /*
   * Table can have statistics
   */
  protected boolean canHaveStats()
  {
    return true;
  }

  /*
   * Helper to get xpath for storage table corresponding to column passed in To
   * be used to instantiate accessors.
   */
  static private String getColumnPropStorageTablePath(String colName)
  {
    return X_TABLE_PROPERTIES
        + "/sxml:COLUMN_PROPERTIES"
        + "/sxml:COL_LIST"
        + "/sxml:COL_LIST_ITEM[sxml:NAME=\"" + colName + "\"" + "]"
        + "/sxml:LOB_PROPERTIES" + "/sxml:STORAGE_TABLE";
  }

  /*
   * Statistics Constants
   */
  private static final String X_STATS = "/sxml:" + TABLE + "/sxml:" + "STATISTICS"
      + "/sxml:";
  private static final String X_STATS_LASTANALYZED = X_STATS + "ANALYZETIME";
  private static final String X_STATS_AVGSPC = X_STATS + "AVGSPC";
  private static final String X_STATS_AVGSPCFLBLK = X_STATS + "AVGSPC_FLB";
  private static final String X_STATS_AVGROWLN = X_STATS + "AVGRLN";
  private static final String X_STATS_CHNCNT = X_STATS + "CHNCNT";
  private static final String X_STATS_EMPCNT = X_STATS + "EMPCNT";
  private static final String X_STATS_ROWCNT = X_STATS + "ROWCNT";
  private static final String X_STATS_FLBLK = X_STATS + "FLBCNT";
  private static final String X_STATS_SAMPLESIZE = X_STATS + "SAMPLESIZE";

  /*
   * XMLSchema Constants
   */
  private static final String X_SCHEMA_URL = "sxml:XMLSCHEMA";

  private static final String X_SCHEMA_ELEMENT = "sxml:OF_TYPE"
      + "/sxml:ELEMENT";
  private static final String X_SCHEMA_OWNER = "sxml:OF_TYPE" + "/sxml:SCHEMA";
  private static final String X_SCHEMA_NAME = "sxml:OF_TYPE" + "/sxml:NAME";

  /*
   * Override to add super class facts,
   */
  public String toString()
  {
    String organization = "Unknown";
    int org = getOrganization();
    // Unknown covers -1, the value returned when the segment or its parent name is not recognized.
    switch (org)
    {
    case TABLE_CONST_ORG_STANDARD:
      organization = "Heap";
      break;
    case TABLE_CONST_ORG_IOT:
      organization = "Index Organized";
      break;
    case TABLE_CONST_ORG_CLUSTERED:
      organization = "Clustered";
      break;
    case TABLE_CONST_ORG_EXTERNAL:
      organization = "External";
      break;
    default:
      break;
    }
    String columns = "None\n";
    if ((m_columns != null) && (m_columns.size() > 0))
    {
      columns = "\n";
      for (int i = 0; i < m_columns.size(); i++)
      {
        XMLTableColumnsAccessor ca = (XMLTableColumnsAccessor) m_columns.elementAt(i);
        // Strings are concatenated in a loop, so building the output costs quadratic time in the
        // number of columns.
        columns += ca.toString();
      }
    }
    String constraints = "None\n";
    if ((m_constraints != null) && (m_constraints.size() > 0))
    {
      constraints = "\n";
      for (int i = 0; i < m_constraints.size(); i++)
      {
        XMLTableConstraintsAccessor ca = (XMLTableConstraintsAccessor) m_constraints
            .elementAt(i);
        constraints += ca.toString();
      }
    }

    String segatts = "";
    if (m_segment != null)
    {
      segatts = m_segment.toString();
    }
    String overflowAtts = "";
    if (m_IOTOverflowSegment != null)
    {
      overflowAtts = m_IOTOverflowSegment.toString();
    }

    String partitions = "";
    if (m_partitions != null)
    {
      partitions = "  Partitioning: " + m_partitions.toString();
    }

    return (super.toString() + "  Parallel: " + YorN(getParallel()) + "\n"
        + "   Degree default: " + YorN(getDegreeDefault()) + "\n"
        + "   Degree: " + getDegree() + "\n" + "  Cache: " + YorN(getCache())
        + "\n" + "  Organization: " + organization + "\n" + "  Partitioned: "
        + YorN(getPartitioned()) + "\n" + "  Monitoring: "
        + YorN(getMonitoring()) + "\n" + "  Columns: " + columns
        + "  Constraints: " + constraints + segatts + overflowAtts
        + partitions);

  }

}
