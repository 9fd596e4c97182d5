// Stand-in for the host IDE: VCSCommentsCustomizer.
package oracle.jdeveloper.vcs.spi;

public class VCSCommentsCustomizer
{
}
