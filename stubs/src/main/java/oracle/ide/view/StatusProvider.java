// Stand-in for the host IDE framework: marks a view that reports its own status to the status bar.
package oracle.ide.view;

public interface StatusProvider
{
}
