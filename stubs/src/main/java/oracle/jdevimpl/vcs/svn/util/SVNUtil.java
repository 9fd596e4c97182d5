// Stand-in for the host IDE: SVNUtil.
package oracle.jdevimpl.vcs.svn.util;

public class SVNUtil
{
}
