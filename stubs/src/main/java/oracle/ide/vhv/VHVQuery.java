// Stand-in for the host IDE framework: VHVQuery.
package oracle.ide.vhv;

public class VHVQuery
{
}
