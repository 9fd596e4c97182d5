// Stand-in for the XML parser's XSLT processor: compiles and runs stylesheets with the JDK's XSLT.
package oracle.xml.parser.v2;

import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 * Compiles stylesheets and applies them. Parameters set with {@link #setParam} stay set for every
 * later transformation until {@link #resetParams}.
 */
public class XSLProcessor
{
  private final Map<String, String> m_params = new LinkedHashMap<String, String>();
  private URL m_baseURL;
  private boolean m_showWarnings;
  private PrintStream m_err = System.err;

  /** The URL that relative includes and imports of the next stylesheet are resolved against. */
  public void setBaseURL(URL url)
  {
    m_baseURL = url;
  }

  public void showWarnings(boolean show)
  {
    m_showWarnings = show;
  }

  /** Where warnings and errors of the stylesheet are written. */
  public void setErrorStream(OutputStream out)
  {
    m_err = out instanceof PrintStream ? (PrintStream) out : new PrintStream(out, true);
  }

  /** Sets a top-level stylesheet parameter; namespace "" is none. */
  public void setParam(String namespace, String name, String value) throws XSLException
  {
    // This stub hands the value on as a plain string. The parser's own processor reads it as an
    // XPath expression, so a string value there has to be quoted.
    m_params.put(namespace == null || namespace.isEmpty() ? name : "{" + namespace + "}" + name, value);
  }

  public void resetParams()
  {
    m_params.clear();
  }

  public XSLStylesheet newXSLStylesheet(XMLDocument xsl) throws XSLException
  {
    TransformerFactory factory = TransformerFactory.newInstance();
    factory.setErrorListener(listener());
    try
    {
      DOMSource source = new DOMSource(xsl.m_node, m_baseURL != null ? m_baseURL.toExternalForm() : null);
      return new XSLStylesheet(factory.newTemplates(source));
    }
    catch (TransformerConfigurationException e)
    {
      throw new XSLException(e.getMessageAndLocation(), e);
    }
  }

  /** Applies the stylesheet to the document; the result is a fragment of a new document. */
  public XMLDocumentFragment processXSL(XSLStylesheet xsl, XMLDocument xml) throws XSLException
  {
    Document owner = XMLDocument.newDocument();
    DocumentFragment fragment = owner.createDocumentFragment();
    transform(xsl, xml, new DOMResult(fragment));
    return (XMLDocumentFragment) XMLNode.wrap(fragment);
  }

  /** Applies the stylesheet to the document, writing the result to the stream. */
  public void processXSL(XSLStylesheet xsl, XMLDocument xml, OutputStream out) throws XSLException
  {
    transform(xsl, xml, new StreamResult(out));
  }

  private void transform(XSLStylesheet xsl, XMLDocument xml, Result result) throws XSLException
  {
    try
    {
      Transformer t = xsl.m_templates.newTransformer();
      t.setErrorListener(listener());
      for (Map.Entry<String, String> p : m_params.entrySet())
      {
        t.setParameter(p.getKey(), p.getValue());
      }
      t.transform(new DOMSource(xml.m_node), result);
    }
    catch (TransformerException e)
    {
      throw new XSLException(e.getMessageAndLocation(), e);
    }
  }

  private ErrorListener listener()
  {
    return new ErrorListener()
    {
      public void warning(TransformerException e)
      {
        if (m_showWarnings)
        {
          m_err.println(e.getMessageAndLocation());
        }
      }

      public void error(TransformerException e)
      {
        m_err.println(e.getMessageAndLocation());
      }

      public void fatalError(TransformerException e) throws TransformerException
      {
        throw e;
      }
    };
  }
}
