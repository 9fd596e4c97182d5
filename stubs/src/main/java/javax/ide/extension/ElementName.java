// Stand-in for the host IDE: ElementName.
package javax.ide.extension;

public class ElementName
{
}
