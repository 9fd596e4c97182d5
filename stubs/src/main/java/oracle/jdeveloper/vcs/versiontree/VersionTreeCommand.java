// Stand-in for the host IDE's version control support: the command showing the version tree of the selected file.
package oracle.jdeveloper.vcs.versiontree;

import java.net.URL;

import oracle.ide.controller.Command;
import oracle.ide.vhv.VHVCustomizer;
import oracle.ide.vhv.VHVQuery;

public abstract class VersionTreeCommand extends Command
{
  /** Command type of a command that changes nothing undoable. */
  private static final int NO_CHANGE = 1;

  protected VersionTreeCommand(int id)
  {
    super(id, NO_CHANGE);
  }

  /** Runs the command when it is available; 1 (nothing done) otherwise. */
  public int doit() throws Exception
  {
    return isAvailable() ? doitImpl() : 1;
  }

  public abstract boolean isAvailable();

  public abstract int doitImpl() throws Exception;

  /** The query reading the versions of a file. */
  protected abstract VHVQuery createQuery();

  /** The path the versions of the file are listed under. */
  protected abstract String getVersionPath(URL url);

  /** The compare commands of the version view. */
  protected abstract VHVCustomizer createCustomizer();
}
