// Stand-in for the host IDE's PL/SQL parser: the root of a parse tree.
package oracle.javatools.parser.plsql.data;

public class PlsqlRoot extends PlsqlNode
{
}
