// Stand-in for the host IDE's UI toolkit: a category a search field searches in.
package oracle.javatools.ui.search;

public class SearchCategory
{
  private final String _name;

  public SearchCategory(String name)
  {
    _name = name;
  }

  public String getLabel()
  {
    return _name;
  }

  public String toString()
  {
    return _name;
  }
}
