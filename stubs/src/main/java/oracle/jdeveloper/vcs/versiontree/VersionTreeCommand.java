// Stand-in for the host IDE: VersionTreeCommand.
package oracle.jdeveloper.vcs.versiontree;

public class VersionTreeCommand
{
}
