// Stand-in for the host IDE framework: NavigatorManager.
package oracle.ide.navigator;

public class NavigatorManager
{
}
