// Stand-in for the host IDE framework: whether the program runs under a Java debugger.
package oracle.ide.runner;

import java.lang.management.ManagementFactory;

public class Debugger
{
  private static final Debugger s_instance = new Debugger();

  public static Debugger getDebugger()
  {
    return s_instance;
  }

  /** True when the virtual machine was started with a debugging agent. */
  public boolean isDebugging()
  {
    for (String arg : ManagementFactory.getRuntimeMXBean().getInputArguments())
    {
      if (arg.startsWith("-agentlib:jdwp") || arg.startsWith("-Xrunjdwp"))
        return true;
    }
    return false;
  }
}
