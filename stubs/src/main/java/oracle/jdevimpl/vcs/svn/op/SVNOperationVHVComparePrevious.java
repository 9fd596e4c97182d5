// Stand-in for the host IDE's Subversion version history: the command comparing a version with the previous one.
package oracle.jdevimpl.vcs.svn.op;

public class SVNOperationVHVComparePrevious
{
  public static final String COMMAND_ID = "oracle.jdeveloper.subversion.vhv-compare-previous";
}
