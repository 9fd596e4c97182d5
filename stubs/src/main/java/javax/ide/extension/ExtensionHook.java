// Stand-in for the host IDE: ExtensionHook.
package javax.ide.extension;

public class ExtensionHook
{
}
