// Stand-in for the Subversion client adapter API: the status of a path in a working copy.
package org.tigris.subversion.svnclientadapter;

import java.io.File;

/**
 * The state of a file of a working copy, locally and (where asked) in the repository.
 */
public interface ISVNStatus
{
  File getFile();

  SVNUrl getUrl();

  SVNStatusKind getTextStatus();

  SVNStatusKind getPropStatus();

  SVNStatusKind getRepositoryTextStatus();

  SVNStatusKind getRepositoryPropStatus();

  SVNRevision.Number getRevision();

  SVNRevision.Number getLastChangedRevision();

  /** Who holds the lock on the file in this working copy, or null. */
  String getLockOwner();
}
