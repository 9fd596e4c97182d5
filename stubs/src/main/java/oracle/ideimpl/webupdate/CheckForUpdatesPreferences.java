// Stand-in for the host IDE framework: CheckForUpdatesPreferences.
package oracle.ideimpl.webupdate;

public class CheckForUpdatesPreferences
{
}
