// Stand-in for the XML parser's DOM document: a view over a document of the JDK's DOM.
package oracle.xml.parser.v2;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/**
 * A document; the tree is a JDK DOM document and each call is handed on to it.
 */
public class XMLDocument extends XMLNode implements Document
{
  /** A new empty document. */
  public XMLDocument()
  {
    super(newDocument());
  }

  XMLDocument(Document document)
  {
    super(document);
  }

  static Document newDocument()
  {
    try
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      return factory.newDocumentBuilder().newDocument();
    }
    catch (ParserConfigurationException e)
    {
      throw new IllegalStateException(e);
    }
  }

  private Document doc()
  {
    return (Document) m_node;
  }

  /**
   * Returns the JDK's doctype node itself, because wrap hands doctype nodes back unchanged; in the
   * XDK the doctype is one of the parser's own nodes.
   */
  public DocumentType getDoctype() { return doc().getDoctype(); }
  public DOMImplementation getImplementation() { return doc().getImplementation(); }
  public Element getDocumentElement() { return (Element) wrap(doc().getDocumentElement()); }
  public Element createElement(String name) throws DOMException { return (Element) wrap(doc().createElement(name)); }
  public DocumentFragment createDocumentFragment() { return (DocumentFragment) wrap(doc().createDocumentFragment()); }
  public Text createTextNode(String data) { return (Text) wrap(doc().createTextNode(data)); }
  public Comment createComment(String data) { return (Comment) wrap(doc().createComment(data)); }
  public CDATASection createCDATASection(String data) throws DOMException { return (CDATASection) wrap(doc().createCDATASection(data)); }
  public ProcessingInstruction createProcessingInstruction(String target, String data) throws DOMException { return (ProcessingInstruction) wrap(doc().createProcessingInstruction(target, data)); }
  public Attr createAttribute(String name) throws DOMException { return (Attr) wrap(doc().createAttribute(name)); }
  /**
   * Returns the entity reference as a plain JDK node, not an XMLNode, because it is not passed
   * through wrap; the XDK's own DOM gives one of its own node classes.
   */
  public EntityReference createEntityReference(String name) throws DOMException { return doc().createEntityReference(name); }
  public NodeList getElementsByTagName(String name) { return wrap(doc().getElementsByTagName(name)); }
  public Node importNode(Node n, boolean deep) throws DOMException { return wrap(doc().importNode(unwrap(n), deep)); }
  public Element createElementNS(String uri, String name) throws DOMException { return (Element) wrap(doc().createElementNS(uri, name)); }
  public Attr createAttributeNS(String uri, String name) throws DOMException { return (Attr) wrap(doc().createAttributeNS(uri, name)); }
  public NodeList getElementsByTagNameNS(String uri, String name) { return wrap(doc().getElementsByTagNameNS(uri, name)); }
  public Element getElementById(String id) { return (Element) wrap(doc().getElementById(id)); }
  public String getInputEncoding() { return doc().getInputEncoding(); }
  public String getXmlEncoding() { return doc().getXmlEncoding(); }
  public boolean getXmlStandalone() { return doc().getXmlStandalone(); }
  public void setXmlStandalone(boolean standalone) throws DOMException { doc().setXmlStandalone(standalone); }
  public String getXmlVersion() { return doc().getXmlVersion(); }
  public void setXmlVersion(String version) throws DOMException { doc().setXmlVersion(version); }
  public boolean getStrictErrorChecking() { return doc().getStrictErrorChecking(); }
  public void setStrictErrorChecking(boolean strict) { doc().setStrictErrorChecking(strict); }
  public String getDocumentURI() { return doc().getDocumentURI(); }
  public void setDocumentURI(String uri) { doc().setDocumentURI(uri); }
  public Node adoptNode(Node n) throws DOMException { return wrap(doc().adoptNode(unwrap(n))); }
  public DOMConfiguration getDomConfig() { return doc().getDomConfig(); }
  public void normalizeDocument() { doc().normalizeDocument(); }
  public Node renameNode(Node n, String uri, String name) throws DOMException { return wrap(doc().renameNode(unwrap(n), uri, name)); }
}
