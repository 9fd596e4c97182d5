// Stand-in for the host IDE's PL/SQL parser: a package.
package oracle.javatools.parser.plsql.data;

public class PlsqlPkg extends PlsqlNode
{
}
