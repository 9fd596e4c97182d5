// Stand-in for the host IDE's database object model: a materialized view.
package oracle.javatools.db.ora;

import oracle.javatools.db.Schema;
import oracle.javatools.db.Table;

public class MaterializedView extends Table
{
  public static final String TYPE = "MATERIALIZED VIEW";

  public MaterializedView()
  {
  }

  public MaterializedView(String name, Schema schema)
  {
    super(name, schema);
  }

  public String getType()
  {
    return TYPE;
  }
}
