// Stand-in for the host IDE framework: Debugger.
package oracle.ide.runner;

public class Debugger
{
}
