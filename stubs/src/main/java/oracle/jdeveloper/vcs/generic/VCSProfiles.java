// Stand-in for the host IDE: VCSProfiles.
package oracle.jdeveloper.vcs.generic;

public class VCSProfiles
{
}
