// Stand-in for the Subversion client adapter API: the information given for a path that is not under version control.
package org.tigris.subversion.svnclientadapter;

import java.io.File;

/**
 * A path Subversion does not know: only its file is set.
 */
public class SVNInfoUnversioned implements ISVNInfo
{
  private final File _file;

  public SVNInfoUnversioned(File file)
  {
    _file = file;
  }

  public File getFile() { return _file; }
  public SVNUrl getUrl() { return null; }
  public String getUrlString() { return null; }
  public SVNUrl getRepository() { return null; }
  public SVNRevision.Number getRevision() { return null; }
  public SVNRevision.Number getLastChangedRevision() { return null; }
}
