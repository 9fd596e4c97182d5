// Stand-in for the XML parser's DOM parser: parses with the JDK's parser into an XMLDocument.
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Parses a document; {@link #getDocument()} then gives it.
 */
public class DOMParser
{
  private boolean m_preserveWhitespace = true;
  private boolean m_validate;
  private Document m_document;

  /** Whether text made only of whitespace is kept (true, the default) or dropped. */
  public void setPreserveWhitespace(boolean preserve)
  {
    m_preserveWhitespace = preserve;
  }

  /** Whether documents are checked against their DTD; a failed check is a parse error. */
  public void setValidationMode(boolean validate)
  {
    m_validate = validate;
  }

  /** Forgets the document last parsed. */
  public void reset()
  {
    m_document = null;
  }

  public void parse(InputSource in) throws XMLParseException, SAXException, IOException
  {
    DocumentBuilder builder;
    try
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.setValidating(m_validate);
      builder = factory.newDocumentBuilder();
    }
    catch (ParserConfigurationException e)
    {
      throw new SAXException(e);
    }
    builder.setErrorHandler(new ErrorHandler()
    {
      public void warning(SAXParseException e)
      {
      }

      public void error(SAXParseException e) throws SAXException
      {
        throw new XMLParseException(e);
      }

      public void fatalError(SAXParseException e) throws SAXException
      {
        throw new XMLParseException(e);
      }
    });
    Document document = builder.parse(in);
    if (!m_preserveWhitespace)
    {
      dropWhitespace(document);
    }
    m_document = document;
  }

  public void parse(InputStream in) throws XMLParseException, SAXException, IOException
  {
    parse(new InputSource(in));
  }

  public void parse(Reader in) throws XMLParseException, SAXException, IOException
  {
    parse(new InputSource(in));
  }

  public void parse(URL url) throws XMLParseException, SAXException, IOException
  {
    parse(new InputSource(url.toExternalForm()));
  }

  /** Parses the document at the given system id (a URL). */
  public void parse(String systemId) throws XMLParseException, SAXException, IOException
  {
    parse(new InputSource(systemId));
  }

  /** The document last parsed, or null. */
  public XMLDocument getDocument()
  {
    return (XMLDocument) XMLNode.wrap(m_document);
  }

  private static void dropWhitespace(Node node)
  {
    Node child = node.getFirstChild();
    while (child != null)
    {
      Node next = child.getNextSibling();
      if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().isEmpty())
      {
        node.removeChild(child);
      }
      else
      {
        dropWhitespace(child);
      }
      child = next;
    }
  }
}
