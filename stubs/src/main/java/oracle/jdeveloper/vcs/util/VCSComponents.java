// Stand-in for the host IDE: VCSComponents.
package oracle.jdeveloper.vcs.util;

public class VCSComponents
{
}
