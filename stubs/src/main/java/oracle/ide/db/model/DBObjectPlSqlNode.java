// Stand-in for the host IDE framework: a node holding the PL/SQL source of a database object.
package oracle.ide.db.model;

public interface DBObjectPlSqlNode
{
}
