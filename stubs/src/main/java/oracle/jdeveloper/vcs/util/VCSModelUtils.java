// Stand-in for the host IDE: VCSModelUtils.
package oracle.jdeveloper.vcs.util;

public class VCSModelUtils
{
}
