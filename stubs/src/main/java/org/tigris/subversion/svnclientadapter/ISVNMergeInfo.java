// Stand-in for the Subversion client adapter API: the merge history recorded on a path.
package org.tigris.subversion.svnclientadapter;

/**
 * The repository paths merged into a path, with the revision ranges merged from each.
 */
public interface ISVNMergeInfo
{
  String[] getPaths();

  SVNRevisionRange[] getRevisions(String path);
}
