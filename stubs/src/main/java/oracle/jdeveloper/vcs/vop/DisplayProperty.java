// Stand-in for the host IDE's version control dialogs: one column of a file list, with its name, type and sample value.
package oracle.jdeveloper.vcs.vop;

public class DisplayProperty
{
  private final String _name;
  private final Class<?> _type;
  private final Object _prototypeValue;

  public DisplayProperty(String name, Class<?> type, Object prototypeValue)
  {
    _name = name;
    _type = type;
    _prototypeValue = prototypeValue;
  }

  public String getName()
  {
    return _name;
  }

  public Class<?> getType()
  {
    return _type;
  }

  /** The value a new row starts with. */
  public Object getPrototypeValue()
  {
    return _prototypeValue;
  }
}
