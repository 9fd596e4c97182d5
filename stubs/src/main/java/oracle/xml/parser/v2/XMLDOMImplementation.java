// Stand-in for the XML parser's DOM implementation: makes documents of this DOM over the JDK's.
package oracle.xml.parser.v2;

/**
 * The DOM implementation of this parser. Callers only hold a reference to one, so it has no members yet.
 */
public class XMLDOMImplementation
{
}
