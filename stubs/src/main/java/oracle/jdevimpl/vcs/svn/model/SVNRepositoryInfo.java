// Stand-in for the host IDE: SVNRepositoryInfo.
package oracle.jdevimpl.vcs.svn.model;

public class SVNRepositoryInfo
{
}
