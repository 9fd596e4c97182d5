// Stand-in for the host IDE's database object model: compares database objects.
package oracle.javatools.db.diff;

public abstract class DiffEngine
{
}
