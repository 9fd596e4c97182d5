// Stand-in for the host IDE: VCSProfile.
package oracle.jdeveloper.vcs.generic;

public class VCSProfile
{
}
