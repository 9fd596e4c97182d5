// Stand-in for the Subversion client adapter API: whether a path is a file or a folder.
package org.tigris.subversion.svnclientadapter;

/**
 * The kind of a node; kinds are single objects.
 */
public class SVNNodeKind
{
  public static final SVNNodeKind NONE = new SVNNodeKind("none");
  public static final SVNNodeKind FILE = new SVNNodeKind("file");
  public static final SVNNodeKind DIR = new SVNNodeKind("dir");
  public static final SVNNodeKind UNKNOWN = new SVNNodeKind("unknown");

  private final String _name;

  private SVNNodeKind(String name)
  {
    _name = name;
  }

  /** The kind for a node kind of the client library. */
  static SVNNodeKind of(org.tmatesoft.svn.core.SVNNodeKind kind)
  {
    if (kind == org.tmatesoft.svn.core.SVNNodeKind.FILE) return FILE;
    if (kind == org.tmatesoft.svn.core.SVNNodeKind.DIR) return DIR;
    if (kind == org.tmatesoft.svn.core.SVNNodeKind.NONE) return NONE;
    return UNKNOWN;
  }

  public String toString()
  {
    return _name;
  }
}
