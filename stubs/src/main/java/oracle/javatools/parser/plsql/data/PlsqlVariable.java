// Stand-in for the host IDE's PL/SQL parser: a variable or parameter.
package oracle.javatools.parser.plsql.data;

public class PlsqlVariable extends PlsqlNode
{
}
