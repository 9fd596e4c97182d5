// Stand-in for the host IDE framework: asked before the program exits, and told when it does.
package oracle.ide.cmd;

public interface ShutdownHook
{
  boolean canShutdown();

  void shutdown();
}
