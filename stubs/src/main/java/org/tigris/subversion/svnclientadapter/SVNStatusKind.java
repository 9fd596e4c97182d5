// Stand-in for the Subversion client adapter API: the state of a path in a working copy.
package org.tigris.subversion.svnclientadapter;

import org.tmatesoft.svn.core.wc.SVNStatusType;

/**
 * The state of a file or of its properties. Kinds are single objects, so they can be compared
 * with ==.
 */
public class SVNStatusKind
{
  public static final SVNStatusKind NONE = new SVNStatusKind("none");
  public static final SVNStatusKind NORMAL = new SVNStatusKind("normal");
  public static final SVNStatusKind ADDED = new SVNStatusKind("added");
  public static final SVNStatusKind MISSING = new SVNStatusKind("missing");
  public static final SVNStatusKind DELETED = new SVNStatusKind("deleted");
  public static final SVNStatusKind REPLACED = new SVNStatusKind("replaced");
  public static final SVNStatusKind MODIFIED = new SVNStatusKind("modified");
  public static final SVNStatusKind MERGED = new SVNStatusKind("merged");
  public static final SVNStatusKind CONFLICTED = new SVNStatusKind("conflicted");
  public static final SVNStatusKind IGNORED = new SVNStatusKind("ignored");
  public static final SVNStatusKind OBSTRUCTED = new SVNStatusKind("obstructed");
  public static final SVNStatusKind EXTERNAL = new SVNStatusKind("external");
  public static final SVNStatusKind INCOMPLETE = new SVNStatusKind("incomplete");
  public static final SVNStatusKind UNVERSIONED = new SVNStatusKind("unversioned");

  private final String _name;

  private SVNStatusKind(String name)
  {
    _name = name;
  }

  /** The kind for a status of the client library. */
  static SVNStatusKind of(SVNStatusType type)
  {
    if (type == null || type == SVNStatusType.STATUS_NONE) return NONE;
    if (type == SVNStatusType.STATUS_NORMAL) return NORMAL;
    if (type == SVNStatusType.STATUS_ADDED) return ADDED;
    if (type == SVNStatusType.STATUS_MISSING) return MISSING;
    if (type == SVNStatusType.STATUS_DELETED) return DELETED;
    if (type == SVNStatusType.STATUS_REPLACED) return REPLACED;
    if (type == SVNStatusType.STATUS_MODIFIED) return MODIFIED;
    if (type == SVNStatusType.STATUS_MERGED) return MERGED;
    if (type == SVNStatusType.STATUS_CONFLICTED) return CONFLICTED;
    if (type == SVNStatusType.STATUS_IGNORED) return IGNORED;
    if (type == SVNStatusType.STATUS_OBSTRUCTED) return OBSTRUCTED;
    if (type == SVNStatusType.STATUS_EXTERNAL) return EXTERNAL;
    if (type == SVNStatusType.STATUS_INCOMPLETE) return INCOMPLETE;
    if (type == SVNStatusType.STATUS_UNVERSIONED) return UNVERSIONED;
    return NONE;
  }

  public String toString()
  {
    return _name;
  }
}
