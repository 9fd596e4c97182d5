// Stand-in for the host IDE's database object model: a primary key constraint.
package oracle.javatools.db;

public class PKConstraint extends UniqueConstraint
{
  public static final String TYPE = "PRIMARY KEY";

  public PKConstraint()
  {
  }

  public PKConstraint(String name, Table table)
  {
    super(name, table);
  }

  public String getType()
  {
    return TYPE;
  }
}
