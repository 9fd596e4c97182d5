// Stand-in for the XML parser's DOM text node: a view over a text node of the JDK's DOM.
package oracle.xml.parser.v2;

import org.w3c.dom.DOMException;
import org.w3c.dom.Text;

/**
 * A text node; each call is handed on to the JDK text node it views.
 */
public class XMLText extends XMLCharData implements Text
{
  XMLText(Text node)
  {
    super(node);
  }

  private Text txt()
  {
    return (Text) m_node;
  }

  public Text splitText(int offset) throws DOMException { return (Text) wrap(txt().splitText(offset)); }
  public boolean isElementContentWhitespace() { return txt().isElementContentWhitespace(); }
  public String getWholeText() { return txt().getWholeText(); }
  public Text replaceWholeText(String content) throws DOMException { return (Text) wrap(txt().replaceWholeText(content)); }
}
