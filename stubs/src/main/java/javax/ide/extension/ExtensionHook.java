// Stand-in for the host IDE's extension API: reads an addin's own section of its extension manifest.
package javax.ide.extension;

public abstract class ExtensionHook extends ElementVisitor
{
}
