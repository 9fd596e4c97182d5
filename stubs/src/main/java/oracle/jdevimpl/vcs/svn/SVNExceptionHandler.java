// Stand-in for the host IDE: SVNExceptionHandler.
package oracle.jdevimpl.vcs.svn;

public class SVNExceptionHandler
{
}
