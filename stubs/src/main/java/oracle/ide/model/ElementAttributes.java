// Stand-in for the host IDE framework: ElementAttributes.
package oracle.ide.model;

public class ElementAttributes
{
}
