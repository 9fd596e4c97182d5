// Stand-in for the host IDE's database object model: a stored procedure.
package oracle.javatools.db;

public class Procedure extends AbstractSchemaObject implements PlSql
{
  public static final String TYPE = "PROCEDURE";

  public Procedure()
  {
  }

  public Procedure(String name, Schema schema)
  {
    super(name, schema);
  }

  public String getType()
  {
    return TYPE;
  }
}
