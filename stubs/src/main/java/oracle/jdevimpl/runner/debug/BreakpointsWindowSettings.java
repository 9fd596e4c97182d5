// Stand-in for the host IDE: BreakpointsWindowSettings.
package oracle.jdevimpl.runner.debug;

public class BreakpointsWindowSettings
{
}
