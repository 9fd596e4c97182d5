// Stand-in for the host IDE's database object model: a schema.
package oracle.javatools.db;

public class Schema extends AbstractBuildableObject implements SystemObject
{
  public static final String TYPE = "SCHEMA";

  public Schema()
  {
  }

  public Schema(String name)
  {
    super(name);
  }

  public String getType()
  {
    return TYPE;
  }

  public boolean equals(Object o)
  {
    return o instanceof Schema && oracle.javatools.util.ModelUtil.areEqual(getName(), ((Schema) o).getName());
  }

  public int hashCode()
  {
    return getName() != null ? getName().hashCode() : 0;
  }
}
