// Stand-in for the host IDE's PL/SQL parser: a type definition.
package oracle.javatools.parser.plsql.data;

public class PlsqlTypedef extends PlsqlNode
{
}
