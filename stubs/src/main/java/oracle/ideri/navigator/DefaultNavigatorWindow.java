// Stand-in for the host IDE framework: DefaultNavigatorWindow.
package oracle.ideri.navigator;

public class DefaultNavigatorWindow
{
}
