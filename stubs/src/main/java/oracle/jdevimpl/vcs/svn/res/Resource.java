// Stand-in for the host IDE: Resource.
package oracle.jdevimpl.vcs.svn.res;

public class Resource
{
}
