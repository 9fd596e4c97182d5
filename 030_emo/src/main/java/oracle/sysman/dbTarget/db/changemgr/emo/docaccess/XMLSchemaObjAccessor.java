/*
 * Provides a base accessor for schema-owned objects held as SXML documents: it reads and rewrites
 * the owning schema, builds a schema-qualified quoted name, and offers tablespace, partition and
 * parallel-degree accessors. Those accessors only do something once a subclass overrides the path,
 * segment and partition hooks, which here return null or false. getParallel, getDegree, setDegree,
 * getDegreeDefault and setDegreeDefault report false or AUTOMATIC, or change nothing, unless both
 * of the path hooks they use are non-null. getSXMLDocFromDB fetches the document through the
 * superclass and then, when diffing, queries table and column comments, wraps them in a COMMENTS
 * element and appends it under the document root. The prepared statement is held in m_commentsStmt
 * from getCommentsForObject until getSXMLDocFromDB closes it.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class XMLSchemaObjAccessor
  extends XMLAccessor
{
  protected XMLSchemaObjAccessor() { m_commentsStmt = null; }

  protected XMLSchemaObjAccessor(XMLAccessorClient client)
  {
    super(client);
    m_commentsStmt = null;
  }

  protected XMLSchemaObjAccessor(XMLNode xmlNode, XMLAccessorClient client)
   throws XMLAccessorException
  { 
    super(xmlNode, client); 
    m_commentsStmt = null;
  }

  /**
   * Remaps the owning schema: schemas maps old schema names to new ones, and the schema is
   * rewritten only when its current value is a key. For example, with {HR=HR_TEST} an object in HR
   * moves to HR_TEST while one in SCOTT is left alone; mode is passed through to setTextValue.
   */
  public void applySchemaMap(HashMap schemas, int mode)
  { 
    super.applySchemaMap(schemas, mode);
    String schema = getSchema();
    if (schemas.containsKey(schema))
      setSchema((String)schemas.get(schema), mode);

  }

  protected static String X_SCHEMA = "sxml:SCHEMA";
  public String getSchema()
  { 
    String schema = selectTextValue(getSchemaPath());
    return (schema);
  }

  public void setSchema(String name)
  { setTextValue(getSchemaPath(), name); }

  private void setSchema(String name, int mode)
  { setTextValue(getSchemaPath(), name, mode); }

  public String getObjectSchema()
  { return (getSchema()); }

  public String getObjectName()
  { return (getName()); }

  /**
   * Returns the schema in double quotes, a dot, then getQuotedName(), or just getQuotedName() when
   * the client's DDL transform flags for parameter 0 have the flag bit set; with no client the
   * schema is always included.
   */
  public String getQuotedFullName()
  {
    boolean suppressSchema = false;

    if(getAccessorClient() != null)
    {
      int flags = getAccessorClient().getSXMLToDDLTransformParamFlags(0);
      // this flag bit asks for names without the schema qualifier
      if((flags & 0x40000000) != 0)
        suppressSchema = true;
    }

    return (suppressSchema ? getQuotedName() : "\"" + getSchema() + "\"." +
                                               getQuotedName());
  }

  protected String getSchemaPath()
  { return X_SCHEMA; }

  public XMLSegmentAccessor getSegment()
  { return (null); }

  /**
   * The base getSegment returns null, so the tablespace getter returns null and the setter does
   * nothing unless a subclass supplies a segment accessor.
   */
  public String getTablespace()
  { 
    if(getSegment() != null)
      return (getSegment().getTablespace());
    return null;
  }

  public void setTablespace(String newTS)
  { 
    if(getSegment() != null)
      getSegment().setTablespace(newTS);
  }

  public boolean getPartitioned()
  { return false; }

  public XMLPartitionsAccessor getPartitions()
  { return (null); }

  /**
   * Counts partition nodes, giving 0 when there is no partitions accessor or its node list is
   * null.
   */
  public int getNumberPartitions()
  { 
    int count = 0;
    if (getPartitions()!= null )
    { 
      NodeList pList = getPartitions().getPartitions();
      if (pList != null)
        count = pList.getLength();
    }
    return (count); 
  }

  /**
   * Wraps the zero-based nth partition node in a new accessor sharing this client; returns null
   * when nth is at or past the count, e.g. nth 3 with three partitions.
   */
  public XMLOnePartitionAccessor getPartitionAt(int nth)
    throws XMLAccessorException
  {
    XMLOnePartitionAccessor opa = null;
    if (getPartitions()!= null )
    { 
      NodeList parts = getPartitions().getPartitions();
      if (parts != null && parts.getLength() > nth)
      {
        XMLNode part = (XMLNode)parts.item(nth);
        opa = new XMLOnePartitionAccessor(part, getAccessorClient());
      }
    }
    return (opa); 
  }
  
  protected String getParallelPath()
  {
    return null;
  }

  protected String getParallelDegreePath()
  {
    return null;
  }

  protected String getParallelDegreeDegreePath()
  {
    return null;
  }

  /**
   * True when either the parallel node or the parallel-degree node exists; false whenever either
   * path hook is null, as in this base class.
   */
  public boolean getParallel()
  { 
    String parallelPath = getParallelPath();
    String parallelDegPath = getParallelDegreePath();

    if(parallelPath != null && parallelDegPath != null)
      return (nodeExists(parallelPath) || nodeExists(parallelDegPath));

    return false;
  }

  /**
   * Turning on adds a PARALLEL node with text AUTOMATIC only when parallelism is not already
   * reported; turning off removes the parallel node if present, otherwise the parallel-degree
   * node.
   */
  public void setParallel(boolean parallel)
  { 
    String parallelPath = getParallelPath();

    if ((parallel) && (parallelPath != null) && !getParallel())
    {
      createTextNode(parallelPath, "PARALLEL", "AUTOMATIC");
    } 
    else if (!parallel && getParallel())
    {
      if(nodeExists(parallelPath))
        removeNode(parallelPath);
      else if(nodeExists(getParallelDegreePath()))
        removeNode(getParallelDegreePath());
    }
  }

  /**
   * Reads the degree text from the parallel node, else from the degree-degree node. AUTOMATIC or
   * DEFAULT gives AUTOMATIC (-1) and digits give their value, e.g. "8" gives 8; text that does not
   * parse, or no node at all, leaves AUTOMATIC.
   */
  public int getDegree()
  {
    int degree = AUTOMATIC;

    String parallelPath = getParallelPath();
    String parallelDegDegPath = getParallelDegreeDegreePath();
    if (parallelPath != null && parallelDegDegPath != null)
    {
      String degreeStr = null;
      if(nodeExists(parallelPath))
        degreeStr = selectTextValue(parallelPath);
      else if(nodeExists(parallelDegDegPath))
        degreeStr = selectTextValue(parallelDegDegPath);
  
      if (degreeStr != null)
      {
        if(degreeStr.equals("AUTOMATIC") || 
           degreeStr.equals("DEFAULT"))
        {
          degree = AUTOMATIC;
        }
        else
        {
          try 
          { 
            degree = Integer.parseInt(degreeStr);
          }
          catch (NumberFormatException e) { }
        }
      }
    }

    return (degree);
  }

  /**
   * Does nothing when the requested degree already equals getDegree(). NOPARALLEL (0) turns
   * parallelism off and AUTOMATIC (-1) defers to setDegreeDefault(true). Any other value is
   * written as text into whichever degree node exists, the parallel node first; e.g. 4 with
   * neither node present calls createTextNode on the parallel path with text 4.
   */
  public void setDegree(int numDegree)
  {
    String parallelPath = getParallelPath();
    String parallelDegDegPath = getParallelDegreeDegreePath();

    if(parallelPath != null && parallelDegDegPath != null)
    {
      if (getDegree() != numDegree)
      {
        if(numDegree == NOPARALLEL)
        {
          setParallel(false);
        }
        else if(numDegree == AUTOMATIC)
        {
          setDegreeDefault(true);
        }
        else
        {
          String pStr = null;
          try
          {
            pStr = Integer.toString(numDegree);
          }
          catch (NumberFormatException e) { }
          if (pStr != null)
          { 
            if(nodeExists(parallelPath))
              setTextValue(parallelPath, pStr);
            else if(nodeExists(parallelDegDegPath))
              setTextValue(parallelDegDegPath, pStr);
            else
              createTextNode(parallelPath, "PARALLEL", pStr);
          }
        }
      }
    }
  }

  /**
   * True when the parallel node holds AUTOMATIC or the degree-degree node holds DEFAULT, since
   * each path stores its own spelling of the default.
   */
  public boolean getDegreeDefault()
  { 
    String parallelPath = getParallelPath();
    String parallelDegDegPath = getParallelDegreeDegreePath();

    if (parallelPath != null && parallelDegDegPath != null)
    {
      String parallel = selectTextValue(parallelPath);
      if (parallel!= null && parallel.equals("AUTOMATIC"))
        return (true);
  
      parallel = selectTextValue(parallelDegDegPath);
      if (parallel != null && parallel.equals("DEFAULT"))
        return (true);
    }

    return (false);
  }

  /**
   * Only the true case acts: it writes the matching default keyword into the existing node, or
   * else enables parallelism through setParallel(true), which creates an AUTOMATIC node; passing
   * false changes nothing.
   */
  public void setDegreeDefault(boolean degDefault)
  { 
    String parallelPath = getParallelPath();
    String parallelDegDegPath = getParallelDegreeDegreePath();

    if (parallelPath != null && parallelDegDegPath != null)
    {
      if (degDefault)
      {
        if(nodeExists(parallelPath))
          setTextValue(parallelPath, "AUTOMATIC");
        else if(nodeExists(parallelDegDegPath))
          setTextValue(parallelDegDegPath, 
                       "DEFAULT");
        else
          setParallel(true);
      }
    }
  }

  public XMLDocument getSXMLDocFromDB(CMConnection dbConn, String objType,
                                      String schema, String oName,
                                      boolean forDiffing)
    throws SQLException, XMLAccessorException
  {
    XMLDocument doc = super.getSXMLDocFromDB(dbConn, objType, schema, oName,
                                             forDiffing);

    if (doc != null)
    {
      ResultSet rs = null;
      StringBuffer sb = null;

      // Comments are added only when diffing, for types that override isCommentableType, and when
      // the client's transform flags ask for them.
      if (forDiffing && isCommentableType() && includeComments())
      {
       try
       {
          rs = getCommentsForObject(dbConn, schema, oName);
          // The table comment (null column) sorts first, then column comments. For example, (null,
          // "Staff") gives <OBJECT_COMMENT>Staff</OBJECT_COMMENT>, and (SAL, "a<b") gives
          // <COLUMN_COMMENT
          // NAME="SAL"><COL_LIST_ITEM>SAL</COL_LIST_ITEM><COMMENT>a&lt;b</COMMENT></COLUMN_COMMENT>.
          while (rs.next())
          {
            if (sb == null)
              sb = new StringBuffer();

            String column = rs.getString(1);
            String comment = rs.getString(2);
            // The ampersand must be escaped before the less-than sign, or the '&' of "&lt;" would
            // itself be turned into "&amp;lt;".
            if((comment != null) && (comment.indexOf('&') >= 0))
              comment = comment.replaceAll("&", "&amp;");
            if((comment != null) && (comment.indexOf('<') >= 0))
              comment = comment.replaceAll("<", "&lt;");

            sb.append("<").
               append(column == null ? "OBJECT_COMMENT" : "COLUMN_COMMENT");

            if (column != null)
              sb.append(" ").
                 append("NAME").
                 append("=\"").
                 append(column).append("\"><").
                 append("COL_LIST_ITEM").append(">").
                 append(column).append("</").
                 append("COL_LIST_ITEM").append("><").
                 append("COMMENT");
          
            sb.append(">").
               append(comment).append("</");

            if (column != null)
              sb.append("COMMENT").append(">").
                 append("</").
                 append("COLUMN_COMMENT");
            else
              sb.append("OBJECT_COMMENT");

            sb.append(">");
          }
        }
        finally 
        { 
          // Closes the result set and the statement that getCommentsForObject left in
          // m_commentsStmt, even when reading a row fails.
          CMConnection.close(m_commentsStmt, rs); 
        }

        // The wrapper is built even when no rows were found, so an empty COMMENTS element is still
        // appended; its default namespace declaration also applies to every child element.
        StringBuffer cBuff = new StringBuffer("<").
                            append("COMMENTS").
                            append(" xmlns=\"http://xmlns.oracle.com/ku\">");

        if (sb != null && sb.length() > 0)
          cBuff.append(sb);

        cBuff.append("</").append("COMMENTS").append(">");

        String cString = cBuff.toString();

        try
        {
          Reader r = new StringReader(cString);
          XMLDocument cDoc = (XMLDocument)CMXMLUtils.parseXMLDocument(r);

          Node cNode = XMLAccessor.getNode(cDoc,COMMENTS_PATH);
          
          if (cNode != null)
          {
            // The parsed node belongs to a separate document, so it must be imported into doc
            // before it can be appended under the root element named by getTypePathElement.
            Node importedNode  = doc.importNode(cNode, true);
            Node root = XMLAccessor.getNode(doc,"/sxml:" +
                                                getTypePathElement());
            root.appendChild(importedNode);
          }
        }
        catch (ParserConfigurationException pce)
        {
          // On a parse failure the trace is printed and doc is returned without the comments.
          pce.printStackTrace();
        }
        catch (SAXException saxe)
        {
           saxe.printStackTrace();
        }
        catch (IOException ioe)
        {
          ioe.printStackTrace();
        }
      }
    }
    return doc;
  }

  protected boolean isCommentableType()
  {
    return false;
  }

  protected boolean includeComments()
  {
    // transform parameter set 3, comments flag bit
    return (getAccessorClient() != null && 
            (getAccessorClient().getTransformParamFlags(getObjType(),
                 3) & 
             0x4000000) != 0);
  }

  /**
   * Queries the DBA views when the connection may read them, else the ALL views. Schema and name
   * are each bound twice because each half of the union filters on owner and table name, and the
   * statement stays in m_commentsStmt for the caller to close.
   */
  protected ResultSet getCommentsForObject(CMConnection dbConn, 
                                           String objSchema, 
                                           String objName)
    throws SQLException
  {
    ResultSet rs = null;
    String query = (dbConn.canAccessDbaViews()) ? s_getObjCommentsQuery_DBA:
                                                  s_getObjCommentsQuery_ALL;
    m_commentsStmt = dbConn.prepareStatement(query);

    m_commentsStmt.setString(1, objSchema);
    m_commentsStmt.setString(2, objName);
    m_commentsStmt.setString(3, objSchema);
    m_commentsStmt.setString(4, objName);

    rs = m_commentsStmt.executeQuery();

    return rs;
  }
  public String toString()
  { return (super.toString()+"  Schema: "+getSchema()+"\n"); }
  protected PreparedStatement m_commentsStmt;
  /**
   * Yields (column name, comment) rows, the table comment with a null column and then column
   * comments, skipping null comments.
   */
  private static final String s_getObjCommentsQuery_DBA = 
    "select * from (" +
    " select null, comments" +
    " from dba_tab_comments" +
    " where owner = ? and table_name = ?" +
    "   and comments is not null" +
    " union all" +
    " select column_name, comments" +
    " from dba_col_comments" +
    " where owner = ? and table_name = ?" +
    "   and comments is not null" +
    " ) order by 1 asc nulls first";

  private static final String s_getObjCommentsQuery_ALL = 
    "select * from (" +
    " select null, comments" +
    " from all_tab_comments" +
    " where owner = ? and table_name = ?" +
    "   and comments is not null" +
    " union all" +
    " select column_name, comments" +
    " from all_col_comments" +
    " where owner = ? and table_name = ?" +
    "   and comments is not null" +
    " ) order by 1 asc nulls first";

  /**
   * Sentinel degrees used by getDegree and setDegree: AUTOMATIC stands for a default or automatic
   * degree, NOPARALLEL for no parallelism.
   */
  protected static final int AUTOMATIC = -1;
  protected static final int NOPARALLEL = 0;

  private static final String COMMENTS_PATH = "sxml:COMMENTS";

  private static final int SCHEMA_OBJ_SEG_ATTR_UNINITIALIZED = -1;
}
