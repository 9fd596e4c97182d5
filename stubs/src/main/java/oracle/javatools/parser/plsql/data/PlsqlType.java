// Stand-in for the host IDE's PL/SQL parser: a type reference.
package oracle.javatools.parser.plsql.data;

public class PlsqlType extends PlsqlNode
{
}
