// Stand-in for the host IDE: VCSFileSystemUtils.
package oracle.jdeveloper.vcs.util;

public class VCSFileSystemUtils
{
}
