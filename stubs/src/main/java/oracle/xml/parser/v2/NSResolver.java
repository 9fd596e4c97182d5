// Stand-in for the XML parser's namespace prefix resolver used by XPath selection.
package oracle.xml.parser.v2;

/**
 * Maps a namespace prefix used in an XPath expression to its namespace URI.
 */
public interface NSResolver
{
  String resolveNamespacePrefix(String prefix);
}
