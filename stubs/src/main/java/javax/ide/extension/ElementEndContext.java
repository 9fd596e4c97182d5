// Stand-in for the host IDE: ElementEndContext.
package javax.ide.extension;

public interface ElementEndContext
{
}
