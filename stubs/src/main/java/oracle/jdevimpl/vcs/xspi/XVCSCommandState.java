// Stand-in for the host IDE: XVCSCommandState.
package oracle.jdevimpl.vcs.xspi;

public class XVCSCommandState
{
}
