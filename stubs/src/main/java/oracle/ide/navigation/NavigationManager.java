// Stand-in for the host IDE framework: NavigationManager.
package oracle.ide.navigation;

public class NavigationManager
{
}
