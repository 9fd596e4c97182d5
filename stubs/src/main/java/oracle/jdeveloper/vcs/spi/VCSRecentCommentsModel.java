// Stand-in for the host IDE: VCSRecentCommentsModel.
package oracle.jdeveloper.vcs.spi;

public class VCSRecentCommentsModel
{
}
