// Stand-in for the host IDE's database object model: builds index expressions.
package oracle.javatools.db.ora;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Table;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.SQLFragment;

public class OracleIndexBuilder
{
  // A column of the table becomes a column reference, anything else stays an expression.
  public static SQLFragment createExpression(String text, Table table, DBObjectProvider provider)
  {
    Column c = table != null ? table.getColumn(provider != null ? provider.getInternalName(text) : text) : null;
    if (c != null && c.getID() != null)
    {
      ColumnUsage usage = new ColumnUsage(c.getID());
      usage.setProvider(provider);
      return usage;
    }
    return new SQLFragment(text);
  }
}
