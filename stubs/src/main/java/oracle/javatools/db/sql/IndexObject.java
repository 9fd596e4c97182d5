// Stand-in for the host IDE's database object model: one expression of an index with its order.
package oracle.javatools.db.sql;

public class IndexObject
{
  private final SQLFragment _expression;
  private final String _order;

  public IndexObject(SQLFragment expression)
  {
    this(expression, null);
  }

  public IndexObject(SQLFragment expression, String order)
  {
    _expression = expression;
    _order = order;
  }

  public SQLFragment getExpression()
  {
    return _expression;
  }

  public String getOrder()
  {
    return _order;
  }

  public String toString()
  {
    return _expression + (_order != null ? " " + _order : "");
  }
}
