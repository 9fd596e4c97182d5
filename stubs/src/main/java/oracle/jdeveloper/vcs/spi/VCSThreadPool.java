// Stand-in for the host IDE: VCSThreadPool.
package oracle.jdeveloper.vcs.spi;

public class VCSThreadPool
{
}
