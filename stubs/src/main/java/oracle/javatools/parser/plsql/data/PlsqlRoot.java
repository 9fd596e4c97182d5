// Stand-in for the host IDE's PL/SQL parser: the root of a parse tree, holding its units.
package oracle.javatools.parser.plsql.data;

public class PlsqlRoot extends PlsqlNode
{
  private final PlsqlNode[] _units;

  public PlsqlRoot(PlsqlNode[] units)
  {
    super(0);
    _units = units;
  }

  public PlsqlNode[] getUnits()
  {
    return _units;
  }
}
