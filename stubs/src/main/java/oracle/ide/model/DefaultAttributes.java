// Stand-in for the host IDE framework: DefaultAttributes.
package oracle.ide.model;

public class DefaultAttributes
{
}
