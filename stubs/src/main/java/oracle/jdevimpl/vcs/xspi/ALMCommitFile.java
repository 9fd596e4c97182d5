// Stand-in for the host IDE: ALMCommitFile.
package oracle.jdevimpl.vcs.xspi;

public class ALMCommitFile
{
}
