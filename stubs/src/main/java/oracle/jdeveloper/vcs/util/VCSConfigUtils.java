// Stand-in for the host IDE: VCSConfigUtils.
package oracle.jdeveloper.vcs.util;

public class VCSConfigUtils
{
}
