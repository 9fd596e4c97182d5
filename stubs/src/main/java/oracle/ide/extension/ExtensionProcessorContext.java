// Stand-in for the host IDE framework: what an extension processor plugin is given while a manifest is read.
package oracle.ide.extension;

public class ExtensionProcessorContext
{
}
