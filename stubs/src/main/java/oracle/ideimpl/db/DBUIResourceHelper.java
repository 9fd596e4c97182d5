// Stand-in for the host IDE framework: DBUIResourceHelper.
package oracle.ideimpl.db;

public class DBUIResourceHelper
{
}
