// Stand-in for the host IDE framework: DefaultNavigatorManager.
package oracle.ideri.navigator;

public class DefaultNavigatorManager
{
}
