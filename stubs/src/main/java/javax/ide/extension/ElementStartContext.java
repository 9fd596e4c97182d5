// Stand-in for the host IDE: ElementStartContext.
package javax.ide.extension;

public interface ElementStartContext
{
}
