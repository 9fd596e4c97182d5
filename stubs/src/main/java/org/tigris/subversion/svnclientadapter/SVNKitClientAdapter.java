// Stand-in for the Subversion client adapter API: the client, handing each operation on to SVNKit.
package org.tigris.subversion.svnclientadapter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.tmatesoft.svn.core.SVNCancelException;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNErrorCode;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNLogEntry;
import org.tmatesoft.svn.core.SVNLogEntryPath;
import org.tmatesoft.svn.core.SVNMergeRange;
import org.tmatesoft.svn.core.SVNMergeRangeList;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.svn.SVNRepositoryFactoryImpl;
import org.tmatesoft.svn.core.wc.ISVNEventHandler;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNConflictChoice;
import org.tmatesoft.svn.core.wc.SVNEvent;
import org.tmatesoft.svn.core.wc.SVNInfo;
import org.tmatesoft.svn.core.wc.SVNPropertyData;
import org.tmatesoft.svn.core.wc.SVNStatus;
import org.tmatesoft.svn.core.wc.SVNStatusType;

/**
 * A Subversion client over SVNKit, speaking http(s), svn and file URLs. Each call runs one SVNKit
 * operation and turns its results and errors into this API's types.
 */
public class SVNKitClientAdapter implements ISVNClientAdapter
{
  static
  {
    DAVRepositoryFactory.setup();
    SVNRepositoryFactoryImpl.setup();
    FSRepositoryFactory.setup();
  }

  private final SVNClientManager _manager;
  private final List<ISVNNotifyListener> _listeners = new CopyOnWriteArrayList<ISVNNotifyListener>();

  /** A client with the user's Subversion settings and stored credentials. */
  public SVNKitClientAdapter()
  {
    _manager = SVNClientManager.newInstance();
    _manager.setEventHandler(new ISVNEventHandler()
    {
      public void handleEvent(SVNEvent event, double progress)
      {
        if (event.getFile() != null)
        {
          for (ISVNNotifyListener l : _listeners)
          {
            l.onNotify(event.getFile(), SVNNodeKind.of(event.getNodeKind()));
          }
        }
      }

      // In this stub nothing can cancel a running operation, because this check never throws; the
      // library's client adapter has a cancel call that stops an operation already under way.
      public void checkCancelled() throws SVNCancelException
      {
      }
    });
  }

  public void addNotifyListener(ISVNNotifyListener listener)
  {
    _listeners.add(listener);
  }

  public void removeNotifyListener(ISVNNotifyListener listener)
  {
    _listeners.remove(listener);
  }

  public ISVNInfo getInfoFromWorkingCopy(File file) throws SVNClientException
  {
    try
    {
      return new Info(_manager.getWCClient().doInfo(file, org.tmatesoft.svn.core.wc.SVNRevision.UNDEFINED));
    }
    catch (SVNException e)
    {
      SVNErrorCode code = e.getErrorMessage().getErrorCode();
      if (code == SVNErrorCode.WC_NOT_WORKING_COPY || code == SVNErrorCode.UNVERSIONED_RESOURCE
          || code == SVNErrorCode.WC_PATH_NOT_FOUND || code == SVNErrorCode.ENTRY_NOT_FOUND)
      {
        return new SVNInfoUnversioned(file);
      }
      throw new SVNClientException(e);
    }
  }

  public ISVNInfo getInfo(File file) throws SVNClientException
  {
    try
    {
      return new Info(_manager.getWCClient().doInfo(file, org.tmatesoft.svn.core.wc.SVNRevision.HEAD));
    }
    catch (SVNException e)
    {
      throw new SVNClientException(e);
    }
  }

  public ISVNInfo getInfo(SVNUrl url) throws SVNClientException
  {
    try
    {
      return new Info(_manager.getWCClient().doInfo(url.toSVNURL(), org.tmatesoft.svn.core.wc.SVNRevision.HEAD,
                                                    org.tmatesoft.svn.core.wc.SVNRevision.HEAD));
    }
    catch (SVNException e)
    {
      throw new SVNClientException(e);
    }
  }

  public ISVNMergeInfo getMergeInfo(File file, SVNRevision revision) throws SVNClientException
  {
    try
    {
      Map<SVNURL, SVNMergeRangeList> merged = _manager.getDiffClient().doGetMergedMergeInfo(file, revision.toSVNKit());
      if (merged == null || merged.isEmpty())
      {
        return null;
      }
      String root = _manager.getWCClient().doInfo(file, org.tmatesoft.svn.core.wc.SVNRevision.UNDEFINED)
        .getRepositoryRootURL().getPath();
      final Map<String, SVNRevisionRange[]> info = new LinkedHashMap<String, SVNRevisionRange[]>();
      for (Map.Entry<SVNURL, SVNMergeRangeList> e : merged.entrySet())
      {
        SVNMergeRange[] ranges = e.getValue().getRanges();
        SVNRevisionRange[] revisions = new SVNRevisionRange[ranges.length];
        for (int i = 0; i < ranges.length; i++)
        {
          revisions[i] = new SVNRevisionRange(new SVNRevision.Number(ranges[i].getStartRevision()),
                                              new SVNRevision.Number(ranges[i].getEndRevision()));
        }
        String path = e.getKey().getPath();
        info.put(path.startsWith(root) ? path.substring(root.length()) : path, revisions);
      }
      return new ISVNMergeInfo()
      {
        public String[] getPaths()
        {
          return info.keySet().toArray(new String[0]);
        }

        public SVNRevisionRange[] getRevisions(String path)
        {
          return info.get(path);
        }
      };
    }
    catch (SVNException e)
    {
      throw new SVNClientException(e);
    }
  }

  public void addDirectory(File dir, boolean recurse) throws SVNClientException
  {
    try
    {
      _manager.getWCClient().doAdd(dir, false, false, false, SVNDepth.fromRecurse(recurse), false, false);
    }
    catch (SVNException e)
    {
      throw new SVNClientException(e);
    }
  }

  public void addFile(File file) throws SVNClientException
  {
    try
    {
      _manager.getWCClient().doAdd(file, false, false, false, SVNDepth.EMPTY, false, false);
    }
    catch (SVNException e)
    {
      throw new SVNClientException(e);
    }
  }

  public void remove(File[] files, boolean force) throws SVNClientException
  {
    try
    {
      for (File f : files)
      {
        _manager.getWCClient().doDelete(f, force, false);
      }
    }
    catch (SVNException e)
    {
      throw new SVNClientException(e);
    }
  }

  public ISVNStatus[] getStatus(File path, boolean descend, boolean getAll, boolean contactServer)
    throws SVNClientException
  {
    final List<ISVNStatus> result = new ArrayList<ISVNStatus>();
    try
    {
      _manager.getStatusClient().doStatus(path, org.tmatesoft.svn.core.wc.SVNRevision.HEAD,
                                          descend ? SVNDepth.INFINITY : SVNDepth.IMMEDIATES, contactServer, getAll,
                                          false, false, status -> result.add(new Status(status)), null);
    }
    catch (SVNException e)
    {
      throw new SVNClientException(e);
    }
    return result.toArray(new ISVNStatus[0]);
  }

  public ISVNStatus[] getStatus(File[] files) throws SVNClientException
  {
    ISVNStatus[] result = new ISVNStatus[files.length];
    for (int i = 0; i < files.length; i++)
    {
      result[i] = getSingleStatus(files[i]);
    }
    return result;
  }

  public ISVNStatus getSingleStatus(File file) throws SVNClientException
  {
    try
    {
      return new Status(_manager.getStatusClient().doStatus(file, false));
    }
    catch (SVNException e)
    {
      throw new SVNClientException(e);
    }
  }

  public long[] update(File[] files, SVNRevision revision, boolean recurse, boolean ignoreExternals)
    throws SVNClientException
  {
    try
    {
      _manager.getUpdateClient().setIgnoreExternals(ignoreExternals);
      return _manager.getUpdateClient().doUpdate(files, revision.toSVNKit(), SVNDepth.fromRecurse(recurse), false, false);
    }
    catch (SVNException e)
    {
      throw new SVNClientException(e);
    }
  }

  public long[] update(File[] files, SVNRevision revision, int depth, boolean setDepth, boolean ignoreExternals,
                       boolean force) throws SVNClientException
  {
    try
    {
      _manager.getUpdateClient().setIgnoreExternals(ignoreExternals);
      return _manager.getUpdateClient().doUpdate(files, revision.toSVNKit(), depth(depth), force, setDepth);
    }
    catch (SVNException e)
    {
      throw new SVNClientException(e);
    }
  }

  public long commit(File[] files, String message, boolean recurse, boolean keepLocks) throws SVNClientException
  {
    try
    {
      return _manager.getCommitClient().doCommit(files, keepLocks, message, null, null, false, false,
                                                 SVNDepth.fromRecurse(recurse)).getNewRevision();
    }
    catch (SVNException e)
    {
      throw new SVNClientException(e);
    }
  }

  public void revert(File file, boolean recurse) throws SVNClientException
  {
    try
    {
      _manager.getWCClient().doRevert(new File[] { file }, SVNDepth.fromRecurse(recurse), null);
    }
    catch (SVNException e)
    {
      throw new SVNClientException(e);
    }
  }

  public void cleanup(File dir) throws SVNClientException
  {
    try
    {
      _manager.getWCClient().doCleanup(dir);
    }
    catch (SVNException e)
    {
      throw new SVNClientException(e);
    }
  }

  public InputStream getContent(SVNUrl url, SVNRevision revision) throws SVNClientException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try
    {
      _manager.getWCClient().doGetFileContents(url.toSVNURL(), revision.toSVNKit(), revision.toSVNKit(), false, out);
    }
    catch (SVNException e)
    {
      throw new SVNClientException(e);
    }
    return new ByteArrayInputStream(out.toByteArray());
  }

  public InputStream getContent(File file, SVNRevision revision) throws SVNClientException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try
    {
      _manager.getWCClient().doGetFileContents(file, org.tmatesoft.svn.core.wc.SVNRevision.UNDEFINED,
                                               revision.toSVNKit(), false, out);
    }
    catch (SVNException e)
    {
      throw new SVNClientException(e);
    }
    return new ByteArrayInputStream(out.toByteArray());
  }

  public ISVNLogMessage[] getLogMessages(SVNUrl url, SVNRevision pegRevision, SVNRevision start, SVNRevision end,
                                         boolean stopOnCopy, boolean fetchChangePath, long limit)
    throws SVNClientException
  {
    final List<ISVNLogMessage> result = new ArrayList<ISVNLogMessage>();
    try
    {
      _manager.getLogClient().doLog(url.toSVNURL(), null, pegRevision.toSVNKit(), start.toSVNKit(), end.toSVNKit(),
                                    stopOnCopy, fetchChangePath, limit, entry -> result.add(new LogMessage(entry)));
    }
    catch (SVNException e)
    {
      throw new SVNClientException(e);
    }
    return result.toArray(new ISVNLogMessage[0]);
  }

  public ISVNLogMessage[] getLogMessages(File file, SVNRevision start, SVNRevision end, boolean stopOnCopy,
                                         boolean fetchChangePath, long limit) throws SVNClientException
  {
    final List<ISVNLogMessage> result = new ArrayList<ISVNLogMessage>();
    try
    {
      _manager.getLogClient().doLog(new File[] { file }, start.toSVNKit(), end.toSVNKit(), stopOnCopy,
                                    fetchChangePath, limit, entry -> result.add(new LogMessage(entry)));
    }
    catch (SVNException e)
    {
      throw new SVNClientException(e);
    }
    return result.toArray(new ISVNLogMessage[0]);
  }

  public void resolved(File file) throws SVNClientException
  {
    try
    {
      _manager.getWCClient().doResolve(file, SVNDepth.EMPTY, SVNConflictChoice.MERGED);
    }
    catch (SVNException e)
    {
      throw new SVNClientException(e);
    }
  }

  public void addToIgnoredPatterns(File dir, String pattern) throws SVNClientException
  {
    ISVNProperty ignore = propertyGet(dir, "svn:ignore");
    String value = ignore != null && ignore.getValue() != null ? ignore.getValue() : "";
    for (String line : value.split("\n"))
    {
      if (line.trim().equals(pattern))
      {
        return;
      }
    }
    if (!value.isEmpty() && !value.endsWith("\n"))
    {
      value += "\n";
    }
    propertySet(dir, "svn:ignore", value + pattern + "\n", false);
  }

  public void lock(File[] files, String comment, boolean force) throws SVNClientException
  {
    try
    {
      _manager.getWCClient().doLock(files, force, comment);
    }
    catch (SVNException e)
    {
      throw new SVNClientException(e);
    }
  }

  public void unlock(File[] files, boolean force) throws SVNClientException
  {
    try
    {
      _manager.getWCClient().doUnlock(files, force);
    }
    catch (SVNException e)
    {
      throw new SVNClientException(e);
    }
  }

  public ISVNProperty propertyGet(SVNUrl url, SVNRevision pegRevision, SVNRevision revision, String name)
    throws SVNClientException
  {
    try
    {
      SVNPropertyData data = _manager.getWCClient().doGetProperty(url.toSVNURL(), name, pegRevision.toSVNKit(),
                                                                   revision.toSVNKit());
      return data == null ? null : new Property(data, null, url);
    }
    catch (SVNException e)
    {
      throw new SVNClientException(e);
    }
  }

  public ISVNProperty propertyGet(File file, String name) throws SVNClientException
  {
    try
    {
      SVNPropertyData data = _manager.getWCClient().doGetProperty(file, name,
                                                                   org.tmatesoft.svn.core.wc.SVNRevision.UNDEFINED,
                                                                   org.tmatesoft.svn.core.wc.SVNRevision.WORKING);
      return data == null ? null : new Property(data, file, null);
    }
    catch (SVNException e)
    {
      throw new SVNClientException(e);
    }
  }

  public ISVNProperty[] getProperties(final SVNUrl url, SVNRevision revision) throws SVNClientException
  {
    final List<ISVNProperty> result = new ArrayList<ISVNProperty>();
    try
    {
      _manager.getWCClient().doGetProperty(url.toSVNURL(), null, revision.toSVNKit(), revision.toSVNKit(),
                                           SVNDepth.EMPTY, new org.tmatesoft.svn.core.wc.ISVNPropertyHandler()
      {
        public void handleProperty(File path, SVNPropertyData property)
        {
          result.add(new Property(property, path, url));
        }

        public void handleProperty(SVNURL at, SVNPropertyData property)
        {
          result.add(new Property(property, null, url));
        }

        public void handleProperty(long revision, SVNPropertyData property)
        {
          result.add(new Property(property, null, url));
        }
      });
    }
    catch (SVNException e)
    {
      throw new SVNClientException(e);
    }
    return result.toArray(new ISVNProperty[0]);
  }

  public void propertySet(File file, String name, String value, boolean recurse) throws SVNClientException
  {
    try
    {
      _manager.getWCClient().doSetProperty(file, name, SVNPropertyValue.create(value), false,
                                           SVNDepth.fromRecurse(recurse), null, null);
    }
    catch (SVNException e)
    {
      throw new SVNClientException(e);
    }
  }

  public SVNDiffSummary[] diffSummarize(SVNUrl oldUrl, SVNRevision oldRevision, SVNUrl newUrl,
                                        SVNRevision newRevision, int depth, boolean ignoreAncestry)
    throws SVNClientException
  {
    final List<SVNDiffSummary> result = new ArrayList<SVNDiffSummary>();
    try
    {
      _manager.getDiffClient().doDiffStatus(oldUrl.toSVNURL(), (oldRevision != null ? oldRevision : SVNRevision.HEAD).toSVNKit(),
                                            newUrl.toSVNURL(), (newRevision != null ? newRevision : SVNRevision.HEAD).toSVNKit(),
                                            depth(depth), !ignoreAncestry, status ->
      {
        SVNStatusType type = status.getModificationType();
        SVNDiffSummary.SVNDiffKind kind = type == SVNStatusType.STATUS_ADDED ? SVNDiffSummary.SVNDiffKind.ADDED
          : type == SVNStatusType.STATUS_DELETED ? SVNDiffSummary.SVNDiffKind.DELETED
          : type == SVNStatusType.STATUS_MODIFIED ? SVNDiffSummary.SVNDiffKind.MODIFIED
          : SVNDiffSummary.SVNDiffKind.NORMAL;
        // This stub keeps only the path and the kind of change. The library's diff summary also
        // records the node kind and whether the path's properties changed.
        result.add(new SVNDiffSummary(status.getPath(), kind));
      });
    }
    catch (SVNException e)
    {
      throw new SVNClientException(e);
    }
    return result.toArray(new SVNDiffSummary[0]);
  }

  private static SVNDepth depth(int depth)
  {
    switch (depth)
    {
      case 0: return SVNDepth.EMPTY;
      case 1: return SVNDepth.FILES;
      case 2: return SVNDepth.IMMEDIATES;
      case 3: return SVNDepth.INFINITY;
      default: return SVNDepth.UNKNOWN;
    }
  }

  private static SVNRevision.Number number(org.tmatesoft.svn.core.wc.SVNRevision revision)
  {
    return revision == null || revision.getNumber() < 0 ? null : new SVNRevision.Number(revision.getNumber());
  }

  private static SVNUrl url(SVNURL url)
  {
    return url == null ? null : new SVNUrl(url);
  }

  private static class Info implements ISVNInfo
  {
    private final SVNInfo _info;

    Info(SVNInfo info)
    {
      _info = info;
    }

    public File getFile() { return _info.getFile(); }
    public SVNUrl getUrl() { return url(_info.getURL()); }
    public String getUrlString() { return _info.getURL() == null ? null : _info.getURL().toString(); }
    public SVNUrl getRepository() { return url(_info.getRepositoryRootURL()); }
    public SVNRevision.Number getRevision() { return number(_info.getRevision()); }
    public SVNRevision.Number getLastChangedRevision() { return number(_info.getCommittedRevision()); }
  }

  private static class Status implements ISVNStatus
  {
    /** The state of the file's text: what became of the node, or, for a node only changed, its contents. */
    private static SVNStatusKind text(SVNStatusType node, SVNStatusType contents)
    {
      return SVNStatusKind.of(node == SVNStatusType.STATUS_MODIFIED || node == SVNStatusType.STATUS_NORMAL ? contents : node);
    }

    private final SVNStatus _status;

    Status(SVNStatus status)
    {
      _status = status;
    }

    public File getFile() { return _status.getFile(); }
    public SVNUrl getUrl() { return url(_status.getURL()); }
    public SVNStatusKind getTextStatus() { return text(_status.getNodeStatus(), _status.getContentsStatus()); }
    public SVNStatusKind getPropStatus() { return SVNStatusKind.of(_status.getPropertiesStatus()); }
    public SVNStatusKind getRepositoryTextStatus() { return text(_status.getRemoteNodeStatus(), _status.getRemoteContentsStatus()); }
    public SVNStatusKind getRepositoryPropStatus() { return SVNStatusKind.of(_status.getRemotePropertiesStatus()); }
    public SVNRevision.Number getRevision() { return number(_status.getRevision()); }
    public SVNRevision.Number getLastChangedRevision() { return number(_status.getCommittedRevision()); }
    public String getLockOwner() { return _status.getLocalLock() == null ? null : _status.getLocalLock().getOwner(); }
  }

  private static class LogMessage implements ISVNLogMessage
  {
    private final SVNLogEntry _entry;

    LogMessage(SVNLogEntry entry)
    {
      _entry = entry;
    }

    public SVNRevision.Number getRevision() { return new SVNRevision.Number(_entry.getRevision()); }
    public String getAuthor() { return _entry.getAuthor(); }
    public Date getDate() { return _entry.getDate(); }
    public String getMessage() { return _entry.getMessage(); }

    public ISVNLogMessageChangePath[] getChangedPaths()
    {
      List<ISVNLogMessageChangePath> paths = new ArrayList<ISVNLogMessageChangePath>();
      for (final SVNLogEntryPath p : _entry.getChangedPaths().values())
      {
        paths.add(new ISVNLogMessageChangePath()
        {
          public String getPath() { return p.getPath(); }
          public char getAction() { return p.getType(); }
          public String getCopySrcPath() { return p.getCopyPath(); }
          public SVNRevision.Number getCopySrcRevision() { return p.getCopyPath() == null ? null : new SVNRevision.Number(p.getCopyRevision()); }
        });
      }
      return paths.toArray(new ISVNLogMessageChangePath[0]);
    }
  }

  private static class Property implements ISVNProperty
  {
    private final SVNPropertyData _data;
    private final File _file;
    private final SVNUrl _url;

    Property(SVNPropertyData data, File file, SVNUrl url)
    {
      _data = data;
      _file = file;
      _url = url;
    }

    public String getName() { return _data.getName(); }
    public String getValue() { return SVNPropertyValue.getPropertyAsString(_data.getValue()); }
    public File getFile() { return _file; }
    public SVNUrl getUrl() { return _url; }
  }
}
