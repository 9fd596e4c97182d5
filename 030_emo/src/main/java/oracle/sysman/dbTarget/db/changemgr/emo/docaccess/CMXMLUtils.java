package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.servlet.ServletContext;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.parser.v2.XMLParseException;
import oracle.xml.parser.v2.XSLException;
import oracle.xml.parser.v2.XSLProcessor;
import oracle.xml.parser.v2.XSLStylesheet;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Miscellaneous XML utilities.
 */
public class CMXMLUtils
{
  /**
   * Namespace prefix used for the elements created in sysman documents.
   */
  public static final String SXML_NS_PREFIX = "sxml";

  /**
   * One shared resolver maps the sxml prefix for every XPath query in this class.
   */
  private static SXMLPrefixResolver s_resolver = new SXMLPrefixResolver();

  /**
   * Given a Document and XPath expression, return a String containing a text node value.
   * If xpath doesn't point to a node or that node doesn't have a value, then null is
   * returned. 
   */
  public static String getTextNodeValue(Document doc, String xpath)
  {
    // The xpath is trimmed before the emptiness test and the trimmed form is used for the query.
    if ( ( doc == null ) || 
         ( xpath == null ) ||
         ( (xpath = xpath.trim()).length() == 0 ) )
      return null;

    Node         node;
    String       value = null;
    NodeList childNodes;

    try
    {
      // Assumes the Document is an XMLDocument; another DOM implementation causes a
      // ClassCastException.
      node = ( (XMLDocument) doc ).selectSingleNode( xpath, s_resolver );
      // Only element nodes are read, and only the first child's value, so mixed content or a
      // leading comment yields that child's value, not the full text.
      if ( ( node != null ) && ( node.getNodeType() == node.ELEMENT_NODE ) )
      {
        childNodes = node.getChildNodes();
        if ( ( childNodes != null ) && ( childNodes.getLength() > 0 ) )
      value = childNodes.item(0).getNodeValue();
      }  
    }
    catch (XSLException xe)
    {
      // Invalid XPath is logged at debug level only and reported as null, the same as "not found".
      if( s_log.isDebugEnabled() )
        s_log.debug("XSLException: " + xe.getMessage());
    }

    return value;
  }

  /**
   * Given an XMLNode and relative xpath expression, return the String containing a text 
   * node value for the node pointed to by xpath. If xpath is an empty string (length==0)
   * then the node n's contents will be returned. If xpath doesn't point to a node or that 
   * node doesn't have a value, then null is returned.
   */
  public static String getRelativeTextNodeValue(XMLNode n, String xpath)
  {
    if (n == null)
      return null;
    
    Node         node   = null;
    String       value  = null;
    NodeList childNodes = null;

    try
    {
      // A null or blank xpath means read from n itself.
      if ( (xpath != null) && ((xpath = xpath.trim()).length() != 0) )
      {
        node = n.selectSingleNode(xpath, s_resolver);
      }
      else
        node = (Node) n;

      if ( (node != null) && (node.getNodeType() == node.ELEMENT_NODE) )
      {
        childNodes = node.getChildNodes();
        if ( (childNodes != null) && (childNodes.getLength() > 0) )
          value = childNodes.item(0).getNodeValue();
      }  
    }
    catch (XSLException xe)
    {
      if( s_log.isDebugEnabled() )
        s_log.debug("XSLException: " + xe.getMessage());
    }

    return value;
  }

  /**
   * Given a Document and an XPath expression, this method sets the text node value for
   * the sub-document pointed to by 'xpath' to 'newValue'. If xpath doesn't point to a 
   * node or there is no base text node value, then the value is not set.
   */
  public static void setTextNodeValue(Document doc, String xpath, String newValue)
  {
    // Silently does nothing on null or blank input, an unmatched path, or an element with no
    // children; callers cannot tell a write happened.
    if ( ( doc == null ) || 
         ( xpath == null ) ||
         ( (xpath = xpath.trim()).length() == 0 ) )
      return;

    Node         node;
    NodeList childNodes;

    try
    {
      node = ( (XMLDocument) doc ).selectSingleNode( xpath, s_resolver );
      if ( ( node != null ) && ( node.getNodeType() == node.ELEMENT_NODE ) )
      {
        childNodes = node.getChildNodes();
        // Overwrites the first child's value only; an empty element gets no new text node.
        if ( ( childNodes != null ) && ( childNodes.getLength() > 0 ) )
          childNodes.item( 0 ).setNodeValue( newValue );
      }  
    }
    catch (XSLException xe)
    {
      if( s_log.isDebugEnabled() )
        s_log.debug("XSLException: " + xe.getMessage());
    }

    return;
  }

  /**
   * Given an XMLNode and an XPath expression, this method sets the text node value for
   * the sub-document pointed to by 'xpath' to 'newValue'. If xpath is an empty string
   * (length==0) then the node n's contents will be set.If xpath doesn't point to a 
   * node or there is no base text node value, then the value is not set.
   */
  public static void setRelativeTextNodeValue(XMLNode n, String xpath, String newValue)
  {
    if (n == null)
      return;

    Node         node       = null;
    NodeList childNodes = null;
    
    try
    {
      // A null or blank xpath means set the value on n itself.
      if ( (xpath != null) && ((xpath = xpath.trim()).length() != 0) )
      {
        node = n.selectSingleNode(xpath, s_resolver);
      }
      else
        node = (Node) n;

      if ( (node != null) && (node.getNodeType() == node.ELEMENT_NODE) )
      {
        childNodes = node.getChildNodes();
        if ( (childNodes != null) && (childNodes.getLength() > 0) )
          childNodes.item(0).setNodeValue(newValue);
      }  
    }
    catch (XSLException xe)
    {
      if( s_log.isDebugEnabled() )
        s_log.debug("XSLException: " + xe.getMessage());
    }

    return;
  }

  /**
   * Returns the text value for an XPath expression selecting a node.
   */
  public static String selectTextValue(XMLNode n, String xpath)
  {
    if ( ( n == null ) || 
         ( xpath == null ) ||
         ( (xpath = xpath.trim()).length() == 0 ) )
      return null;

    String       value = null;
    Node           node;
    NodeList childNodes;

    try
    {
      node = n.selectSingleNode( xpath, s_resolver );
      if ( ( node != null ) && ( node.getNodeType() == node.ELEMENT_NODE ) )
      {
        childNodes = node.getChildNodes();
        if ( ( childNodes != null ) && ( childNodes.getLength() > 0 ) )
      value = childNodes.item(0).getNodeValue();
      }  
    }
    catch (XSLException xe)
    {
      if( s_log.isDebugEnabled() )
        s_log.debug("XSLException: " + xe.getMessage());
    }

    return value;
  }

  /**
   * Returns the text values for an XPath expression having more than one child. If no child nodes are found,
   * this method returns null.
   */
  public static String[] selectTextValues(XMLNode n, String xpath)
  {
    if ( ( n == null ) || 
         ( xpath == null ) ||
         ( (xpath = xpath.trim()).length() == 0 ) )
      return null;

    // Stays null when nothing matches or the XPath fails; an empty array is never returned.
    String   []  values = null;
    NodeList      nl;
    Node          node;
    NodeList      childNodes;
    
    try
    {
      nl = n.selectNodes( xpath, s_resolver );
      if ( nl.getLength() > 0 )
      {
        // The array has one slot per matched node; non-element matches and childless elements
        // leave null entries, so indexes stay aligned with the node list.
        values = new String[nl.getLength()];
        for ( int i = 0; i < nl.getLength(); i++ )
        {
          node = nl.item(i);
          if ( ( node != null ) && ( node.getNodeType() == node.ELEMENT_NODE ) )
          {
            childNodes = node.getChildNodes();
            if ( ( childNodes != null ) && ( childNodes.getLength() > 0 ) )
        values[i] = childNodes.item(0).getNodeValue();
          }  
        }
      }
    }
    catch (XSLException xe)
    {
      if( s_log.isDebugEnabled() )
        s_log.debug("XSLException: " + xe.getMessage());
    }

    return values;
  }
          
  /**
   * Returns null for null or blank input or an invalid XPath, otherwise the node list, which may
   * be empty.
   */
  public static NodeList selectNodes(XMLNode n, String xpath)
    {
    if ( ( n == null ) || 
         ( xpath == null ) ||
         ( (xpath = xpath.trim()).length() == 0 ) )
      return null;

    NodeList nodes = null;
    
    try
    {
      nodes = n.selectNodes( xpath, s_resolver );
    }  
    catch (XSLException xe)
    {
      if( s_log.isDebugEnabled() )
        s_log.debug("XSLException: " + xe.getMessage());
    }

    return nodes;
  }
          
  /**
   * Return a PI node.
   */
  public static Node getPINode( Document doc, String xpath )
  {
    // Every failure, including a null or non-XMLDocument doc, is caught and reported as null.
    try 
    {
      Node node = ( ( XMLDocument ) doc ).selectSingleNode( xpath, s_resolver ) ;
      if ( node != null ) 
      {
        NodeList childNodes = node.getChildNodes();
        Node child = null;
        int l = childNodes.getLength();
        // Returns the first processing-instruction child of the selected node, not of the
        // document.
        for ( int i = 0; i < l; i++ ) 
        {
          child = childNodes.item( i );
          if ( ( child != null ) && ( child.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE ) ) 
        return child;
        }
      }
    }
    catch ( Throwable t ) 
    {
      if( s_log.isDebugEnabled() )
        t.printStackTrace();
    }

    return null;
  }

  /**
   * Returns true if a node specified by an XPath expression exists below a node. If the
   * XPath is null, 0-length, or otherwise invalid, then false is returned.
   */
  public static boolean nodeExists(XMLNode n, String xpath)
  {
    boolean exists = false;
    
    if ( (n != null) && (xpath != null) && (((xpath = xpath.trim()).length()) > 0) )
    {
      try
      {
        Node node = (Node) n.selectSingleNode(xpath, s_resolver);
        exists = (node != null);
      }
      catch (XSLException e)
      {
        if( s_log.isDebugEnabled() )
          s_log.debug("XSLException: " + e.getMessage());
      }
    }

    return exists;
  }

  /**
   * Returns the node with the XPath indicated, or null if there's no such node.
   */
  public static XMLNode getNode(XMLNode sn, String xpath)
  {
    XMLNode n = null;
    
    if ( (sn != null) && (xpath != null) && (((xpath = xpath.trim()).length()) > 0) )
    {
      try
      {
        n = (XMLNode) sn.selectSingleNode(xpath, s_resolver);
      }
      catch (XSLException e)
      {
        if( s_log.isDebugEnabled() )
          s_log.debug("XSLException: " + e.getMessage());
      }
    }

    return n;
  }

  /**
   * Removes the node indicated by xpath below the base node sn from its parent.
   * If xpath is null, sn itself is removed. Returns true if the node was removed,
   * else false.
   */
  public static boolean removeNode(XMLNode sn, String xpath) 
  {
    boolean didRemove = false;
    // A null xpath removes sn itself, but an empty or blank xpath goes through getNode, which
    // returns null, so nothing is removed.
    XMLNode n = (xpath != null) ? getNode(sn, xpath) : sn;

    if (n != null)
    {
      XMLNode parent = (XMLNode) n.getParentNode();
      // A node without a parent, such as the document root, is not removed and false is returned.
      if (parent != null)
      {
        try
        {
          parent.removeChild(n);
          didRemove = true;
        }
        catch (DOMException de)
        {
          System.out.println("Unable to remove node: not allowed.");
        }
      }
    }

    return didRemove;
  }

  /**
   * Creates the node named by path (or nodeName, if given) under the base node baseNode.
   * Parent element nodes of the path that do not exist under the base node are created too.
   */
  public static XMLNode createNode(XMLNode baseNode, String path, String nodeName, String textValue)
  {
    // With no explicit name, the name is the text after the last colon, e.g. "a/sxml:b/sxml:c"
    // gives "c"; a path with no colon gives null.
    if (nodeName == null)
      nodeName = lastElement(path);
    
    // Drops the last step, e.g. "a/sxml:b/sxml:c" becomes "a/sxml:b"; a path without a slash
    // becomes null, which means baseNode is the parent.
    path = stripLastElement(path);
    
    XMLNode parentNode = (path != null) ? getNode(baseNode, path) : baseNode;
    // Missing ancestors are created recursively, one level per call, until an existing one or
    // baseNode is reached.
    if (parentNode == null)
      parentNode = createNode(baseNode, path, null, null);
    
    XMLElement newNode = null;
    if (parentNode != null)
    {
      // Parent node existed: just add the new node to the parent.
      XMLDocument doc = (XMLDocument) parentNode.getOwnerDocument();

      // The new element takes the namespace of the document's root element.
      String theNS = doc.getDocumentElement().getNamespaceURI();
      // Always uses the sxml prefix whatever prefix the path used.
      newNode = (XMLElement) doc.createElementNS(theNS, SXML_NS_PREFIX + ":" + nodeName);
      
      if (textValue != null)
        newNode.addText(textValue);
    
      parentNode.appendChild(newNode);
    }
    
    return newNode;
  }
  
  /**
   * Returns the part of a path after its last colon.
   */
  private static String lastElement(String path)
  {
    String lastElement = null;
    
    if (path != null)
    {
      int lastColonPos = path.lastIndexOf(':');
      if (lastColonPos > -1)
        lastElement = path.substring(lastColonPos + 1);
    }
    
    return lastElement;
  }
    
  /**
   * Gets a portion of a passed-in XPath. The intent is to be able to strip off the node that
   * has to be created so that the base node and path to the base node can be found.
   */
  private static String stripLastElement(String path)
  {
    String strippedPath = null;
    
    if (path != null)
    {
      int lastSlashPos = path.lastIndexOf('/');
      if (lastSlashPos > -1)
        strippedPath = path.substring(0, lastSlashPos);
    }
    
    return strippedPath;
  }
    
  /**
   * Parses a character stream into an XMLDocument and return a Document object.
   * This is simply a convenience method for xml-parser-side code. 
   * This method defaults to dropping whitespace but not validating. 
   */
  public static Document parseXMLDocument(Reader characterStream)
    throws javax.xml.parsers.FactoryConfigurationError, 
           javax.xml.parsers.ParserConfigurationException,
           org.xml.sax.SAXException, java.io.IOException
  {
    // Whitespace is dropped and no validation is done.
    return CMXMLUtils.parseXMLDocument(characterStream, true, false);
  }

  /**
   * Parses a character stream into an XMLDocument and return a Document object.
   * This is simply a convenience method for xml-parser-side code. 
   * 
   * @param characterStream the stream to parse into an XML document
   * @param ignoreWhitespace if true, white space contained in the stream
   *        will be ignored.  if false, white space contained in stream is retained.
   * @param validate if true, validation against a DTD is to be done.  if false, no
   *        validation will be done.
   */
  public static Document parseXMLDocument(Reader characterStream, boolean ignoreWhitespace, boolean validate)
    throws javax.xml.parsers.FactoryConfigurationError, 
           javax.xml.parsers.ParserConfigurationException,
           org.xml.sax.SAXException, java.io.IOException
  {
    XMLDocument parsedDocument = null;
    DOMParser      parser = null;
   
    try
    {
      parser = new DOMParser();
      // The validate flag takes effect only when whitespace is ignored; with ignoreWhitespace
      // false it is not applied.
      if (ignoreWhitespace)
        parser.setValidationMode(validate);
      parser.setPreserveWhitespace(!ignoreWhitespace); 
      parser.parse( new org.xml.sax.InputSource( characterStream ) ); 
    
      parsedDocument = parser.getDocument();
    }
    catch(Exception e)
    {
      s_log.error("Caught an exception trying to parse XML document: " + e.getMessage());
      
      // Other checked exceptions are logged and swallowed, and null is returned instead.
      formatParseException( e );

      // *Real* exceptions are thrown as a convenience for callers.
      if (e instanceof javax.xml.parsers.ParserConfigurationException)
        throw (javax.xml.parsers.ParserConfigurationException) e;
      else if (e instanceof org.xml.sax.SAXException)
        throw (org.xml.sax.SAXException) e;
      else if (e instanceof java.io.IOException)
        throw (java.io.IOException) e;
    }

    return parsedDocument;
  }

  /**
   * Parses a stream and returns the Document object.
   * This is simply a convenience method for xml-parser-side code.
   */
  public static Document parseXMLDocument(InputStream xmlIs)
  {
    return parseXMLDocument(xmlIs, false);
  }

  /**
   * Parses a stream and returns the Document object.
   * This is simply a convenience method for xml-parser-side code.
   */
  public static Document parseXMLDocument(InputStream xmlIs, boolean ignoreWS)
  {
    // Returns null on any parse failure; the exception is logged, not thrown.
    XMLDocument parsedDocument = null;
    DOMParser      parser = null;
   
    try
    {
      parser = new DOMParser();

      // Looks like the caller is passing in true to ignore whitespace, so
      // the parser API is called with the reverse for the setPreserveWhitespace call.
      
      parser.setPreserveWhitespace(!ignoreWS);
      parser.parse(xmlIs); 
    
      parsedDocument = parser.getDocument();
    }
    catch(Exception e)
    {
      s_log.error("Caught exception trying to parse XML document: " + e.getMessage());

      formatParseException( e );
    }

    return parsedDocument;
  }

  /**
   * Transform an XML document according to an XSL file.
   * Throws an exception if the XSL transformation fails.
   * Input  arguments: 
   * The XML source document
   * The XSL source document
   * Return value: 
   * The transformed document (as a String). 
   */
  public static String processMDXML(XMLDocument src, String xslfile) throws Throwable
  {
    return processMDXML(src, xslfile, null);
  }
  
  /**
   * Transform an XML document according to an XSL file.
   * Similar to the method above except that it takes a database
   * version that is passed on to the style sheet parameters.
   */
  public static String processMDXML(XMLDocument src, String xslfile, String dbVersion) throws Throwable
  {
    return processMDXML(src, xslfile, dbVersion, 0);
  }
  
  /**
   * Transform an XML document according to an XSL file.
   * Similar to the method above except it also takes parameter flags that are
   * used to set the XSL transformation parameters.
   */
  public static String processMDXML(XMLDocument src, String xslfile, String dbVersion, int params) throws Throwable
  {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();

    try
    {
      //parse the xsl file into an XSL document
      DOMParser parser = new DOMParser();
      parser.setPreserveWhitespace(true);
      
      // Relative XSL references resolve against this URL because it is also the processor's base
      // URL.
      URL xslURL = createURL(xslfile);
      parser.parse(xslURL);
      XMLDocument xsldoc = parser.getDocument();

      //perform the transformation
      XSLProcessor processor = new XSLProcessor();
      processor.setBaseURL(xslURL);
      processor.showWarnings(true);
      processor.setErrorStream(System.err);
      // Parameters are set before the stylesheet is built from the parsed document.
      XMLAccessor.setTransformParams(processor, params, dbVersion);
      XSLStylesheet sst = processor.newXSLStylesheet(xsldoc);
      processor.processXSL(sst, src, bos);
      }
    catch(Exception e)
    {
      // XSL failures print each message with its position; the exception is always rethrown
      // afterwards.
      if (e instanceof XSLException)
      {
        System.out.println("Caught XSLException in processMDXML:");
        XSLException xe = (XSLException) e;
        for (int i = 0; i < xe.getNumMessages(); i++)
        {
          System.out.println(" Message " + i + ": " + xe.formatErrorMessage(i));
          System.out.println("  at line " + xe.getLineNumber(i) + ", column " + xe.getColumnNumber(i));
        }
      }
      else 
      {
        formatParseException( e );
      }
      throw e;
    }

    // The output bytes are decoded as UTF-8, so the stylesheet's output encoding must match.
    return bos.toString("UTF-8");
  }

  /** The platform file separator character. */
  static final char PLATFORM_FILE_SEPARATOR_CHAR = System.getProperty("file.separator").charAt(0);

  /** An alias to make the code cleaner. */
  static final boolean FILE_SEP_NOT_FRONTSLASH = PLATFORM_FILE_SEPARATOR_CHAR != '/';
  
  /**
   * Native separators become '/' because servlet resource paths always use forward slashes, e.g.
   * "a\b.xml" becomes "a/b.xml" on Windows.
   */
  public static URL getResource(ServletContext context, String path)
  {
    if ( FILE_SEP_NOT_FRONTSLASH )
      path = path.replace(PLATFORM_FILE_SEPARATOR_CHAR, '/');
    
    try
    {
      return context.getResource(path);
    } 
    catch ( java.net.MalformedURLException mue )
    {
      // A malformed path is logged and returned as null; the caller must check for it.
      s_log.error("Cannot getResource for path: " + path, mue);
      return null;
    }
  }  

  /**
   * Returns a URL created from a specified file name. 
   * The method first tries to create a URL from fileName as a 
   * URL string. If this fails, it creates a file URL from 
   * fileName's absolute path.
   */
  public static URL createURL(String fileName) 
  {
    return createURL(fileName, false);
  }

  /**
   * Returns a URL created from a specified file name. 
   * If useSystemResource is false, the method first tries to create
   * a URL from fileName as a URL string, and if this fails, it creates
   * a file URL from fileName's absolute path.
   * If useSystemResource is true, fileName is looked up as a system resource.
   */
  public static URL createURL(String fileName, boolean useSystemResource) 
  {
    // Null is returned when neither URL form can be built or the system resource is missing.
    URL url = null;

    if (!useSystemResource)
    {
      try
      {
        url = new URL(fileName);
      }
      catch (java.net.MalformedURLException ex)
      {
        File f = new File(fileName);
        try
        {
            String path;
            String fs;
            path = f.getAbsolutePath();
            // On Windows platforms, the "path" may contain '\' 
            // characters. These need to be converted to "/"
            // to match the URL specification.
            fs = System.getProperty("file.separator");
            if( fs.length() == 1 )
            {
              char sep = fs.charAt( 0 );
              if ( sep != '/' )
                path = path.replace( sep, '/' );
              if( path.charAt( 0 ) != '/' ) 
                path = '/' + path;
            }
            path = "file://" + path;
          url = new URL(path);
        }
        catch (java.net.MalformedURLException e)
        {
          if( s_log.isDebugEnabled() )
            s_log.debug("Cannot create url for: " + fileName);
        }
      }
    }
    else
    {
      url = ClassLoader.getSystemResource(fileName);
    }
    
    return url;
  }
   
  /**
   * Command-line entry point that runs one stylesheet over one document and writes the result to
   * standard output.
   */
  public static void main(String[] args)
  {
    if (args.length != 2) 
    {
      System.err.println("Usage: CMXMLUtils xslfile xmlfile");
      System.exit(1);
    }

    try 
    {
      //parse the xsl file into an XSL document
      DOMParser parser = new DOMParser();
      parser.setPreserveWhitespace(true);

      URL xslURL = createURL(args[0]);
      parser.parse(xslURL);
      XMLDocument xsldoc = parser.getDocument();

    
      // parse the xml file
      URL xmlURL = createURL(args[1]);
      // The same parser is reused; the XSL document was already taken out, so parsing again does
      // not affect it.
      parser.parse(xmlURL);
      XMLDocument xml = parser.getDocument();

      //perform the transformation
      XSLProcessor processor = new XSLProcessor();
      processor.setBaseURL(xslURL);
      XSLStylesheet xsl = processor.newXSLStylesheet(xsldoc);
      processor.showWarnings(true);
      processor.setErrorStream(System.err);
      processor.processXSL(xsl, xml, System.out);
    }
    catch ( Exception e ) 
    {
      formatParseException( e );
    }
  }

  /**
   * Static routine to print various parser and transformer exceptions.
   */
  static void formatParseException(Exception e)
  {
    // Only parser exceptions are formatted, and only when debug logging is on; everything else is
    // ignored here.
    if ( e instanceof XMLParseException )
    {
      if( s_log.isDebugEnabled() )
      {
        XMLParseException xpe = (XMLParseException) e;
        s_log.debug("Caught XMLParseException: " + e.getMessage());
        for( int i = 0; i < xpe.getNumMessages(); i++ )
        {
          s_log.debug(" Message " + i + ": " + xpe.formatErrorMessage( i ) );
          s_log.debug("  at line " + xpe.getLineNumber( i ) + ", column " +
              xpe.getColumnNumber(i));
        }
        s_log.debug(" Trace:", xpe);
      }
    }
  }

  private static final org.apache.log4j.Category s_log = org.apache.log4j.Category.getInstance(CMXMLUtils.class);

  /**
   * Returns the shared resolver so callers can run queries with the same prefix mapping.
   */
  public static SXMLPrefixResolver getSXMLResolver()
  {
    return s_resolver;
  }
}
