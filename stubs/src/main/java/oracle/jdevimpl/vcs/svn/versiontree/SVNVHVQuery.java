// Stand-in for the host IDE: SVNVHVQuery.
package oracle.jdevimpl.vcs.svn.versiontree;

public class SVNVHVQuery
{
}
