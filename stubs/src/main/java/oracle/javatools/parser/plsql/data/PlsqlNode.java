// Stand-in for the host IDE's PL/SQL parser: a node of the parse tree.
package oracle.javatools.parser.plsql.data;

public class PlsqlNode
{
}
