package oracle.sysman.dbTarget.db.changemgr.emo.xdiffer;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Vector;

import oracle.xml.async.DOMBuilder;
import oracle.xml.async.DOMBuilderErrorEvent;
import oracle.xml.async.DOMBuilderErrorListener;
import oracle.xml.async.DOMBuilderEvent;
import oracle.xml.async.DOMBuilderListener;
import oracle.xml.async.ResourceManager;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLParseException;
import oracle.xml.parser.v2.XSLException;
import oracle.xml.parser.v2.XSLProcessor;
import oracle.xml.parser.v2.XSLStylesheet;

import org.apache.log4j.Category;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class is the XML diff driver
 */

public class CMDiff implements DOMBuilderListener, DOMBuilderErrorListener, Serializable
{

  /**
   * The constructor only for some places which doesn't require the
   * additional parameters but at a point they should be changed and
   * this should be removed
   */

  public CMDiff()
  {
  }

  /**
   * The constructor only for some places which doesn't require the
   * additional parameters but at a point they should be changed and
   * this should be removed.
   * And is logical comparison on or off
   * @param logicalCompare boolean if logical comparison to be done
   */

  public CMDiff(boolean logicalCompare)
  {
    m_logicalCompare = logicalCompare;
  }

  /**
   * The constructor only for some places which doesn't require the
   * additional parameters but at a point they should be changed and
   * this should be removed.
   * And is logical comparison on or off
   * @param logicalCompare boolean if logical comparison to be done
   * @param ignoreHighValues
   * is ignore the high values of interval partitions satisfied
   */

  public CMDiff(boolean logicalCompare, boolean ignoreHighValues)
  {
    m_logicalCompare = logicalCompare;
    m_ignoreHighValues = ignoreHighValues;
  }

  /**
   * The constructor only for some places which doesn't require the
   * additional parameters but at a point they should be changed and
   * this should be removed.
   * And is logical comparison on or off
   * @param logicalCompare boolean if logical comparison to be done
   * @param ignoreHighValues
   * is ignore the high values of interval partitions satisfied
   * @param ignoreAllPartitioning
   * is ignore all partitioning of a table or index
   */

  public CMDiff(boolean logicalCompare, boolean ignoreHighValues, boolean ignoreAllPartitioning)
  {
    m_logicalCompare = logicalCompare;
    m_ignoreHighValues = ignoreHighValues;
    m_ignoreAllPartitioning = ignoreAllPartitioning;
  }

  /**
   * Initializes data structures of XMLDiff
   */
  public void init()
  {
    // This clears the documents, DDLs, comments and diff results. The comparison flags and m_dh
    // are kept.
    m_doc1 = null;
    m_doc2 = null;
    m_ddl1 = null;
    m_ddl2 = null;
    m_commentsDdl1 = null;
    m_commentsDdl2 = null;
    m_xmldiff = null;
    m_grantDiffsXML = null;
    m_commentDiffsXML = null;
  }

  /**
   * Sets the two documents. Parsing should have been
   * done before.
   * @param doc1 Object store for the first document
   * @param doc2 Object store for the second doucment
   */

  public void setDocuments(Node doc1, Node doc2)
  {
    m_doc1 = doc1;
    m_doc2 = doc2;
  }

  /**
   * Sets the DDLs of the two documents.
   * @param ddl1 DDL of the first document
   * @param ddl2 DDL of the second doucment
   */
  public void setDDLs(String ddl1, String ddl2)
  {
    m_ddl1 = ddl1;
    m_ddl2 = ddl2;
  }

  /**
   * Add comment for the left(source)  object
   *
   * @param theDdl  Comment to be addded to the object
   */
  public void addLeftCommentDdl(String theDdl)
  {
    // The list is created on first use, so null means no comments were added.
    if(m_commentsDdl1 == null)
      m_commentsDdl1 = new Vector();
    m_commentsDdl1.addElement(theDdl);
  }

  /**
   * Add comment for the right(destination)  object
   *
   * @param theDdl  Comment to be addded to the object
   */
  public void addRightCommentDdl(String theDdl)
  {
    if(m_commentsDdl2 == null)
      m_commentsDdl2 = new Vector();
    m_commentsDdl2.addElement(theDdl);
  }

  /**
   * Sets the two XML strings for the XML diff tree for grants.  These would be
   * the difference between grants on objects being compared
   * @param gdXML The difference between the grants of &quot;objects&quot; being compared
   */
  public void setGrantDiffsXML(String gdXML)
  {
    m_grantDiffsXML = gdXML;
  }

  /**
   * Sets the two XML strings for the XML diff tree for comments.  These would be
   * the difference between comments of &quot;objects&quot; being compared
   * @param cdXML The difference between the comments of &quot;objects&quot; being compared
   */
  public void setCommentDiffsXML(String cdXML)
  {
    m_commentDiffsXML = cdXML;
  }

  /**
   * Returns the XML string for the XML diff tree for comments.
   * @return m_commentDiffsXML The string for XML diff tree of comments
   */
  public String getCommentDiffsXML()
  {
    return m_commentDiffsXML;
  }

  /**
   * Sets the two XML documents. The XML documents are the metadata on
   * the two database objects and the scripts which create them.
   * @param is1 the first input stream for the doc1
   * @param is2 the second input stream for the doc2
   */
  private void setInputs(InputStream is1, InputStream is2,
			 XSLProcessor p, XSLStylesheet sst, boolean transform_both)
    throws IOException, XMLParseException, SAXException, InterruptedException, XSLException
  {

    // Two permits so the submitting thread can hold one while a parse runs; each parse gives one
    // back in domBuilderOver, and activeFound stays true until both are back.
    m_rm = new ResourceManager(2);

    // acquire resource to make submitter wait when he executes next
    // YAWorkThread
    m_rm.getResource();

    // now submit this job to the queue. YAWorkThread will do
    // m_dom1.parse in its own context after unblocking this
    // (submitter) thread via m_rm.releaseResource

    m_dom1=new DOMBuilder(ONE);
    m_dom1.setPreserveWhitespace(false);
    // Register Listener
    m_dom1.addDOMBuilderListener(this);
    m_dom1.addDOMBuilderErrorListener(this);
    // Parsing runs on another thread; m_doc1 is filled in only when domBuilderOver fires for the
    // builder with id ONE.
    m_dom1.parse(is1);

    // Blocks until the first parse has released its permit, so the two parses never hold both
    // permits at once and m_doc1 is set before m_doc2 is read.
    m_rm.getResource();

    m_dom2=new DOMBuilder(TWO);
    m_dom2.setPreserveWhitespace(false);
    // Register Listener
    m_dom2.addDOMBuilderListener(this);
    m_dom2.addDOMBuilderErrorListener(this);
    m_dom2.parse(is2);

    while(m_rm.activeFound()) Thread.sleep(100);

    /** Set up for X1->X2 transformation **/
    if ((p != null)&&(sst != null)&&(transform_both))
      {
	// Both documents are replaced by their transformed versions, so the diff compares the
	// stylesheet output rather than the parsed input. This runs only when a processor, a
	// stylesheet and transform_both are all given.
	m_doc1 = p.processXSL(sst,(XMLDocument)m_doc1);
	m_doc2 = p.processXSL(sst,(XMLDocument)m_doc2);
      }

  }

  /**
   * Converts the two XML documents to Tree of Objects
   * @param inp1 the first input stream for the doc1
   */
  private void setInput1(InputSource inp1)
    throws IOException, XMLParseException, SAXException
  {
     m_doc1 = parseXML(inp1);
  }

  /**
   * Converts the two XML documents to Tree of Objects
   * @param inp2 the second input stream for the doc2
   */
  public void setInput2(InputSource inp2)
    throws IOException, XMLParseException, SAXException
  {
    m_doc2 = parseXML(inp2);
  }

  /**
   * Returns the document1
   * @return m_doc1 The document1
   */
  public Node getDocument1()
  {
    return m_doc1;
  }

  /**
   * Returns the DDL of document1
   * @return m_ddl1 The DDL of document1
   */
  public String getDDL1()
  {
    return m_ddl1;
  }

  /**
   * Returns the document2
   * @return m_doc2 The document2
   */
  public Node getDocument2()
  {
    return m_doc2;
  }

  /**
   * Returns the DDL of document2
   * @return m_ddl2 The DDL of document2
   */
  public String getDDL2()
  {
    return m_ddl2;
  }

  /**
   * Returns the m_logicalCompare value
   * @return m_logicalCompare The value of m_logicalCompare
   */
  public boolean getLogicalCompare()
  {
    return m_logicalCompare;
  }

  /**
   * Returns the m_ignoreHighValues value
   * @return m_ignoreHighValues The value of m_ignoreHighValues
   */
  public boolean getIgnoreHighValues()
  {
    return m_ignoreHighValues;
  }

  /**
   * Returns the m_ignoreAllPartitioning value
   * @return m_ignoreAllPartitioning The value of m_ignoreAllPartitioning
   */
  public boolean getIgnoreAllPartitioning()
  {
    return m_ignoreAllPartitioning;
  }

  /**
   * Sets the value of the countStats instance variable (member)
   * @param countStats -- value of countStats
   */
  public void setCountStatDiffs(boolean countStats)
  {
    m_countStats = countStats;
  }

  /**
   * Returns the value of the countStats instance variable (member)
   * @return value of countStats
   */
  public boolean getCountStatDiffs()
  {
    return(m_countStats);
  }

  /**
   * Sets the value of the usingSxml instance variable (member)
   * @param us -- value of usingSxml
   */
  public void setUsingSxml(boolean us)
  {
    m_usingSXML = us;
  }

  /**
   * Returns the value of the usingSxml instance variable (member)
   * @return value of usingSxml
   */
  public boolean getUsingSxml()
  {
    return(m_usingSXML);
  }

  /**
   * Returns the root of the CMDiff Tree
   * @return root of the CMDiff Tree or
   * null if the diff does not exist
   */
  public DiffTreeNode getCMDiffTree(int tree)
  {
    if(m_xmldiff != null)
      return(m_xmldiff.getCMDiffTree(tree));
    else
      return null;
  }

  /**
   * Constructs the CMDiff tree. Returns if any changes exist
   * @return <code>true</code> if the two document trees have
   * differences or <code>false</code> otherwise
   * @exception NullPointerException if either of the documents not set
   */
  public boolean diff() throws NullPointerException
  {
    // Both documents must be set, whether by setDocuments, by parsing or by setInputs, before a
    // diff can be built.
    if((m_doc1 != null)&&(m_doc2 != null))
      {
	m_xmldiff = new CMXMLDiff(m_doc1,
				  m_doc2,
				  this,
				  m_usingSXML);
	// A new CMXMLDiff replaces any earlier result, so trees returned before this call belong to
	// the old diff.
	return(m_xmldiff.getDiffCount() != 0);
      }
    else
      throw new NullPointerException();
  }


  protected boolean equals(Node riddle1, Node riddle2)
  {
    // Nodes count as equal when their digests match. The hasher m_dh is created without
    // setLogicalCompare being called here, so this comparison is never logical.
    return CMDomHash.hashValueEquals(m_dh.getDOMHash(riddle1), m_dh.getDOMHash(riddle2));
  }


  /**
   * ErrorHandler for DOMBuilder class
   * @param event Error occured
   */
  public void domBuilderErrorCalled(DOMBuilderErrorEvent event)
  {
    int id =((DOMBuilder)event.getSource()).getId();
    String errString = null;
    if(id == ONE)
      errString = new String("Error parsing XML file1:");
    else
      if(id == TWO)
	errString = new String("Error parsing XML file2:");
      else
	errString = new String("Error from DOM Builder. File not known.:");
    if(s_log.isDebugEnabled())
      s_log.debug(errString+event.getException().getMessage());
    // A parse error for either file ends the whole JVM with status 0, so callers never see an
    // exception. The message is only logged when debug is enabled.
    System.exit(0);
  }

  /**
   * Error event from DOMBuilder. NO OP
   * @param event DOMBuilder Error Event
   */
  public void domBuilderError(DOMBuilderEvent event)
  {
  }

  /**
   * Event when DOMBuilder finishes parsing.
   * @param event Completion of DOMBuilder Event
   */
  public synchronized void domBuilderOver(DOMBuilderEvent event)
  {
    // Builder ids ONE and TWO decide which document slot gets the result; any other id stores
    // nothing but still releases the permit.
    DOMBuilder db = (DOMBuilder)event.getSource();
    if(db.getId() == ONE)
      m_doc1 = db.getDocument();
    else
      if(db.getId() == TWO)
	m_doc2 = db.getDocument();
    // Every finished parse must give back its permit, or the wait in setInputs never ends.
    m_rm.releaseResource();
  }

  /**
   * Event when DOMBuilder starts parsing. NO OP
   * @param event Start of DOMBuilder Event
   */
  public void domBuilderStarted(DOMBuilderEvent event)
  {
  }

  /**
   * Routine to debug the CMDiff tree
   * @param out Stream to write the diff
   */
  public void printDiffTree(int tree, BufferedWriter out) throws IOException
  {
    // This throws NullPointerException if diff() has not run or the tree is absent; writeDiffXML
    // checks for both.
    m_xmldiff.getCMDiffTree(tree).printNode(out);
  }
  /**
   * Writes the DIFF information to an XML file
   * <CMDIFFS VER="1.0">
   * <DIFFINFO> <SRC></SRC> <DEST></DEST> </DIFFINFO>
   * <CHANGESET>
   * <SRCDIFFNODES><SRC></SRC></SRCDIFFNODES>
   * <DESTDIFFNODES><DST></DST></DESTDIFFNODES>
   * <DIFFNODE TYPE="EQ">
   * <SRC>
   * <TABLE>
   * <DDL>CREATE TABLE BLA ( </DDL>
   * </TABLE>
   * </SRC>
   * <DST>
   * <TABLE>
   * <DDL>CREATE TABLE BLA ( </DDL>
   * </TABLE>
   * </DST>
   * </DIFFNODE>
   * </CHANGESET>
   * <GRANTS> <DIFF type=ADD>GRANT .... </DIFF> </GRANTS>
   * <COMMENTS> <DIFF type=ADD>COMMENT ON ..... </DIFF> </COMMENTS>
   * </CMDIFFS>
   * @param os Stream to write the DIFF.XML
   */


  public void writeDiffXML(int tree, OutputStream os) throws IOException
  {
    // The header, core diff, grants and comments are written in this order as the children of a
    // single CMDIFFS root.
    os.write(s_xmldecl.getBytes("UTF-8"));
    os.write(s_cmdiffMetaS.getBytes("UTF-8"));

    writeCoreDiff(os,tree);
    writeGrantsDiff(os);
    writeCommentsDiff(os);
    os.write(s_cmdiffMetaE.getBytes("UTF-8"));
  }

  private XMLDocument parseXML(InputSource inputSource) throws IOException, XMLParseException, SAXException
  {
    DOMParser domparser = getDOMParser();
    domparser.setPreserveWhitespace(false);
    domparser.parse(inputSource);
    return domparser.getDocument();
  }

  private DOMParser getDOMParser()
  {
    // One parser is reused and reset between documents, so parseXML must not be called from two
    // threads at once.
    if( m_domparser == null)
      m_domparser = new DOMParser();
    else
      m_domparser.reset();

    return m_domparser;
  }

  private void writeCoreDiff(OutputStream os, int tree) throws IOException
  {
    if(m_xmldiff != null && m_xmldiff.getCMDiffTree(tree)!= null)
    {
      // This overwrites m_ddl1 and m_ddl2 with the comment-appended text and then clears each
      // comment list that was appended, so calling writeDiffXML again does not append it twice.
      m_ddl1 = appendCommentsDDL(m_ddl1, m_commentsDdl1);
      m_ddl2 = appendCommentsDDL(m_ddl2, m_commentsDdl2);
      if(m_ddl1 != null)
        m_commentsDdl1 = null;
      if(m_ddl2 != null)
        m_commentsDdl2 = null;
      m_xmldiff.getCMDiffTree(tree).writeXMLNode(os,m_ddl1,m_ddl2);
    }
  }

  private String appendCommentsDDL(String theDDL, Vector theComments)
  {
    // Comments are dropped when there is no DDL to attach them to.
    if(theDDL == null || theComments == null)
      return theDDL;

    StringBuffer sb = new StringBuffer(theDDL);
    for(int i=0; i < theComments.size(); i++)
      sb.append((String)theComments.elementAt(i)).append('\n');

    theDDL = new String(sb);

    return theDDL;
  }

  private void writeGrantsDiff(OutputStream os) throws IOException
  {
    if(m_grantDiffsXML != null)
    {
      // A blank or whitespace-only grants string writes nothing, so the GRANTS section is left out
      // entirely.
      m_grantDiffsXML = m_grantDiffsXML.trim();
      if(!m_grantDiffsXML.equals(""))
        os.write(m_grantDiffsXML.getBytes("UTF-8"));
    }
  }

  private void writeCommentsDiff(OutputStream os) throws IOException
  {
    if(m_commentDiffsXML != null)
    {
      // Same as grants: an all-whitespace comment diff is left out of the output.
      m_commentDiffsXML = m_commentDiffsXML.trim();
      if(!m_commentDiffsXML.equals(""))
        os.write(m_commentDiffsXML.getBytes("UTF-8"));
    }
  }

  private static Category s_log = Category.getInstance(CMDiff.class);
  private Node m_doc1 = null;
  private Node m_doc2 = null;
  private CMXMLDiff m_xmldiff;
  private DOMBuilder m_dom1;
  private DOMBuilder m_dom2;
  private ResourceManager m_rm;
  private static final int ONE = 1;
  private static final int TWO = 2;
  CMDomHash m_dh = new CMDomHash();
  private DOMParser m_domparser = null;
  private boolean m_delWSdeletes = false;
  private String m_ddl1 = null;
  private String m_ddl2 = null;
  private Vector m_commentsDdl1 = null;
  private Vector m_commentsDdl2 = null;
  private String m_grantDiffsXML = null;
  private String m_commentDiffsXML = null;
  private boolean m_logicalCompare = false;
  private boolean m_ignoreHighValues = false;
  private boolean m_ignoreAllPartitioning = false;
  private boolean m_countStats = false;
  private static final String s_xmldecl="<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
  private static final String s_cmdiffMetaS="<CMDIFFS VER=\"1.0\">";
  private static final String s_cmdiffMetaE="</CMDIFFS>";
  private boolean m_usingSXML = false;
}
