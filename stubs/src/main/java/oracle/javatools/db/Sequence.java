// Stand-in for the host IDE's database object model: a sequence.
package oracle.javatools.db;

public class Sequence extends AbstractSchemaObject
{
  public static final String TYPE = "SEQUENCE";

  public Sequence()
  {
  }

  public Sequence(String name, Schema schema)
  {
    super(name, schema);
  }

  public String getType()
  {
    return TYPE;
  }
}
