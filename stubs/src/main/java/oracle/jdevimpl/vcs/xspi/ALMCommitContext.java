// Stand-in for the host IDE: ALMCommitContext.
package oracle.jdevimpl.vcs.xspi;

public class ALMCommitContext
{
}
