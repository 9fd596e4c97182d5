// Stand-in for the host IDE's Subversion version history: the command comparing a version with the one chosen.
package oracle.jdevimpl.vcs.svn.op;

public class SVNOperationVHVCompareOther
{
  public static final String COMMAND_ID = "oracle.jdeveloper.subversion.vhv-compare-other";
}
