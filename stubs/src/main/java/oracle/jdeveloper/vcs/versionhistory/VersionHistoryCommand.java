// Stand-in for the host IDE: VersionHistoryCommand.
package oracle.jdeveloper.vcs.versionhistory;

public class VersionHistoryCommand
{
}
