// Stand-in for the host IDE framework: ExtensionBundle.
package oracle.ide.resource;

public class ExtensionBundle
{
}
