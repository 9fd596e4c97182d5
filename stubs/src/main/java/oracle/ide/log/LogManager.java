// Stand-in for the host IDE framework: LogManager.
package oracle.ide.log;

public class LogManager
{
}
