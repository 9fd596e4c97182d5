// Stand-in for the host IDE: VCSOverlayItem.
package oracle.jdeveloper.vcs.spi;

public class VCSOverlayItem
{
}
