// Stand-in for the host IDE: SVNProfile.
package oracle.jdevimpl.vcs.svn;

public class SVNProfile
{
}
