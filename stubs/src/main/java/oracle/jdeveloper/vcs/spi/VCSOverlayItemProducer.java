// Stand-in for the host IDE: VCSOverlayItemProducer.
package oracle.jdeveloper.vcs.spi;

public class VCSOverlayItemProducer
{
}
