// Stand-in for the host IDE framework: Object2Dom.
package oracle.ide.marshal.xml;

public class Object2Dom
{
}
