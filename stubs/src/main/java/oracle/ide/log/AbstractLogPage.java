// Stand-in for the host IDE framework: AbstractLogPage.
package oracle.ide.log;

public class AbstractLogPage
{
}
