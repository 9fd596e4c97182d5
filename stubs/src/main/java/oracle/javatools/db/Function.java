// Stand-in for the host IDE's database object model: a stored function.
package oracle.javatools.db;

public class Function extends AbstractSchemaObject implements PlSql
{
  public static final String TYPE = "FUNCTION";

  public Function()
  {
  }

  public Function(String name, Schema schema)
  {
    super(name, schema);
  }

  public String getType()
  {
    return TYPE;
  }
}
