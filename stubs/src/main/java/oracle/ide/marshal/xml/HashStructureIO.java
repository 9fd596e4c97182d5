// Stand-in for the host IDE framework: HashStructureIO.
package oracle.ide.marshal.xml;

public class HashStructureIO
{
}
