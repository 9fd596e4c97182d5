// Stand-in for the host IDE framework: StatusProvider.
package oracle.ide.view;

public interface StatusProvider
{
}
