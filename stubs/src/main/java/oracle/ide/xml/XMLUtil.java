// Stand-in for the host IDE framework: the namespace URI the host gives a document kind.
package oracle.ide.xml;

public class XMLUtil
{
  public static String toNamespaceURI(String name)
  {
    return "urn:backend:" + name;
  }
}
