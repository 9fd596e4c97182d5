// Stand-in for the host IDE: VCSController.
package oracle.jdeveloper.vcs.spi;

public class VCSController
{
}
