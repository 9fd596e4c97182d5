// Stand-in for the host IDE framework: one step of a wizard (its title, the page class and how to make
// it, its help topic).
package oracle.ide.wizard;

public class Step
{
  private final String _title;
  private final Class<?> _traversableClass;
  private final Class<?>[] _parameterTypes;
  private final Object[] _arguments;
  private final String _helpID;

  public Step(String title, Class<?> traversableClass)
  {
    this(title, traversableClass, null);
  }

  public Step(String title, Class<?> traversableClass, String helpID)
  {
    this(title, traversableClass, new Class<?>[0], new Object[0], helpID);
  }

  /** A step whose page is made by the constructor taking the given parameter types, with the arguments. */
  public Step(String title, Class<?> traversableClass, Class<?>[] parameterTypes, Object[] arguments, String helpID)
  {
    _title = title;
    _traversableClass = traversableClass;
    _parameterTypes = parameterTypes;
    _arguments = arguments;
    _helpID = helpID;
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

  /** Makes the step's page. */
  Object newPage() throws ReflectiveOperationException
  {
    return _traversableClass.getDeclaredConstructor(_parameterTypes).newInstance(_arguments);
  }
}
