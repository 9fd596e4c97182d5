// Stand-in for the host IDE framework: the compiler service, with the log page its output goes to.
package oracle.ide.compiler;

import oracle.ide.layout.ViewId;
import oracle.ide.log.DefaultLogPage;
import oracle.ide.log.LogManager;
import oracle.ide.log.LogPage;

public class Compiler
{
  private static Compiler s_instance;

  private final LogPage _outputLog = new DefaultLogPage(new ViewId("CompilerLogPage", "Compiler"), null, false);

  private Compiler()
  {
    LogManager.getLogManager().addPage(_outputLog);
  }

  public static synchronized Compiler getCompiler()
  {
    if (s_instance == null)
      s_instance = new Compiler();
    return s_instance;
  }

  public LogPage getOutputLog()
  {
    return _outputLog;
  }
}
