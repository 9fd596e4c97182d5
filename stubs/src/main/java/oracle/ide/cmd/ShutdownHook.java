// Stand-in for the host IDE framework: ShutdownHook.
package oracle.ide.cmd;

public interface ShutdownHook
{
}
