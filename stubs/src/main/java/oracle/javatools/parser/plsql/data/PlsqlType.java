// Stand-in for the host IDE's PL/SQL parser: a reference to a type by name.
package oracle.javatools.parser.plsql.data;

public class PlsqlType extends PlsqlNode
{
  private final String _typeName;

  public PlsqlType(String typeName)
  {
    super(1);
    _typeName = typeName;
  }

  public String getTypeName()
  {
    return _typeName;
  }

  public String toString()
  {
    return _typeName;
  }
}
