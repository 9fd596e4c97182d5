// Stand-in for the Subversion client adapter API: what is known of a versioned path.
package org.tigris.subversion.svnclientadapter;

import java.io.File;

/**
 * Information on a file of a working copy or a path of a repository.
 */
public interface ISVNInfo
{
  File getFile();

  SVNUrl getUrl();

  String getUrlString();

  /** The root URL of the repository. */
  SVNUrl getRepository();

  SVNRevision.Number getRevision();

  SVNRevision.Number getLastChangedRevision();
}
