// Stand-in for the host IDE: VCSWindowUtils.
package oracle.jdeveloper.vcs.util;

public class VCSWindowUtils
{
}
