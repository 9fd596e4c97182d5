// Stand-in for the host IDE: XVCSComponents.
package oracle.jdevimpl.vcs.xspi;

public class XVCSComponents
{
}
