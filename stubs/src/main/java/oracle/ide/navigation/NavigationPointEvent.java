// Stand-in for the host IDE framework: NavigationPointEvent.
package oracle.ide.navigation;

public class NavigationPointEvent
{
}
