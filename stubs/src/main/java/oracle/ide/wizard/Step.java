// Stand-in for the host IDE framework: one step of a wizard (its title, the page class, its help topic).
package oracle.ide.wizard;

public class Step
{
  private final String _title;
  private final Class<?> _traversableClass;
  private final String _helpID;
  private final Object _data;

  public Step(String title, Class<?> traversableClass)
  {
    this(title, traversableClass, null, null);
  }

  public Step(String title, Class<?> traversableClass, String helpID)
  {
    this(title, traversableClass, helpID, null);
  }

  public Step(String title, Class<?> traversableClass, String helpID, Object data)
  {
    _title = title;
    _traversableClass = traversableClass;
    _helpID = helpID;
    _data = data;
  }

  public String getTitle()
  {
    return _title;
  }

  public Class<?> getTraversableClass()
  {
    return _traversableClass;
  }

  public String getHelpID()
  {
    return _helpID;
  }

  public Object getData()
  {
    return _data;
  }
}
