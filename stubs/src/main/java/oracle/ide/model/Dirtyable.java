// Stand-in for the host IDE framework: Dirtyable.
package oracle.ide.model;

public interface Dirtyable
{
}
