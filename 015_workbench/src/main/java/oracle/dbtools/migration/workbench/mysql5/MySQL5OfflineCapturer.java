/*
 * Loads an offline MySQL 5 dump and stores its metadata in the migration repository.
 * captureInitializeImpl parses the XML dump named by the alldbsfile property and queues the
 * selected databases, and captureStarting picks the database to capture. For MD_SCHEMAS,
 * captureObjects walks the dump's database elements and stores the matching schema with its
 * tables, columns, indexes and primary keys. It then captures constraints, the routines listed in
 * the routines_info file and the views listed in the views_info file. Each stored object is
 * announced by a CaptureEvent fired with id 3 before storage and id 4 after. Context variables
 * such as CATALOGID, SCHEMAID and CONNECTIONID link each parent to its children.
 */
package oracle.dbtools.migration.workbench.mysql5;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.metadata.persistence.AdditionalProperty;
import oracle.dbtools.metadata.persistence.CloseableIterator;
import oracle.dbtools.metadata.persistence.DBObjectId;
import oracle.dbtools.metadata.persistence.MdCatalog;
import oracle.dbtools.metadata.persistence.MdColumn;
import oracle.dbtools.metadata.persistence.MdConstraint;
import oracle.dbtools.metadata.persistence.MdConstraintDetail;
import oracle.dbtools.metadata.persistence.MdEnumColumn;
import oracle.dbtools.metadata.persistence.MdIdentityColumn;
import oracle.dbtools.metadata.persistence.MdIndexDetail;
import oracle.dbtools.metadata.persistence.MdIndexe;
import oracle.dbtools.metadata.persistence.MdSchema;
import oracle.dbtools.metadata.persistence.MdSetColumn;
import oracle.dbtools.metadata.persistence.MdStoredProgram;
import oracle.dbtools.metadata.persistence.MdTable;
import oracle.dbtools.metadata.persistence.MdView;
import oracle.dbtools.metadata.persistence.PersistableObject;
import oracle.dbtools.metadata.persistence.PersistenceException;
import oracle.dbtools.metadata.persistence.PersistenceUtility;
import oracle.dbtools.migration.capture.CaptureAudience;
import oracle.dbtools.migration.capture.CaptureContext;
import oracle.dbtools.migration.capture.CaptureEvent;
import oracle.dbtools.migration.capture.CaptureException;
import oracle.dbtools.migration.capture.offline.OfflineCaptureException;
import oracle.dbtools.migration.workbench.core.MigrationAddinArb;
import oracle.dbtools.migration.workbench.core.MigrationObjectFilter;
import oracle.dbtools.migration.workbench.mysql3.MySQLColumnHelper;
import oracle.dbtools.migration.workbench.mysql3.MySQLOfflineUtils;
import oracle.dbtools.migration.workbench.mysql4.MySQL4OfflineCapturer;
import oracle.dbtools.raptor.utils.XMLHelper;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every type except MD_SCHEMAS is passed to the MySQL 4 capturer. This class also uses inherited
 * state (m_inputDirectory, m_properties, m_getMaxOfColumn) and inherited helpers such as
 * getEncoding, getAllValues, putInViewPrefix and captureConstraints.
 */
public class MySQL5OfflineCapturer
  extends MySQL4OfflineCapturer
{
  /**
   * The parsed dump and its first mysqldump element are set by captureInitializeImpl, and
   * captureObjects reads the root's children, so initialization must come first.
   */
  private XMLDocument _xmlDocument;
  private Node _rootNode;
  /**
   * Name of the database being captured, set by captureStarting. captureSchema compares every
   * database element against it, so if captureStarting has not run, each schema capture fails and
   * the failure is only logged.
   */
  private String m_dbName = null;
  /**
   * The databases chosen for capture; each one is handed to addDatabaseToCapture during
   * initialization.
   */
  private ArrayList<String> m_dblist = null;
  
  public MySQL5OfflineCapturer() {}
  
  /**
   * The dump path is the input directory, the platform separator and the trimmed alldbsfile
   * property, e.g. dump and " all.xml " give dump/all.xml on Unix. Any failure, such as a missing
   * property or an unreadable file, is wrapped in OfflineCaptureException.
   */
  public String captureInitializeImpl(String paramString, Properties paramProperties)
    throws OfflineCaptureException
  {
    m_inputDirectory = paramString;
    m_properties = paramProperties;
    
    String str = "MySQLOffline5";
    try
    {
      String str1 = paramString.concat(File.separator).concat(paramProperties.getProperty("alldbsfile").trim());
      FileInputStream localFileInputStream = new FileInputStream(new File(str1));
      DOMParser localDOMParser = new DOMParser();
      // Whitespace is not preserved, so indentation in the dump does not add text nodes among the
      // children walked later.
      localDOMParser.setPreserveWhitespace(false);
      
      // With no encoding configured, the parser reads the raw bytes and works out the encoding
      // from the XML itself. Otherwise the bytes are first decoded with the given charset.
      String str2 = getEncoding();
      if (str2 == null) {
        localDOMParser.parse(localFileInputStream);
      } else {
        localDOMParser.parse(new BufferedReader(new InputStreamReader(localFileInputStream, str2)));
      }
      this._xmlDocument = localDOMParser.getDocument();
      // Only the first mysqldump element is used; if the dump has none, item(0) yields null.
      this._rootNode = this._xmlDocument.getElementsByTagName("mysqldump").item(0);
      m_dblist = getSelectedDatabaseList();
      for (String str3 : m_dblist) {
        addDatabaseToCapture(str3);
      }
    }
    catch (Exception localException)
    {
      throw new OfflineCaptureException(localException);
    }
    return str;
  }
  
  public void captureStarting()
  {
    // Must run before captureObjects so that captureSchema has a database name to match.
    m_dbName = getNextDatabase();
  }
  
  /**
   * Schemas are captured first, then constraints, routines and views in that order. Routines and
   * views find their schema among the catalog's stored schemas by name, so schemas must already be
   * stored. Every other type name falls through to the MySQL 4 logic.
   */
  @Override
public void captureObjects(String paramString, CaptureContext paramCaptureContext, MigrationObjectFilter paramMigrationObjectFilter)
    throws PersistenceException, CaptureException
  {
    if (paramString.equals("MD_SCHEMAS"))
    {
      NodeList localNodeList = this._rootNode.getChildNodes();
      for (int i = 0; i < localNodeList.getLength(); i++) {
        captureDatabase(localNodeList.item(i), paramCaptureContext);
      }
      captureConstraints(paramCaptureContext);
      captureStoredPrograms(paramCaptureContext);
      
      captureView(paramCaptureContext);
    }
    else
    {
      super.captureObjects(paramString, paramCaptureContext, paramMigrationObjectFilter);
    }
  }
  
  private void captureDatabase(Node paramNode, CaptureContext paramCaptureContext)
  {
    // Children that are not database elements are ignored.
    if (paramNode.getNodeName().equals("database")) {
      captureSchema(paramCaptureContext, paramNode);
    }
  }
  
  /**
   * Only the database whose name attribute equals m_dbName is stored; other database elements are
   * passed over without any event.
   */
  private void captureSchema(CaptureContext paramCaptureContext, Node paramNode)
  {
    try
    {
      String str1 = XMLHelper.getAttributeNode(paramNode, "name");
      if (m_dbName.equals(str1))
      {
        CaptureAudience localCaptureAudience = paramCaptureContext.getAudience();
        DBObjectId localDBObjectId = (DBObjectId)paramCaptureContext.getContextVariable("CATALOGID");
        MdSchema localMdSchema1 = new MdSchema(localDBObjectId);
        localMdSchema1.setName(str1);
        
        // The same event object is fired with id 3 before storing and, after its id is set to 4,
        // fired again after storing.
        CaptureEvent localCaptureEvent = new CaptureEvent(3, MigrationAddinArb.getString("MD_SCHEMAS"), localMdSchema1.getName());
        localCaptureAudience.fireListeners(localCaptureEvent);
        
        MdSchema localMdSchema2 = (MdSchema)getStorer().storeObject(localMdSchema1);
        localCaptureEvent.setEventId(4);
        localCaptureAudience.fireListeners(localCaptureEvent);
        
        // captureTable reads SCHEMAID back as the parent key of each table, so it must be set
        // before the table loop.
        paramCaptureContext.setContextVariable("SCHEMAID", localMdSchema2.getKey());
        
        XMLNode[] arrayOfXMLNode = XMLHelper.getChildNodes(paramNode, "table_structure");
        for (int i = 0; i < arrayOfXMLNode.length; i++) {
          captureTable(arrayOfXMLNode[i], paramCaptureContext, localMdSchema2);
        }
      }
    }
    catch (Exception localException)
    {
      // Failures are logged with the first stack frame as the message and are not rethrown, so the
      // rest of the capture continues.
      Logger.getLogger(getClass().getName()).log(Level.WARNING, localException.getStackTrace()[0].toString(), localException);
    }
  }
  
  private void captureTable(Node paramNode, CaptureContext paramCaptureContext, MdSchema paramMdSchema)
  {
    try
    {
      DBObjectId localDBObjectId = (DBObjectId)paramCaptureContext.getContextVariable("SCHEMAID");
      
      String str1 = XMLHelper.getAttributeNode(paramNode, "name");
      XMLNode localXMLNode = XMLHelper.getChildNode(paramNode, "options");
      String str2 = XMLHelper.getAttributeNode(localXMLNode, "Comment");
      // Tables whose options Comment is View, in any case, are skipped here; views are taken from
      // the views_info file in captureView instead.
      if (!str2.equalsIgnoreCase("View"))
      {
        String str3 = "";
        // The catalog name and a dot are prefixed only when a CATALOG variable exists and its
        // dummy flag is not Y. Example: catalog cat, schema shop and table orders give
        // cat.shop.orders, or shop.orders when the catalog is a dummy or absent.
        MdCatalog localMdCatalog = (MdCatalog)paramCaptureContext.getContextVariable("CATALOG");
        if (localMdCatalog != null) {
          if (!localMdCatalog.getDummyFlag().equals("Y")) {
            str3 = localMdCatalog.getCatalogName() + ".";
          }
        }
        String str4 = paramMdSchema.getName();
        String str5 = str3 + str4 + ".";
        String str6 = str5 + str1;
        

        MdTable localMdTable1 = new MdTable(localDBObjectId, str1, str6);
        
        CaptureEvent localCaptureEvent = new CaptureEvent(3, MigrationAddinArb.getString("MD_TABLES"), localMdTable1.getTableName());
        paramCaptureContext.getAudience().fireListeners(localCaptureEvent);
        
        MdTable localMdTable2 = (MdTable)getStorer().storeObject(localMdTable1);
        localCaptureEvent.setEventId(4);
        paramCaptureContext.getAudience().fireListeners(localCaptureEvent);
        

        // Columns get ordinal positions starting at 1, in the document order of their field
        // elements.
        XMLNode[] arrayOfXMLNode = XMLHelper.getChildNodes(paramNode, "field");
        for (int i = 0; i < arrayOfXMLNode.length; i++) {
          captureColumnDetails(paramCaptureContext, localMdTable2, arrayOfXMLNode[i], paramMdSchema, i + 1);
        }
        // Indexes are captured after all columns are stored, because index and constraint details
        // resolve column ids by name through getIdForColumn.
        captureIndexes(paramCaptureContext, localMdTable2, paramNode);
      }
    }
    catch (Exception localException)
    {
      Logger.getLogger(getClass().getName()).log(Level.WARNING, localException.getStackTrace()[0].toString(), localException);
    }
  }
  
  /**
   * Chooses the column kind in priority order: ENUM or SET with parsed values, then auto_increment
   * with a known maximum, otherwise a plain MdColumn. The later casts to MdColumn rely on every
   * choice being one.
   */
  private void captureColumnDetails(CaptureContext paramCaptureContext, MdTable paramMdTable, Node paramNode, MdSchema paramMdSchema, int paramInt)
  {
    Object localObject1 = null;
    try
    {
      DBObjectId localDBObjectId1 = paramMdTable.getKey();
      DBObjectId localDBObjectId2 = (DBObjectId)paramCaptureContext.getContextVariable("CONNECTIONID");
      boolean bool = false;
      String str1 = XMLHelper.getAttributeNode(paramNode, "Field");
      
      // Key into m_getMaxOfColumn, with backquoted schema, table and column names, e.g.
      // `shop`.`orders`.`id`.
      String str2 = "`" + paramMdSchema.getObjectName() + "`.`" + paramMdTable.getObjectName() + "`.`" + str1 + "`";
      



      Integer localInteger = null;
      

      String str3 = XMLHelper.getAttributeNode(paramNode, "Type");
      
      MySQLColumnHelper localMySQLColumnHelper = new MySQLColumnHelper(str3);
      String str4 = localMySQLColumnHelper.getDataTypeName();
      if ((str4.equals("ENUM")) || (str4.equals("SET")))
      {
        // If getAllValues returns null, an ENUM or SET column falls through to the later branches.
        String[] arrayOfString = getAllValues(str3);
        if (arrayOfString != null)
        {
          if (str4.equals("ENUM")) {
            localObject1 = new MdEnumColumn(localDBObjectId1, str1, paramInt, arrayOfString, localDBObjectId2);
          } else {
            localObject1 = new MdSetColumn(localDBObjectId1, str1, paramInt, arrayOfString, localDBObjectId2);
          }
          bool = true;
        }
      }
      String str5 = XMLHelper.getAttributeNode(paramNode, "Extra");
      // An identity column is made only for a column not already ENUM or SET, and only when a
      // maximum was captured under this key. An auto_increment column without a maximum becomes a
      // plain column.
      if ((str5.equals("auto_increment")) && (m_getMaxOfColumn.containsKey(str2)) && (bool == false))
      {
        Integer localInteger1 = (Integer)m_getMaxOfColumn.get(str2);
        localObject1 = new MdIdentityColumn(localDBObjectId1, str1, paramInt, 0L, 1L, localInteger1.intValue(), localDBObjectId2);
        
        bool = true;
      }
      if (bool == false) {
        localObject1 = new MdColumn(localDBObjectId1, str1, paramInt);
      }
      // Any non-blank Extra text is kept as an EXTRA property under the connection id.
      if ((str5 != null) && (str5.trim().length() > 0)) {
        ((MdColumn)localObject1).addProperty(new AdditionalProperty("EXTRA", str5), localDBObjectId2);
      }
      ((MdColumn)localObject1).setColumnType(str4);
      
      ((MdColumn)localObject1).setPrecision(localMySQLColumnHelper.getPrecision());
      // Precision is always set; scale is set only when the helper reports that the type has both
      // precision and scale.
      if (localMySQLColumnHelper.hasPrecisionAndScale()) {
        ((MdColumn)localObject1).setScale(localMySQLColumnHelper.getScale());
      }
      // Nullable is Y only when the Null attribute is YES in any case; any other value gives N.
      if (XMLHelper.getAttributeNode(paramNode, "Null").equalsIgnoreCase("YES")) {
        ((MdColumn)localObject1).setNullable("Y");
      } else {
        ((MdColumn)localObject1).setNullable("N");
      }
      String str6 = XMLHelper.getAttributeNode(paramNode, "Key");
      if (str6.equals("PRI")) {}
      ((MdColumn)localObject1).setDefaultValue(XMLHelper.getAttributeNode(paramNode, "Default"));
      
      CaptureEvent localCaptureEvent = new CaptureEvent(3, MigrationAddinArb.getString("MD_COLUMNS"), ((MdColumn)localObject1).getColumnName());
      paramCaptureContext.getAudience().fireListeners(localCaptureEvent);
      
      MdColumn localMdColumn = (MdColumn)getStorer().storeObject((PersistableObject)localObject1);
      localCaptureEvent.setEventId(4);
      paramCaptureContext.getAudience().fireListeners(localCaptureEvent);
    }
    catch (Exception localException)
    {
      Logger.getLogger(getClass().getName()).log(Level.WARNING, localException.getStackTrace()[0].toString(), localException);
    }
  }
  
  /**
   * Each key element describes one column of one index. str1 holds the name of the last index or
   * constraint stored, so consecutive rows with the same Key_name, compared ignoring case, become
   * further details of that object. Rows of one index must therefore be adjacent.
   */
  private void captureIndexes(CaptureContext paramCaptureContext, MdTable paramMdTable, Node paramNode)
  {
    try
    {
      String str1 = "";
      String str2 = "";
      XMLNode[] arrayOfXMLNode = XMLHelper.getChildNodes(paramNode, "key");
      
      MdIndexe localMdIndexe = null;
      MdConstraint localMdConstraint = null;
      // bool1 marks the current group as an index and bool2 marks it as a primary-key constraint.
      // They keep their values across rows, so follow-on rows of the same name go to the same
      // object.
      boolean bool1 = false;boolean bool2 = false;
      for (int i = 0; i < arrayOfXMLNode.length; i++)
      {
        String str3 = XMLHelper.getAttributeNode(arrayOfXMLNode[i], "Key_name");
        String str4 = XMLHelper.getAttributeNode(arrayOfXMLNode[i], "Column_name");
        String str5 = XMLHelper.getAttributeNode(arrayOfXMLNode[i], "Index_type");
        String str6 = XMLHelper.getAttributeNode(arrayOfXMLNode[i], "Non_unique");
        if (!str1.equalsIgnoreCase(str3))
        {
          // Looks up the column's own Key flag from the sibling field elements. If the column is
          // not found, the flag stays "" and only Non_unique makes the index unique.
          XMLNode[] arrayOfXMLNode2 = XMLHelper.getChildNodes(arrayOfXMLNode[i].getParentNode(), "field");
          String[] arrayOfString = new String[arrayOfXMLNode2.length];
          String[] arrayOfString2 = new String[arrayOfXMLNode2.length];
          for (int j = 0; j < arrayOfXMLNode2.length; j++)
          {
            arrayOfString[j] = XMLHelper.getAttributeNode(arrayOfXMLNode2[j], "Field");
            
            arrayOfString2[j] = XMLHelper.getAttributeNode(arrayOfXMLNode2[j], "Key");
          }
          String str7 = "";
          for (int k = 0; k < arrayOfString.length; k++) {
            if (arrayOfString[k].equals(str4)) {
              str7 = arrayOfString2[k];
            }
          }
          // A PK constraint needs all three conditions: the column's Key flag starts with PRI,
          // Non_unique is 0 and Key_name is PRIMARY. Otherwise even a row named PRIMARY becomes an
          // index.
          if ((str7.startsWith("PRI")) && (str6.equals("0")) && (str3.equals("PRIMARY")))
          {
            bool1 = false;
            bool2 = true;
            
            MdConstraint localMdConstraint1 = new MdConstraint(paramMdTable.getKey(), "MySQL");
            localMdConstraint1.setName(str3);
            localMdConstraint1.setConstraintType("PK");
            CaptureEvent localCaptureEvent1 = new CaptureEvent(3, MigrationAddinArb.getString("MD_CONSTRAINTS"), str3);
            paramCaptureContext.getAudience().fireListeners(localCaptureEvent1);
            
            localMdConstraint = (MdConstraint)getStorer().storeObject(localMdConstraint1);
            localCaptureEvent1.setEventId(4);
            paramCaptureContext.getAudience().fireListeners(localCaptureEvent1);
            
            // The stored name becomes the marker that the following rows' Key_name values are
            // compared against.
            str1 = localMdConstraint.getObjectName();
          }
          else
          {
            bool1 = true;
            bool2 = false;
            
            MdIndexe localMdIndexe1 = new MdIndexe(paramMdTable.getKey());
            localMdIndexe1.setIndexName(str3);
            // An index is unique when its column is flagged UNI or when Non_unique is "0".
            if ((str7.startsWith("UNI")) || ("0".equals(str6))) {
              localMdIndexe1.setIndexType("UNIQUE");
            } else {
              localMdIndexe1.setIndexType("NON_UNIQUE");
            }
            // A non-blank Index_type is kept as an INDEX_TYPE property under the connection id.
            if ((str5 != null) && (str5.trim().length() > 0))
            {
              DBObjectId localDBObjectId1 = (DBObjectId)paramCaptureContext.getContextVariable("CONNECTIONID");
              localMdIndexe1.addProperty(new AdditionalProperty("INDEX_TYPE", str5), localDBObjectId1);
            }
            CaptureEvent localCaptureEvent2 = new CaptureEvent(3, MigrationAddinArb.getString("MD_INDEXES"), localMdIndexe1.getIndexName());
            paramCaptureContext.getAudience().fireListeners(localCaptureEvent2);
            
            localMdIndexe = (MdIndexe)getStorer().storeObject(localMdIndexe1);
            localCaptureEvent2.setEventId(4);
            paramCaptureContext.getAudience().fireListeners(localCaptureEvent2);
            
            str1 = localMdIndexe.getIndexName();
          }
        }
        // Example: rows PRIMARY/id seq 1, PRIMARY/tenant seq 2 and idx_mail/mail seq 1 give one PK
        // with two details, then one index with one detail.
        if ((bool1) && (!bool2))
        {
          captureIndexDetails(paramCaptureContext, arrayOfXMLNode[i], localMdIndexe, str4);
        }
        else if ((!bool1) && (bool2))
        {
          captureConstraintIndexDetails(paramCaptureContext, arrayOfXMLNode[i], localMdConstraint, str4);
        }
      }
    }
    catch (Exception localException)
    {
      Logger.getLogger(getClass().getName()).log(Level.WARNING, localException.getStackTrace()[0].toString(), localException);
    }
  }
  
  /**
   * Adds one column to a primary-key constraint at the position given by Seq_in_index. A
   * non-numeric sequence makes new Integer throw, and that failure is only logged.
   */
  private void captureConstraintIndexDetails(CaptureContext paramCaptureContext, Node paramNode, MdConstraint paramMdConstraint, String paramString)
  {
    try
    {
      PersistenceUtility localPersistenceUtility = getStorer().getPersistenceUtility();
      String str = XMLHelper.getAttributeNode(paramNode, "Seq_in_index");
      
      MdConstraintDetail localMdConstraintDetail = new MdConstraintDetail(paramMdConstraint.getKey(), new Integer(str));
      // The column id is looked up by the constraint's table id and the column name, so the column
      // must already be stored.
      localMdConstraintDetail.setColumnId(localPersistenceUtility.getIdForColumn(paramMdConstraint.getTableId(), paramString));
      CaptureEvent localCaptureEvent = new CaptureEvent(3, MigrationAddinArb.getString("MD_CONSTRAINT_DETAILS"), paramMdConstraint.getObjectName());
      paramCaptureContext.getAudience().fireListeners(localCaptureEvent);
      
      MdConstraintDetail localMdConstraintDetail2 = (MdConstraintDetail)getStorer().storeObject(localMdConstraintDetail);
      localCaptureEvent.setEventId(4);
      paramCaptureContext.getAudience().fireListeners(localCaptureEvent);
    }
    catch (Exception localException)
    {
      Logger.getLogger(getClass().getName()).log(Level.WARNING, localException.getStackTrace()[0].toString(), localException);
    }
  }
  
  /**
   * Adds one column to an index. The detail holds the index key, the column id found by table id
   * and column name, and Seq_in_index as its position.
   */
  private void captureIndexDetails(CaptureContext paramCaptureContext, Node paramNode, MdIndexe paramMdIndexe, String paramString)
  {
    try
    {
      PersistenceUtility localPersistenceUtility = getStorer().getPersistenceUtility();
      String str = XMLHelper.getAttributeNode(paramNode, "Seq_in_index");
      
      MdIndexDetail localMdIndexDetail1 = new MdIndexDetail(paramMdIndexe.getKey(), localPersistenceUtility.getIdForColumn(paramMdIndexe.getTableId(), paramString), new Integer(str));
      CaptureEvent localCaptureEvent = new CaptureEvent(3, MigrationAddinArb.getString("MD_INDEX_DETAILS"), paramMdIndexe.getIndexName());
      paramCaptureContext.getAudience().fireListeners(localCaptureEvent);
      
      MdIndexDetail localMdIndexDetail2 = (MdIndexDetail)getStorer().storeObject(localMdIndexDetail1);
      localCaptureEvent.setEventId(4);
      paramCaptureContext.getAudience().fireListeners(localCaptureEvent);
    }
    catch (Exception localException)
    {
      Logger.getLogger(getClass().getName()).log(Level.WARNING, localException.getStackTrace()[0].toString(), localException);
    }
  }
  
  /**
   * Stores each view from the views_info file under the captured schema of the same name, and
   * skips views whose schema is not among the catalog's stored schemas. Persistence errors
   * propagate to the caller here instead of being logged.
   */
  private void captureView(CaptureContext paramCaptureContext)
    throws PersistenceException
  {
    String str1 = getInputDirectory().concat(File.separator).concat(m_properties.getProperty("views_info"));
    Object[] arrayOfObject = MySQLOfflineUtils.getViews(str1).toArray();
    PersistenceUtility localPersistenceUtility = getStorer().getPersistenceUtility();
    
    DBObjectId localDBObjectId = (DBObjectId)paramCaptureContext.getContextVariable("CATALOGID");
    
    // Holds the key of the schema matched for the current view. The loop's integer division
    // ignores a trailing incomplete group, e.g. 10 entries give 2 views.
    DBObjectId localDBObjectId1 = null;
    // each view takes four entries: schema, view name, SQL text, definer
    for (int i = 0; i < arrayOfObject.length / 4; i++)
    {
      localDBObjectId1 = null;
      // The schema list is reopened for each view and closed after the search; the first exact
      // name match wins.
      CloseableIterator localCloseableIterator = localPersistenceUtility.getSchemasforCatalogId(localDBObjectId);
      while (((Iterator)localCloseableIterator).hasNext())
      {
        MdSchema localMdSchema = (MdSchema)((Iterator)localCloseableIterator).next();
        if (localMdSchema.getName().equals(arrayOfObject[(i * 4)]))
        {
          localDBObjectId1 = localMdSchema.getKey();
          break;
        }
      }
      localCloseableIterator.close();
      if (localDBObjectId1 != null)
      {
        MdView localMdView = new MdView(localDBObjectId1, "MySQL");
        String str2 = (String)arrayOfObject[(i * 4 + 1)];
        localMdView.setViewName(str2);
        // The native SQL is built by putInViewPrefix from the stored text and the view name.
        localMdView.setNativeSql(putInViewPrefix((String)arrayOfObject[(i * 4 + 2)], str2));
        localMdView.setCreatedBy((String)arrayOfObject[(i * 4 + 3)]);
        
        CaptureEvent localCaptureEvent = new CaptureEvent(3, MigrationAddinArb.getString("MD_VIEWS"), localMdView.getViewName());
        paramCaptureContext.getAudience().fireListeners(localCaptureEvent);
        
        MdView localMdView2 = (MdView)getStorer().storeObject(localMdView);
        localCaptureEvent.setEventId(4);
        paramCaptureContext.getAudience().fireListeners(localCaptureEvent);
      }
    }
  }
  
  /**
   * Reads routines_info into a map from a comma-separated header to the routine's SQL text, then
   * parses schema, name, type and definer from each header. Each routine is stored under the
   * matching captured schema, and unmatched ones are skipped. Because the map is a HashMap,
   * routines are stored in no set order.
   */
  protected void captureStoredPrograms(CaptureContext paramCaptureContext)
    throws PersistenceException
  {
    String str1 = getInputDirectory().concat(File.separator).concat(m_properties.getProperty("routines_info"));
    HashMap localHashMap = MySQLOfflineUtils.getRoutines(str1);
    PersistenceUtility localPersistenceUtility = getStorer().getPersistenceUtility();
    
    DBObjectId localDBObjectId = (DBObjectId)paramCaptureContext.getContextVariable("CATALOGID");
    
    DBObjectId localDBObjectId1 = null;
    Iterator localIterator = localHashMap.keySet().iterator();
    while (localIterator.hasNext())
    {
      localDBObjectId1 = null;
      String str2 = (String)localIterator.next();
      String str3 = (String)localHashMap.get(str2);
      String str4 = "";
      String str5 = "";
      String str6 = "";
      String str7 = "";
      StringTokenizer localStringTokenizer = new StringTokenizer(str2, ",");
      while (localStringTokenizer.hasMoreElements())
      {
        // Tokens are trimmed and matched by prefix; any field that does not appear stays empty.
        String str8 = localStringTokenizer.nextToken().trim();
        if (str8.startsWith("SCHEMA")) {
          // For SCHEMA, the first character after = and the last character are dropped:
          // SCHEMA='shop' has = at index 6, so substring(8, 12) gives shop.
          str4 = str8.substring(str8.indexOf("=") + 2, str8.length() - 1);
        }
        if (str8.startsWith("DEFINER")) {
          // The other fields take everything after =, e.g. ROUTINE_TYPE=PROCEDURE gives PROCEDURE.
          str7 = str8.substring(str8.indexOf("=") + 1, str8.length());
        }
        if (str8.startsWith("ROUTINE_NAME")) {
          str5 = str8.substring(str8.indexOf("=") + 1, str8.length());
        }
        if (str8.startsWith("ROUTINE_TYPE")) {
          str6 = str8.substring(str8.indexOf("=") + 1, str8.length());
        }
      }
      CloseableIterator localCloseableIterator = localPersistenceUtility.getSchemasforCatalogId(localDBObjectId);
      while (((Iterator)localCloseableIterator).hasNext())
      {
        MdSchema localMdSchema = (MdSchema)((Iterator)localCloseableIterator).next();
        // Linear scan of the catalog's stored schemas; the first exact name match wins.
        if (localMdSchema.getName().equals(str4))
        {
          localDBObjectId1 = localMdSchema.getKey();
          break;
        }
      }
      localCloseableIterator.close();
      if (localDBObjectId1 != null)
      {
        MdStoredProgram localMdStoredProgram = new MdStoredProgram(localDBObjectId1, "MySQL");
        localMdStoredProgram.setName(str5);
        localMdStoredProgram.setProgramtype(str6);
        localMdStoredProgram.setNativeSql(str3);
        localMdStoredProgram.setCreatedBy(str7);
        
        CaptureEvent localCaptureEvent = new CaptureEvent(3, MigrationAddinArb.getString("MD_STORED_PROGRAMS"), localMdStoredProgram.getName());
        paramCaptureContext.getAudience().fireListeners(localCaptureEvent);
        
        MdStoredProgram localMdStoredProgram2 = (MdStoredProgram)getStorer().storeObject(localMdStoredProgram);
        localCaptureEvent.setEventId(4);
        paramCaptureContext.getAudience().fireListeners(localCaptureEvent);
      }
    }
  }
  
  @Override
public String getModelName()
    throws CaptureException
  {
    return "MySQL5";
  }
  
  /**
   * Returns seven script names. The first six get sh when paramInt is 2 and bat otherwise, e.g.
   * master_5.sh. The loop stops one short of the end, so mysql5.ocp keeps its name.
   */
  @Override
public String[] getScriptFiles(int paramInt)
    throws OfflineCaptureException
  {
    String[] arrayOfString = new String[7];
    arrayOfString[0] = "master_5.";
    arrayOfString[1] = "get_table_5.";
    arrayOfString[2] = "get_col_table_5.";
    arrayOfString[3] = "get_max_col_5.";
    arrayOfString[4] = "get_stored_proc_5.";
    arrayOfString[5] = "get_constraint_5.";
    arrayOfString[6] = "mysql5.ocp";
    for (int i = 0; i < arrayOfString.length - 1; i++)
    {
      if (paramInt == 2) {
        arrayOfString[i] = arrayOfString[i].concat("sh");
      } else {
        arrayOfString[i] = arrayOfString[i].concat("bat");
      }
    }
    return arrayOfString;
  }
}
