// Stand-in for the host IDE: SVNComponents.
package oracle.jdevimpl.vcs.svn.util;

public class SVNComponents
{
}
