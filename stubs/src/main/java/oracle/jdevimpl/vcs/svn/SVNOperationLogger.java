// Stand-in for the host IDE: SVNOperationLogger.
package oracle.jdevimpl.vcs.svn;

public class SVNOperationLogger
{
}
