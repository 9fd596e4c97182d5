// Stand-in for the host IDE: ElementVisitor.
package javax.ide.extension;

public class ElementVisitor
{
}
