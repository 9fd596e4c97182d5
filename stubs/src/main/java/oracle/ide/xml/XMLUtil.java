// Stand-in for the host IDE framework: XMLUtil.
package oracle.ide.xml;

public class XMLUtil
{
}
