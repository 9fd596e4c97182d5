// Stand-in for the host IDE's PL/SQL parser: a package with its declarations.
package oracle.javatools.parser.plsql.data;

public class PlsqlPkg extends PlsqlNode
{
  private final String _name;
  private final PlsqlNode[] _declarations;

  public PlsqlPkg(String name, PlsqlNode[] declarations)
  {
    super(18);
    _name = name;
    _declarations = declarations;
  }

  public PlsqlNode[] getDeclarations()
  {
    return _declarations;
  }
}
