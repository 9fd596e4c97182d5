// Stand-in for the host IDE: VCSActionInfo.
package oracle.jdeveloper.vcs.generic;

public class VCSActionInfo
{
}
