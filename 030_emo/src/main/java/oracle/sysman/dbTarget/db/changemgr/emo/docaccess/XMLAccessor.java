package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.PatternSyntaxException;

import javax.servlet.ServletContext;
import javax.xml.parsers.ParserConfigurationException;

import oracle.jdbc.OracleCallableStatement;
import oracle.sql.CLOB;
import oracle.sysman.dbTarget.db.changemgr.emo.xdiffer.CMDiff;
import oracle.sysman.dbTarget.db.changemgr.emo.xdiffer.CMDomHash;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLDocumentFragment;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.parser.v2.XMLText;
import oracle.xml.parser.v2.XSLException;
import oracle.xml.parser.v2.XSLProcessor;
import oracle.xml.parser.v2.XSLStylesheet;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
  * XMLAccessor is the superclass of all "Accessor" classes.
  * It provides default accessors (get and set) for schema object
  * metadata held in an XML DOM tree.  The functionality needed for a schema object
  * type that differs from the default is implemented by classes
  * inheriting directly or indirectly from this one.
  * <p>
  * Paths are evaluated relative to the accessor's own node, for example:
  * <pre>
  * String objName = selectTextValue(XMLAccessor.X_NAME);
  * </pre>
  **/
public abstract class XMLAccessor 
{
  /** DDL type for getDDL. */
  public static final int DDL_CREATE_LEFT  = 1;
  /** DDL type for getDDL. */
  public static final int DDL_CREATE_RIGHT  = 2;
  /** DDL type for getDDL. */
  public static final int DDL_ALTER_LEFT_TO_RIGHT = 3;
  /** DDL type for getDDL. */
  public static final int DDL_ALTER_RIGHT_TO_LEFT = 4;
  /** DDL type for getDDL. */
  public static final int DDL_DROP = 5;

  /**
   * Scale codes for calculateExtent; only the first three are converted there, so GBYTES and
   * TBYTES give an extent of 0.
   */
  private static final short UNITS_BYTES = 1; 
  private static final short UNITS_KBYTES = 2; 
  private static final short UNITS_MBYTES = 3; 
  private static final short UNITS_GBYTES = 4; 
  private static final short UNITS_TBYTES = 5;
  	  
  /**
   * Source of the change mode, transform flags, XSL root and servlet context; getCreateDDL and the
   * sxml alter branch of getDDL call through it without a null check, so a client must be set
   * before those are used.
   */
  private XMLAccessorClient m_accessorClient = null;
  /**
   * Set only by compareDefinition when it is given a non-empty schema map: true means the
   * definitions match once the map is applied, and getDDL then skips alter generation even though
   * the differences document carries markup.
   */
  private boolean m_noRealDiffs = false;
  /**
   * Create DDL of the schema-mapped definition, built by the non-sxml branch of compareDefinition;
   * getDDL returns it for left-to-right alters.
   */
  private String m_nonSxmlALterDDL = null;
  /**
   * Inverse of the client's match-constraints-by-name setting; when true, applyDiffs matches
   * constraint list items by content hash rather than by their NAME predicate.
   */
  private boolean m_matchByDef = false;
  /**
   * These three options are passed to every CMDiff that compareDefinition builds; they keep these
   * defaults when the client does not implement XMLAccessorSettings.
   */
  private boolean m_logicalCompare = true;
  private boolean m_ignHighValues = false;
  private boolean m_ignPtng = false;
  /**
   * Consulted by resolveConflict for each applied diff; at most one listener is held.
   */
  private ApplyDiffListener m_applyDiffListener = null;
  /**
   * Computes subtree hashes, which decide whether an added or removed diff node matches the target
   * node and which constraint item matches by definition.
   */
  private CMDomHash m_dh = new CMDomHash();
  /**
   * Marked-up result of the last compareDefinition; getDDL and getCreateDDL prefer it over the
   * root, and releaseXML clears it.
   */
  private XMLDocument m_diffDocument = null;
  /**
   * Filled by getSXMLDocFromDB from the connection and passed as the VERSION stylesheet parameter;
   * it stays null if the object was never read from a database.
   */
  private String m_compatibleVersion = null;
  private boolean m_appendStatistics = false;
  /**
   * Integer type code, set only by the factory; an accessor built any other way reports -1, and
   * sxmlSupported treats -1 as an sxml type.
   */
  private int m_objectType = -1;
  
  /**
   * Base node for every instance path helper (getNode, selectTextValue, setTextValue, createNode
   * and so on); setXmlDoc points it at the type's top element.
   */
  private XMLNode m_xmlNode = null;
  /**
   * The node given to initialize; getDocument returns it only when it is an XMLDocument, and
   * applyDiffs and the DDL code cast it to one.
   */
  private XMLNode m_xmlRoot = null;  // set in initialize methods

  /**
   * Last schema map given to compareDefinition, including null; the sxml alter branch of getDDL
   * reads it back to map a clone of the differences document.
   */
  private HashMap m_schemaMap = null;

  /**
   * Returns 0 when there is no client. Mode 0 records edits as diff markup (value1 or src
   * attributes), while mode 1 edits the tree directly, as the setTextValue, createNode and
   * removeNode families show.
   */
  public int getChangeMode()
  {
    int cm = 0;
    if (m_accessorClient != null)
    {
      cm = m_accessorClient.getChangeMode();  
    }
    return cm;
  }
  
  /**
   * Names and values of the diff markup attributes; SRC takes OLD_SRC "1" for removed or old-side
   * nodes and NEW_SRC "2" for added ones, while VALUE_1 holds a changed node's previous text.
   */
  private static String VALUE_1 = "value1";
  private static String EXPECTED_VALUE = "expected_value";
  private static String EXCLUDED = "excluded";
  private static String SRC = "src";
  private static String OLD_SRC = "1";
  private static String NEW_SRC = "2";
  private static String XPATH = "xpath";

  /** 
   * <p>
   * Create an unitialized XMLAccessor
   * </p>
   * @see #initialize initialize
   **/
  protected XMLAccessor() 
  {
  }

  /** 
   * <p>
   * Create an unitialized XMLAccessor with an AccessorClient
   * </p>
   * @see #initialize initialize
   **/
  protected XMLAccessor(XMLAccessorClient client) 
  {
    setAccessorClient(client);
  }

  /**
   * Instantiate XMLAccessor starting at a given node of the document.
   * @param xmlDoc
   * @param client
   */
  protected XMLAccessor(XMLNode xmlDoc, XMLAccessorClient client) 
    throws XMLAccessorException
  {
    // The client goes in before initialize so its copied settings are already in place when a
    // subclass's initializeAll runs.
    setAccessorClient(client);
    initialize(xmlDoc);
  }

  /**
   * Settings are copied once here, so later changes in the client's XMLAccessorSettings are not
   * seen until this is called again; the instanceof test also rejects null.
   */
  protected void setAccessorClient(XMLAccessorClient client)
  {
    m_accessorClient = client;
    if (client != null && client instanceof XMLAccessorSettings)
    {
      XMLAccessorSettings xas = (XMLAccessorSettings)client;
      m_matchByDef = !xas.getMatchConstraintsByName();
      m_logicalCompare = xas.getLogicalCompare();
      m_ignHighValues = xas.getIgnoreHighValues();
      m_ignPtng = xas.getIgnorePartitioning();
    }
  }
  
  protected void setXmlNode(XMLNode node) {
    m_xmlNode = node;
  }
  
  protected XMLNode getXmlNode() { return m_xmlNode; }
 
  protected final XMLNode getXmlRoot() { return m_xmlRoot; }
  
  protected void setXmlRoot(XMLNode root) { m_xmlRoot = root; }

  protected HashMap getSchemaMap() { return m_schemaMap; }
  
  public void setXmlDoc(XMLNode xmlDoc) 
    throws XMLAccessorException
  {
    // Builds an absolute path from the document, such as "/sxml:X" when getTypePathElement returns
    // "X"; on failure the exception leaves m_xmlNode at its previous value.
    String p = SEP + getTypePathElement();
    XMLNode topNode = getNode(xmlDoc, p);
    if (topNode == null)
    {
      throw new XMLAccessorException("Unable to find top node using path " + p);
    }
    
    m_xmlNode = topNode;  // all relative paths now start here
  }

  /**
   * Needs a root; after releaseXML m_xmlRoot is null. Print errors are ignored.
   */
  public void printXmlRoot(PrintStream ps)
  {
    try
    {
      m_xmlRoot.print(ps);
    }
    catch (IOException ioe)
    {
    }
  }
  
  /**
   * Returns null when the accessor was initialized from an element rather than a whole document,
   * which makes the compare and DDL paths that use it fail.
   */
  public XMLDocument getDocument()
  {
    if (m_xmlRoot instanceof XMLDocument)
    {
      return (XMLDocument)m_xmlRoot;
    }
    return null;
  }
  
  /**
   * Codes 0 to 19 follow MDAPITypeToIntType, with 5 to 8 and 19 sharing one procedural accessor;
   * codes 100 and up select accessors for parts of an object and have no MDAPI name. Codes with no
   * case, 13 among them, return null.
   */
  public static XMLAccessor getXMLAccessorForType(int type, XMLAccessorClient client)
  {
    XMLAccessor xa = null;

    switch (type)
    {
    case 0:
      xa = new XMLTableAccessor();
      break;
    case 1:
      xa = new XMLIndexAccessor();
      break;
    case 2:
      xa = new XMLViewAccessor();
      break;
    case 3:
      xa = new XMLTriggerAccessor();
      break;
    case 4:
      xa = new XMLSynonymAccessor();
      break;
    case 5:
    case 6:
    case 7: 
    case 8:
    case 19:
      xa = new XMLProcAccessor();
      break;
    case 9:
      xa = new XMLSequenceAccessor();
      break;
    case 10:
      xa = new XMLDbLinkAccessor();
      break;
    case 11:
      xa = new XMLMViewAccessor();
      break;
    case 12:
      xa = new XMLMViewLogAccessor();
      break;
    case 14:
      xa = new XMLTablespaceAccessor();
      break;
    case 15:
      xa = new XMLRbSegmentAccessor();
      break;
    case 16:
      xa = new XMLUserAccessor();
      break;
    case 17:
      xa = new XMLRoleAccessor();
      break;
    case 18:
      xa = new XMLProfileAccessor();
      break;
    case 100:
      xa = new XMLTableColumnsAccessor();
      break;
    case 300:
      xa = new XMLIndexColumnsAccessor();
      break;
    case 101:
    case 301:
      xa = new XMLSegmentAccessor();
      break;
    case 200:
      xa = new XMLPartitionsAccessor();
      break;
    case 102:
      xa = new XMLTableConstraintsAccessor();
      break;
    case 103:
      xa = new XMLTableIOTAccessor();
      break;
    case 104:
      xa = new XMLTSDatafileAccessor();
      break;
    default:
      break;
    }
    // The private type field can be set directly because the new instance is of this class;
    // nothing is set for an unmapped code.
    if (xa != null)
    {
      xa.setAccessorClient(client);
      xa.m_objectType = type;
    }
    return xa;
  }
  
  public static XMLAccessor getXMLAccessorForType(int type, XMLNode xmlNode)
    throws XMLAccessorException
  {
    return getXMLAccessorForType(type, xmlNode, null);
  }

  /**
   * Requires a code that the factory maps; for any other code xa is null and the initialize call
   * throws a NullPointerException.
   */
  public static XMLAccessor getXMLAccessorForType(int type, XMLNode xmlNode, 
    XMLAccessorClient client)
    throws XMLAccessorException
  {
    XMLAccessor xa = getXMLAccessorForType(type, client);
    xa.initialize(xmlNode);
    return xa;
  }

  /**
   * Inverse of intTypeToMDAPIType for codes 0 to 19; an unknown name gives -1, MDAPI_PACKAGE has
   * no code, and a null name throws. For example, "DB_LINK" gives 10.
   */
  public static int MDAPITypeToIntType(String tName)
  {
    int oType = -1;
    
    if (tName.equals(MDAPI_TABLE))
    {
      oType = 0;
    }
    else if (tName.equals(MDAPI_INDEX))
    {
      oType = 1;
    }
    else if (tName.equals(MDAPI_VIEW))
    {
      oType = 2;
    }
    else if (tName.equals(MDAPI_TRIGGER))
    {
      oType = 3;
    }
    else if (tName.equals(MDAPI_SYNONYM))
    {
      oType = 4;
    }
    else if (tName.equals(MDAPI_PACKAGE_SPEC))
    {
      oType = 5;
    }
    else if (tName.equals(MDAPI_PACKAGE_BODY))
    {
      oType = 6;
    }
    else if (tName.equals(MDAPI_PROCEDURE))
    {
      oType = 7;
    }
    else if (tName.equals(MDAPI_FUNCTION))
    {
      oType = 8;
    }
    else if (tName.equals(MDAPI_SEQUENCE))
    {
      oType = 9;
    }
    else if (tName.equals(MDAPI_DB_LINK))
    {
      oType = 10;
    }
    else if (tName.equals(MDAPI_MATERIALIZED_VIEW))
    {
      oType = 11;
    }
    else if (tName.equals(MDAPI_MATERIALIZED_VIEW_LOG))
    {
      oType = 12;
    }
    else if (tName.equals(MDAPI_CLUSTER))
    {
      oType = 13;
    }
    else if (tName.equals(MDAPI_TABLESPACE))
    {
      oType = 14;
    }
    else if (tName.equals(MDAPI_ROLLBACK_SEGMENT))
    {
      oType = 15;
    }
    else if (tName.equals(MDAPI_USER))
    {
      oType = 16;
    }
    else if (tName.equals(MDAPI_ROLE))
    {
      oType = 17;
    }
    else if (tName.equals(MDAPI_PROFILE))
    {
      oType = 18;
    }
    else if (tName.equals(MDAPI_TYPE))
    {
      oType = 19;
    }
    return oType;
  }

  /**
   * An unknown code yields a placeholder text rather than null, so the result can be concatenated
   * and passed to dbms_metadata without a null check.
   */
  public static String intTypeToMDAPIType(int oType)
  {
    String tName = null;
    
    switch (oType)
    {
    case 0:
      tName = MDAPI_TABLE;
      break;
    case 1:
      tName = MDAPI_INDEX;
      break;
    case 2:
      tName = MDAPI_VIEW;
      break;
    case 3:
      tName = MDAPI_TRIGGER;
      break;
    case 4:
      tName = MDAPI_SYNONYM;
      break;
    case 5:
      tName = MDAPI_PACKAGE_SPEC;
      break;
    case 6:
      tName = MDAPI_PACKAGE_BODY;
      break;
    case 7:
      tName = MDAPI_PROCEDURE;
      break;
    case 8:
      tName = MDAPI_FUNCTION;
      break;
    case 9:
      tName = MDAPI_SEQUENCE;
      break;
    case 10:
      tName = MDAPI_DB_LINK;
      break;
    case 11:
      tName = MDAPI_MATERIALIZED_VIEW;
      break;
    case 12:
      tName = MDAPI_MATERIALIZED_VIEW_LOG;
      break;
    case 13:
      tName = MDAPI_CLUSTER;
      break;
    case 14:
      tName = MDAPI_TABLESPACE;
      break;
    case 15:
      tName = MDAPI_ROLLBACK_SEGMENT;
      break;
    case 16:
      tName = MDAPI_USER;
      break;
    case 17:
      tName = MDAPI_ROLE;
      break;
    case 18:
      tName = MDAPI_PROFILE;
      break;
    case 19:
      tName = MDAPI_TYPE;
      break;
    default:
      tName = "***UNKNOWN TYPE***";
    }
    return tName;
  }
    
  /**
   * Codes 5 to 8, 15, 18 and 19 take the full-XML path through MDAPI stylesheets; every other
   * value, including -1 and the 100-plus sub-accessor codes, reports sxml support.
   */
  public static boolean sxmlSupported(int objType)
  {
    boolean supported = true;
    
    switch (objType)
    {
    case 5:
    case 6:
    case 7:
    case 8:
    case 15:
    case 18:
    case 19:
      supported = false;
      break;
    default:
      break;
    }
    
    return supported;
  }
  
  public boolean sxmlSupported()
  {
    return sxmlSupported(getObjType());
  }
  
  /**
   * Each set bit i of paramsFlags sets the stylesheet parameter named s_xformParams[i]; clear bits
   * leave their parameter unset after resetParams, except SQLTERMINATOR. Bit 31 is never read
   * because the loop stops at index 30.
   */
  public static void setTransformParams(XSLProcessor proc, int paramsFlags, String versionStr)
    throws XSLException
  {
    proc.resetParams();
    for (int i=0; i<= 30; i++)
    {
      String pValue = null;
      int flag = 1 << i;
      if ((paramsFlags & flag) != 0)  // e.g. for tablespace parameter is i=1 so flag = 2
      {
        // The listed flags pass "1" and all other set flags pass "0". For example, flags 2|128 set
        // TABLESPACE to "0" and LRG to "1"; with bit 256 set, SQLTERMINATOR takes the default "0",
        // and with it clear the else branch gives "1".
        switch (flag)
        {
        case 128:
        case 2048:
        case 4096:
        case 8192:
        case 16384:
        case 524288:
        case 1048576:
        case 2097152:
        case 4194304:
        case 16777216:
        case 33554432:
        case 67108864:
        case 134217728:
        case 536870912:
          pValue = "1";
          break;
        default:
          pValue = "0";
        }
        proc.setParam("", s_xformParams[i], pValue);
      }
      else
      {
        // SQLTERMINATOR is set even when its flag is not given
        if (flag == 256)
        {
          proc.setParam("", s_xformParams[i], "1");
        }
      }
    }
    // VERSION is only set when a compatible version is known, such as the one read by
    // getSXMLDocFromDB.
    if (versionStr != null)
    {
      proc.setParam("", "VERSION", versionStr);
    }
  }
    
  // valid indexes are from 0 to 30
  private static String s_xformParams[] = 
  {
    "PRETTY"                        // 00 - 1
    ,"TABLESPACE"                   // 01 - 2
    ,"PHYSICAL_PROPERTIES"          // 02 - 4
    ,"SEGMENT_ATTRIBUTES"           // 03 - 8
    ,"STORAGE"                      // 04 - 16
    ,"CONSTRAINTS"                  // 05 - 32
    ,"REF_CONSTRAINTS"              // 06 - 64
    ,"LRG"                          // 07 - 128
    ,"SQLTERMINATOR"                // 08 - 256
    ,"BODY"                         // 09 - 512
    ,"SPECIFICATION"                // 10 - 1024
    ,"CM_MODE"                      // 11 - 2048
    ,"PRS_DDL"                      // 12 - 4096
    ,"PRS_CLAUSE_TYPE"              // 13 - 8192
    ,"PRS_NAME"                     // 14 - 16384
    ,"FORCE"                        // 15 - 32768
    ,"PARAM_NOT_USED_2"             // 16 - 65536
    ,"PARAM_NOT_USED_3"             // 17 -  131072
    ,"PARAM_NOT_USED_4"             // 18 -  262144
    ,"PRS_XPATH"                    // 19 -  524288
    ,"PRS_ALTERABLE"                // 20 - 1048576
    ,"MATCH_CONSTR_BY_DEFINITION"   // 21 - 2097152
    ,"IGNORE_NAME_DIFFERENCES"      // 22 - 4194304
    ,"USING_INDEX"                  // 23 - 8388608
    ,"IGNORE_TBLCOL_NUM"            // 24 - 16777216
    ,"STATISTICS"                   // 25 - 33554432
    ,"COMMENTS"                     // 26 - 67108864
    ,"CONSTRAINTS_AS_ALTER"         // 27 - 134217728
    ,"PARTITIONING"                 // 28 - 268435456
    ,"REUSE"                        // 29 - 536870912
    ,"EMIT_SCHEMA"                  // 30 - 1073741824
  };  
  /**
   * SEP starts absolute paths from the document root in setXmlDoc; NS_PREFIX is the bare prefix
   * that relative paths use.
   */
  protected static final String NS_PREFIX = "sxml:";
  protected static final String SEP = "/sxml:";
  
  protected XMLAccessorClient getAccessorClient()
  {
    return m_accessorClient;
  }
  
  /**
   * initialize populates this instance from the given node.
   * @param xmlNode
   * @throws XMLAccessorException
   */
  public void initialize(XMLNode xmlNode)
    throws XMLAccessorException 
  { 
    // The root is stored before setXmlDoc, and initializeAll runs last so subclasses can rely on
    // m_xmlNode. If setXmlDoc throws, the root is already replaced while m_xmlNode still points at
    // the previous tree.
    m_xmlRoot = xmlNode;
    setXmlDoc(xmlNode);
    initializeAll();
  }
  
  /**
   * This is the last method in the init chain; a concrete class
   * overrides it to initialize any dependent objects.
   * Default behavior is a no op.
   * @throws XMLAccessorException
   */
  public void initializeAll()
    throws XMLAccessorException {}

  public void initFromDatabase(CMConnection dbConn, String objSchema, String objName)
    throws SQLException, XMLAccessorException
  {
    initFromDatabase(dbConn, objSchema, objName, false);
  }
  
  /**
   * For sxml types, the type path element doubles as the dbms_metadata type name; the others use
   * the MDAPI name of the stored type code and ask for full XML that keeps whitespace. A null
   * document, for example when the object does not exist, leaves the accessor uninitialized
   * without an error.
   */
  public void initFromDatabase(CMConnection dbConn, String objSchema, String objName,
    boolean forDiffing)
    throws SQLException, XMLAccessorException
  {
    XMLDocument xmlDoc;
    if (sxmlSupported())
    {
      xmlDoc = getSXMLDocFromDB(dbConn, getTypePathElement(), objSchema, objName, forDiffing);
    }
    else
    {
      xmlDoc = getFullXMLDocFromDB(dbConn, intTypeToMDAPIType(m_objectType), 
        objSchema, objName, true);
    }
    if (xmlDoc != null)
    {
      initialize(xmlDoc);
    }
  }
  
  /**
   * releaseXML drops the references to the documents to save memory
   * while the instance itself is still referenced.
   */
  public void releaseXML()
  {
    // m_xmlNode is not cleared, so the instance path helpers still reach a node of the released
    // tree.
    m_xmlRoot = null;
    m_diffDocument = null;
  }
  
  public void revert()
  {
    // Uses side 1, the same argument getCreateDDL passes when it prepares a differences document
    // for the left side.
    DDLUtils.prepDiffDocForCreateDDL(getXmlRoot(), 1);
  }
  
  public final void applySchemaMap(HashMap schemaMap)
  {
    // Maps with the client's current change mode; compareDefinition and getCreateDDL call the
    // two-argument form with mode 1 on clones instead.
    applySchemaMap(schemaMap, getChangeMode());
  }
  /**
   * Adjust the document so that it reflects a DB object from a different schema.
   * The default does nothing; accessors that need a mapping override it.
   * @param schemaMap - map of source to destination schemas
   * @param changeMode
   */
  public void applySchemaMap(HashMap schemaMap, int changeMode)
  {
  }
  
  /**
   * applyDiffs applies the diff nodes of the given document to this accessor's
   * document and returns an array of ApplyOneDiffResult objects.
   * @param diffDoc
   * @throws XMLAccessorException
   */
  public ApplyOneDiffResult[] applyDiffs(XMLDocument diffDoc)
    throws XMLAccessorException 
  {
    // Stays null when the document has no diff nodes; otherwise there is one slot per diff node. A
    // slot stays null when the node's xpath has a single step, because the walk loop below then
    // never runs.
    ApplyOneDiffResult[] results = null;
    
    // The XPath union returns the marked nodes in document order, so ancestors are handled before
    // their descendants.
    NodeList diffs = selectNodes(diffDoc, DIFF_NODES_PATTERN);
    int numDiffs;
    if (diffs != null && (numDiffs = diffs.getLength()) > 0)
    {
      results = new ApplyOneDiffResult[numDiffs];
      for (int i=0; i<numDiffs; i++)
      {
        // find matching nodes on tgtDoc:
        
        XMLElement diffNode = (XMLElement)diffs.item(i);
        String diffXpath = diffNode.getAttribute(XPATH);
        StringBuffer tgtXpath = new StringBuffer();
        if (nonempty(diffXpath))
        {
          
          // For "/a:R/a:B/a:C" the split gives ["a:R","a:B","a:C"] and numElems is 3. The first
          // step names the root on both sides and is copied to tgtXpath without being checked.
          String[] diffXpathElems = diffXpath.substring(1).split("/"); // drop 1st "/"
          int numElems = diffXpathElems.length;
          tgtXpath.append("/").append(diffXpathElems[0]);
          
          // both walks start at their root elements, which the first step names
          XMLElement tgtNode = (XMLElement)((XMLDocument)getXmlRoot()).getDocumentElement();
          // stepsToParent counts the non-final steps taken after the target walk has lost its
          // node, so applyDiffToTgtParent can climb from the diff node back to the first ancestor
          // that the target lacks.
          XMLElement tgtParent = null;
          int stepsToParent = 0;
          XMLNode node = (XMLNode)diffDoc.getDocumentElement();
          for (int j = 1; j<numElems; j++)
          {
            String pathElement = diffXpathElems[j];
            boolean wasMatchByDef = false;
            if (tgtNode != null) // else go right to diff applied to tgt parent
            {
              // tgtParent only advances while a target node is in hand, so it stays at the deepest
              // target node found.
              tgtParent = tgtNode;
  
              // In a match-by-definition list, the item's NAME may differ between the two
              // documents, so the target item is found by comparing content hashes.
              if (isMatchByDefList(tgtNode))
              {
                tgtNode = getMatchingElement((XMLElement)node, (XMLElement)tgtNode, pathElement);
                if (tgtNode != null)
                {
                  wasMatchByDef = true;
                }
              }
              else
              {
              tgtNode = (XMLElement)getNode(tgtNode, pathElement);
              }
              // When the direct or by-definition lookup fails, a subclass hook may supply the
              // node; tgtXpath then records the node's own name with the sxml prefix, without the
              // path step's predicate.
              if (tgtNode == null)
              {
                tgtNode = findAlternateElement(tgtParent, pathElement);
                if (tgtNode != null)
                {
                  tgtXpath.append("/").append("sxml").append(":").append(tgtNode.getNodeName());
                }
              }
              else
              {
                // When no target node is found, nothing is appended, so tgtXpath ends at the last
                // target node that was found.
                tgtXpath.append("/").append(pathElement);
              }
            }  
            
            // The diff item may carry the target's name in TARGET_NAME, so the step is tried with
            // [@NAME= rewritten to [@TARGET_NAME= first, for example sxml:X[@NAME='C1'] becomes
            // sxml:X[@TARGET_NAME='C1'], and then as written.
            if (wasMatchByDef)
            {
              // match-by-definition items may be named differently in the diff document
              String modPath = pathElement.replaceFirst("\\[\\@NAME=", "[@TARGET_NAME=");
              XMLElement nextDiffNode = (XMLElement)getNode(node, modPath);
  
              if (nextDiffNode == null)
              {
                node = (XMLElement)getNode(node, pathElement);
              }
              else
              {
                node = nextDiffNode;
              }
            
            }
            else
            {
              node = (XMLElement)getNode(node, pathElement);
            }
            // The diff walk follows the node's own xpath, so a miss here means the xpath and the
            // document disagree.
            if (node == null) // ERROR!
            {
              throw new XMLAccessorException("Failed to find diff node for " 
                  + pathElement + " in path " + diffXpath);
            }
            // Only the last step applies anything; intermediate steps just advance both walks.
            // Example: for path R/B/C/D with B missing in the target, steps 1 and 2 raise
            // stepsToParent to 2, and step 3 calls applyDiffToTgtParent(D, R, "/R", 2), which
            // imports the subtree rooted at B.
            boolean isDiffNode = (j == numElems-1);
            if (tgtNode != null)
            {
              if (isDiffNode) // diff is at a single node
              {
                ApplyOneDiffResult odr = 
                  applyDiffToTgtNode((XMLElement)node, (XMLElement)tgtNode, tgtXpath.toString());
                results[i] = odr;
              }
            }
            else
            {
              if (isDiffNode)
              {
                ApplyOneDiffResult odr =
                  applyDiffToTgtParent((XMLElement) node, tgtParent, 
                    tgtXpath.toString(), stepsToParent);
                results[i] = odr;
              }
              else
              {
                stepsToParent++;                
              }
            }
          }
        }
        else
        {
          // The message includes the diff node and the whole differences document; if printing
          // fails, the text gathered so far is used.
          String msg = "No xpath found for diff node:\n";
          try
          {
            StringWriter sw = new StringWriter();
            diffNode.print(new PrintWriter(sw));
            msg = msg + sw.toString() + "\nDiff doc:\n";
            sw = new StringWriter();
            diffDoc.print(new PrintWriter(sw));
            msg = msg + sw.toString();
          }
          catch (IOException ioe)
          {
          }
    
          throw new XMLAccessorException(msg);
        }
      }
    }
    return results;
  }
  /**
   * Sxml differences documents carry src and value1 markup, while MDAPI ones carry MDAPIDDL
   * elements, so either one counts. A null document gives false.
   */
  public static boolean hasDiffs(XMLDocument doc)
  {
    boolean hd = false;
    if (doc != null)
    {
      NodeList diffs = selectNodes(doc, DIFF_NODES_PATTERN);
      hd= (diffs != null && diffs.getLength() > 0);
      if (!hd)
      {
        // this is how to find diffs for MDAPI
        diffs = doc.getElementsByTagName("MDAPIDDL");
        hd= (diffs != null && diffs.getLength() > 0);
      }
    }
    return hd;
  }
  /**
   * True when no alter item's parse list has an ITEM equal to NOT_ALTERABLE; getDDL falls back to
   * drop and re-create otherwise.
   */
  public static boolean isAlterable(XMLDocument alterDoc)
  {
    NodeList alterItems = CMXMLUtils.selectNodes(alterDoc, s_notAlterablePath);
    boolean ia =  (alterItems == null || alterItems.getLength() == 0);
    return ia;
  }
  
  /**
   * Override findAlternateElement to find a target element that the diff
   * path does not match directly.  Returns null by default.
   * @param parent - could be (deepest) list holder or the list item
   * @param currPathElement
   * @return XMLElement
   */
  protected XMLElement findAlternateElement(XMLElement parent, String currPathElement)
  {
    // Returning null leaves the step unmatched, so an added diff further down is grafted onto the
    // deepest target node found, and a changed or removed one is reported as conflict 1.
    return null;
  }
  /**
   * applyDiffToTgtNode applies a diff node to the matching target node.
   * @param diffNode
   * @param tgtNode
   * @param xpath
   * @throws XMLAccessorException
   */
  protected ApplyOneDiffResult applyDiffToTgtNode(XMLElement diffNode, 
                                       XMLElement tgtNode, String xpath)
    throws XMLAccessorException
  {
    // Type 3 is a changed value (value1 present), 2 an added node and 1 a removed node; see
    // getDiffType.
    int diffType = getDiffType(diffNode);
    
    ApplyOneDiffResult odr = new ApplyOneDiffResult(diffType);
    odr.setXpath(xpath);
    odr.setDiffNode(diffNode);
    odr.setTargetNode(tgtNode);
    switch (diffType)
    {
    case 3:
      // value1 holds the value before the change, and the element's own text holds the value after
      // it.
      String oldDiffValue = diffNode.getAttribute(VALUE_1);
      
      String currDiffValue = selectTextValue(diffNode, ".");
      String tgtValue = selectTextValue(tgtNode, ".");
      
      // The target still holds the old value: no conflict if the target is unmarked, conflict 6 if
      // it has a value change of its own. For target types 1 or 2, no conflict type is set here.
      if (tgtValue.equals(oldDiffValue))
      {
        int tgtDiffType = getDiffType(tgtNode);
        if (tgtDiffType == 0)
        {
          odr.setConflictType(0);
        }
        else if (tgtDiffType == 3)
        {
          odr.setConflictType(6);
        }
      }
      else if (currDiffValue.equals(tgtValue)) 
      {
        // The target already holds the new value.
        odr.setConflictType(4);
      }
      else
      {
        // The target holds a third value, which is kept in expected_value. Example: value1="10",
        // text "20", target "30" gives conflict 5 and expected_value="30"; if accepted, the target
        // becomes "20" and its value1 is set to "30".
        odr.setConflictType(5);
        tgtNode.setAttribute(EXPECTED_VALUE, tgtValue);
      }
      // modifyElement always records the target's previous text in value1; the xpath attribute
      // records where the change was applied.
      if (resolveConflict(odr)) // then substitute new value:
      {
        modifyElement(tgtNode, currDiffValue);
        tgtNode.setAttribute(XPATH, xpath);
      }          
      break;
    case 2:
      // An added node that the target already has: matching content is conflict 2, and the
      // listener's answer is not used because there is nothing to change.
      if (CMDomHash.hashValueEquals(m_dh.getDOMHash(diffNode), m_dh.getDOMHash(tgtNode)))  
      {             
        odr.setConflictType(2);
        resolveConflict(odr);
        break;
      }
      odr.setConflictType(3);
      if (resolveConflict(odr))
      {
        // replace the target node with the diff node
        XMLNode diffParent = (XMLNode)tgtNode.getParentNode();
        // The diff node is imported into this document, and inserting before removing keeps the
        // replacement at the old node's position.
        Node importNode = ((XMLDocument)getXmlRoot()).importNode(diffNode, true);
        try
        {
          diffParent.insertBefore(importNode, tgtNode);
          diffParent.removeChild(tgtNode);
        }
        catch (DOMException de)
        {
          throw new XMLAccessorException("DOMException: " + de.toString(), de);
        }
      }
      break;
    case 1:
      // The target is marked src="1" before the listener is asked, and it keeps that mark even
      // when the change is declined; a declined change marks only the diff node as excluded.
      markForRemoval(tgtNode);
      
      if (CMDomHash.hashValueEquals(m_dh.getDOMHash(diffNode), m_dh.getDOMHash(tgtNode)))  
      {
        odr.setConflictType(0);
      }
      else
      {
        odr.setConflictType(3);
      }
      if (!resolveConflict(odr))
      {
        markExcluded(diffNode);
      }
      break;
    default:
      // Type 0 cannot come from DIFF_NODES_PATTERN except through a src value other than "1" or
      // "2".
      throw new XMLAccessorException("Found DIFF_NONE or unknown for a diff node");
    }
    return odr;
  }

  /**
   * applyDiffToTgtParent applies a diff whose target node does not exist;
   * only its parent was found on the target tree.
   * @param diffNode
   * @param tgtParent
   * @param xpath
   * @param stepsToParent
   * @throws XMLAccessorException
   */
  protected ApplyOneDiffResult applyDiffToTgtParent(XMLElement diffNode, 
                                         XMLElement tgtParent, 
                                         String xpath,
                                         int stepsToParent)
    throws XMLAccessorException
  {
    // Unlike applyDiffToTgtNode, no target node is set on the result, since the target lacks the
    // node.
    int diffType = getDiffType(diffNode);

    ApplyOneDiffResult odr = new ApplyOneDiffResult(diffType);
    odr.setXpath(xpath);
    odr.setDiffNode(diffNode);

    switch (diffType)
    {
    // A change or removal of a node that the target does not have is conflict 1, and the
    // listener's answer is not used.
    case 3:
    case 1:
      odr.setConflictType(1);
      resolveConflict(odr);
      break;
    case 2:
      odr.setConflictType(0);
      // Climbs stepsToParent levels so the imported copy is the whole subtree missing from the
      // target, not just the marked leaf.
      XMLNode diffParent = diffNode;
      while (stepsToParent-- > 0)
      {
        diffParent = (XMLNode)diffParent.getParentNode();
      }
      Node importNode = ((XMLDocument)getXmlRoot()).importNode(diffParent, true);
      try
      {
        // appendChild places the copy after the parent's existing children, whatever its position
        // in the diff document.
        tgtParent.appendChild(importNode);
      }
      catch (DOMException de)
      {
        throw new XMLAccessorException("DOMException: " + de.toString(), de);
      }
      // A declined addition stays in the tree, marked excluded; the cast assumes the imported
      // subtree root is an element.
      if (!resolveConflict(odr))
      {
        markExcluded((XMLElement)importNode);
      }
      break;
    default:
      throw new XMLAccessorException("Found DIFF_NONE or unknown for a diff node");
    }
    return odr;
  }

  /**
   * Return the diff type: 0 for none, 1 for src="1", 2 for src="2"
   * and 3 when a value1 attribute is present.
   */
  protected int getDiffType(XMLElement diffNode)
  {
     // src takes precedence over value1, and a src other than "1" or "2" gives 0 without checking
     // value1. For example, src="2" gives 2, and no src with value1="x" gives 3.
     int dType = 0;
        String srcSide = diffNode.getAttribute(SRC);
      if (nonempty(srcSide))
      {
        if (srcSide.equals(OLD_SRC))
        {
        dType = 1;
      }
        else if (srcSide.equals(NEW_SRC))
        {
        dType = 2;
        }
      }
      else
      {
              String value1 = diffNode.getAttribute(VALUE_1);
              if (nonempty(value1))
              {
        dType = 3;
              }
      }
      return dType;
  }
  
  /**
   * Mark the element for removal (src="1") if it has no diff marking yet.
   * Throws an exception if it carries any other marking than src="1".
   * @param ele
   * @throws XMLAccessorException
   */
  protected void markForRemoval(XMLElement ele)
    throws XMLAccessorException
  {
    // Type 1 is left as it is; types 2 and 3 cannot also be marked removed, so they throw.
    int diffType = getDiffType(ele);
    if (diffType == 0)
    {
      ele.setAttribute(SRC, OLD_SRC);
    }
    else if (diffType != 1)
    {
      throw new XMLAccessorException("XMLAccessorException: Found diff type "
        + diffType + " when trying to mark node for removal.");
    }
  }
  
  /**
   * The mark is the attribute excluded="1".
   */
  protected void markExcluded(XMLElement ele)
  { 
    ele.setAttribute(EXCLUDED, "1");
  }
    
  
  protected void modifyElement(XMLElement ele, String newValue)
  {
    // Always uses change mode 0 and overwrites value1, so value1 ends up holding the text the
    // element had just before this call.
    setTextValue(ele, ".", newValue, 0, true);
    // Mirrors the new number into the parent's col-num attribute when the parent has one, so the
    // attribute and the child element stay equal.
    if (ele.getNodeName().equals("COL_NUM"))  // this guy needs special handling to update
    // the attribute in its parent
    {
      XMLElement parent = (XMLElement)ele.getParentNode();
      if (parent != null && parent.hasAttribute("col-num"))
      {
        parent.setAttribute("col-num", newValue);
      }
    }
  }
  // GENERIC SECTION OF METHODS THAT SUPPORT BY-DEFN COMPARES //
  private static final HashMap s_MBDListNames = new HashMap();
  
  // for MBD (match-by-definition) support: list name -> list item name
  static
  {
    // Maps each constraint list element name to its item element name; getMatchingElement prefixes
    // the item name with "sxml:" to select the target's items.
    s_MBDListNames.put("UNIQUE_KEY_CONSTRAINT_LIST", "UNIQUE_KEY_CONSTRAINT_LIST_ITEM");
    s_MBDListNames.put("PRIMARY_KEY_CONSTRAINT_LIST", "PRIMARY_KEY_CONSTRAINT_LIST_ITEM");
    s_MBDListNames.put("FOREIGN_KEY_CONSTRAINT_LIST", "FOREIGN_KEY_CONSTRAINT_LIST_ITEM");
    s_MBDListNames.put("CHECK_CONSTRAINT_LIST", "CHECK_CONSTRAINT_LIST_ITEM");
  }
  /**
   * Return true if match by definition is on and the element is a list
   * whose items are matched by content rather than by name.
   * @param e
   * @return True - is match by definition. False - either a simple list or not a list at all.
   */
  private boolean isMatchByDefList(XMLElement e)
  {
    boolean isMBD = false;
    // Only lists named in s_MBDListNames qualify, and only when the client asked not to match
    // constraints by name.
    if (e != null && m_matchByDef)
    {
      isMBD = (s_MBDListNames.containsKey(e.getNodeName()));
    }
    return isMBD;  
  }
  
  /**
   * diffList and tgtList sit at the same depth because applyDiffs advances both walks together;
   * pathElement is the next step, naming one item. Returns the first target item whose content
   * hash equals the diff item's, or null.
   */
  private XMLElement getMatchingElement(XMLElement diffList, XMLElement tgtList, String pathElement)
  {
    XMLElement match = null;
    
    if (diffList != null && tgtList != null)
    {
      // The diff item is looked up by TARGET_NAME first and then by the step as written, as in
      // applyDiffs.
      String modPath = pathElement.replaceFirst("\\[\\@NAME=", "[@TARGET_NAME=");
      XMLElement diffItem = (XMLElement)getNode(diffList, modPath);
      if (diffItem == null)
      {
        diffItem = (XMLElement)getNode(diffList, pathElement);
      }
      if (diffItem != null)
      {
        String childPath = "sxml:" + s_MBDListNames.get(diffList.getNodeName());
        NodeList tgtItems = selectNodes(tgtList, childPath);
        if (tgtItems != null && tgtItems.getLength() > 0)
        {
          // loop through and compare the content hashes
          
          for (int i = 0; i<tgtItems.getLength(); i++)
          {
            XMLElement tgtItem = (XMLElement)tgtItems.item(i);
            // Hashes use the two-argument getDOMHash form and are computed again for each target
            // item; the first equal hash wins, so duplicate items resolve to the earliest one.
            if (CMDomHash.hashValueEquals(m_dh.getDOMHash(diffItem, true), m_dh.getDOMHash(tgtItem, true)))
            {
              match = tgtItem;
              break;
            }
          }
        }
      }
    }
    return match;
  }

  /**
   * Compare this accessor's document with the given definition.
   * @param defn
   * @return boolean - true if there are differences
   */ 
  public boolean compareDefinition(XMLDocument defn)
    throws XMLAccessorException
  {
    // The definition is cloned and no schema map is used.
    return compareDefinition(defn, false, null);
  }

  public boolean compareDefinition(XMLDocument defn, boolean mutateDefn)
    throws XMLAccessorException
  {
    return compareDefinition(defn, mutateDefn, null);
  }
  
  public boolean compareDefinition(XMLDocument defn, HashMap schemaMap)
    throws XMLAccessorException
  {
    return compareDefinition(defn, false, schemaMap);
  }
  
  /**
   * Compare this accessor's document with the given definition and keep the
   * differences document.  With a schema map, the result tells whether there
   * are differences after the mapping.
   * @param defn
   * @param mutateDefn - use defn itself as the differences document instead of a clone
   * @param schemaMap
   * @throws XMLAccessorException
   */ 
  public boolean compareDefinition(XMLDocument defn, 
    boolean mutateDefn, HashMap schemaMap)
    throws XMLAccessorException
  {
    // Stored even when null, replacing the map that getDDL's sxml alter branch reads.
    m_schemaMap = schemaMap;
    boolean hasDiffs = false;
    boolean hasRealDiffs = false;
    boolean logicalCompare = m_logicalCompare;
    boolean ignHighValues = m_ignHighValues;
    boolean ignPartitioning = m_ignPtng;
    if (sxmlSupported())
    {
      // With mutateDefn the caller's document receives the diff markup itself; otherwise a deep
      // clone does.
      if (mutateDefn)
      {
        m_diffDocument = defn;
      }
      else
      {
        m_diffDocument = (XMLDocument)defn.cloneNode(true);
      }
    
      CMDiff differ = new CMDiff(logicalCompare, ignHighValues, ignPartitioning);
      differ.setUsingSxml(true);
      // The mapped comparison only decides the returned value and m_noRealDiffs; the differences
      // document always comes from the unmapped definition, so it still shows the schema names as
      // they are.
      if (schemaMap != null && schemaMap.size() > 0)
      {
        // first, get the real diff against a schema-mapped copy
        XMLDocument defnClone = (XMLDocument)defn.cloneNode(true);
        // A second accessor of the same type applies the map to the clone in mode 1, which edits
        // it directly.
        XMLAccessor mapAcc = XMLAccessor.getXMLAccessorForType(getObjType(), defnClone,
          getAccessorClient());
        mapAcc.applySchemaMap(schemaMap, 1);
 
        CMDiff differ2 = new CMDiff(logicalCompare, ignHighValues, ignPartitioning);
        differ2.setCountStatDiffs(this.getAppendStatistics());
        differ2.setUsingSxml(true);

        differ2.setDocuments(this.getDocument(), defnClone);
        try
        {
          hasRealDiffs = differ2.diff();
          // m_noRealDiffs is only assigned when a map is given, so it keeps an earlier value
          // otherwise.
          m_noRealDiffs = !hasRealDiffs;
        }
        catch(NullPointerException npe)
        {
          throw new XMLAccessorException("NullPointerException while diffing", npe);
        }
      }
      // This document is always the first document and the differences document the second.
      differ.setDocuments(this.getDocument(), m_diffDocument);
      differ.setCountStatDiffs(this.getAppendStatistics());
      try
      {
        hasDiffs = differ.diff();
      } 
      catch(NullPointerException npe)
      {
        throw new XMLAccessorException("NullPointerException while diffing", npe);
      }
      
      // Markup is written into m_diffDocument only when differences exist; otherwise it stays an
      // unmarked copy, and hasDiffs on it is false.
      if (hasDiffs && differ.getCMDiffTree(1) 
        != null)
      {
        differ.getCMDiffTree(1).applyDiffToXml(this.getDocument(), 
          m_diffDocument);
      }
    }
    else
    {
      // Transform 8 loads the CMXML stylesheet from the cmxsl directory. Without a client or XSL
      // root this is null, nothing is compared and false is returned.
      CMXSLTransformInfo xformInfo = getTransformInfo(8, getObjType(), null);
      if (xformInfo != null)
      {
        XSLStylesheet ss = xformInfo.getStylesheet();
        XSLProcessor proc = xformInfo.getProcessor();

        Node thisCmxmlDoc = null;
        Node otherCmxmlDoc = null;
        XMLDocument mappedDefn = null;
        CMDiff differ = null;
        try
        {
          // Both documents are turned into CMXML fragments, and CMDiff compares those rather than
          // the full XML.
          thisCmxmlDoc = proc.processXSL(ss, this.getDocument());
          otherCmxmlDoc = proc.processXSL(ss, defn);
          
          if (schemaMap != null && schemaMap.size() > 0)
          {
            // get the real diff by mapping the defn first
                mappedDefn = getMappedFullXML(defn, schemaMap);
                // The map is applied to the full XML by transform 5 before the conversion to
                // CMXML; only the boolean result is kept.
                XMLDocumentFragment mappedOtherCmxmlDoc = proc.processXSL(ss, mappedDefn);
                CMDiff differ2 = new CMDiff(logicalCompare, ignHighValues, 
                  ignPartitioning);
                differ2.setUsingSxml(false);
                    differ2.setDocuments(thisCmxmlDoc, mappedOtherCmxmlDoc);
                hasRealDiffs = differ2.diff();
                m_noRealDiffs = !hasRealDiffs;
          }
          
          differ = new CMDiff(logicalCompare, ignHighValues, ignPartitioning);
          differ.setUsingSxml(false);
          differ.setDocuments(thisCmxmlDoc, otherCmxmlDoc);
          hasDiffs = differ.diff();
        }
          catch (XSLException xsle)
        {
          throw new XMLAccessorException("Generating CMXML and diffing", xsle);
        }
        
        if (hasDiffs)
        {
          int flags = 0;
          if (m_accessorClient != null)
          {
            // The differences document is only built with a client; 0x100 is bit 8, the
            // SQLTERMINATOR position in s_xformParams.
            flags = m_accessorClient.getTransformParamFlags(getObjType(), 0);

            flags = flags | 0x100;
            
            String thisDDL = generateDDL(0
              , flags, this.getDocument());
            String otherDDL = generateDDL(0
              , flags, defn);
            // Both DDLs come from transform 0; the other definition's DDL goes first.
            differ.setDDLs(otherDDL, thisDDL);

            try
            {
              ByteArrayOutputStream bos = new ByteArrayOutputStream();
              // The differences document is a fresh parse of the differ's UTF-8 output, not the
              // caller's definition.
              differ.writeDiffXML(1, bos);
              
              String diffStr = bos.toString("UTF-8");
              Reader r = new StringReader(diffStr);
              m_diffDocument = (XMLDocument)CMXMLUtils.parseXMLDocument(r,
                false, false);
            }
            catch (IOException ioe)
            {
              throw new XMLAccessorException("Writing and parsing Diff CMXML", ioe);
            }
            catch (ParserConfigurationException pce)
            {
              throw new XMLAccessorException("Writing and parsing Diff CMXML", pce);
            }
            catch (SAXException se)
            {
              throw new XMLAccessorException("Writing and parsing Diff CMXML", se);
            }
            // The create DDL of the mapped definition is kept for getDDL's left-to-right alter.
            if (mappedDefn != null)
            {
              m_nonSxmlALterDDL = generateDDL(0
                , flags, mappedDefn);
            }
          }
        }
      }
    }
    // With a non-empty map the result tells whether differences remain after mapping, even when
    // the unmapped compare found some.
    if (schemaMap != null && schemaMap.size() > 0)
    {
      return hasRealDiffs;
    }
    return hasDiffs;
  }
  
  // CONFLICT RESOLUTION *****************************************************
  protected boolean resolveConflict(ApplyOneDiffResult odr)
  {
    // Without a listener the result's own default decides whether the change is made.
    if (m_applyDiffListener != null)
    {
      m_applyDiffListener.applyDiffResult(odr, this);
    }
    return odr.getDoChange();
  }
  
  /**
   * Replaces any earlier listener.
   */
  public void registerApplyDiffListener(ApplyDiffListener adl)
  {
    m_applyDiffListener = adl;
  }
  
  /**
   * Null until compareDefinition succeeds and after releaseXML; in the sxml path it may hold no
   * markup when nothing differs.
   */
  public XMLDocument getDifferencesDocument()
  {
    return m_diffDocument;
  }
  
  // VIRTUAL METHODS ****************************************************
  protected abstract String getTypePathElement();
  
  /**
   * getTypeNameForDDL is the type keyword used in the DROP DDL,
   * e.g. "DROP typename name;".
   * @return
   */
  protected String getTypeNameForDDL()
  {
    // Used as the keyword in getDropDDL; the type path element also serves setXmlDoc and
    // initFromDatabase.
    return getTypePathElement();
  }
  
  protected int getObjType()
  {
    return m_objectType;
  }

  /**
   * True switches all four dbms_metadata calls to their get_dependent_ forms.
   */
  protected boolean isDependentType()
  {
    return false;
  }
  
  /**
   * Together with getAppendStatistics, gates the separate statistics DDL in getCreateDDL.
   */
  protected boolean canHaveStats()
  {
    return false;
  }
  // OBJECT NODE ACCESSORS ********************************************
    
  protected static String X_COLUMN_LIST = "sxml:COL_LIST/sxml:COL_LIST_ITEM";
  /**
   * Relative paths, resolved from the accessor's top node or from a given node such as a column
   * item.
   */
  protected static String X_NAME = "sxml:NAME";

  /**
   * getColumnNamesVector returns the names of the given columns.
   * @return the names, or null if there are no columns
   */
  protected Vector getColumnNamesVector(NodeList columns)
  {
    // Returns null, not an empty Vector, for a null or empty list; the order follows the NodeList.
    Vector nameVector = null;
    int numCols = 0;
    if (columns != null && (numCols = columns.getLength()) > 0)
    {
      nameVector = new Vector(numCols);
      for (int i = 0; i<numCols; i++)
      {
        nameVector.addElement(getColumnName(columns.item(i)));
      }
    }
    return nameVector;
  }
  /**
   * Returns the text of the NAME child of the given column node.
   * @param col
   * @return
   */
  public static String getColumnName(Node col)
  {
    // Uses the X_NAME path relative to the column node.
    return selectTextValue((XMLNode)col, X_NAME);
  }
  
  
  // STORAGE CALCULATORS **************************************************** 
  
  static int calculateExtent(int value, int scale)
  {
    int extent = 0;
    // Scale 2 multiplies by 1024 and scale 3 by 1048576, and any other scale gives 0. The product
    // is an int, so 2048 megabytes overflows to -2147483648.
    switch (scale)
    {
    case UNITS_BYTES:
      extent = value;
      break;
    case UNITS_KBYTES:
      extent = value * 1024;
      break;
    case UNITS_MBYTES:
      extent = value * 1024 * 1024;
      break;
    default:
      break;
    }
    return extent;
  }
  
  // CONVENIENCE METHODS FOR GETTING NODE, NODELIST, TEXT or CREATE***************************************************** 
  
  /**
   * convenience method wrapping the static CMXMLUtils.nodeExists(XMLNode baseNode, String path)
   * uses the member variable for the baseNode
   */
  protected boolean nodeExists(String path)
  {
    // The instance helpers resolve paths from m_xmlNode, so they need setXmlDoc or initialize
    // first; before that the base node is null.
    return CMXMLUtils.nodeExists(getXmlNode(), path);
  }
  
  /**
   * convenience method wrapping the static CMXMLUtils.getNode(XMLNode baseNode, String path)
   * uses the member variable for the baseNode
   */
  protected XMLNode getNode(String path)
  {
    return CMXMLUtils.getNode(getXmlNode(), path);
  }

  /**
   * convenience method wrapping the static CMXMLUtils.selectNodes(XMLNode baseNode, String path)
   * uses the member variable for the baseNode
   */
  protected NodeList selectNodes(String path)
  {
    return CMXMLUtils.selectNodes(getXmlNode(), path);
  }

  /**
   * convenience method wrapping the static CMXMLUtils.selectTextValue(XMLNode baseNode, String path)
   * uses the member variable for the baseNode
   */  
  protected String selectTextValue(String path)
  {
    return CMXMLUtils.selectTextValue(getXmlNode(), path);
  }

  /**
   * convenience method wrapping the static CMXMLUtils.selectTextValues(XMLNode baseNode, String path)
   * uses the member variable for the baseNode
   */  
  protected String[] selectTextValues(String path)
  {
    return CMXMLUtils.selectTextValues(getXmlNode(), path);
  }

  /**
   * convenience method wrapping the static CMXMLUtils.selectTextValue(XMLNode baseNode, String path)
   */  
  protected static String selectTextValue(XMLNode node, String path)
  {
    return CMXMLUtils.selectTextValue(node, path);
  }
  /**
   * convenience method wrapping the static CMXMLUtils.selectTextValues(XMLNode baseNode, String path)
   */  
  protected static String[] selectTextValues(XMLNode node, String path)
  {
    return CMXMLUtils.selectTextValues(node, path);
  }

  protected static boolean nodeExists(XMLNode node, String path)
  {
    return CMXMLUtils.nodeExists(node, path);
  }
  
  protected static XMLNode getNode(XMLNode node, String path)
  {
    return CMXMLUtils.getNode(node, path);
  }
  
  protected static NodeList selectNodes(XMLNode node, String path)
  {
    return CMXMLUtils.selectNodes(node, path);
  }
  
  /**
   * Set the text value of the element at the given path.  In change mode 0 the
   * previous value is kept in a 'value1' attribute.
   */
  protected void setTextValue(String path, String newValue)
  {
    // Example in mode 0: text "5" set to "7" gives value1="5", and a second set to "9" keeps
    // value1="5" because the first value is preserved.
    setTextValue(getXmlNode(), path, newValue, getChangeMode());
  }

  protected void setTextValue(String path, String newValue, int changeMode)
  {
    setTextValue(getXmlNode(), path, newValue, changeMode);
  }

  /**
   * @param node
   * @param path
   * @param newValue
   */
  protected static void setTextValue(XMLNode node, String path, String newValue,
    int changeMode)
  {
    setTextValue(node, path, newValue, changeMode, false);
  }
  
  protected static void setTextValue(XMLNode node, String path, 
    String newValue, int changeMode, boolean overwriteOldDiff)
  {
    // Modes other than 0 and 1 change nothing.
    if (changeMode == 1)
    {
      CMXMLUtils.setRelativeTextNodeValue(node, path, newValue); 
    }
    else if (changeMode == 0)
    {
      // In mode 0 a missing node is ignored.
      XMLNode tgtNode = getNode(node, path);
      if (tgtNode != null)
      {
        String oldValue = CMXMLUtils.selectTextValue(tgtNode, ".");
        CMXMLUtils.setRelativeTextNodeValue(tgtNode, null, newValue);
        NamedNodeMap attrs = tgtNode.getAttributes();
        Attr valueAtt = (Attr)attrs.getNamedItem(VALUE_1);
        // The first edit records the original text; later edits leave it unless overwriteOldDiff
        // is set, which is how modifyElement records the latest text instead.
        if (valueAtt == null) // keep the old value in value1
        {
          try
          {
            valueAtt = ((XMLDocument)tgtNode.getOwnerDocument()).createAttribute(VALUE_1);

            valueAtt.setValue(oldValue);
            attrs.setNamedItem(valueAtt);
          }
          catch (DOMException de)
          {
          }
        }
        else if (overwriteOldDiff)
        {
          // A DOMException while creating value1 is ignored, which leaves the text changed without
          // markup.
          valueAtt.setValue(oldValue);
        }
      }
    }  
  }
  
  protected void createNode(String path, String nodeName)
  {
    createNode(getXmlNode(), path, nodeName, getChangeMode());
  }
  /**
   * Using a relative path from any node, create a new node
   * under the given path.  In change mode 0 the new node is marked src="2".
   * @param baseNode
   * @param path
   * @param nodeName
   */
  protected static void createNode(XMLNode baseNode, String path, 
    String nodeName, int changeMode)
  {
    // In mode 0 the new node gets src="2", so DIFF_NODES_PATTERN and hasDiffs pick it up as an
    // addition.
    if (changeMode == 1)
    {    
    CMXMLUtils.createNode(baseNode, path, nodeName, null);
    }
    else if (changeMode == 0)
    {
      // The owner document must be an XMLDocument for the attribute to be created; a DOMException
      // leaves the node unmarked.
      XMLNode newNode = CMXMLUtils.createNode(baseNode, path, nodeName, null);
      NamedNodeMap attrs = newNode.getAttributes();
      try
      {
        Attr srcAtt = ((XMLDocument)newNode.getOwnerDocument()).createAttribute(SRC);

        srcAtt.setValue(NEW_SRC);
        attrs.setNamedItem(srcAtt);
      }
      catch (DOMException de)
      {
      }
    }
  }

  /**
   * Create a node with the given text value under the given path.
   * In change mode 0 the new node is marked src="2".
   */
  protected void createTextNode(String path, String nodeName, String textValue)
  {
    createTextNode(getXmlNode(), path, nodeName, textValue, getChangeMode());
  }
  
  /**
   * Same as createNode, but the new node also gets textValue; in mode 0 it is marked src="2".
   */
  protected static void createTextNode(XMLNode baseNode, String path, String nodeName, String textValue,
    int changeMode)
  {
    if (changeMode == 1)
    {
      CMXMLUtils.createNode(baseNode, path, nodeName, textValue);    
    }
    else if (changeMode == 0)
    {
      XMLNode newNode = CMXMLUtils.createNode(baseNode, path, nodeName, textValue);
      NamedNodeMap attrs = newNode.getAttributes();
      try
      {
        Attr srcAtt = ((XMLDocument)newNode.getOwnerDocument()).createAttribute(SRC);

        srcAtt.setValue(NEW_SRC);
        attrs.setNamedItem(srcAtt);
      }
      catch (DOMException de)
      {
      }
    }
  }
  
  protected void removeNode(String path)
  {
    removeNode(getXmlNode(), path, getChangeMode());
  }
  
  /**
   * Mode 1 removes the node; mode 0 only marks it src="1", leaving it in the tree for the DDL
   * stylesheets.
   */
  protected static void removeNode(XMLNode node, String path, int changeMode)
  {
    if (changeMode == 1)
    {
      CMXMLUtils.removeNode(node, path);
    }
    else if (changeMode == 0)
    {
      XMLNode theNode = getNode(node, path);
      markAsRemoved(theNode);
    }
  }
  
  /**
   * A null node, as from a path that matches nothing, is ignored; an existing src value is
   * overwritten with "1".
   */
  protected static void markAsRemoved(XMLNode node)
  {
    if (node != null)
    {
      NamedNodeMap attrs = node.getAttributes();
      try
      {
        Attr srcAtt = ((XMLDocument)node.getOwnerDocument()).createAttribute(SRC);

        srcAtt.setValue(OLD_SRC);
        attrs.setNamedItem(srcAtt);
      }
      catch (DOMException de)
      {
      }
    }
  }

  
  // NAME-RELATED METHODS ************************************************
  
  public String getName()
  {
    // Uses getNamePath, so subclasses can point names elsewhere than X_NAME.
    return selectTextValue(getNamePath());
  }
  
  /**
   * Subclasses may override this to qualify the name; by default it is the bare quoted name.
   */
  public String getQuotedFullName() { return getQuotedName(); } // for most
  
  /**
   * A null name gives "\"null\"" through string concatenation.
   */
  public String getQuotedName()
  {
    return "\"" + getName() + "\"";
  }

  /**
   * Follows the client's change mode, so in mode 0 the old name is kept in value1.
   */
  public void setObjectName(String newName)
  {
    setTextValue(getNamePath(), newName);
  }  

  protected String getNamePath()
  {
    return X_NAME;
  }
  // OTHER ***************************************************************
  
  private static String NONE = "*none*";
  
  /**
   * Gives "*none*" for null, for display.
   */
  protected String nin(String s)
  {
    return (s == null) ? NONE : s;
  }
 
  protected static String YorN(boolean b)
  {
    return b?"Y":"N";
  }
  
  /**
   * True only for a non-null string with at least one character.
   */
  protected boolean nonempty(String s)
  {
    return (s != null && !s.equals(""));
  }
  
  /**
   * Needs a top node, as getName reads through m_xmlNode.
   */
  @Override
  public String toString()
  {
    return getTypePathElement() + ":" + "\n"
    + "  Name: " + getName() 
    + "\n"; 
  }
  // STATIC PROCEDURAL METHOD related to MD API: 
  private static String s_getOneSchemaObjSXML;
  /**
   * Placeholders bind as: 1 the CLOB result, 2 the type, 3 the name, 4 the schema; the non-schema
   * forms have no fourth placeholder.
   */
  private static String s_getOneDepSchemaObjSXML;
  private static String s_getOneNonSchemaObjSXML;
  private static String s_getOneDepNonSchemaObjSXML;
  private static String s_getOneSchemaObjXML;
  private static String s_getOneDepSchemaObjXML;
  private static String s_getOneNonSchemaObjXML;
  private static String s_getOneDepNonSchemaObjXML;
  /**
   * Excludes nodes carrying no_diff; applyDiffs and hasDiffs share this pattern.
   */
  public static final String DIFF_NODES_PATTERN = "(//*[@src='1' and not (@no_diff)] | //*[@src='2' and not (@no_diff)] | //*[@value1 and not (@no_diff)])";
  /**
   * Absolute paths in the alter XML; s_sqlItemPath is relative to one alter item.
   */
  protected static final String s_alterItemPath = "/sxml:ALTER_XML/sxml:ALTER_LIST/sxml:ALTER_LIST_ITEM";
  protected static final String s_sqlItemPath = "sxml:SQL_LIST/sxml:SQL_LIST_ITEM/sxml:TEXT";
  protected static final String s_notAlterablePath = "/sxml:ALTER_XML/sxml:ALTER_LIST/sxml:ALTER_LIST_ITEM/sxml:PARSE_LIST/sxml:PARSE_LIST_ITEM[sxml:ITEM=\"NOT_ALTERABLE\"]";
  static
  {
    // 1st arg=>return value, 2nd arg=>object type, 3rd arg=>object name, 4th arg=>object schema 
    s_getOneSchemaObjSXML =
        "begin ? := dbms_metadata.get_sxml(?, ?, ?); end;"; 
    s_getOneDepSchemaObjSXML = 
        "begin ? := dbms_metadata.get_dependent_sxml(?, ?, ?); end;"; 
    s_getOneNonSchemaObjSXML =
        "begin ? := dbms_metadata.get_sxml(?, ?); end;"; 
    s_getOneDepNonSchemaObjSXML = 
        "begin ? := dbms_metadata.get_dependent_sxml(?, ?); end;"; 

    s_getOneSchemaObjXML =
        "begin ? := dbms_metadata.get_xml(?, ?, ?); end;"; 
    s_getOneDepSchemaObjXML = 
        "begin ? := dbms_metadata.get_dependent_xml(?, ?, ?); end;"; 
    s_getOneNonSchemaObjXML =
        "begin ? := dbms_metadata.get_xml(?, ?); end;"; 
    s_getOneDepNonSchemaObjXML = 
        "begin ? := dbms_metadata.get_dependent_xml(?, ?); end;"; 
  }
 
    
  /**
   * The four selectors pick the get_dependent_ form when isDependentType is true and the plain one
   * otherwise.
   */
  private String getOneSchemaObjSXML()
  {
    if (!isDependentType())
    {
      return s_getOneSchemaObjSXML;
    }
    return s_getOneDepSchemaObjSXML;
  }

  private String getOneNonSchemaObjSXML()
  {
    if (!isDependentType())
    {
      return s_getOneNonSchemaObjSXML;
    }
    return s_getOneDepNonSchemaObjSXML;
  }

  private String getOneSchemaObjXML()
  {
    if (!isDependentType())
    {
      return s_getOneSchemaObjXML;
    }
    return s_getOneDepSchemaObjXML;
  }

  private String getOneNonSchemaObjXML()
  {
    if (!isDependentType())
    {
      return s_getOneNonSchemaObjXML;
    }
    return s_getOneDepNonSchemaObjXML;
  }

  public XMLDocument getSXMLDocFromDB(CMConnection dbConn, String mdapiType, 
    String objSchema, String objName, boolean forDiffing)
    throws SQLException, XMLAccessorException
  {
    // The compatible version is recorded before either path, so later DDL generation passes it as
    // VERSION.
    m_compatibleVersion = DDLUtils.getTargetCompatibleVersion(dbConn);
    boolean is11 = dbConn.isVersionEqualOrHigher("11.1.0.0.0");
    XMLDocument sxmlDoc = null;
    
    // SXML is fetched directly only from release 11.1 and up, and not for diffing; otherwise full
    // XML is fetched and converted by the transform 3 stylesheet.
    if (is11 && !forDiffing)
    {
      // get as sxml from the DB
      OracleCallableStatement stmt = null;
      try
      {
        CLOB objClob = null;
        if (objSchema != null)
        {
          stmt = (OracleCallableStatement)dbConn.prepareCall(getOneSchemaObjSXML());
        }
        else
        {
          stmt = (OracleCallableStatement)dbConn.prepareCall(getOneNonSchemaObjSXML());
        }
   
        // A null schema selects the non-schema form, whose call has no fourth placeholder.
        stmt.setString(2, mdapiType);
        stmt.setString(3, objName);
        
        if (objSchema != null)
        {
          stmt.setString(4, objSchema);
        }  
        
        stmt.registerOutParameter(1, oracle.jdbc.OracleTypes.CLOB);
        
        stmt.execute();       
        objClob = stmt.getCLOB(1);
        
        // A null CLOB leaves the result null.
        if (objClob != null) 
        {
          Reader r = objClob.characterStreamValue();
          sxmlDoc = (XMLDocument)CMXMLUtils.parseXMLDocument(r);
        }
      }
      catch (SQLException se)
      {
        throw se;
      }
      catch (Throwable t)
      {
        // Errors other than SQLException are printed and the method returns null; the statement is
        // closed in either case.
        t.printStackTrace();
      }
      finally
      {
        CMConnection.close(stmt);
      }
    }
    else
    {
      // get the full xml from the DB and transform it to sxml
      XMLDocument fullXmlDoc = getFullXMLDocFromDB(dbConn, mdapiType, objSchema, objName, false);
      
      // The code comes from the type name, so a name MDAPITypeToIntType does not know gives -1.
      int objType = XMLAccessor.MDAPITypeToIntType(mdapiType);
      
      CMXSLTransformInfo xformInfo = this.getTransformInfo(
        3, objType, null);
      
      if (fullXmlDoc != null && xformInfo != null)
      {
        XSLStylesheet ss = xformInfo.getStylesheet();
        XSLProcessor proc = xformInfo.getProcessor();
        int flags = 0;
        // With a client, its flags for transform 3 are used; without one, users and database links
        // get bit 128, the LRG position.
        if (m_accessorClient != null)
        {
          flags = m_accessorClient.getTransformParamFlags(objType, 3);
        }
        else if (objType == 16 || objType == 10)
        {
          flags += 128;
        }
        // 0x800 is bit 11, the CM_MODE position in s_xformParams.
        if (forDiffing)
        {
          flags |= 0x800;
        }
        try
        {
          XMLDocument docRef = fullXmlDoc;
          
          // The converted text is written to bytes and parsed again to get an XMLDocument.
          setTransformParams(proc, flags, m_compatibleVersion);
          ByteArrayOutputStream bos = new ByteArrayOutputStream();
          proc.processXSL(ss, docRef, bos);
          ByteArrayInputStream  bis = new ByteArrayInputStream(bos.toByteArray());
          sxmlDoc = (XMLDocument)CMXMLUtils.parseXMLDocument(bis, true);
        }
        catch (Throwable t)
        {
          t.printStackTrace();
        }
      }   
    }
    return sxmlDoc;
  }

  /**
   * forDDL true keeps whitespace; false has the parser ignore it.
   */
  private XMLDocument getFullXMLDocFromDB(CMConnection dbConn, String mdapiType, 
    String objSchema, String objName, boolean forDDL)
    throws SQLException
  {
    OracleCallableStatement stmt = null;
    
    XMLDocument fullXmlDoc = null;
    
    try
    {
      CLOB objClob = null;
      if (objSchema != null)
      {
        stmt = (OracleCallableStatement)dbConn.prepareCall(getOneSchemaObjXML());
      }
      else
      {
        stmt = (OracleCallableStatement)dbConn.prepareCall(getOneNonSchemaObjXML());
      }
      
      stmt.setString(2, mdapiType);
      stmt.setString(3, objName);
      if (objSchema != null)
      {
        stmt.setString(4, objSchema);
      }
     
      stmt.registerOutParameter(1, oracle.jdbc.OracleTypes.CLOB);
      
      stmt.execute();
      
      objClob = stmt.getCLOB(1);
      if (objClob != null)
      {
        Reader r = objClob.characterStreamValue();
        fullXmlDoc = (XMLDocument)CMXMLUtils.parseXMLDocument(r, !forDDL, false);
      }
    }
    catch (SQLException se)
    {
      // These two error codes are turned into a null document instead of an exception;
      // getSXMLDocFromDB and initFromDatabase then produce no document.
      if (se.getErrorCode() == 31603 || se.getErrorCode() == 31608)
      {
        return null;
      }
      throw se;
    }
    catch (Throwable t)
    {
      // Other failures are printed and give null; the statement is always closed.
      t.printStackTrace();
    }
    finally
    {
      CMConnection.close(stmt);
    }
    return fullXmlDoc;
  }
  
  /**
   * No schema map is used.
   */
  public String getDDL(int ddlType)
    throws XMLAccessorException
  {
    return getDDL(ddlType, null);
  }
  /**
   * getDDL returns DDL based on the differences document if there is one, else on this accessor's document.
   * @param ddlType - one of the DDL_ constants
   * @param schemaMap
   */
  public String getDDL(int ddlType, HashMap schemaMap)
    throws XMLAccessorException
  {
    // After compareDefinition the marked differences document is used, so the alter branch sees
    // its markup; otherwise the plain root is used.
    XMLDocument defn = (m_diffDocument != null)?m_diffDocument : getDocument();
    if (defn == null)
    {
      throw new XMLAccessorException("Unable to generate DDL because there is no definition document.");
    }
    String ddl = null;
    // The ddlType value doubles as the side number: DDL_CREATE_LEFT is 1, the left side in
    // getCreateDDL, and DDL_CREATE_RIGHT, 2, is any other side.
    if (ddlType == DDL_CREATE_LEFT || ddlType == DDL_CREATE_RIGHT)
    {
      ddl = getCreateDDL(defn, ddlType, schemaMap);
    }
    else if (ddlType == DDL_ALTER_LEFT_TO_RIGHT || ddlType == DDL_ALTER_RIGHT_TO_LEFT)
    {
      // Alter text is built only when there is markup and the schema-mapped compare did not find
      // the definitions equal.
      if (hasDiffs(defn) && !m_noRealDiffs)
      {
        // Database links, code 10, are sxml types but take the drop-and-create branch below.
        if (sxmlSupported() && getObjType() != 10)
        {
          CMXSLTransformInfo ti = XMLAccessor.createXslTransformInfo(6
              , getObjType(), this.m_accessorClient.getXslRoot(), 
                this.m_accessorClient.getServletContext());
            
          int flags = this.m_accessorClient.getTransformParamFlags(getObjType(), 6);

          XMLDocument clonedDefn = defn;
          // Right-to-left flips a clone of the differences document; left-to-right instead applies
          // the stored compare map to a clone when there is one.
          if (ddlType == DDL_ALTER_RIGHT_TO_LEFT)
          {
            clonedDefn = (XMLDocument)defn.cloneNode(true);
            DDLUtils.flipXmlDoc(clonedDefn, this.getObjType());
          }
          else
          {
            HashMap sMap = getSchemaMap();
            if (sMap != null && sMap.size() > 0)
            {
              clonedDefn = (XMLDocument)defn.cloneNode(true);
              XMLAccessor mapAcc = XMLAccessor.getXMLAccessorForType(getObjType(), clonedDefn,
                        getAccessorClient());
              mapAcc.applySchemaMap(sMap);
            }
          }
          // Transform 6 produces alter XML, which is then parsed to read its statements.
          String alterXML = DDLUtils.generateDDL(getObjType(), clonedDefn , 6,
            flags, ti, null);
         
          XMLDocument alterDoc = null;
          try
          {
            StringReader r = new StringReader(alterXML); 
            alterDoc  = (XMLDocument)CMXMLUtils.parseXMLDocument(r);
            r.close();
          }
          catch (Throwable t)
          {
            throw new XMLAccessorException("Caught Throwable while parsing Alter XML document.", t);
          }
          if (alterDoc != null)
          {
            // Each SQL text gets ";\n" appended; two alter items with one statement each give
            // "A;\nB;\n". When alterItems is null, ddl stays null.
            if (isAlterable(alterDoc))
            {
              NodeList alterItems  = CMXMLUtils.selectNodes(alterDoc, s_alterItemPath);
              if (alterItems != null)
              {
                StringBuffer alterSB = new StringBuffer();
                for (int i=0; i< alterItems.getLength(); i++)
                {
                  XMLNode alterItem = (XMLNode)alterItems.item(i);
                  String[] ddlsArray = CMXMLUtils.selectTextValues(alterItem, s_sqlItemPath);
                  if (ddlsArray != null)
                  {
                    for (int j=0; j<ddlsArray.length; j++)
                    {
                      alterSB.append(ddlsArray[j]).append(";\n");
                    }
                  }
                }
                ddl = alterSB.toString();
              }
              // Statistics DDL for the destination side is appended after a newline, from a
              // stats-only pass of getCreateDDL.
              if (getAppendStatistics())
              {
                int whichSide = (ddlType == DDL_ALTER_LEFT_TO_RIGHT)?2 : 1;
              
                String statsDDL = getCreateDDL(clonedDefn, whichSide, schemaMap, true);
                if (statsDDL != null)
                {
                  if (ddl != null)
                  {
                    ddl = ddl + "\n" + statsDDL;
                  }
                  else
                  {
                    ddl = statsDDL;
                  }
                }
              }
            }
            else
            {
              // not alterable: drop and re-create
              int whichSide = (ddlType == DDL_ALTER_LEFT_TO_RIGHT)?2 : 1;
              // Not alterable: drop, then create of the destination side, side 2 for
              // left-to-right.
              ddl = getDropDDL() + "\n" + getCreateDDL(clonedDefn, whichSide, schemaMap);
            }
          }
        }
        else if (getObjType() == 10) // database links are always dropped and re-created
        {
          int whichSide = (ddlType == DDL_ALTER_LEFT_TO_RIGHT)?2 : 1;
          // A semicolon is appended after the create text here, which the sxml alter branch does
          // not do.
          ddl = getDropDDL() + "\n" + getCreateDDL(defn, whichSide, schemaMap) + ";";
        }
        else
        {
          // The mapped DDL from compareDefinition is used only for left-to-right; otherwise the
          // two MDAPIDDL texts in the differences document are read.
          if (m_nonSxmlALterDDL != null 
            && ddlType == DDL_ALTER_LEFT_TO_RIGHT)
          { 
            ddl = m_nonSxmlALterDDL;
          }
          else
          {
            NodeList ddls = defn.getElementsByTagName("MDAPIDDL");
            if (ddls != null && ddls.getLength() >= 2)
            {
              // Item 0 serves left-to-right and item 1 right-to-left; the text is the element's
              // first child node.
              int whichItem = (ddlType == DDL_ALTER_LEFT_TO_RIGHT)?0 : 1;
              Node ddlNode = ddls.item(whichItem);
              XMLText ddlCdata = (XMLText)ddlNode.getChildNodes().item(0);
              ddl = ddlCdata.getData();
              
              HashMap sMap = getSchemaMap();
              if (sMap != null && sMap.size() > 0)
              {
                // A non-MDAPI map must hold exactly one entry; more entries throw.
                if (sMap.size() != 1)
                {
                  throw new XMLAccessorException(
                    "Schema map must contain exactly one entry mapping source schema to destination schema.");                  
                }
                else
                {
                  String sourceOwner = null;
                  String destOwner = null;
                  Set entries = sMap.entrySet();
                  Iterator entItr = entries.iterator();
                  Map.Entry entry = (Map.Entry)entItr.next();
                  // Right-to-left swaps the key and the value.
                  if (ddlType == DDL_ALTER_LEFT_TO_RIGHT)
                  {
                    sourceOwner = (String)entry.getKey();
                    destOwner = (String)entry.getValue();
                  }
                  else
                  {
                    sourceOwner = (String)entry.getValue();
                    destOwner = (String)entry.getKey();
                  }
                  // Only the first quoted owner is replaced; with the map {"A"->"B"}
                  // left-to-right, the first "\"A\"" becomes "\"B\"".
                  ddl = ddl.replaceFirst("\"" + sourceOwner + "\"", "\"" + destOwner + "\"");
                }
              }
            }
          }
        }
      }
      else if (schemaMap != null && ddlType == DDL_ALTER_LEFT_TO_RIGHT)
      {
        // With no remaining differences but a map, left-to-right gives the create DDL of the left
        // side with the map applied.
        ddl = getCreateDDL(defn, 1, schemaMap);
      }
      else
      {
        ddl = "No modifications found.";
      }
    }
    else if (ddlType == DDL_DROP)
    {
      // Any ddlType outside 1 to 5 returns null.
      ddl = getDropDDL();
    }
    return ddl;
  }

  /**
   * Builds both the object DDL and, where enabled, the statistics DDL.
   */
  private String getCreateDDL(XMLDocument defn, int whichSide, HashMap schemaMap)
    throws XMLAccessorException
  {
    return getCreateDDL(defn, whichSide, schemaMap, false);
  }
  /**
   * getCreateDDL generates the create DDL for one side of the given document.
   * @param defn
   * @param whichSide - 1 for the left side, otherwise the right side
   * @param schemaMap - applied to the left side
   * @param statsOnly - generate only the statistics DDL
   * @return String
   * @throws XMLAccessorException
   */
  private String getCreateDDL(XMLDocument defn, int whichSide, HashMap schemaMap, boolean statsOnly)
    throws XMLAccessorException
  {
    String ddl = null;
    // Transform 4 turns sxml into DDL; transform 0 is the MDAPI stylesheet.
    int transform = (sxmlSupported())?4 :
      0;
    
    CMXSLTransformInfo ti = XMLAccessor.createXslTransformInfo(transform
            , getObjType(), this.m_accessorClient.getXslRoot(), 
              this.m_accessorClient.getServletContext());
    int flags = this.m_accessorClient.getTransformParamFlags(getObjType(), 
                                                        transform);
    if (sxmlSupported())
    {
      // A marked differences document is cloned and reduced to one side, 1 or 2, before
      // generating; the schema map is not applied in that case.
      if (m_diffDocument != null && hasDiffs(defn))
      {        
        final XMLDocument origDefn = (XMLDocument)defn.cloneNode(true);
        DDLUtils.prepDiffDocForCreateDDL(origDefn, (whichSide==1)?1:2);
        defn = origDefn;
      }
      else if (schemaMap != null && whichSide == 1)
      {
        // Without markup, the map applies only to the left side, on a clone edited in mode 1.
        XMLDocument defnClone = (XMLDocument)defn.cloneNode(true);
        XMLAccessor mapAcc = XMLAccessor.getXMLAccessorForType(getObjType(), defnClone,
          getAccessorClient());
        mapAcc.applySchemaMap(schemaMap, 1);
        defn = defnClone;
      }
      // 0xfdffffff clears bit 25 (0x2000000, the STATISTICS position), so the object DDL leaves
      // statistics out; the stats pass below sets that bit again.
      if (getAppendStatistics() && canHaveStats())
      {
        // off with the stats
        flags = flags & (0xfdffffff);
      }
      // statsOnly skips the object DDL, so only the statistics text is returned, or null.
      if (!statsOnly)
      {
        ddl = DDLUtils.generateDDL(getObjType(), defn, transform,
          flags, ti, null);
      }
      if (getAppendStatistics() && canHaveStats())
      {
        flags |= (0x2000000);
        
        String statsDDL = DDLUtils.generateDDL(getObjType(), defn, transform,
          flags, ti, null);
        if (statsDDL != null)
        {
          if (ddl != null)
          {
            ddl = ddl + "\n" + statsDDL;
          }
          else
          {
            ddl = statsDDL;
          }
        }
      }
    }
    else
    { // get the MDAPI DDL from the doc
      // For MDAPI types the side texts come from the MDAPIDDL elements: side 1 reads item 1, any
      // other side item 0. With fewer than two elements ddl stays null.
      if (m_diffDocument != null && hasDiffs(defn))
      {
        NodeList ddls = defn.getElementsByTagName("MDAPIDDL");
        if (ddls != null && ddls.getLength() >= 2)
        {
          int whichItem = (whichSide == 1)?1 : 0;
          Node ddlNode = ddls.item(whichItem);
          XMLText ddlCdata = (XMLText)ddlNode.getChildNodes().item(0);
          ddl = ddlCdata.getData();
        }
      }
      else
      {
        // A map is applied only to the left side, through the transform 5 stylesheet.
        if (schemaMap != null && whichSide == 1)
        {
          defn = getMappedFullXML(defn, schemaMap);
        }
        ddl = DDLUtils.generateDDL(getObjType(), defn, transform, flags, ti,
          null);
      }
    }
    return ddl;
  }
  
  /**
   * getMappedFullXML applies the given map
   * @param defn
   * @param schemaMap
   * @return the new document
   */
  private XMLDocument getMappedFullXML(XMLDocument defn, HashMap schemaMap)
    throws XMLAccessorException
  {
    // Returns null when either argument is null.
    XMLDocument mappedDefn = null;
    if (defn != null && schemaMap != null)
    {
      CMXSLTransformInfo modXformInfo = this.getTransformInfo(
        5, getObjType(), null);
      // Needs a client or stylesheet, because the transform info is used without a null check.
      XSLStylesheet modSs = modXformInfo.getStylesheet();
      XSLProcessor modProc = modXformInfo.getProcessor();
      Set entries = schemaMap.entrySet();
      Iterator entItr = entries.iterator();
      Map.Entry entry = null;
      // Entries become numbered parameter pairs in iteration order; {"A"->"B"} sets REMAP_SCHEMAO1
      // to "\"A\"" and REMAP_SCHEMAN1 to "\"B\"".
      int remapIndex = 1;
      try
      {
        while (entItr.hasNext())
        {
          entry = (Map.Entry)entItr.next();
          modProc.setParam("", "REMAP_SCHEMAO" + remapIndex, 
            "\"" + (String) entry.getKey() + "\"");
          modProc.setParam("", "REMAP_SCHEMAN" + remapIndex++, 
            "\"" + (String) entry.getValue() + "\"");
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        modProc.processXSL(modSs, defn, bos);
        String s = bos.toString("UTF-8");
        Reader r = new StringReader(s);
        // Whitespace is ignored when re-parsing only for sxml types, matching how those documents
        // are loaded.
        boolean ignoreWS = (sxmlSupported());
        mappedDefn = (XMLDocument)CMXMLUtils.parseXMLDocument(r, ignoreWS, false);
      }
      catch (IOException ioe)
      {
        throw new XMLAccessorException("Mapping Full XML", ioe);
      }
      catch (ParserConfigurationException pce)
      {
        throw new XMLAccessorException("Mapping Full XML", pce);
      }
      catch (SAXException se)
      {
        throw new XMLAccessorException("Mapping Full XML", se);
      }
      catch (XSLException xsle)
      {
        throw new XMLAccessorException("Mapping Full XML", xsle);
      }
    }
    return mappedDefn;
  }
  
  public String getDropDDL()
  {
    // For type name T and name N this gives: DROP T "N";
    StringBuffer sb = new StringBuffer("DROP ").append(getTypeNameForDDL())
      .append(" ").append(getQuotedFullName()).append(";");
    return new String(sb);
  }
  
  public void setAppendStatistics(boolean appendStats)
  {
    // Read by compareDefinition, which counts statistics differences, and by the DDL builders,
    // which append statistics DDL.
    m_appendStatistics = appendStats;
  }
  
  public boolean getAppendStatistics()
  {
    return m_appendStatistics;
  }
  
  // CMXML TRANSFORM EXPOSURE and GENERATE DDL *********************************
  public String generateDDL(int transform, int transformParams)
  {
    // Casts the root to XMLDocument, so the accessor must have been initialized with a document.
    return generateDDL(transform, transformParams, (XMLDocument)m_xmlRoot);
  }

  public String generateDDL(int transform, int transformParams, XMLDocument theDoc)
  {
    // Returns null when no stylesheet can be found, as when there is neither a client nor an XSL
    // root.
    String theDDL = null;
    CMXSLTransformInfo transformInfo = getTransformInfo(transform, getObjType(), null);
    String versionStr = m_compatibleVersion;
    if (transformInfo != null)
    {
      theDDL = DDLUtils.generateDDL(getObjType(), theDoc, transform, transformParams,
        transformInfo, versionStr);    
    }
    return theDDL;
  }

  /**
   * An explicit xslRoot is used without a servlet context, so its stylesheet comes from that
   * directory.
   */
  public String generateDDL(int transform, int transformParams, String xslRoot)
  {
    String theDDL = null;
    CMXSLTransformInfo transformInfo = getTransformInfo(transform, getObjType(), xslRoot);
    String versionStr = m_compatibleVersion;
    if (transformInfo != null)
    {
      theDDL = DDLUtils.generateDDL(getObjType(), (XMLDocument)m_xmlRoot, transform, transformParams,
        transformInfo, versionStr);    
    }
    return theDDL;
  }
  
  public String[] generateDDLs(int transformParams)
  {
    String theDDLs[] = null;
    // 0x1000 is bit 12, the PRS_DDL position, so the output is split into separate statements.
    String theDDL = generateDDL(4,
      transformParams | 0x1000);
    if (theDDL != null && theDDL.length() > 0)
    {
      try
      {
        // Split on the separator pattern; the result is null when the DDL is empty or no
        // stylesheet was found.
        theDDLs = theDDL.split("\\\\\\{\\]\\`C"); // split on the statement separator
      }
      catch (PatternSyntaxException pse)
      {
      }
    }
    return theDDLs;
  }
  private CMXSLTransformInfo getTransformInfo(int transform, 
    int objType, String xslRoot)
  {
    // An explicit xslRoot wins; otherwise the client's root and context are used, and with neither
    // there is no transform.
    if (xslRoot != null)
    {
      return XMLAccessor.createXslTransformInfo(transform
              , objType, xslRoot, null);
    }
    else if (m_accessorClient != null)
    {
      return XMLAccessor.createXslTransformInfo(transform
              , objType, this.m_accessorClient.getXslRoot(), 
                this.m_accessorClient.getServletContext());
    }
    else
    {
      return null;
    }
  }

  public static CMXSLTransformInfo createXslTransformInfo(int transform 
    , int objType, String xslRoot, ServletContext context)
  {
    // table constraints use the table stylesheet
    if (transform == 4 && objType == 102)
    {
      objType = 0;
    }
    
    // A new parser, processor and stylesheet are built on every call; failures are printed and
    // give null.
    CMXSLTransformInfo xformInfo = null;
    
    String ssName = null;
    String xslDir = null;
    boolean useSysResource = false;

    // A servlet context resolves a webapp-relative path, an XSL root prefixes that path, and with
    // neither the stylesheets are read as system resources under WEB-INF/xsls/.
    if (context != null)
    {
      xslDir = CMXSLUtils.WEBAPPS_XSL_PATH + CMXSLUtils.FILE_SEPARATER;
    }
    else if (xslRoot !=null)
    {
      xslDir = xslRoot + CMXSLUtils.WEBAPPS_XSL_PATH + CMXSLUtils.FILE_SEPARATER;
    }
    else
    {
      xslDir = "WEB-INF/xsls/";
      useSysResource = true;
    }
    
    // Each transform code picks a stylesheet name from CMXSLUtils; 8 adds the cmxsl subdirectory,
    // with "/" for system resources and the platform separator otherwise.
    switch (transform)
    {
    case 0:
      ssName = CMXSLUtils.getStyleSheetName(objType,
        false, false);
      break;
    case 1:
      ssName = CMXSLUtils.getStyleSheetName(objType, false,
        true);
      break;
    case 3:
      ssName = CMXSLUtils.getSxmlStyleSheetName(objType);
      break;
    case 4:
      ssName = CMXSLUtils.getSxmlToDdlStyleSheetName(objType);
      break;
    case 2:
      ssName = CMXSLUtils.getStyleSheetName(objType, true,
        false);
      break;
    case 5:
      ssName = CMXSLUtils.getModifyFullXmlStyleSheetName(objType);
      break;
    case 6:
      ssName = CMXSLUtils.getAlterSxmlStyleSheetName(objType);
      break;
    case 7:
      ssName = CMXSLUtils.getAlterSxmlToDdlStyleSheetName(objType);
      break;
    case 8:
      ssName = CMXSLUtils.getCmxmlStyleSheetName(objType);
      if (useSysResource)
      {
        xslDir = xslDir + "cmxsl/";
      }
      else
      {
        xslDir = xslDir + "cmxsl" + CMXSLUtils.FILE_SEPARATER;
      }
      break;
    default:
      break;
    }
    String xslPath = xslDir + ssName;
    
    URL xslURL = null;
    DOMParser parser = null;
    ByteArrayOutputStream bos = null;
    
    try
    {
      parser = new DOMParser();

      // Whitespace in the stylesheet source is kept.
      parser.setPreserveWhitespace(true);

      if (context != null)
      {
        xslURL = CMXMLUtils.getResource(context, xslPath);
      }
      else 
      {
        xslURL = CMXMLUtils.createURL(xslPath, useSysResource);
      }
      parser.parse(xslURL);

      XSLProcessor proc = new XSLProcessor();

      // Setting the base URL lets the stylesheet's relative includes and imports resolve against
      // its own location.
      proc.setBaseURL(xslURL);

      proc.showWarnings(true);
      
      XSLStylesheet ss = proc.newXSLStylesheet(parser.getDocument());

      if (ss != null) 
      {
        xformInfo = new CMXSLTransformInfo(ss, proc);
      }
      else
      {
        System.out.println("Unable to get transform info for obj type "
          + objType + ", stylesheet " + xslPath);
      }
    }
    catch (Throwable t)
    {
      System.out.println("Caught something while trying to get transform info"
        + " for transform " + transform + ", obj type "
        + objType + ", stylesheet " + xslPath);

      t.printStackTrace();
    }

    return xformInfo;
  }

  /**
   * Type names passed to dbms_metadata and matched by MDAPITypeToIntType; MDAPI_PACKAGE has no
   * integer code there.
   */
  public static final String MDAPI_TABLE = "TABLE";
  public static final String MDAPI_INDEX = "INDEX";
  public static final String MDAPI_VIEW = "VIEW";
  public static final String MDAPI_TRIGGER = "TRIGGER";
  public static final String MDAPI_SYNONYM = "SYNONYM";
  public static final String MDAPI_PACKAGE_SPEC = "PACKAGE_SPEC";
  public static final String MDAPI_PACKAGE_BODY = "PACKAGE_BODY";
  public static final String MDAPI_PACKAGE = "PACKAGE";
  public static final String MDAPI_PROCEDURE = "PROCEDURE";
  public static final String MDAPI_FUNCTION = "FUNCTION";
  public static final String MDAPI_SEQUENCE = "SEQUENCE";
  public static final String MDAPI_DB_LINK = "DB_LINK";
  public static final String MDAPI_MATERIALIZED_VIEW = "MATERIALIZED_VIEW";
  public static final String MDAPI_MATERIALIZED_VIEW_LOG = "MATERIALIZED_VIEW_LOG";
  public static final String MDAPI_CLUSTER = "CLUSTER";
  public static final String MDAPI_TABLESPACE = "TABLESPACE";
  public static final String MDAPI_ROLLBACK_SEGMENT = "ROLLBACK_SEGMENT";
  public static final String MDAPI_USER = "USER";
  public static final String MDAPI_ROLE = "ROLE";
  public static final String MDAPI_PROFILE = "PROFILE";
  public static final String MDAPI_TYPE = "TYPE";

}
