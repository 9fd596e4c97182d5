// Stand-in for the host IDE framework: ComponentArb.
package oracle.ide.resource;

public class ComponentArb
{
}
