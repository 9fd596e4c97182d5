// Stand-in for the host IDE: VCSOptionsCustomizer.
package oracle.jdeveloper.vcs.spi;

public class VCSOptionsCustomizer
{
}
