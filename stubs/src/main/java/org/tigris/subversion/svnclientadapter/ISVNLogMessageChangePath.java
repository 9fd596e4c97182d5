// Stand-in for the Subversion client adapter API: one path changed in a revision.
package org.tigris.subversion.svnclientadapter;

/**
 * A path a revision changed: the action is 'A', 'D', 'M' or 'R'; a copy names where it came from.
 */
public interface ISVNLogMessageChangePath
{
  String getPath();

  char getAction();

  String getCopySrcPath();

  SVNRevision.Number getCopySrcRevision();
}
