// Stand-in for the host IDE: VCSNavigableUtils.
package oracle.jdeveloper.vcs.util;

public class VCSNavigableUtils
{
}
