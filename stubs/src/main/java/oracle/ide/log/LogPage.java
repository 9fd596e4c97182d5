// Stand-in for the host IDE framework: LogPage.
package oracle.ide.log;

public class LogPage
{
}
