// Stand-in for the host IDE framework: ToDomConverter.
package oracle.ide.marshal.xml;

public interface ToDomConverter
{
}
