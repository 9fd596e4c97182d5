// Stand-in for the XML parser's DOM document fragment: a view over a fragment of the JDK's DOM.
package oracle.xml.parser.v2;

import org.w3c.dom.DocumentFragment;

/**
 * A document fragment, such as the result of a transformation.
 */
public class XMLDocumentFragment extends XMLNode implements DocumentFragment
{
  XMLDocumentFragment(DocumentFragment node)
  {
    super(node);
  }
}
