// Stand-in for the host IDE's PL/SQL parser: a node of a PL/SQL parse tree, of a tree kind (9 to 15 type declarations, 17 subprogram, 18 package).
package oracle.javatools.parser.plsql.data;

public abstract class PlsqlNode
{
  private final int _treeKind;

  protected PlsqlNode(int treeKind)
  {
    _treeKind = treeKind;
  }

  public int getTreeKind()
  {
    return _treeKind;
  }
}
