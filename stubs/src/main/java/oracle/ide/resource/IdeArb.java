// Stand-in for the host IDE framework: IdeArb.
package oracle.ide.resource;

public class IdeArb
{
}
