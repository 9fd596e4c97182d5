// Stand-in for the host IDE's PL/SQL parser: a procedure or function.
package oracle.javatools.parser.plsql.data;

public class PlsqlSubprg extends PlsqlNode
{
}
