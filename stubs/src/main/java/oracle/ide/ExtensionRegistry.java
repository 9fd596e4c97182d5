// Stand-in for the host IDE framework: ExtensionRegistry.
package oracle.ide;

public class ExtensionRegistry
{
}
