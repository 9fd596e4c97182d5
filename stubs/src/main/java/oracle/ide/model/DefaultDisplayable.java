// Stand-in for the host IDE framework: DefaultDisplayable.
package oracle.ide.model;

public class DefaultDisplayable
{
}
