// Stand-in for the Subversion client adapter API: one changed path between two trees.
package org.tigris.subversion.svnclientadapter;

/**
 * A path that differs between two trees and how it differs.
 */
public class SVNDiffSummary
{
  private final String _path;
  private final SVNDiffKind _kind;

  public SVNDiffSummary(String path, SVNDiffKind kind)
  {
    _path = path;
    _kind = kind;
  }

  /** The path relative to the compared trees. */
  public String getPath()
  {
    return _path;
  }

  public SVNDiffKind getDiffKind()
  {
    return _kind;
  }

  /** How a path differs; kinds are single objects. */
  public static class SVNDiffKind
  {
    public static final SVNDiffKind NORMAL = new SVNDiffKind("normal");
    public static final SVNDiffKind ADDED = new SVNDiffKind("added");
    public static final SVNDiffKind MODIFIED = new SVNDiffKind("modified");
    public static final SVNDiffKind DELETED = new SVNDiffKind("deleted");

    private final String _name;

    private SVNDiffKind(String name)
    {
      _name = name;
    }

    public String toString()
    {
      return _name;
    }
  }
}
