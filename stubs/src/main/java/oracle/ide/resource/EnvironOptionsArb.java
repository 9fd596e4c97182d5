// Stand-in for the host IDE framework: EnvironOptionsArb.
package oracle.ide.resource;

public class EnvironOptionsArb
{
}
