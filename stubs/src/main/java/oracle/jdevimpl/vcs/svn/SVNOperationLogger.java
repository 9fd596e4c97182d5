// Stand-in for the host IDE's Subversion support: logs each path the running operation touches.
package oracle.jdevimpl.vcs.svn;

import java.io.File;
import java.util.logging.Logger;

import oracle.javatools.dialogs.progress.IndeterminateProgressMonitor;
import oracle.jdevimpl.vcs.svn.model.SVNRepositoryInfo;

import org.tigris.subversion.svnclientadapter.ISVNClientAdapter;
import org.tigris.subversion.svnclientadapter.ISVNNotifyListener;
import org.tigris.subversion.svnclientadapter.SVNNodeKind;

public class SVNOperationLogger
{
  private static final SVNOperationLogger s_instance = new SVNOperationLogger();
  private static final Logger LOGGER = Logger.getLogger(SVNOperationLogger.class.getName());

  private ISVNClientAdapter _client;
  private final ISVNNotifyListener _listener = new ISVNNotifyListener()
  {
    public void onNotify(File path, SVNNodeKind kind)
    {
      LOGGER.info(String.valueOf(path));
    }
  };

  public static SVNOperationLogger getInstance()
  {
    return s_instance;
  }

  /** Listens to the client until endOperation. */
  public synchronized void beginOperation(ISVNClientAdapter client, SVNRepositoryInfo repository)
  {
    endOperation();
    _client = client;
    client.addNotifyListener(_listener);
    if (repository != null)
    {
      LOGGER.info(String.valueOf(repository.getURL()));
    }
  }

  /** As beginOperation, the progress monitor showing meanwhile (it is the caller's to finish). */
  public void beginOperation(ISVNClientAdapter client, SVNRepositoryInfo repository, IndeterminateProgressMonitor progress)
  {
    beginOperation(client, repository);
  }

  public synchronized void endOperation()
  {
    if (_client != null)
    {
      _client.removeNotifyListener(_listener);
      _client = null;
    }
  }
}
