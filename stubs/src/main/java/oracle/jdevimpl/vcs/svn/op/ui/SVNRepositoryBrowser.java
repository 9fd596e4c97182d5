// Stand-in for the host IDE's Subversion dialogs: picks a location in a repository and tells its observers the URL chosen.
package oracle.jdevimpl.vcs.svn.op.ui;

import java.net.MalformedURLException;
import java.util.Observable;

import javax.swing.JOptionPane;

import oracle.jdevimpl.vcs.svn.model.SVNRepositoryInfo;

import org.tigris.subversion.svnclientadapter.SVNUrl;

public class SVNRepositoryBrowser extends Observable
{
  private final SVNRepositoryInfo _repository;
  private final SVNUrl _start;

  public SVNRepositoryBrowser(SVNRepositoryInfo repository)
  {
    this(repository, null);
  }

  public SVNRepositoryBrowser(SVNRepositoryInfo repository, SVNUrl start)
  {
    _repository = repository;
    _start = start;
  }

  /** Asks for the location, starting at the given one or the repository root; an accepted URL goes to the observers. */
  public void showBrowser()
  {
    Object start = _start != null ? _start : (_repository != null ? _repository.getURL() : "");
    String answer = JOptionPane.showInputDialog(null, "Repository location:", String.valueOf(start));
    if (answer == null)
    {
      return;
    }
    try
    {
      SVNUrl url = new SVNUrl(answer.trim());
      setChanged();
      notifyObservers(url);
    }
    catch (MalformedURLException e)
    {
      JOptionPane.showMessageDialog(null, e.getMessage(), "Subversion", JOptionPane.ERROR_MESSAGE);
    }
  }
}
