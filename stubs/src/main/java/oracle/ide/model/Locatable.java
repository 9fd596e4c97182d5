// Stand-in for the host IDE framework: Locatable.
package oracle.ide.model;

public interface Locatable
{
}
