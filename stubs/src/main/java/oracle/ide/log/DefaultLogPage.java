// Stand-in for the host IDE framework: DefaultLogPage.
package oracle.ide.log;

public class DefaultLogPage
{
}
