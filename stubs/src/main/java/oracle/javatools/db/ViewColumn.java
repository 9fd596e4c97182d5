// Stand-in for the host IDE's database object model: a column of a view.
package oracle.javatools.db;

public class ViewColumn extends Column
{
  public ViewColumn()
  {
  }
}
