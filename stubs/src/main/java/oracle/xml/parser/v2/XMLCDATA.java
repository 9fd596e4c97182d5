// Stand-in for the XML parser's DOM CDATA section: a view over a CDATA section of the JDK's DOM.
package oracle.xml.parser.v2;

import org.w3c.dom.CDATASection;

/**
 * A CDATA section, a kind of text.
 */
class XMLCDATA extends XMLText implements CDATASection
{
  XMLCDATA(CDATASection node)
  {
    super(node);
  }
}
