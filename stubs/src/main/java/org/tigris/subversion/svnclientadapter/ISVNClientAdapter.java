// Stand-in for the Subversion client adapter API: the client, one call per Subversion operation.
package org.tigris.subversion.svnclientadapter;

import java.io.File;
import java.io.InputStream;

/**
 * A Subversion client. {@link SVNKitClientAdapter} is the one that does the work.
 */
public interface ISVNClientAdapter
{
  void addNotifyListener(ISVNNotifyListener listener);

  void removeNotifyListener(ISVNNotifyListener listener);

  /** Information from the working copy alone; {@link SVNInfoUnversioned} for an unversioned file. */
  ISVNInfo getInfoFromWorkingCopy(File file) throws SVNClientException;

  /** Information from the repository on the file's latest revision. */
  ISVNInfo getInfo(File file) throws SVNClientException;

  ISVNInfo getInfo(SVNUrl url) throws SVNClientException;

  ISVNMergeInfo getMergeInfo(File file, SVNRevision revision) throws SVNClientException;

  void addDirectory(File dir, boolean recurse) throws SVNClientException;

  void addFile(File file) throws SVNClientException;

  void remove(File[] files, boolean force) throws SVNClientException;

  ISVNStatus[] getStatus(File path, boolean descend, boolean getAll, boolean contactServer) throws SVNClientException;

  ISVNStatus[] getStatus(File[] files) throws SVNClientException;

  ISVNStatus getSingleStatus(File file) throws SVNClientException;

  long[] update(File[] files, SVNRevision revision, boolean recurse, boolean ignoreExternals) throws SVNClientException;

  /** Depth: 0 the path only, 1 its files, 2 its children, 3 all below. */
  long[] update(File[] files, SVNRevision revision, int depth, boolean setDepth, boolean ignoreExternals,
                boolean force) throws SVNClientException;

  /** Commits and returns the new revision number. */
  long commit(File[] files, String message, boolean recurse, boolean keepLocks) throws SVNClientException;

  void revert(File file, boolean recurse) throws SVNClientException;

  void cleanup(File dir) throws SVNClientException;

  InputStream getContent(SVNUrl url, SVNRevision revision) throws SVNClientException;

  InputStream getContent(File file, SVNRevision revision) throws SVNClientException;

  ISVNLogMessage[] getLogMessages(SVNUrl url, SVNRevision pegRevision, SVNRevision start, SVNRevision end,
                                  boolean stopOnCopy, boolean fetchChangePath, long limit) throws SVNClientException;

  ISVNLogMessage[] getLogMessages(File file, SVNRevision start, SVNRevision end, boolean stopOnCopy,
                                  boolean fetchChangePath, long limit) throws SVNClientException;

  /** Marks the conflicts of the file resolved. */
  void resolved(File file) throws SVNClientException;

  /** Adds the pattern to the svn:ignore property of the folder. */
  void addToIgnoredPatterns(File dir, String pattern) throws SVNClientException;

  void lock(File[] files, String comment, boolean force) throws SVNClientException;

  void unlock(File[] files, boolean force) throws SVNClientException;

  ISVNProperty propertyGet(SVNUrl url, SVNRevision pegRevision, SVNRevision revision, String name) throws SVNClientException;

  ISVNProperty propertyGet(File file, String name) throws SVNClientException;

  ISVNProperty[] getProperties(SVNUrl url, SVNRevision revision) throws SVNClientException;

  void propertySet(File file, String name, String value, boolean recurse) throws SVNClientException;

  /** The paths that differ between two trees; a null revision is HEAD. Depth as for update. */
  SVNDiffSummary[] diffSummarize(SVNUrl oldUrl, SVNRevision oldRevision, SVNUrl newUrl, SVNRevision newRevision,
                                 int depth, boolean ignoreAncestry) throws SVNClientException;
}
