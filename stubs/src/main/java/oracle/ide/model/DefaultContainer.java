// Stand-in for the host IDE framework: DefaultContainer.
package oracle.ide.model;

public class DefaultContainer
{
}
