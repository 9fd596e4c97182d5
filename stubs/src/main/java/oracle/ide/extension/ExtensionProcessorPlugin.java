// Stand-in for the host IDE framework: ExtensionProcessorPlugin.
package oracle.ide.extension;

public class ExtensionProcessorPlugin
{
}
