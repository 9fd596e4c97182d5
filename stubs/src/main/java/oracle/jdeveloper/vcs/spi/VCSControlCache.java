// Stand-in for the host IDE's version control support: tells observers when the versioning of files may have changed.
package oracle.jdeveloper.vcs.spi;

import java.util.Observable;

public class VCSControlCache extends Observable
{
  private static final VCSControlCache s_instance = new VCSControlCache();

  public static VCSControlCache getInstance()
  {
    return s_instance;
  }

  /** Tells the observers, with the system's id, that files it controls were added, removed or changed. */
  public void fileStructureChanged(String vcsId)
  {
    setChanged();
    notifyObservers(vcsId);
  }
}
