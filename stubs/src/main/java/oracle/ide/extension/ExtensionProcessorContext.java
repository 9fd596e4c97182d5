// Stand-in for the host IDE framework: ExtensionProcessorContext.
package oracle.ide.extension;

public class ExtensionProcessorContext
{
}
