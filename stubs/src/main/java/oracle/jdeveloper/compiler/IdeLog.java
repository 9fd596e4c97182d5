// Stand-in for the host IDE's compiler log: gathers the errors and warnings of a compile and writes them to log pages.
package oracle.jdeveloper.compiler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.ide.log.LogPage;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.ojc.interfaces.Storage;

public class IdeLog
{
  private final List<LogPage> _pages = new CopyOnWriteArrayList<LogPage>();
  private Project _project;
  private Workspace _workspace;
  private int _errors;
  private int _warnings;

  public void registerAsynchronousLogPage(LogPage page)
  {
    _pages.add(page);
  }

  public void unregisterAsynchronousLogPage(LogPage page)
  {
    _pages.remove(page);
  }

  public void setProject(Project project)
  {
    _project = project;
  }

  public void setWorkspace(Workspace workspace)
  {
    _workspace = workspace;
  }

  /** Starts a new compile of the storage: the counts go back to nought. */
  public void clear(Storage storage)
  {
    _errors = 0;
    _warnings = 0;
  }

  public void error(Storage file, int line, int column, int offset, String message)
  {
    _errors++;
    write("Error", line, column, message);
  }

  public void warning(Storage file, int line, int column, int offset, String message)
  {
    _warnings++;
    write("Warning", line, column, message);
  }

  /** Writes the summary of the compile. */
  public void completed()
  {
    for (LogPage page : _pages)
    {
      page.log("Errors: " + _errors + ", warnings: " + _warnings + "\n");
    }
  }

  private void write(String kind, int line, int column, String message)
  {
    for (LogPage page : _pages)
    {
      page.log(kind + "(" + line + "," + column + "): " + message + "\n");
    }
  }
}
