// Stand-in for the host IDE framework: Observer.
package oracle.ide.model;

public interface Observer
{
}
