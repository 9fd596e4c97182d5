// Stand-in for the host IDE's database object model: a piece of SQL text, such as an index expression.
package oracle.javatools.db.sql;

public class SQLFragment
{
  private final String _text;

  public SQLFragment(String text)
  {
    _text = text;
  }

  public String getSQLText()
  {
    return _text;
  }

  public String toString()
  {
    return getSQLText();
  }
}
