// Stand-in for the host IDE framework: a navigator node standing for a database connection.
package oracle.ide.db.model;

public interface DatabaseNode
{
}
