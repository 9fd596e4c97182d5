// Stand-in for the host IDE's Subversion version tree: the query for the versions of a file.
package oracle.jdevimpl.vcs.svn.versiontree;

import oracle.ide.vhv.VHVQuery;

public class SVNVHVQuery extends VHVQuery
{
}
