// Stand-in for the host IDE's database object model: a PL/SQL package.
package oracle.javatools.db;

public class Package extends AbstractSchemaObject implements PlSql
{
  public static final String TYPE = "PACKAGE";

  public Package()
  {
  }

  public Package(String name, Schema schema)
  {
    super(name, schema);
  }

  public String getType()
  {
    return TYPE;
  }
}
