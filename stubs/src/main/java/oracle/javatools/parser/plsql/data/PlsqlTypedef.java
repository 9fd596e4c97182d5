// Stand-in for the host IDE's PL/SQL parser: a type declaration (tree kinds 9 to 15).
package oracle.javatools.parser.plsql.data;

public class PlsqlTypedef extends PlsqlNode
{
  private final String _name;

  public PlsqlTypedef(int treeKind, String name)
  {
    super(treeKind);
    _name = name;
  }

  public String getName()
  {
    return _name;
  }
}
