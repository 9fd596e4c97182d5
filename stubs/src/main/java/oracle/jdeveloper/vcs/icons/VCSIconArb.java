// Stand-in for the host IDE: VCSIconArb.
package oracle.jdeveloper.vcs.icons;

public class VCSIconArb
{
}
