// Stand-in for the Subversion client adapter API: a range of revisions.
package org.tigris.subversion.svnclientadapter;

/**
 * The revisions from one revision to another, such as a range merged into a path.
 */
public class SVNRevisionRange
{
  private final SVNRevision _from;
  private final SVNRevision _to;

  public SVNRevisionRange(SVNRevision from, SVNRevision to)
  {
    _from = from;
    _to = to;
  }

  public SVNRevision getFromRevision()
  {
    return _from;
  }

  public SVNRevision getToRevision()
  {
    return _to;
  }

  public String toString()
  {
    return _from + "-" + _to;
  }
}
