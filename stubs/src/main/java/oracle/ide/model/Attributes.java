// Stand-in for the host IDE framework: Attributes.
package oracle.ide.model;

public class Attributes
{
}
