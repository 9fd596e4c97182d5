// Stand-in for the host IDE: SVNExceptionWrapper.
package oracle.jdevimpl.vcs.svn;

public class SVNExceptionWrapper
{
}
