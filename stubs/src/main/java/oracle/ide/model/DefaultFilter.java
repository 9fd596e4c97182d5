// Stand-in for the host IDE framework: DefaultFilter.
package oracle.ide.model;

public class DefaultFilter
{
}
