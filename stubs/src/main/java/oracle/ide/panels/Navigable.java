// Stand-in for the host IDE framework: an entry of a page tree (a label and the page class it opens).
package oracle.ide.panels;

public class Navigable
{
  private final String _label;
  private final Class<?> _traversableClass;

  public Navigable(String label, Class<?> traversableClass)
  {
    _label = label;
    _traversableClass = traversableClass;
  }

  public String getLabel()
  {
    return _label;
  }

  public Class<?> getTraversableClass()
  {
    return _traversableClass;
  }

  public String toString()
  {
    return _label;
  }
}
