// Stand-in for the host IDE: VCSControlCache.
package oracle.jdeveloper.vcs.spi;

public class VCSControlCache
{
}
