// Stand-in for the host IDE: VCSDirectoryInvokableState.
package oracle.jdeveloper.vcs.spi;

public class VCSDirectoryInvokableState
{
}
