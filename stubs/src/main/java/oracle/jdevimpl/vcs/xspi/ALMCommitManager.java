// Stand-in for the host IDE: ALMCommitManager.
package oracle.jdevimpl.vcs.xspi;

public class ALMCommitManager
{
}
