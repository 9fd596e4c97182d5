// Stand-in for the host IDE framework: DefaultElement.
package oracle.ide.model;

public class DefaultElement
{
}
