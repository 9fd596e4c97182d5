// Stand-in for the host IDE framework: names a view by its type and its own name.
package oracle.ide.layout;

public class ViewId
{
  private final String _type;
  private final String _name;

  /** A view id from its full form, the type and the name joined by the last dot. */
  public ViewId(String id)
  {
    this(id.lastIndexOf('.') > 0 ? id.substring(0, id.lastIndexOf('.')) : id,
         id.lastIndexOf('.') > 0 ? id.substring(id.lastIndexOf('.') + 1) : id);
  }

  public ViewId(String type, String name)
  {
    _type = type;
    _name = name;
  }

  /** The type and name joined, the key the host keeps the view under. */
  public String getId()
  {
    return _type + "." + _name;
  }

  public String getType()
  {
    return _type;
  }

  public String getName()
  {
    return _name;
  }

  public boolean equals(Object o)
  {
    return o instanceof ViewId && ((ViewId) o).getId().equals(getId());
  }

  public int hashCode()
  {
    return getId().hashCode();
  }

  public String toString()
  {
    return getId();
  }
}
