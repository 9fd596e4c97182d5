// Stand-in for the host IDE framework: DefaultNavigationPoint.
package oracle.ide.navigation;

public class DefaultNavigationPoint
{
}
