// Stand-in for the host IDE framework: ObjectWrapper.
package oracle.ide.marshal.xml;

public class ObjectWrapper
{
}
