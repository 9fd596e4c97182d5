// Stand-in for the host IDE's PL/SQL parser: a variable or formal parameter with its type.
package oracle.javatools.parser.plsql.data;

public class PlsqlVariable extends PlsqlNode
{
  private final String _name;
  private final PlsqlType _type;

  public PlsqlVariable(String name, PlsqlType type)
  {
    super(2);
    _name = name;
    _type = type;
  }

  public PlsqlType getVariableType()
  {
    return _type;
  }
}
