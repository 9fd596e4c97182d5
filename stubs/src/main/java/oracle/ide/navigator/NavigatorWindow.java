// Stand-in for the host IDE framework: NavigatorWindow.
package oracle.ide.navigator;

public class NavigatorWindow
{
}
