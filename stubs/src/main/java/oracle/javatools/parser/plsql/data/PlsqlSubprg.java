// Stand-in for the host IDE's PL/SQL parser: a procedure (no return type) or function.
package oracle.javatools.parser.plsql.data;

public class PlsqlSubprg extends PlsqlNode
{
  private final String _name;
  private final PlsqlType _returnType;
  private final PlsqlVariable[] _parameters;

  public PlsqlSubprg(String name, PlsqlType returnType, PlsqlVariable[] parameters)
  {
    super(17);
    _name = name;
    _returnType = returnType;
    _parameters = parameters;
  }

  public String getName()
  {
    return _name;
  }

  public PlsqlType getReturnType()
  {
    return _returnType;
  }

  public PlsqlVariable[] getFormalParameters()
  {
    return _parameters;
  }
}
