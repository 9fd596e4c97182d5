// Stand-in for the host IDE framework: Displayable.
package oracle.ide.model;

public interface Displayable
{
}
