// Stand-in for the host IDE framework: DatabaseIdePreferences.
package oracle.ideimpl.db;

public class DatabaseIdePreferences
{
}
