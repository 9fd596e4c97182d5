// Stand-in for the host IDE: VCSCommandUtils.
package oracle.jdeveloper.vcs.util;

public class VCSCommandUtils
{
}
