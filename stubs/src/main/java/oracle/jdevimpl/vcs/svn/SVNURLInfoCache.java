// Stand-in for the host IDE: SVNURLInfoCache.
package oracle.jdevimpl.vcs.svn;

public class SVNURLInfoCache
{
}
