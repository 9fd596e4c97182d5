// Stand-in for the host IDE: JDebugger.
package oracle.jdevimpl.runner.debug;

public class JDebugger
{
}
