// Stand-in for the XML parser's DOM processing instruction: a view over one of the JDK's DOM.
package oracle.xml.parser.v2;

import org.w3c.dom.DOMException;
import org.w3c.dom.ProcessingInstruction;

/**
 * A processing instruction; each call is handed on to the JDK node it views.
 */
class XMLPI extends XMLNode implements ProcessingInstruction
{
  XMLPI(ProcessingInstruction node)
  {
    super(node);
  }

  public String getTarget() { return ((ProcessingInstruction) m_node).getTarget(); }
  public String getData() { return ((ProcessingInstruction) m_node).getData(); }
  public void setData(String data) throws DOMException { ((ProcessingInstruction) m_node).setData(data); }
}
